/*
 * Runs as a background task that downloads the device's main jar and unpacks it into a chosen
 * directory. It loads "/index.html" from the agent's address, lets AppletInspector locate the main
 * jar, and buffers the whole download in memory. The buffer is then unpacked with a Pack200
 * unpacker into destDir under the jar's file name. An error whose cause is FileNotFoundException
 * gets its own dialog naming destDir, and all other errors go to the superclass.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.apps.appletStarter.AppletInspector;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.jar.PackUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import org.apache.commons.compress.java.util.jar.Pack200;

import javax.swing.JOptionPane;

public class SwitchDumpPanel2 extends DataPanel.AbstractBackgroundRunner<Void> {
    private File destDir;
    final DataPanel dataPanel;

    public SwitchDumpPanel2(Component parent, File destDir, DataPanel dataPanel) {
        super(parent);

        this.dataPanel = dataPanel;
        this.destDir = destDir;
    }

    @Override
    public Void doInBackground() throws Exception {
        // The protocol and port come from URLBuilder, and the host is the managed agent's IP
        // address.
        AppletInspector inspector = new AppletInspector(new URL(URLBuilder.getProtocol(),
                        dataPanel.getAgent().getInetAddress().getHostAddress(),
                        URLBuilder.getPort(), "/index.html"));

        InputStream is = HTTPSUtilities.openConnection(inspector.getMainJar()).getInputStream();
        // The download is fully buffered because extract takes an InputStream, which is refilled
        // here from the buffered bytes.
        ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
        int value;
        while ((value = is.read()) != -1) {
            tmpStream.write(value);
        }
        PackUtilities.extract(Pack200.newUnpacker(), new ByteArrayInputStream(tmpStream.toByteArray()),
                        resolveInDestDir(inspector.getMainJarFileName()));

        return null;
    }

    /**
     * Rejects a name that resolves to destDir itself or canonically outside it, for example
     * "../x.jar", by throwing IOException.
     */
    private File resolveInDestDir(String fileName) throws IOException {
        File baseDir = destDir.getCanonicalFile();
        File target = new File(baseDir, fileName).getCanonicalFile();
        if (target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath())) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // The check uses canonical paths, but the returned File is built from the unresolved
        // destDir and name.
        return new File(destDir, fileName);
    }

    @Override
    public void backgroundExceptionOccured(Exception ex) {
        // The code tests the exception's cause, not the exception itself, so only a wrapped
        // FileNotFoundException gets the directory-specific message.
        if (ex.getCause() instanceof FileNotFoundException) {
            OptionPane.showMessageDialog(getParentForMessageDialog(), Dialog2Utilities.getFormattedString("dialog.report.downloadDump.errorMessage.FileNotFound", new Object[]{destDir}), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
        } else {
            super.backgroundExceptionOccured(ex);
        }
    }
}
