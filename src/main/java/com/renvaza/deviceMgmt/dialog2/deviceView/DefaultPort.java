/*
 * Draws a plain port as a black square with a three-pixel grey frame and a gray outline.
 * Horizontal ports (orientation 0) are drawn as a vertical picture rotated a quarter turn. The
 * rendered image is built once per orientation, stored in a static field shared by all instances,
 * and reused by every later paintPort(Graphics) call. getPortSize gives both the painted image
 * size and the basis for centring the icon.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DefaultPort extends Port {

    /**
     * Size of the drawing before rotation, in the vertical layout; the horizontal layout swaps
     * width and height.
     */
    private static final Dimension SIZE = new Dimension(20, 24);
    /**
     * Default orientation is horizontal; only 0 counts as horizontal and every other value is
     * treated as vertical.
     */
    private int orientation = 0; // horizontal

    public DefaultPort() {
        super();
    }

    /**
     * Constructor
     * @param orientation the orientation of the Port: 0 for horizontal, otherwise vertical
     */ 
    public DefaultPort(final int orientation) {
        super();
        this.orientation = orientation;
    }
    private static final Color GREY_COLOR = new Color(212, 208, 200);
    private static final int FRAME_WIDTH = 3;
    // one shared image per orientation
    private static BufferedImage imageHorizontalCache = null;
    private static BufferedImage imageVerticalCache = null;

    @Override
    protected Dimension getPortSize() {
        // One extra pixel is added on each axis because drawRect at width SIZE.width covers
        // SIZE.width+1 pixels. Vertical ports measure 21x25, and horizontal ports are swapped to
        // 25x21.
        Dimension size = new Dimension(SIZE.width + 1, SIZE.height + 1);
        if (orientation == 0) {
            size = new Dimension(size.height, size.width);
        }
        return size;
    }

    @Override
    protected Point getIconLocation() {
        Dimension size = getPortSize();
        return new Point((size.width - ICONSIZE.width) / 2, (size.height - ICONSIZE.height) / 2);
    }
 
    private BufferedImage getBufferedImageFromCache() {
        return orientation == 0 ? imageHorizontalCache : imageVerticalCache;
    }

    private BufferedImage writeImageToCache(BufferedImage bimg) {
        if (orientation == 0) {
            imageHorizontalCache = bimg;
        } else {
            imageVerticalCache = bimg;
        }
        return bimg;
    }

    @Override
    public void paintPort(Graphics g) {
        BufferedImage actImage;
        actImage = getBufferedImageFromCache();
        // The cache is filled only when it is empty and is never cleared, so later changes to the
        // drawing code or colours are not picked up by an existing image.
        if (actImage == null) { // paint and write to cache
            actImage = paintPort();
            writeImageToCache(actImage);
        }
        g.drawImage(actImage, 0, 0, getPortSize().width, getPortSize().height, this);
    }

    public BufferedImage paintPort() {
        Dimension size = getPortSize();
        int w = size.width;
        int h = size.height;
        // The image has the rotated port size, so the unrotated 20x24 drawing must be turned to
        // fit it.
        BufferedImage bimg = (BufferedImage) createImage(w, h);
        Graphics2D g = bimg.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        if (orientation == 0) {
            // After the rotation and the translation by -24, a drawing point (x, y) lands at image
            // pixel (24-y, x). The 20x24 drawing therefore fills the 25x21 image.
            g.rotate(Math.toRadians(90));
            g.translate(0, -SIZE.height);
        }
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, SIZE.width, SIZE.height);
        g.setColor(GREY_COLOR);
        // This draws three nested grey outlines, each inset one pixel further, which gives a frame
        // three pixels thick around the black centre.
        for (int frameSize = 0; frameSize < DefaultPort.FRAME_WIDTH; frameSize++) {
            g.drawRect(frameSize, frameSize, SIZE.width - frameSize * 2, SIZE.height - frameSize * 2);
        }
        // frame
        g.setColor(Color.gray);
        // The outermost outline is redrawn in gray over the first grey ring.
        g.drawRect(0, 0, SIZE.width, SIZE.height);
        return bimg;
    }

    /**
     * Opens a small window with one horizontal and one vertical port, so the rendering can be
     * checked by eye.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        JPanel panel = new JPanel();
        panel.add(new DefaultPort(0));
        panel.add(new DefaultPort(1));
        f.setSize(800, 200);
        f.setContentPane(panel);
        f.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        f.setVisible(true);
    }
}
