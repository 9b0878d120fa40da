package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.telnet.TelnetClient;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * Background runner that writes a switch dump of the connected device to a specified location.
 */
public class SwitchDumpPanel extends DataPanel.AbstractBackgroundRunner<String> {

    /**
     * Extension of the dump archive; doInBackground appends it to every file name it builds.
     */
    private static final String FILE_FORMAT = ".zip";

    private String path;

    /**
     * Constructor
     * 
     * @param panel The main DataPanel.
     * @param path The file path where the dump is to be written.
     */
    public SwitchDumpPanel(final Component panel, final String path) {
        super(panel);
        this.path = path;
    }

    // (non-Javadoc)
    // @see com.renvaza.common.components.optionPane.BackgroundRunner#doInBackground()
    @Override
    public String doInBackground() throws Exception {
        // The parent passed to the constructor must be a DataPanel, or this cast throws
        // ClassCastException.
        final DataPanel panel = (DataPanel) getParentForMessageDialog();
        final AgentModel agent = panel.getAgent();
        final String hostAddress = agent.getInetAddress().getHostAddress();
        final OctetString sysName =
                (OctetString) MibTableUtilities.getScalarVariable(agent, "sysName");
        // With sysName "sw1" the file is <path>/<host address>_sw1.zip. An existing file of that
        // name is overwritten.
        final String filename =
                path + File.separator + hostAddress + "_" + sysName.toDisplayString() + FILE_FORMAT;
        // If the file cannot be created this throws FileNotFoundException, which
        // backgroundExceptionOccured reports together with the target path.
        final FileOutputStream dest = new FileOutputStream(filename);

        final ZipOutputStream output = new ZipOutputStream(new BufferedOutputStream(dest));

        final URL log = URLBuilder.buildDownloadPlatform4EventLogURL(agent);
        final URL sysInfo = URLBuilder.buildDownloadPlatform4SystemInfoURL(agent);
        // The config name is "config.filename" + "." + extension. It is fetched once with the
        // binary extension and once with the script extension. Both properties must be set, or
        // toString() throws NullPointerException.
        final URL configExt =
                URLBuilder.buildDownloadPlatform4ConfigURL(
                        agent.getProperty("config.filename").toString() + "."
                                + agent.getProperty("config.binaryExtension").toString(), agent);
        final URL configScript =
                URLBuilder.buildDownloadPlatform4ConfigURL(
                        agent.getProperty("config.filename").toString() + "."
                                + agent.getProperty("config.scriptExtension").toString(), agent);
        final URL messageLog = URLBuilder.buildDownloadPlatform4ScrambledMessageLogURL(agent);
        final URL expetionLog = URLBuilder.buildDownloadPlatform4ExceptionLogURL(agent);
        // The array order is the order in which the entries appear in the archive.
        final URL[] urls = { log, sysInfo, configExt, configScript, messageLog, expetionLog };

        for (URL url : urls) {
            try {
                byte[] data = HTTPSUtilities.downloadFile(url);
                // Each entry is named after the last path segment of its URL. Two URLs ending in
                // the same name would give a duplicate entry, which ZipOutputStream rejects with
                // ZipException. Only FileNotFoundException is skipped; any other download error
                // aborts the whole dump.
                createZipEntry(output, data, getFileName(url));
            } catch (FileNotFoundException fex) {
                // skip files not available on the device
            }
        }
        // The trap log and the CLI output are added after the downloaded files.
        createTrapLog(output, agent);
        runCLICommands(output, agent);
        // Closing writes the zip directory, so it must come after runCLICommands. The CLI listener
        // adds its entry to this same stream.
        output.close();
        return filename;
    }

