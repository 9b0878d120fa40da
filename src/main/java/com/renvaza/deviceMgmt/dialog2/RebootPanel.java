/*
 * Swing panel that triggers maintenance actions on a device over SNMP: cold start, warm start,
 * resetting port counters and the MAC and ARP tables, and clearing the log file. All buttons share
 * one listener. The two restart buttons first show a confirmation dialog, which can ask for a
 * HH:MM:SS delay. Every action then writes one or more MIB variables in a background runner. On a
 * LOAD action, doAction1 reads the current delay from the agent and passes it through the action's
 * user data, and postAction1 then shows it in the timer field. The withDelay flag is fixed in the
 * constructor and decides whether the timer field and interrupt button exist; code that touches
 * them checks that flag first.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel to reboot the device.
 *
 */
public class RebootPanel extends AbstractContainer implements ActionListener {

    /**
     * Suffix for a message key: showRebootConfirmation prepends "dialog.reboot.message.", so this
     * selects the warm start confirmation text.
     */
    private static final String WARMSTART_AGENT = "WARMSTART_AGENT";

    private static final String AGENT_REBOOT = "AGENT_REBOOT";

    /**
     * MIB variable names passed to MibTableUtilities; done() in invokeInBackground also searches
     * its list for the action and delay-preset names, so changing them changes which writes count
     * as a reboot.
     */
    private static final String ATTR_FS_ACTION = "hmFSAction";

    private static final String ATTR_SYS_GROUP_ACTION = "hmSysGroupAction";

    private static final String ATTR_SYS_GROUP_ACTION_DELAY_CURRENT = "hmSysGroupActionDelayCurrent";

    private static final String ATTR_SYS_GROUP_ACTION_DELAY_PRESET = "hmSysGroupActionDelayPreset";

    /**
     * Starting text of the confirmation dialog's delay field, and the lower bound shown in the
     * invalid-timer error message.
     */
    private static final String NULLDURATION = "00:00:00";

    /**
     * Hours take one to three digits, and minutes and seconds must be 00 to 59, so "1:05:00"
     * matches but "01:60:00" and "1000:00:00" do not.
     */
    private static final Pattern TIMERPATTERN = Pattern
            .compile("^(\\d{1,3})\\:([0-5][0-9])\\:([0-5][0-9])$");
    /**
     * The upper bound of this object's syntax size is the largest delay accepted in
     * showRebootConfirmation and the largest shown in its error message.
     */
    private static final ObjectType DELAYOBJECTTYPE = Mib.getMib().getObjectType("hmSysGroupActionDelayPreset");
    /**
     * Instance index used for every hmSysGroupAction* write and read; log clearing passes null
     * instead and is written as a scalar.
     */
    private static final Oid GROUPID = new Oid(1);

    private JButton agentRebootButton;

    private JButton portCounterRebootButton;

    private JButton macTableRebootButton;

    private JButton arpTableRebootButton;

    private JButton warmstartButton;

    private JButton logFileDeleteButton;

    private JButton interruptButton;

    private JTextField timerTextField;

    private JPanel mainPanel;

    /**
     * When false, timerTextField and interruptButton are never created and stay null, so every use
     * of them is guarded by this flag.
     */
    private boolean withDelay;



    /**
     * Creates a new object with support for timer.
     *
     * @param withDelay
     *            if true the specified attributes for delay are set.
     */
    public RebootPanel(boolean withDelay) {
        this.withDelay = withDelay;
        initGui();
    }

