/*
 * Connects the web panel to a live SNMP agent: configuration upload and download run in progress
 * workers, a watchdog poller runs while pages are running, and a preference window edits the
 * connection settings. setSNMPv3 must be called with a frame, and setSnmpConfig must supply an
 * entry, before the Preferences action or the window's buttons are used, because both read these
 * fields without null checks. Edits accepted in the window reach listeners as PROP_SNMPCONFIG and
 * PROP_LANGUAGE events through the inherited change support.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.PreferenceWindow;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory;
import com.renvaza.deviceMgmt.embeddedConfig.Configuration;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OnlineWebPanel extends OnOfflineWebPanel implements ActionListener {

    /**
     * <p>
     * Description: Change handler string Snmp_Config handles the SnmpConfigurationEntry if one changed via preferences
     * </p>
     */
    public final static String PROP_SNMPCONFIG = "PropSnmpConfig";
    private PreferenceWindow preferenceWindow;
    private SnmpConfigurationEntry snmpConfig;
    private WatchdogPoller watchdogPoller;
    /**
     * Passed to each new watchdog poller along with attributeName; changing either after a poller
     * exists does not affect that poller.
     */
    private Object outOfSyncValue = HMPRIV_MGMT_SNMP_MIB.HM_CONFIGURATION_STATUS.NOT_IN_SYNC;
    private String attributeName = "hmConfigurationStatus";
    /**
     * When true, enabling or disabling pages neither starts nor stops a watchdog.
     */
    private boolean noWatchdog;

    /**
     * Setter for the value that marks the configuration as not in sync.
     * 
     * @param outOfSyncValue
     */
    public void setConfigWatchdogNotInSyncValue(final Object outOfSyncValue) {
        this.outOfSyncValue = outOfSyncValue;
    }

    /**
     * Setter for the attribute polled by the watchdog.
     * 
     * @param attributeName
     */
    public void setConfigWatchdogAttribute(final String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    void setPagesRunningStatus(final boolean enable, final SNMPAgent agent) {
        // Pages are switched first; the noWatchdog check below only skips the poller handling.
        super.setPagesRunningStatus(enable, agent);
        if (noWatchdog) {
            return;
        }
        if (enable) {
            startWatchdogPolling(agent);
        }
        else {
            stopWatchdogPolling();
        }
    }

    /**
     * Start a new WatchdogPoller to track the Device config status.
     */
    private void startWatchdogPolling(final SNMPAgent agent) {
        // Repeated enable calls keep the one existing poller rather than stacking pollers on the
        // same agent.
        if (watchdogPoller == null) {
            watchdogPoller = new WatchdogPoller(agent, attributeName, outOfSyncValue);
        }
    }

    /**
     * Stops the watchdog poller.
     */
    private void stopWatchdogPolling() {
        if (watchdogPoller != null) {
            // The field is cleared after destroy so a later enable creates a fresh poller.
            watchdogPoller.destroy();
            watchdogPoller = null;
        }
    }

    @Override
    String getFrameTitle() {
        final SNMPAgent agent = getTreeBookModel().getAgent();
        final StringBuilder title = new StringBuilder();
        // With no agent in the model the title is empty.
        if (agent != null) {
            title.append(agent.getInetAddress().getHostAddress());
            final int port = agent.getSnmpPortNo();
            // Port 161 is left out of the title; an agent on port 1161 gets its host address
            // followed by ":1161".
            if (port != 161) {
                title.append(":").append(port);
            }
        }
        return title.toString();
    }

    void setSNMPv3(final JFrame frame, final boolean snmpV3) {
        // Without a frame no preference window is created, and the Preferences action would then
        // find no window.
        if (frame != null) {
            initPreferenceWindow(frame, snmpV3);
        }
    }

    @Override
    AgentTreeBookModel createTreeBookModel() {
        // This model subclass changes only initFirstVisible, which loads the first shown
        // AgentModelViewer page from the agent.
        return new AgentTreeBookModel(this.rootEntry, false) {
            @Override
            protected void initFirstVisible(final JComponent component) {
                if (component instanceof AgentModelViewer) {
                    try {
                        ((AgentModelViewer) component).load();
                    }
                    catch (final IllegalStateException e) {
                        //ignored
                    }
                }
            }
        };
    }

    /**
     * Sets the <code>SnmpConfigurationEntry</code> cotains the data for the community string and so on.
     * 
     * @param entry
     *            the entry
     */
    void setSnmpConfig(final SnmpConfigurationEntry entry) {
        snmpConfig = entry;
    }

    @Override
    void setConfig(final String config, final String configFileName) throws IOException {
        // The agent is read here on the caller's thread and captured for the background task.
        final AgentModel agent = getTreeBookModel().getAgent();
        final ProgressSwingWorker<String, Void> sw = new ProgressSwingWorker<String, Void>(getTreeBook()) {
            @Override
            protected String doInBackground() throws Exception {
                final Configuration configuration = ConfigFactory.newFactory().createConfig();
                final String s = configuration.upload(agent, agent.getProperty("config.referenceFile").toString(),
                        new StringReader(config));
                // The upload result is the difference text; an empty result gives the
                // no-differences line instead.
                return "Upload of MIB-Based Configfile ok\n"
                        + (s.isEmpty() ? "No differences found to current Configuration" : s);
            }
        };
        sw.execute();
        try {
            // get waits for the worker's result; an exception from get leads to one of the two
            // error dialogs below instead of the result dialog.
            OptionPane.showMessageDialog(getActualComponent(), sw.get(),
                    Dialog2Utilities.getString("dialog.configuration.text"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
        catch (final Exception e) {
            // IOException shows the fixed connection-error text; any other exception gets the
            // generic exception dialog.
            if (e instanceof IOException) {
                OptionPane.showMessageDialog(getActualComponent(),
                        Dialog2Utilities.getString("dialog.configuration.connectionError.text"),
                        Dialog2Utilities.getString("dialog.configuration.text"),
                        JOptionPane.ERROR_MESSAGE);
            } else {
                BaseDialogUtilities.showExceptionDialog(getActualComponent(), e);
            }
        }
    }

    @Override
    String getConfig() throws IOException {
        final AgentModel agent = getTreeBookModel().getAgent();
        try {
            final ProgressSwingWorker<String, Void> downloader = new ProgressSwingWorker<String, Void>(getActualComponent()) {
                @Override
                protected void done() {
                    //nothing
                }

                @Override
                protected String doInBackground() throws Exception {
                    final Configuration config = ConfigFactory.newFactory().createConfig();

                    config.download(agent, agent.getProperty("config.referenceFile").toString());
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The downloaded configuration is printed into an in-memory buffer and
                    // returned as one string.
                    final PrintStream ps = new PrintStream(baos);
                    config.writeConfig(ps, "MESSAGE");
                    // checkError flushes the PrintStream so the buffer holds everything written
                    // before toString; its error result is not used.
                    ps.checkError();
                    return baos.toString();
                }
            };
            downloader.execute();
            // The caller waits here for the downloaded text.
            return downloader.get();
        }
        catch (final Exception ex) {
            // Any failure, including a missing config.referenceFile property, reaches the caller
            // as an IOException.
            throw new IOException(ex);
        }
    }

    /**
     * Shows the PreferenceWindow.
     */
    private void setPreferenceWindowVisible() {
        // The window is filled from snmpConfig each time it opens, so cancelled edits do not show
        // up on the next opening.
        preferenceWindow.showCurrentValues(snmpConfig.getGetCommunity(), snmpConfig.getTarget().getHostAddress(), snmpConfig
                .getUsername());
        // Enter in the window activates OK.
        preferenceWindow.getRootPane().setDefaultButton(preferenceWindow.okButton);
        preferenceWindow.hostName.requestFocus();
        preferenceWindow.setVisible(true);
    }

    @Override
    void buildMenuBar(final JFrame The_Frame, final boolean withPreferenceMenu, final boolean log, final boolean withTreeNavigationMenu) {
        super.buildMenuBar(The_Frame, withPreferenceMenu, log, withTreeNavigationMenu);
        // A listener is added on every buildMenuBar call; it reacts only to the openPreferences
        // action.
        actions.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                final Object src = event.getSource();
                if (src.equals(actions.openPreferences)) {
                    setPreferenceWindowVisible();
                }
            }
        });
    }

    private void initPreferenceWindow(final JFrame frame, final boolean snmpV3) {
        // The old window's buttons are detached first so that only the newest window's OK and
        // Cancel reach actionPerformed.
        if (preferenceWindow != null) {
            preferenceWindow.okButton.removeActionListener(this);
            preferenceWindow.cancelButton.removeActionListener(this);
        }
        preferenceWindow = new PreferenceWindow(frame, snmpV3);
        preferenceWindow.okButton.addActionListener(this);
        preferenceWindow.cancelButton.addActionListener(this);
    }

    public void actionPerformed(final ActionEvent event) {
        final Object src = event.getSource();
        // The copy is taken before any field changes so the event carries distinct old and new
        // values.
        final SnmpConfigurationEntry oldEntry = (SnmpConfigurationEntry) snmpConfig.clone();
        if (src.equals(preferenceWindow.cancelButton)) {
            preferenceWindow.setVisible(false);
        }
        else if (src.equals(preferenceWindow.okButton)) {
            preferenceWindow.setVisible(false);
            // The single community field sets four values here: the set and get communities and
            // the privacy and authentication passwords.
            snmpConfig.setSetCommunity(preferenceWindow.community.getText());
            snmpConfig.setGetCommunity(preferenceWindow.community.getText());
            snmpConfig.setPrivacyPassword(preferenceWindow.community.getText());
            snmpConfig.setAuthenticationPassword(preferenceWindow.community.getText());
            final JComboBox loginComboBox = preferenceWindow.loginNameComboBox;
            // The username changes only when the window offers a login combo box.
            if (loginComboBox != null) snmpConfig.setUsername(loginComboBox.getSelectedItem().toString());
            final String hostName = preferenceWindow.hostName.getText();
            try {
                // If the host name does not resolve, the credential changes above stay in
                // snmpConfig but no PROP_SNMPCONFIG event is fired.
                snmpConfig.setTarget(InetAddress.getByName(hostName));
                changes.firePropertyChange(OnlineWebPanel.PROP_SNMPCONFIG, oldEntry, snmpConfig);
            }
            catch (final UnknownHostException e) {
                //invalid hostname
                OptionPane.showMessageDialog(getTreeBook(), "Invalid Hostname <" + hostName + ">", "Unknown host",
                        JOptionPane.ERROR_MESSAGE);
            }
            Locale programLocale = JPanel.getDefaultLocale();
            final Locale oldProgramLocale = programLocale;
            final String language = preferenceWindow.languageComboBox.getSelectedItem().toString();
            // The selection is matched against the display name of English in the default locale:
            // a match gives the empty root locale, and any other selection gives German.
            if (language.equals(Locale.ENGLISH.getDisplayLanguage(programLocale))) {
                programLocale = new Locale("", "", "");
            }
            else {
                programLocale = Locale.GERMAN;
            }
            // This event is fired even after an unknown host; PropertyChangeSupport skips it when
            // the old and new locales are equal, for example German chosen while the default
            // locale is already German.
            changes.firePropertyChange(OnOfflineWebPanel.PROP_LANGUAGE, oldProgramLocale, programLocale);
        }
    }

    /**
     * Setter for property noWatchdog.
     * 
     * @param value
     */
    void setNoWatchdog(final boolean value) {
        this.noWatchdog = value;
    }

}