    /**
     * method to write trapLog.txt into zip file.
     * 
     * @param output Zip file to write to.
     * @param agent Used for retrieving data from the connected device.
     * @throws SnmpException Exception is thrown in case fetching the data fails.
     * @throws InterruptedException If interrupted.
     * @throws IOException In case writing to the zip file fails.
     */
    private void createTrapLog(final ZipOutputStream output, final AgentModel agent)
            throws SnmpException, InterruptedException, IOException {
        // The header columns are separated by "|" and followed by a blank line. Data rows separate
        // the same three columns with spaces.
        final StringBuilder row = new StringBuilder();
        row.append(Dialog2Utilities.getMibString("hmAgentTrapLogIndex") + "|");
        row.append(Dialog2Utilities.getMibString("hmAgentTrapLogSystemTime") + "|");
        row.append(Dialog2Utilities.getMibString("hmAgentTrapLogTrap") + "\n\n");
        final DefaultMibTable eventLog =
                new DefaultMibTable(agent, new String[] { "hmAgentTrapLogIndex",
                        "hmAgentTrapLogSystemTime", "hmAgentTrapLogTrap", });

        // The table is empty until it is refreshed from the device.
        eventLog.refreshTable();

        final Iterator<MibTableEntry> it = eventLog.getIterator();
        while (it.hasNext()) {
            final MibTableEntry entry = it.next();
            // Each trap becomes one "index time trap" line, followed by a blank line.
            row.append(entry.getValue("hmAgentTrapLogIndex").toString() + " "
                    + entry.getValue("hmAgentTrapLogSystemTime").toString() + " "
                    + entry.getValue("hmAgentTrapLogTrap").toString() + "\n\n");
        }
        // Encoded with the platform default charset.
        final byte[] value = row.toString().getBytes();
        createZipEntry(output, value, "trapLog.txt");
    }

    /**
     * Method to give a file name of the data dump.
     * 
     * @param url URL of the downloaded file.
     * @return String.
     */
    private String getFileName(final URL url) {
        String fileName;
        // For "/a/b/name.txt?x=1" the name is "name.txt". Without a '/', sIndex is -1 and the name
        // starts at index 0. Without a '?', the rest of the path is kept.
        final int sIndex = url.getFile().lastIndexOf('/');
        final int qIndex = url.getFile().lastIndexOf('?');
        if (qIndex != -1) {
            fileName = url.getFile().substring(sIndex + 1, qIndex);
        } else {
            fileName = url.getFile().substring(sIndex + 1);
        }
        return fileName;
    }

