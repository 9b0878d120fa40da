/*
 * Loads an applet described by an HTML login page and runs it in its own thread group and AWT app
 * context, then shows it in a frame and tears it all down again. createApplet must come first. It
 * starts a thread in a new thread group, and that thread creates the app context, parses the page
 * into the code, codebase and archive fields and the stub's parameters, and downloads and caches
 * both jars. The same thread then creates, initializes and starts the applet class through a
 * dedicated class loader. The frame methods then do their Swing work on new threads in that same
 * group and wait for them, and destroyApplet undoes these steps and clears the fields.
 */
package com.renvaza.apps.appletStarter;

import com.renvaza.common.utils.jar.PackUtilities;
import com.renvaza.common.utils.lwappstarter.AppletClassLoader;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.jar.JarFile;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

public class AppletManager {

    private String code, codebase, archive, width, height;
    private AppletStarterStub appletStub = new AppletStarterStub();
    /**
     * The threads this class starts for the applet belong to this group, so the app context
     * created inside it and the Swing objects built there are tied to it. Teardown interrupts and
     * then destroys the group.
     */
    private ThreadGroup appletThreadGroup;
    private JApplet applet;
    private JFrame appletFrame;
    private AppContext appContext;
    /**
     * This thread is created in createApplet on the caller's thread before appletThreadGroup
     * exists, so it belongs to the caller's group rather than the applet's.
     */
    private Thread terminatorThread;
    private static Logger LOGGER;

    static {
        LOGGER = Logger.getLogger(AppletManager.class.getName());
    }

    public AppletStarterStub getAppletStub() {
        return appletStub;
    }

    /**
     * The creation work runs inside appletThreadGroup. A failure is stored in throwable rather
     * than thrown, because an exception would otherwise end with the worker thread and
     * createApplet could not see it.
     */
    private class AppletCreator implements Runnable {

        private URL loginFile;
        private File saveDir;
        /**
         * This field shadows the outer applet field: run assigns this one, and createApplet copies
         * it out after join.
         */
        public JApplet applet;
        private Throwable throwable = null;

        public Throwable getThrowable() {
            return throwable;
        }

        private AppletCreator(URL loginFile, File saveDir) {
            this.loginFile = loginFile;
            this.saveDir = saveDir;
        }

        @Override
        public void run() {

            // run executes on a thread in appletThreadGroup, so createNewAppContext ties the new
            // context to that group.
            try {
                //create a new app context for the applet
                appContext = sun.awt.SunToolkit.createNewAppContext();

                try {
                    new HTMLEditorKit().read(new StringReader(getFile(loginFile)), new AppletDocument(), 0);
                } catch (javax.swing.text.BadLocationException ble) {
                    throw new RuntimeException(ble);
                }

                appletStub.setDocumentBase(new URL(loginFile.getProtocol() + "://" + loginFile.getAuthority()));
                appletStub.setCodeBase(new URL(loginFile.getProtocol() + "://" + loginFile.getAuthority()));

                //saves the jar with the start applet
                File f = save(new URL(loginFile.getProtocol(), loginFile.getHost(), loginFile.getPort(), codebase + "/" + archive), saveDir, archive);
                //get the main jar name form the manifest
                String mainJarFile = new JarFile(f).getManifest().getMainAttributes().getValue("Class-Path");
                //saves the jar with the main applet
                File mainFile = AppletManager.this.save(new URL(loginFile.getProtocol(), loginFile.getHost(), loginFile.getPort(), codebase + "/" + mainJarFile), saveDir, mainJarFile);
                //creates a new class loader with the urls
                AppletClassLoader cl = new AppletClassLoader(new URL[]{f.toURL(), mainFile.toURL()}, this.getClass().getClassLoader());

                // The class name loses its .class suffix here, after the jars are cached and the
                // loader built. Its parent is the loader of this class, and it loads from the two
                // saved jar files.
                int classIndex = code.indexOf(".class");
                if (classIndex != -1) {
                    code = code.substring(0, classIndex);
                }

                // newInstance needs a no-argument constructor it can reach, and the cast fails
                // unless the loaded class is a JApplet.
                applet = (JApplet) cl.loadClass(code).newInstance();
                // The stub must be set before init so that getParameter, getCodeBase and
                // getDocumentBase work during init.
                applet.setStub(appletStub);
                applet.init();
                applet.start();
            } catch (Exception e) {
                // createApplet rethrows the stored exception wrapped in a RuntimeException.
                throwable = e;
            }
        }
    }