    private void initGui() {
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));

        // task entries
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder(Dialog2Utilities.getString("dialog.reboot.title")));
        mainPanel.add(p, GridBagConstraintsExt.create(new Point(0, 0), GridBagConstraintsExt.WEIGHT_NONE,
                GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));

        // reboot buttons
        JPanel restartButtons = new JPanel();
        restartButtons.add(agentRebootButton = initButton("dialog.reboot.button.coldstart.text"));
        restartButtons.add(warmstartButton = initButton("dialog.reboot.button.warmstart.text"));
        p.add(restartButtons,
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.line_start));

        // timed reboot for warmstart and/or coldstart
        if (withDelay) {
            JPanel restartTimer = new JPanel();
            restartTimer.add(new JLabel(Dialog2Utilities.getString("dialog.reboot.timerLabel.text")));
            timerTextField = new JTextField(10);
            // Read-only because it only displays the delay that postAction1 reads from the agent;
            // the delay itself is entered in the confirmation dialog.
            timerTextField.setEditable(false);
            restartTimer.add(timerTextField);
            restartTimer.add(interruptButton = initButton("dialog.reboot.button.interrupt.text"));
            p.add(restartTimer,
                    new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.line_start));
        }

        // Each remaining action gets its own one-column panel in the next row of mainPanel's grid.
        p = new JPanel(new GridLayout(0, 1));
        mainPanel.add(p, GridBagConstraintsExt.create(new Point(0, 1), GridBagConstraintsExt.WEIGHT_NONE,
                GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));
        p.add(macTableRebootButton = initButton("dialog.reboot.button.resetmac.text"));
        p.add(arpTableRebootButton = initButton("dialog.reboot.button.resetarp.text"));

        p = new JPanel(new GridLayout(0, 1));
        mainPanel.add(p, GridBagConstraintsExt.create(new Point(0, 2), GridBagConstraintsExt.WEIGHT_NONE,
                GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));
        p.add(portCounterRebootButton = initButton("dialog.reboot.button.resetport.text"));

        p = new JPanel(new GridLayout(0, 1));
        mainPanel.add(p, GridBagConstraintsExt.create(new Point(0, 3), GridBagConstraintsExt.WEIGHT_NONE,
                GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));
        p.add(logFileDeleteButton = initButton("dialog.reboot.button.deletelog.text"));
    }

    /**
     * The button name is set to its text token, and the panel itself is the listener;
     * actionPerformed tells the buttons apart by object identity, not by name.
     */
    private JButton initButton(String token) {
        JButton button = new JButton(Dialog2Utilities.getString(token));
        button.setName(token);
        button.addActionListener(this);
        return button;
    }

    /**
     * Carries the delay read in doAction1 to postAction1; delayPreset may be null if the agent
     * returns none.
     */
    static class RebootUserData implements UserData {
        private Integer delayPreset;

        RebootUserData(Integer timerText) {
            delayPreset = timerText;
        }
    }

    @Override
    protected void preAction1(SNMPContainer.Action action) {
    }

    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception {
        switch (action.getOperation()) {
        case LOAD:
            if (withDelay) {
                // Reads the current delay, not the preset, so the field reflects what the agent
                // reports at load time.
                Integer delayPreset = (Integer) MibTableUtilities.getInstanceVariable(getAgent(), GROUPID,
                        ATTR_SYS_GROUP_ACTION_DELAY_CURRENT);
                action.setUserData(new RebootUserData(delayPreset));
            }
            break;
        default:
            // nothing to do
        }
    }

    @Override
    protected void postAction1(SNMPContainer.Action action) {
        switch (action.getOperation()) {
        case LOAD:
            if (withDelay) {
                // Relies on doAction1 having stored RebootUserData for the same LOAD action; both
                // check withDelay, so they agree on when it exists.
                Integer delayPreset = ((RebootUserData) action.getUserData()).delayPreset;
                String timerText = "-";
                // Null and zero both display "-", so an idle timer shows no duration.
                if (delayPreset != null && delayPreset != 0) {
                    timerText = convertSecondsToHHMMSS(delayPreset);
                }
                timerTextField.setText(timerText);
            }
            break;
        default:
        }
    }

    @Override
    public Container getComponent() {
        return mainPanel;
    }

    /**
     * Converts a value of seconds to the following string format:
     * HH:MM:SS
     */
    private String convertSecondsToHHMMSS(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;

        return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":"
                + (seconds < 10 ? "0" : "") + seconds;

    }

    /**
     * Convert a String of the format HH:MM:SS into a numeric value of seconds.
     */
    private Integer convertHHMMSSToSeconds(String timeHHMMSS) {
        Matcher matcher = TIMERPATTERN.matcher(timeHHMMSS);

        if (matcher.matches()) {
            Integer hours = Integer.valueOf(matcher.group(1));
            Integer minutes = Integer.valueOf(matcher.group(2));
            Integer seconds = Integer.valueOf(matcher.group(3));
            return hours * 3600 + minutes * 60 + seconds;
        } else {
            return null;
        }
    }

    private void invokeInBackground(String mibVar, Object value, Oid instance) {
        invokeInBackground(Arrays.asList(mibVar), Arrays.asList(value), instance);
    }


    /**
     * Writes the variables in list order, pairing mibVars.get(i) with values.get(i), so both lists
     * must have the same length. A null instance selects a scalar write; otherwise the instance
     * variable at that index is written. The restart calls list the delay preset before the
     * action, so the preset is written first.
     */
    private void invokeInBackground(final List<String> mibVars,
            final List<?> values, final Oid instance) {

        getDataPanel().runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(mainPanel) {
            @Override
            public Void doInBackground() throws Exception {
                for (int i = 0; i < mibVars.size(); i++) {
                    if (instance == null) {
                        MibTableUtilities.setScalarVariable(RebootPanel.this.getAgent(), mibVars.get(i),
                                values.get(i));
                    } else {
                        MibTableUtilities.setInstanceVariable(RebootPanel.this.getAgent(), mibVars.get(i),
                                instance, values.get(i));
                    }
                }
                return null;
            }

            @Override
            public void done(Void v) {
                // The reboot message appears only for an immediate cold start. [preset 0, RESET]
                // and [RESET] show it; [preset 30, RESET] and any HOT_RESTART write do not.
                int actionIndex = mibVars.indexOf(ATTR_SYS_GROUP_ACTION);
                boolean coldReboot = actionIndex >= 0 && HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET
                        .equals((Integer) values.get(actionIndex));

                int delayIndex = mibVars.indexOf(ATTR_SYS_GROUP_ACTION_DELAY_PRESET);
                boolean delayedReboot = delayIndex >= 0 && (Integer) values.get(delayIndex) > 0;

                if (coldReboot && !delayedReboot) {
                    Dialog2Utilities
                            .showInRootPane(RebootPanel.this.mainPanel, Dialog2Utilities
                                    .getString("dialog.reboot.message.reboot.text"));
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        portCounterRebootButton.setEnabled(enabled);
        warmstartButton.setEnabled(enabled);
        macTableRebootButton.setEnabled(enabled);
        arpTableRebootButton.setEnabled(enabled);
        agentRebootButton.setEnabled(enabled);
        logFileDeleteButton.setEnabled(enabled);

        if (withDelay) {
            interruptButton.setEnabled(enabled);
        }
    }

    /**
     * Returns null if the user cancels or closes the dialog, 0 for no delay, or else the delay in
     * seconds. On invalid input it shows an error and reopens the same panel, so the typed text is
     * kept. Without withDelay, only the message is shown and OK yields 0.
     */
    private Integer showRebootConfirmation(String textToken) {
        Integer rebootDelay = null;
        JTextField timerField = new JTextField(NULLDURATION, 10);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(Dialog2Utilities.getString("dialog.reboot.message." + textToken)),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.line_start));
        if (withDelay) {
            JPanel timerPanel = new JPanel();
            timerPanel.add(new JLabel(Dialog2Utilities
                    .getString("dialog.reboot.confirmDialog.timerLabel.text")));
            timerPanel.add(timerField);
            panel.add(timerPanel,
                    new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.line_start));
        }

        boolean continueQuery;
        do {
            continueQuery = false;
            int retVal = OptionPane.showConfirmDialog(mainPanel, panel, Dialog2Utilities
                    .getString("dialog.reboot.title"), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // Any result other than cancel or close, including OK, is treated as confirmation.
            if (JOptionPane.CANCEL_OPTION == retVal || JOptionPane.CLOSED_OPTION == retVal) {
                break;
            } else {
                if (!withDelay) {
                    rebootDelay = 0;
                } else {
                    String timerValue = timerField.getText();
                    // Empty text and "0" are accepted as no delay here because TIMERPATTERN would
                    // reject both.
                    if (timerValue.equals("") || timerValue.equals("0")) {
                        rebootDelay = 0;
                    } else {
                        rebootDelay = convertHHMMSSToSeconds(timerValue);

                        // Rejects text that does not parse and totals above the MIB maximum; for
                        // example, "999:59:59" is 3599999 seconds, which is rejected if it exceeds
                        // that bound.
                        if (rebootDelay == null ||
                                rebootDelay > DELAYOBJECTTYPE.getSyntax().getSize().getMax()) {
                            String msg = MessageFormat.format(
                                    Dialog2Utilities.getString("dialog.reboot.confirmDialog.invalidTimer.text"),
                                    NULLDURATION,
                                    convertSecondsToHHMMSS(DELAYOBJECTTYPE.getSyntax().getSize().getMax().intValue()));
                            OptionPane.showMessageDialog(mainPanel, msg,
                                    Dialog2Utilities.getString("global.string.error"),
                                    JOptionPane.ERROR_MESSAGE);

                            // Reset to null before looping, so cancelling the reopened dialog
                            // returns null and no write happens.
                            rebootDelay = null;
                            continueQuery = true;
                        }
                    }
                }
            }
        } while (continueQuery);
        return rebootDelay;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Counter, table and log actions write at once without confirmation; the two restarts
        // write only when showRebootConfirmation returns a non-null delay.
        Object source = e.getSource();

        Integer rebootDelay = null;
        if (source.equals(portCounterRebootButton)) {
            invokeInBackground(ATTR_SYS_GROUP_ACTION,
                    HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET_STATS, GROUPID);
        } else if (source.equals(warmstartButton)) {
            if ((rebootDelay = showRebootConfirmation(WARMSTART_AGENT)) != null) {
                // With withDelay, the delay preset, which may be 0, is written together with the
                // restart action; without it, only the action is written.
                if (withDelay) {
                    invokeInBackground(Arrays.asList(ATTR_SYS_GROUP_ACTION_DELAY_PRESET,
                            ATTR_SYS_GROUP_ACTION),
                            Arrays.asList(rebootDelay,
                                    HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.HOT_RESTART), GROUPID);
                } else {
                    invokeInBackground(ATTR_SYS_GROUP_ACTION,
                            HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.HOT_RESTART, GROUPID);
                }
            }
        } else if (source.equals(macTableRebootButton)) {
            invokeInBackground(ATTR_SYS_GROUP_ACTION,
                    HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET_FDB, GROUPID);
        } else if (source.equals(arpTableRebootButton)) {
            invokeInBackground(ATTR_SYS_GROUP_ACTION,
                    HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET_ARP, GROUPID);
        } else if (source.equals(agentRebootButton)) {
            if ((rebootDelay = showRebootConfirmation(AGENT_REBOOT)) != null) {
                if (withDelay) {
                    invokeInBackground(Arrays.asList(ATTR_SYS_GROUP_ACTION_DELAY_PRESET,
                            ATTR_SYS_GROUP_ACTION),
                            Arrays.asList(rebootDelay,
                                    HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET), GROUPID);
                } else {
                    invokeInBackground(ATTR_SYS_GROUP_ACTION,
                            HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET, GROUPID);
                }
            }
        } else if (source.equals(logFileDeleteButton)) {
            invokeInBackground(ATTR_FS_ACTION,
                    HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.LOG_CLEAR, null);
        } else if (source.equals(interruptButton)) {
            // Writes only the delay preset, set to 0, and leaves hmSysGroupAction untouched;
            // done() shows no message because no action is in the list.
            invokeInBackground(ATTR_SYS_GROUP_ACTION_DELAY_PRESET, 0, GROUPID);
        }
    }
}