    /**
     * Method to send the content of the CLI command into a zip file.
     * 
     * @param output Zip file to write to.
     * @param agent Used for retrieving data from the connected device.
     * @throws IOException In case the CLI commands cannot be formed or writing them to the zip file
     *             fails.
     * @throws InterruptedException If interrupted.
     */
    private void runCLICommands(final ZipOutputStream output, final AgentModel agent)
            throws IOException, InterruptedException {
        // Logs in over telnet and runs a fixed series of show commands. The whole session text
        // becomes CLICommands.txt in the archive.
        final TelnetClient client = new TelnetClient();
        final String PROMPT = ") >";
        final String ENABLED_PROMPT = ") #";
        final String MORE_OR_QUIT = "--More-- or (q)uit";
        final byte MORE_TOKEN = ' ';

        @SuppressWarnings("hiding")
        final class Listener implements TelnetClient.CharListener {
            /**
             * Collects every character received, including prompts and paging lines.
             */
            private StringBuilder returnValue = new StringBuilder();

            // (non-Javadoc)
            // @see
            // com.renvaza.network.telnet.TelnetClient.CharListener#charRead(char[])
            @Override
            public void charRead(final char[] characters) {
                returnValue.append(characters);
            }

            // (non-Javadoc)
            // @see com.renvaza.network.telnet.TelnetClient.CharListener#connectionClosed()
            @Override
            public void connectionClosed() {
                try {
                    // The CLI entry is written only here. If the connection never reports closing,
                    // the archive has no CLI entry. A write failure is dropped silently.
                    createZipEntry(output, returnValue.toString().getBytes(), "CLICommands.txt");
                } catch (IOException ex) {
                    // ignored
                }
            }

            // (non-Javadoc)
            // @see
            // com.renvaza.network.telnet.TelnetClient.CharListener#exceptionCaught(java.io.IOException)
            @Override
            public void exceptionCaught(final IOException exception) {
                // ignored
            }
        }
        final Listener listener = new Listener();
        client.setCharListener(listener);
        // Any failure in the telnet session is swallowed, so the dump still finishes with the
        // files already added.
        try {
            client.connect(agent.getInetAddress().getHostAddress());
            // Each of the following waits for an expected text is limited to 10 seconds.
            client.setTimeout(10, TimeUnit.SECONDS);
            // The user name is sent first, then the password once "Password:" appears.
            client.sendAndWait(URLBuilder.getUsername(agent), "Password:");
            client.sendAndWait(agent.getSnmpConfig().getAuthenticationPassword(), PROMPT);
            // "enable" switches to the ") #" prompt, which show running-config runs under. "exit"
            // returns to the ") >" prompt.
            client.sendAndWait("enable", ENABLED_PROMPT);
            client.sendAndWait("show running-config", ENABLED_PROMPT);
            client.sendAndWait("exit", PROMPT);
            // Paged output is advanced by answering each "--More-- or (q)uit" with a space until
            // the ") >" prompt returns.
            client.sendAndWait("show port all", MORE_OR_QUIT, MORE_TOKEN, PROMPT);
            client.sendAndWait("show sysinfo", MORE_OR_QUIT, MORE_TOKEN, PROMPT);
            client.sendAndWait("show mac-addr-table", MORE_OR_QUIT, MORE_TOKEN, PROMPT);
            client.sendAndWait("show mac-filter-table igmpsnooping", MORE_OR_QUIT, MORE_TOKEN,
                    PROMPT);
            // At logout, the question about saving changes is answered with 'n', so nothing is
            // saved on the device.
            client.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 'n',
                    null);
            // Waiting here lets connectionClosed add its entry before doInBackground closes the
            // archive.
            client.waitForClose();
        } catch (Exception e) {
            // nothing to do here
        }
    }

    /**
     * Strictly to create the zip file.
     * 
     * @param output Zip file to write to.
     * @param data contents to be written into zip file.
     * @param fileName file name of the content to be written.
     * @throws IOException In case the writing to the zip file fails.
     */
    private void createZipEntry(final ZipOutputStream output, final byte[] data,
            final String fileName) throws IOException {
        int count;
        final int bufferSize = 1024;
        BufferedInputStream input = null;
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        input = new BufferedInputStream(bi, bufferSize);
        final ZipEntry zipEntry = new ZipEntry(fileName);
        output.putNextEntry(zipEntry);
        final int readSize;
        // This holds only when data.length < 1024. A 500-byte array is read in one 500-byte call;
        // a 3000-byte array is read in 1024-byte chunks.
        if (data.length % bufferSize == data.length) {
            readSize = data.length;
        } else {
            readSize = bufferSize;
        }
        // a read of zero length returns 0, so stop on anything but a positive count
        while ((count = input.read(data, 0, readSize)) > 0) {
            output.write(data, 0, count);
        }
        input.close();
    }

    // (non-Javadoc)
    // @see
    // com.renvaza.common.components.optionPane.BackgroundRunner#getStartInfo()
    @Override
    public String getStartInfo() {
        return Dialog2Utilities.getString("dialog.report.message");
    }

    // (non-Javadoc)
    // @see
    // com.renvaza.common.components.optionPane.BackgroundRunner#backgroundExceptionOccured(java.lang.Exception)
    @Override
    public void backgroundExceptionOccured(final Exception ex) {
        // A FileNotFoundException as the cause shows the message naming the chosen directory.
        // Every other error takes the default handling.
        if (ex.getCause() instanceof FileNotFoundException) {
            OptionPane.showMessageDialog(getParentForMessageDialog(), Dialog2Utilities.getFormattedString(
                    "dialog.report.downloadDump.errorMessage.FileNotFound", new Object[] { path }),
                    Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
        } else {
            super.backgroundExceptionOccured(ex);
        }
    }

    // (non-Javadoc)
    // @see com.renvaza.common.components.optionPane.BackgroundRunner#done(java.lang.Object)
    @Override
    public void done(final String filename) {
        // filename is the archive path returned by doInBackground.
        OptionPane.showMessageDialog(getParentForMessageDialog(),
                Dialog2Utilities.getFormattedString("dialog.report.endMessage", new Object[] { filename }),
                Dialog2Utilities.getString("global.string.information"), JOptionPane.INFORMATION_MESSAGE);
    }
}
