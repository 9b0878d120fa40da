package com.renvaza.common.utils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * Loads static data from the disk or from the server.<br>
 * Routines include: load HTML, images, Locale specific text data.
 */
public class DataLoader {

    /**
     * Cache mechanism for already loaded images.
     * key = String (pathName)
     * value = ImageIcon (loaded image)
     */
    private static Hashtable imageCache = new Hashtable();

    /**
     * Returns the resource as an output stream or null if there is any error.
     * 
     * @param resourcePathname
     *            the pathname of the resource.
     * @return ByteArrayOutputStream with resource content or null if there is
     *         no resource available at the indicated pathname.
     */
    public static ByteArrayOutputStream getOutputStream(String resourcePathname) {
        // quietly is false, so a missing resource is reported on System.err and null is returned.
        return readFromStreamQuietly(getResourceAsStream(resourcePathname),
                resourcePathname, false);
    }
 
    /**
     * Returns the resource as a byte array.
     * 
     * @param resourcePathName
     *            the pathname of the resource to get
     * @return byte array with the loaded information or an empty byte array if
     *         the stream is not existing (null)
     */
    public static byte[] getByteArray(String resourcePathName) {
        ByteArrayOutputStream s = getOutputStream(resourcePathName);
        // A missing or unreadable resource gives an empty array rather than null.
        return (s == null) ? new byte[0] : s.toByteArray();
    }
    
    /**
     * Returns the resource as an input stream or null if there is any error.
     * 
     * @param resourcePathname
     *            the pathname of the resource.
     * @return an InputStream with the resource content or null if there is no
     *         resource available at the indicated pathname.
     */
    public static InputStream getInputStreamFromArchive(String resourcePathname) {
        return getResourceAsStream(resourcePathname);
    }

    /**
     * Returns a localized resource as an InputStream or null.
     * The method tries to get an InputStream from the same (String)name, the
     * same (String)extension and variable (string)localeInfo.
     * 
     * The localeInfo in the resource file, starts always with one '_' and
     * continues (all predicates of the localeInfo are optional!). The localInfo
     * is always starting with the information having the highest accuracy (e.g.
     * the fully qualified locale information: '_En_US_Mac_OS_X_10_2_V_1_4_1').
     * 
     * On every step on detail a localeInfo predicate is left. The algorithm
     * stops when a resource was found with the built up localeInfo String, or
     * in case of none of a resource found with localeInfo Predicate, when no
     * localeInfo predicate is left (e.g. when no predicate is left, the
     * localInfo is an empty String -> e.g.: '_En_US_Mac_OS_X_10_2_V_1_4_1' ->
     * '_En_US_Mac_OS_X_10_2' -> '_En_US_Mac_OS_X' -> '_En_US_Mac_OS' ->
     * '_En_US_Mac' -> '_En_US' -> '_En' -> '' ).
     * 
     * @param name
     *            The resource name.
     * @param locale
     *            The Locale used to build the locale information.
     * @param extension
     *            The resource's extension.
     * @return InputStream with the localized resource or null if none was found.
     */
    public static InputStream getLocalizedResourceAsStream(String name,
            Locale locale, String extension) {

        // Qualifiers are tried in enumeration order and the first existing resource wins. The list
        // order therefore sets the fallback precedence.
        for (Enumeration e = LocaleExtension.Qualifier.elements(); e.hasMoreElements();) {
            String pathName = name
            + LocaleExtension.getLocaleExtension(locale, (LocaleExtension.Qualifier) e
                    .nextElement()) + "." + extension;
            InputStream is = getResourceAsStream(pathName);
            if (is != null) {
                return is;
            }
        }
        return null;
    }

    /**
     * Returns the resource as an input stream or null if there is any error.
     * 
     * @param resourcePathname
     *            the pathname of the resource.
     * @return an InputStream with the resource content or null if there is no
     *         resource available at the indicated pathname.
     */
    public static InputStream getResourceAsStream(String resourcePathname) {
        // Class.getResourceAsStream resolves names without a leading '/' relative to this class's
        // package.
        return DataLoader.class.getResourceAsStream(resourcePathname);
    }

    /**
     * Get image by given file name.
     *
     * @param pathName
     *            Absolute path name to the image file.
     * @return ImageIcon Loaded or cached image.
     * @throws NullPointerException
     *             If pathName is null.
     */
    public static ImageIcon getImage(String pathName)
            throws NullPointerException {
        ImageIcon icon = null;
        
        // Hashtable rejects null keys, which is where the declared NullPointerException comes
        // from.
        icon = (ImageIcon)imageCache.get(pathName);
        if(icon == null) {
            // The empty path gets a blank icon without a resource lookup. It is cached like any
            // other.
            if (pathName.equals("")) {
                icon = new ImageIcon();
            } else {
                // A missing resource yields an empty byte array and thus an icon with no image,
                // which is cached too.
                icon = new ImageIcon(DataLoader.getByteArray(pathName));
            }
            if (icon != null) {
                imageCache.put(pathName, icon);
            }
        }
        return icon;
    }

    /**
     * Loads an image from a stream and returns it as a BufferedImage.
     * @param is
     * @return the loaded image
     */
    public static BufferedImage loadImage(InputStream is){
        // If is is null, the helper returns null and toByteArray throws NullPointerException.
        ByteArrayOutputStream bao = DataLoader.readFromStreamQuietly(is, "", false);
        ImageIcon icon = new ImageIcon(bao.toByteArray());
        Image rawImg = icon.getImage();
        int sx = rawImg.getWidth(null);
        int sy = rawImg.getHeight(null);
        BufferedImage img = new BufferedImage(
            sx, sy, BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        // drawImage returns false until the image is fully drawn, so this spins on the calling
        // thread until then.
        while (!g.drawImage(rawImg, 0, 0, sx, sy, null)) { }
        g.dispose();
        return img;
    }

    /**
     * Reads from an input stream and retrieves a byte arrays.
     *
     * @param inputStream
     *            the input stream to read.
     * @param resourceName
     *            the file to retrieve to print information.
     * @param quietly
     *            if true, a missing stream is not reported.
     * @return outputstream with the data or null if there is any error.
     */
    private static ByteArrayOutputStream readFromStreamQuietly(InputStream inputStream,
            String resourceName, boolean quietly) {

        // Null here means the resource was not found, not that a read failed.
        if (inputStream == null) {
            if (quietly == false) {
                System.err.println("Resource '" + resourceName + "' not found");
            }
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int c;

        try {
            // Read data from stream
            while ((c = inputStream.read()) >= 0) {
                baos.write(c);
            }
            baos.flush();
            return baos;
        } catch (IOException er) {
            er.printStackTrace();
            return null;
        }
    }
}
