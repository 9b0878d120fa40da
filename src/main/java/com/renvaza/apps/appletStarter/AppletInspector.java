/*
 * Fetches an HTML login page, parses its applet tag and its parameter tags, and works out where
 * the applet's start jar and main jar live, without running the applet. The constructor does all
 * the work. download reads the page as text and feeds it through an HTML parser whose callbacks
 * fill the code, codebase, archive, width and height fields and the stub's parameters. It then
 * opens the start jar to read its manifest Class-Path entry and builds the jar URLs from the
 * parsed values. After construction the getters only return what download stored.
 */
package com.renvaza.apps.appletStarter;

import com.renvaza.network.http.HTTPSUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class AppletInspector {

    private String code, codebase, archive, width, height;
    private AppletStarterStub appletStub = new AppletStarterStub();
    private URL startJar, mainJar;
    private String mainPackedJarFileName;
    private static final Logger LOGGER;

    static {
        LOGGER = Logger.getLogger(AppletManager.class.getName());
    }
    
    /**
     * Reads the whole response body one byte at a time, appending each byte as a char of the same
     * value, 0 to 255. Caching is switched off, so each call goes to the server.
     */
    private static String getFile(URL url) throws IOException {
        URLConnection aConnection = HTTPSUtilities.openConnection(url);
        aConnection.setDoInput(true);
        aConnection.setDoOutput(false);
        aConnection.setUseCaches(false);
        aConnection.setDefaultUseCaches(false);
        aConnection.connect();

        InputStream is = aConnection.getInputStream();

        StringBuilder loginData = new StringBuilder();

        int data;

        for (;;) {
            data = is.read();
            if (data == -1) {
                break;
            }
            loginData.append((char) data);
        }

        return loginData.toString();
    }

    /**
     * The parser fills the inspector's fields through the reader this document returns; the
     * document's own content is not read afterwards.
     */
    private class AppletDocument extends HTMLDocument {

        private AppletDocument() {
            super(new StyleSheet());
            // IgnoreCharsetDirective keeps a charset meta tag in the page from making the parser
            // stop with ChangedCharSetException.
            putProperty("IgnoreCharsetDirective", true);
        }

        @Override
        public HTMLEditorKit.ParserCallback getReader(int pos) {

            return new HTMLDocument.HTMLReader(pos) {

                @Override
                public void handleSimpleTag(HTML.Tag t, MutableAttributeSet s, int pos) {

                    super.handleStartTag(t, s, pos);

                    // This runs for tags that have no end tag, such as param. Any such tag with
                    // both a name and a value attribute becomes a stub parameter, and a repeated
                    // name replaces the earlier value.
                    Object name = s.getAttribute(HTML.Attribute.NAME);
                    Object value = s.getAttribute(HTML.Attribute.VALUE);
                    if (name != null && value != null) {
                        getAppletStub().addParameter(name.toString(), value.toString());
                    }
                }

                @Override
                public void handleStartTag(HTML.Tag t, MutableAttributeSet s, int pos) {

                    super.handleStartTag(t, s, pos);

                    // Only the applet tag is read, and a later applet tag overwrites the values of
                    // an earlier one. Keys that are not HTML.Attribute instances are skipped
                    // without being logged.
                    if (t.equals(HTML.Tag.APPLET)) {
                        Enumeration e = s.getAttributeNames();
                        while (e.hasMoreElements()) {
                            Object key = e.nextElement();
                            if (key instanceof HTML.Attribute) {
                                HTML.Attribute attr = (HTML.Attribute) key;
                                if (attr.equals(HTML.Attribute.CODE)) {
                                    code = s.getAttribute(attr).toString();
                                } else if (attr.equals(HTML.Attribute.CODEBASE)) {
                                    codebase = s.getAttribute(attr).toString();
                                } else if (attr.equals(HTML.Attribute.ARCHIVE)) {
                                    archive = s.getAttribute(attr).toString();
                                } else if (attr.equals(HTML.Attribute.WIDTH)) {
                                    width = s.getAttribute(attr).toString();
                                } else if (attr.equals(HTML.Attribute.HEIGHT)) {
                                    height = s.getAttribute(attr).toString();
                                } else {
                                    LOGGER.log(Level.SEVERE, "not used: {0} = {1}", new Object[]{key, s.getAttribute(key)});
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Network, parse and URL failures propagate out of the constructor, so no half-built inspector
     * is returned.
     */
    public AppletInspector(URL loginFile) throws Exception {

        download(loginFile);
    }

    private void download(URL loginFile) throws MalformedURLException, IOException {

        try {
            // The parse must finish before the URLs below are built, because getCodebase and
            // getArchive return what the parser callbacks stored.
            new HTMLEditorKit().read(new StringReader(getFile(loginFile)), new AppletDocument(), 0);
        } catch (javax.swing.text.BadLocationException ble) {
            // BadLocationException is wrapped in an unchecked exception because download declares
            // only URL and IO exceptions.
            throw new RuntimeException(ble);
        }

        //get start jar
        startJar = new URL(loginFile.getProtocol(), loginFile.getHost(), loginFile.getPort(), getCodebase() + "/" + getArchive());
        // The start jar is read as a plain jar stream, so it must have a manifest with a
        // Class-Path entry naming the main jar. Its URL keeps the login page's protocol, host and
        // port with the path codebase + "/" + archive. For example, codebase apps and archive
        // start.jar give apps/start.jar.
        JarInputStream jis = new JarInputStream(HTTPSUtilities.openConnection(getStartJar()).getInputStream());
        mainPackedJarFileName = jis.getManifest().getMainAttributes().getValue("Class-Path");
        // The main jar sits under the same codebase, and the Class-Path value is used unchanged as
        // its file name, packed suffix included.
        mainJar = new URL(loginFile.getProtocol(), loginFile.getHost(), loginFile.getPort(), getCodebase() + "/" + getPackedMainJarFileName());
        
        //strip the ".class" suffix from the applet class name
        int classIndex = code.indexOf(".class");
        // For example, com.example.Main.class becomes com.example.Main, while a code value without
        // the suffix is kept as it is.
        if (classIndex != -1) {
            code = code.substring(0, classIndex);
        }

    }

    public String getArchive() {
        return archive;
    }

    public URL getStartJar() {
        return startJar;
    }

    public URL getMainJar() {
        return mainJar;
    }

    public String getPackedMainJarFileName() {
        return mainPackedJarFileName;
    }
    
    public String getMainJarFileName() {
        // The Class-Path value must contain .pack.gz. For main.jar.pack.gz this returns main.jar,
        // and without the suffix indexOf gives -1, so substring throws
        // StringIndexOutOfBoundsException.
        return mainPackedJarFileName.substring(0,mainPackedJarFileName.indexOf(".pack.gz"));
    }
    
    public String getCode() {
        return code;
    }

    public AppletStarterStub getAppletStub() {
        return appletStub;
    }

    public String getCodebase() {
        return codebase;
    }
}
