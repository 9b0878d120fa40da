/*
 * Supplies an applet that runs outside a browser with the services it asks its context for. Audio
 * clips and images are loaded through the platform's static loaders. Documents go to
 * BrowserUtilities.displayURL, and a failure there is logged instead of thrown, while status text
 * goes to the info log. Named streams are kept in a table per instance, and no other applets are
 * ever visible: lookup by name yields null and the enumeration is empty.
 */
package com.renvaza.apps.appletStarter;

import com.renvaza.common.utils.BrowserUtilities;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The applet context of an applet that the applet starter runs: documents open in
 * the system browser, the status goes to the log.
 */
public class AppletStarterContext implements AppletContext {

    private static final Logger LOGGER = Logger.getLogger(AppletStarterContext.class.getName());
    /**
     * Hashtable is synchronized, so applet threads may set and read streams at the same time;
     * getStream returns null for a key never set.
     */
    private Hashtable<String, InputStream> streams = new Hashtable<String, InputStream>();

    @Override
    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    @Override
    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    @Override
    public Applet getApplet(String name) {
        return null;
    }

    @Override
    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.<Applet>emptyList());
    }

    @Override
    public void showDocument(URL url) {
        // The target frame is never used by the two-argument form, so "_self" only fills the
        // parameter.
        showDocument(url, "_self");
    }

    @Override
    public void showDocument(URL url, String target) {
        try {
            // Any exception is caught, so a failed browser start never reaches the applet.
            BrowserUtilities.displayURL(url);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "cannot show " + url, e);
        }
    }

    @Override
    public void showStatus(String status) {
        LOGGER.info(status);
    }

    @Override
    public void setStream(String key, InputStream stream) throws IOException {
        // A null stream removes the key, because Hashtable rejects null values and put would throw
        // NullPointerException.
        if (stream == null) {
            streams.remove(key);
        } else {
            streams.put(key, stream);
        }
    }

    @Override
    public InputStream getStream(String key) {
        return streams.get(key);
    }

    @Override
    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