    /**
     * The call blocks until the worker thread finishes, so on return the applet has already been
     * started or a RuntimeException reports the failure.
     */
    public JApplet createApplet(final URL loginFile, final File saveDir) throws InterruptedException {

        // This thread is built now but started only by destroyApplet, so teardown runs outside
        // appletThreadGroup and is not hit by that group's interrupt and destroy.
        terminatorThread = new Thread() {

            public void run() {
                destroyAppletIntern();
            }
        };

        //for applet creation we need a new thread group
        appletThreadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup().getParent(), "HiConfig");

        // The new group is a sibling of the caller's group under the same parent, not a child of
        // the caller's group.
        AppletCreator creator = new AppletCreator(loginFile, saveDir);
        Thread thread = new Thread(appletThreadGroup, creator);
        thread.start();
        // join also makes the worker's writes to creator.applet and throwable visible to this
        // thread.
        thread.join();

        if (creator.getThrowable() != null) {
            throw new RuntimeException(creator.getThrowable());
        }
        // Now we can set the value
        applet = creator.applet;

        return applet;
    }

    /**
     * This needs createApplet first, for both applet and appletThreadGroup. The frame is built on
     * a thread in the applet's group and comes back unsized and hidden. Closing it disposes the
     * window and runs destroyApplet.
     */
    public JFrame createAppletFrame() throws InterruptedException {

        Thread thread = new Thread(appletThreadGroup, new Runnable() {

            @Override
            public void run() {
                appletFrame = new JFrame();
                appletFrame.setContentPane(applet);
                appletFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                appletFrame.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        destroyApplet();
                    }
                });
            }
        });
        thread.start();
        thread.join();

        return appletFrame;
    }

    /**
     * This needs a frame from createAppletFrame. Visibility is changed from a thread in the
     * applet's group, and the call waits for that thread.
     */
    public void setAppletFrameVisible(final boolean visible) throws InterruptedException {

        Thread thread = new Thread(appletThreadGroup, new Runnable() {

            @Override
            public void run() {
                appletFrame.setVisible(visible);
            }
        });
        thread.start();
        thread.join();

    }

    /**
     * This does the same work as createAppletFrame, then adds title, name, icon, placement and
     * size and shows the frame, all on one thread in the applet's group. The width and height come
     * from the caller, not from the applet tag.
     */
    public JFrame createVisibleAppletFrame(final String title, final String name, final Image image, final int width, final int height, final boolean locationByPlatform) throws InterruptedException {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                appletFrame = new JFrame();
                appletFrame.setContentPane(applet);
                appletFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                appletFrame.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        destroyApplet();
                    }
                });
                appletFrame.setTitle(title);
                appletFrame.setName(name);
                appletFrame.setIconImage(image);
                appletFrame.setLocationByPlatform(locationByPlatform);
                appletFrame.setSize(width, height);
                appletFrame.setVisible(true);
            }
        };
        Thread thread = new Thread(appletThreadGroup, runnable);
        thread.start();
        thread.join();

        return appletFrame;
    }

    /**
     * Once createApplet has run, teardown goes to terminatorThread and this returns without
     * waiting for it; before that, teardown runs on the calling thread.
     */
    public void destroyApplet() {
        if (terminatorThread != null) {
            terminatorThread.start();
        } else {
            destroyAppletIntern();
        }
    }

    /**
     * The applet is stopped and destroyed while its context still exists. After that the group's
     * threads are interrupted, the app context is disposed and the group is destroyed.
     * ThreadGroup.destroy throws IllegalThreadStateException if threads are still alive; that is
     * logged and teardown continues. Each step checks for null, so a later call skips what is
     * already gone.
     */
    private void destroyAppletIntern() {
        if (applet != null) {
            applet.stop();
            applet.destroy();
            applet = null;
        }

        if (appletThreadGroup != null) {
            appletThreadGroup.interrupt();
        }

        if (appContext != null) {
            try {
                //dispose can cause IllegalThreadStateException
                appContext.dispose();
            } catch (IllegalThreadStateException e) {
                LOGGER.severe("IllegalThreadStateException: " + e);
            }
            appContext = null;
        }



        if (appletThreadGroup != null) {
            try {//destroy can cause IllegalThreadStateException
                if (!appletThreadGroup.isDestroyed()) {
                    //destroys the thread group thus removing the last reference
                    appletThreadGroup.destroy();
                }
            } catch (IllegalThreadStateException e) {
                LOGGER.severe("IllegalThreadStateException: " + e);
            }
            appletThreadGroup = null;
        }

        if (appletFrame != null) {
            appletFrame.dispose();
            appletFrame = null;
        }

        // The stub and the parsed page fields are cleared, but width and height keep their values.
        appletStub = null;
        code = codebase = archive = null;

        // Access the current theme again once the applet's app context is gone
        MetalLookAndFeel.getCurrentTheme();
    }

    private String getFile(URL url) throws IOException {

        // The page is read byte by byte into a StringBuffer, each byte becoming a char of the same
        // value, with caches off so each call fetches the page again.
        URLConnection aConnection = HTTPSUtilities.openConnection(url);
        aConnection.setDoInput(true);
        aConnection.setDoOutput(false);
        aConnection.setUseCaches(false);
        aConnection.setDefaultUseCaches(false);
        aConnection.connect();

        InputStream is = aConnection.getInputStream();

        StringBuffer loginData = new StringBuffer();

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
     * The cached file name is child up to its first .jar, then __ and the content length, then
     * .jar. For example, start.jar.pack.gz with 1234 bytes becomes start__1234.jar, and an unknown
     * length of -1 gives start__-1.jar. child must contain .jar, or substring throws.
     */
    private File save(URL url, File directory, String child) throws IOException {

        URLConnection aConnection = HTTPSUtilities.openConnection(url);
        aConnection.setDoInput(true);
        aConnection.setDoOutput(false);
        aConnection.setUseCaches(false);
        aConnection.setDefaultUseCaches(false);
        aConnection.connect();

        //create a new file from the embedded jar which name is the
        //filename + __size
        int length = aConnection.getContentLength();
        File outputFile = new File(directory, child.substring(0, child.indexOf(".jar")) + "__" + length + ".jar");

        // A file with that name is reused without reading the body, so a jar is downloaded again
        // only when its name or length changes.
        if (!outputFile.exists()) {
            // The response body and a Pack200 unpacker are handed to PackUtilities.extract with
            // outputFile as the target.
            PackUtilities.extract(Pack200.newUnpacker(), aConnection.getInputStream(), outputFile);
        }

        return outputFile;
    }

    private class AppletDocument extends HTMLDocument {

        private AppletDocument() {
            super(new StyleSheet());
        }

        @Override
        public HTMLEditorKit.ParserCallback getReader(int pos) {

            return new HTMLDocument.HTMLReader(pos) {

                @Override
                public void handleSimpleTag(HTML.Tag t, MutableAttributeSet s, int pos) {

                    // A tag with no end tag that has both a name and a value attribute becomes a
                    // stub parameter, and a later duplicate name overwrites the earlier one.
                    super.handleStartTag(t, s, pos);

                    Object name = s.getAttribute(HTML.Attribute.NAME);
                    Object value = s.getAttribute(HTML.Attribute.VALUE);
                    if (name != null && value != null) {
                        appletStub.addParameter(name.toString(), value.toString());
                    }
                }

                @Override
                public void handleStartTag(HTML.Tag t, MutableAttributeSet s, int pos) {

                    super.handleStartTag(t, s, pos);

                    // Only the applet tag's attributes are recorded, and a later applet tag
                    // overwrites earlier values. An HTML.Attribute outside the five handled ones
                    // is logged at SEVERE.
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
                                    LOGGER.severe("not used: " + key + " = " + s.getAttribute(key));
                                }
                            }
                        }
                    }
                }
            };
        }
    }
}
