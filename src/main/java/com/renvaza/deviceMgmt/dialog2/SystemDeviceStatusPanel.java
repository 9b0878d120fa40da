/*
 * Shows one agent's device monitoring alarm state in a small Swing panel: a status icon, the time
 * an alarm was first seen and a readable alarm reason. On a LOAD action, doAction1 refreshes a
 * three-column MIB table, and postAction1 then calls showValues. showValues reads row instance 1
 * and passes the switch state to setAlarmTime before passing the trap cause and its index to
 * setAlarmReason. The agentAlarm flag, set by setAlarmTime, is shared state: it keeps the first
 * alarm time across later loads and tells setAlarmReason whether to show a reason at all.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel 'Device Status'.
 *
 */
public class SystemDeviceStatusPanel extends AbstractContainer {

    private static final String MIB_ATTRIBUTE_RELAY_NAME = "hmDevMonSwitchState";
    private static final String MIB_ATTRIBUTE_TRAP_REASON = "hmDevMonTrapCause";
    private static final String MIB_ATTRIBUTE_REASON_INDEX = "hmDevMonTrapCauseIndex";
    private static final String NO_ALARM_TEXT = "-";

    /**
     * Row index used for the lookup; showValues reads only this one instance of the table.
     */
    private static final Oid hmDevMonID_INSTANCE = new Oid(1);

    private JPanel statusPanel = new JPanel();
    private JLabel alarmIndicator = new JLabel();
    private JTextField alarmReasonTextField = new JTextField(NO_ALARM_TEXT);
    private JTextField alarmTimeTextField = new JTextField(NO_ALARM_TEXT);

    /**
     * True while an alarm is being shown; only setAlarmTime changes it, and setAlarmReason reads
     * it.
     */
    private boolean agentAlarm = false;
    private DateFormat dateFormatAlarmTime;
    private static final String IMAGE_PATH = "/data/image/";
    /**
     * Given by the caller; when true, getAdjustedAlarmReasonIndex turns power supply indexes 5 to
     * 8 into labels.
     */
    private final boolean machPowerSupply;


    /**
     * Columns fetched on each refresh; showValues reads each of these three names from the row.
     */
    private DefaultMibTable table = new DefaultMibTable(new String[]{MIB_ATTRIBUTE_RELAY_NAME, MIB_ATTRIBUTE_TRAP_REASON,
            MIB_ATTRIBUTE_REASON_INDEX});

