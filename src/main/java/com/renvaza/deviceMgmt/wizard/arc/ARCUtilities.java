package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Color;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Utility methods.
 */
abstract class ARCUtilities {

    /**
     * Map for storing the ARC check status types
     */
    private static final Map<Integer, String> statusTypes =
            new HashMap<Integer, String>();

    static {
        // Keys are the MIB check status types, values are their localized texts.
        // printDetailedResults appends this text to a detail line only for an INVALID_TOPOLOGY
        // result.
        statusTypes.put(
                HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.OTHER_RM,
                getString("statusType.otherRm"));
        statusTypes.put(
                HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.LOOP,
                getString("statusType.loop"));
        statusTypes
                .put(
                        HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.ALREADY_CONFIGURED,
                        getString("statusType.alreadyConfigured"));
        statusTypes
                .put(
                        HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.UNSUPPORTED_OPERATION,
                        getString("statusType.unsupportedOption"));
        statusTypes.put(
                HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.OPEN_RING,
                getString("statusType.openRing"));
        statusTypes
                .put(
                        HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.CONFIG_FAILED,
                        getString("statusType.configFailed"));
        statusTypes.put(
                HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.DUPLEX_MODE,
                getString("statusType.duplexMode"));
        statusTypes
                .put(
                        HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.NO_ARC_DEVICES,
                        getString("statusType.noArcDevices"));
        statusTypes.put(
                HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.PORT_STATE,
                getString("statusType.portState"));
        // INFO maps to an empty text, so an INFO entry ends its line with just the separating
        // space.
        statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.INFO,
                "");
    }

    /**
     * Prints the results of the agent. The overview will be displayed at
     * errorLevel Textstyle and every detail error entry from the detailed
     * status table will be displayed in an other line below the overview
     * results.
     * 
     * @param result
     *            the result of the arc management action in the agent.
     * @param overview
     *            the overview result text.
     * @param level
     *            the bold text of the overview.
     * @param arcManagerStatusTable
     *            the status table with the agent information.
     * @param textPane
     *            the text display field.
     * @throws BadLocationException
     */
    public static void printDetailedResults(Integer result, String overview,
            String level, DefaultMibTable arcManagerStatusTable, JTextPane textPane)
            throws BadLocationException {
        String res, errorType;

        // The overview comes first. Its level is normally none of the error, warning or Ok texts,
        // so addResults shows it bold on white. With an empty status table, only the overview is
        // printed.
        addResults(overview, level, textPane);
        res = "\n";
        errorType = "";

        for (Iterator<MibTableEntry> tableIterator = arcManagerStatusTable
                .getIterator(); tableIterator.hasNext();) {
            MibTableEntry entry = tableIterator.next();
            // Each status entry must hold an InetAddress under the device IP attribute, since the
            // value is cast and then dereferenced.
            InetAddress ipAddress = (InetAddress) entry
                    .getValue(ARCWizard.ATTR_ARC_CHECK_STATUS_DEVICE_IP);
            int errorClass = entry
                    .getIntegerValue(ARCWizard.ATTR_ARC_CHECK_STATUS_CLASSIFICATION);

            // classification 1 is an error, 2 is a warning
            errorType = (errorClass == 1) ? ARCUtilities
                    .getString("message.error")
                    : (errorClass == 2) ? ARCUtilities
                            .getString("message.warning")
                            : "Ok";

            res = "\n"
                    + errorType
                    + " "
                    + ARCUtilities.getString("ipAddress")
                    + " "
                    + ipAddress.getHostAddress()
                    + " ";
            res = res
                    + entry.getOctetStringValue(
                            ARCWizard.ATTR_ARC_CHECK_STATUS_INFO).toDisplayString();

            // The status type text is added only when the overall action result is
            // INVALID_TOPOLOGY. A type missing from statusTypes gets null from the map, which
            // concatenation renders as the text null.
            if (result
                    .equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.INVALID_TOPOLOGY)) {
                res = res
                        + " "
                        + statusTypes.get(entry
                                .getIntegerValue(ARCWizard.ATTR_ARC_CHECK_STATUS_TYPE));
            }
            // errorType selects the line's background, so it must be one of the texts produced
            // above.
            addResults(res, errorType, textPane);
            res = "";
        }
    }

    /**
     * Adds the results with the style into the JTextPane field.
     * 
     * @param result
     *            the result text.
     * @param errorLevel
     *            the style of the result text.
     * @param textPane
     *            the JTextPane Object with the result.
     * @throws BadLocationException
     */
    public static void addResults(String result, String errorLevel,
            JTextPane textPane) throws BadLocationException {
        // The cast assumes the pane's document is a StyledDocument.
        StyledDocument doc = (StyledDocument) textPane.getDocument();
        // Each call builds a fresh style with no parent under the same name. Bold from an overview
        // line therefore is not set on the style built for a later detail line.
        Style style = doc.addStyle("errorStyle", null);

        // errorLevel must not be null. It is matched against the localized error and warning
        // texts, so callers must pass exactly those strings from getString.
        if (errorLevel.equals(ARCUtilities.getString("message.error"))) {
            StyleConstants.setBackground(style, Color.red);
        }
        else if (errorLevel.equals(ARCUtilities.getString("message.warning"))) {
            StyleConstants.setBackground(style, Color.yellow);
        }
        else if (errorLevel.equals("Ok")) {
            StyleConstants.setBackground(style, Color.green);
        }
        else {
            // Any unrecognized level, such as the overview's own level text, is shown bold on
            // white.
            StyleConstants.setBold(style, true);
            StyleConstants.setBackground(style, Color.white);
        }
        StyleConstants.setForeground(style, Color.black);
        // Text is always appended at the end of the document, so calls must come in display order.
        doc.insertString(doc.getLength(), result, style);
    }

    /**
     * Returns a string from a resource bundle.
     * 
     * @param token
     *            the string token in the resource bundle
     * @return the string from the bundle
     */
    public static String getString(String token) {
        // All ARC texts come from the bundle base name given here.
        return Utilities.getString(token, "com.renvaza.deviceMgmt.wizard.arc.arc");
    }
}