    /**
     * Maps trap cause numbers to resource keys, filled by an instance initializer of an anonymous
     * HashMap subclass; a cause not listed here makes setAlarmReason show the configuration error
     * text instead.
     */
    private final static Map<Integer, String> resourceMapping = new HashMap<Integer, String>() {
        {
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.OTHER, "dialog.system.deviceStatusPanel.enum.trapCause.other");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.LINK_FAILURE, "dialog.system.deviceStatusPanel.enum.trapCause.linkFailure");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.CONTROLLINE, "dialog.system.deviceStatusPanel.enum.trapCause.controlLine");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.RED_NOT_GUARANTEED, "dialog.system.deviceStatusPanel.enum.trapCause.redNotGuaranteed");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.PS_STATE, "dialog.system.deviceStatusPanel.enum.trapCause.psState");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.TEMPERATURE, "dialog.system.deviceStatusPanel.enum.trapCause.temperature");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.MODULE_REMOVAL, "dialog.system.deviceStatusPanel.enum.trapCause.moduleRemoval");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.ACA_REMOVAL, "dialog.system.deviceStatusPanel.enum.trapCause.acaRemoval");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.FAN_FAILURE, "dialog.system.deviceStatusPanel.enum.trapCause.fanFailure");
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.ACA_NV_NOT_IN_SYNC, "dialog.system.deviceStatusPanel.enum.trapCause.acaNotInSync");
        }
    };

    public SystemDeviceStatusPanel(boolean machPowerSupply) {
        this.machPowerSupply = machPowerSupply;
        // Short date and time format in the default time zone, used only to stamp the moment an
        // alarm is first seen.
        dateFormatAlarmTime = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        dateFormatAlarmTime.setTimeZone(TimeZone.getDefault());
        initGUI();
    }

    private void initGUI() {

        // Neutral icon shown until the first successful load replaces it with the check or error
        // icon.
        alarmIndicator.setIcon(new ImageIcon(getClass().getResource(IMAGE_PATH + "status.png")));
        // Three-column grid: the indicator spans both rows in column 0, labels sit in column 1 and
        // the values in column 2.
        statusPanel.setLayout(new GridBagLayout());

        // alarm indicator
        statusPanel.add(alarmIndicator, new GridBagConstraintsExt
                (new Point(0, 0), GridBagConstraintsExt.STANDARD_INSETS, new Dimension(1, 2), GridBagConstraintsExt.Fill.both));

        // alarm time description
        JLabel alarmTimeLabel = new JLabel(Dialog2Utilities.getString("dialog.system.deviceStatusPanel.alarmTimeLabel"));
        statusPanel.add(alarmTimeLabel, new GridBagConstraintsExt
                (new Point(1, 0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Fill.both));

        // alarm reason description
        JLabel alarmReasonLabel = new JLabel(Dialog2Utilities.getString("dialog.system.deviceStatusPanel.alarmReasonLabel"));
        statusPanel.add(alarmReasonLabel, new GridBagConstraintsExt
                (new Point(1, 1), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Fill.both));

        // alarm time
        alarmTimeTextField.setDisabledTextColor(Color.black);
        // Disabled so the user cannot edit it; the black disabled text color set above keeps the
        // value readable.
        alarmTimeTextField.setEnabled(false);
        alarmTimeTextField.setName("AlarmStartTime");
        // Only this field gets the full x weight, so column 2 takes any extra width.
        statusPanel.add(alarmTimeTextField, new GridBagConstraintsExt
                (new Point(2, 0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.WEIGHTX_ALL,
                        GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));

        // alarm reason
        alarmReasonTextField.setColumns(20);
        alarmReasonTextField.setDisabledTextColor(Color.black);
        alarmReasonTextField.setEnabled(false);
        alarmReasonTextField.setName("AlarmReason");
        statusPanel.add(alarmReasonTextField, new GridBagConstraintsExt
                (new Point(2, 1), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Fill.both));
    }

    /**
     * Any state other than NO_ERROR counts as an alarm. Trace: first load with an error stamps the
     * current time, sets the error icon and red backgrounds, and sets the flag; a second load
     * still in error changes nothing, so the time stays at first detection; a load with NO_ERROR
     * restores "-", the check icon and white backgrounds.
     */
    private void setAlarmTime(Integer switchStatus) {
        if (switchStatus.equals(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_SWITCH_STATE.NO_ERROR)) { // no error
            alarmTimeTextField.setText(NO_ALARM_TEXT);
            alarmIndicator.setIcon(getImage("check.png"));
            agentAlarm = false;
            // reset color (red while an alarm is active)
            alarmReasonTextField.setBackground(Color.white);
            alarmTimeTextField.setBackground(Color.white);
        } else { // error possible
            if (!agentAlarm) { // only if not already set
                alarmTimeTextField.setText(dateFormatAlarmTime.format(new Date()));
                alarmIndicator.setIcon(getImage("error.png"));
                alarmReasonTextField.setBackground(Color.red);
                alarmTimeTextField.setBackground(Color.red);
                agentAlarm = true;
            }
        }
    }

    /**
     * With no active alarm the field shows "-" whatever cause was read, so setAlarmTime must run
     * first in the same update, as showValues does.
     */
    private void setAlarmReason(Integer alarmReason, String alarmReasonIndex) {
        if (!agentAlarm) {
            alarmReasonTextField.setText(NO_ALARM_TEXT);
            return;
        }
        String resourceString = resourceMapping.get(alarmReason);
        String alarmReasonText;
        if (resourceString != null) {
            alarmReasonText = Dialog2Utilities.getString(resourceMapping.get(alarmReason));
            // Index "0" shows the cause text alone; any other index is appended after a space,
            // e.g. PS_STATE with index "6" on a MACH power supply gives the cause text followed by
            // " 3-2".
            if (!alarmReasonIndex.equals("0")) {
                alarmReasonText +=  " " + getAdjustedAlarmReasonIndex(alarmReason, alarmReasonIndex) ;
            }
        } else {
            // configuration error: found no text id in mapping (resourceMapping) for trap cause
            alarmReasonText = Dialog2Utilities.getString("dialog.system.deviceStatusPanel.text.configError");
        }
        alarmReasonTextField.setText(alarmReasonText);
    }

    /**
     * For LINK_FAILURE the index is parsed as an ifIndex and turned into a port ID by the agent's
     * converter. For PS_STATE with machPowerSupply set, indexes 5, 6, 7 and 8 become 3-1, 3-2, 4-1
     * and 4-2. Every other cause or index is returned unchanged.
     */
    private String getAdjustedAlarmReasonIndex(Integer alarmReason, String alarmReasonIndex) {
        // for port-based alarms, change ifIndex to portID
        if (HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.LINK_FAILURE.equals(alarmReason)) {
            int ifIndex = Integer.valueOf(alarmReasonIndex);
            return getAgent().getIfIndexConverter().getPortID(ifIndex);
        // for power supply failure on MACH power supplies, map the index to its power supply label
        } else if (HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.PS_STATE.equals(alarmReason) && machPowerSupply) {
            if (alarmReasonIndex.equals("5")) { return "3-1"; }
            if (alarmReasonIndex.equals("6")) { return "3-2"; }
            if (alarmReasonIndex.equals("7")) { return "4-1"; }
            if (alarmReasonIndex.equals("8")) { return "4-2"; }
        }
        return alarmReasonIndex;
    }

    private ImageIcon getImage(String imageName) {
        // Loads from the same image folder as the initial status icon.
        return ViewUtils.getImage(IMAGE_PATH + imageName);
    }

    private void showValues() {
        if (table == null) {
            return;
        }

        try {
            // Reads the single monitoring row; if the entry cannot be read, the catch below leaves
            // every field as it was last shown.
            MibTableEntry entry = table.getEntry(hmDevMonID_INSTANCE);
            Object localAlarmReasonIndex = entry.getValue(MIB_ATTRIBUTE_REASON_INDEX);
            Object trapReason = entry.getValue(MIB_ATTRIBUTE_TRAP_REASON); // reason as Integer
            Object switchState = entry.getValue(MIB_ATTRIBUTE_RELAY_NAME); // switch state as Integer
            // All three values must be present; if any is null, nothing on the panel is updated
            // for this load.
            if (localAlarmReasonIndex != null && trapReason != null && switchState != null) {
                setAlarmTime((Integer) switchState);
                setAlarmReason((Integer) trapReason, localAlarmReasonIndex.toString());
            }
        } catch (MibTableEntryException e) {
            // leave as is
        }
    }

    @Override
    public void setAgent(AgentModel agent) {
        // The table gets the same agent, so its refresh queries the device this panel belongs to.
        super.setAgent(agent);
        table.setAgent(agent);
    }

    @Override
    protected void preAction1(SNMPContainer.Action action) {
        // nothing to prepare
    }

    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception {
        // Only LOAD does work here; the switch has no default, so other operations leave the table
        // untouched.
        switch(action.getOperation()) {
            case LOAD -> table.refreshTable();
        }
    }

    @Override
    protected void postAction1(SNMPContainer.Action action) {
        switch(action.getOperation()) {
            // Runs after doAction1 has refreshed the table, so showValues reads the freshly loaded
            // row.
            case LOAD -> showValues();
        }
    }

    @Override
    public Container getComponent() {
        // The inner grid panel, not this container itself, is what gets displayed.
        return statusPanel;
    }

}
