/*
 * Draws a TX port as a black housing with a grey frame, a spring cut-out and optional LED marks.
 * Each orientation and LED choice is rendered once into a static image cache shared by all
 * instances. paintPort(Graphics) looks the image up, renders it through paintPort() on a miss,
 * stores it, then draws it at the size from getPortSize(), which swaps width and height for TOP
 * and BOTTOM.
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
import javax.swing.SwingConstants;

public class TXPort extends Port implements SwingConstants {
	private static final Dimension SIZE = new Dimension(20,24);
	private static final int FRAME_WIDTH = 3;
	/**
	 * The spring strip is drawn as vertical lines at x = 1 up to 5, stopping below this bound.
	 */
	private static final int FRAME_WIDTH_SPRING_POS = 6;
	
	private static final Dimension LED = new Dimension(2,4);
	private static final Point LEDPOS = new Point(2,2);
	private static final Point SPRING_POS = new Point(2,9);
	private static final Dimension SPRING_GAP = new Dimension(4,6);
	private static final Color GREY_COLOR = new Color(212,208,200);
	private static final Color LED_COLOR = Color.BLACK;

	// ImageCache
	private static BufferedImage[][] imageCache = new BufferedImage[5][2];
	/**
	 * The value indexes the five-row cache directly, so it must be 0 to 4; the SwingConstants TOP,
	 * LEFT, BOTTOM and RIGHT are 1 to 4.
	 */
	private int springOrientation = TOP; 
	private boolean withLED = true;

	public TXPort(int springOrientation) {
		this(springOrientation,true);
	}
	
	public TXPort(int springOrientation, boolean withLED) {
		setSpringOrientation(springOrientation);
		this.withLED=withLED;
	}
	
	public void setSpringOrientation(int springOrientation) {
		this.springOrientation = springOrientation;
	}
	
	/**
	 * Get the buffered image from the cache
	 * @return	BufferedImage from the cache
	 */
	private BufferedImage getBufferedImageFromCache() {
		// Column 0 holds images with LEDs and column 1 those without, so the two variants never
		// overwrite each other's cached image.
		return imageCache[springOrientation][withLED?0:1];
	}
	
	
	/**
	 * Writes an image to the cache
	 * @param bimg	Image to cache
	 * @return	The given image
	 */
	private BufferedImage writeImageToCache(BufferedImage bimg) {
		imageCache[springOrientation][withLED?0:1] = bimg;
		return bimg;
	}

	/**
	 * Paints the port
	 */
	public void paintPort(Graphics g) {
		BufferedImage actImage = getBufferedImageFromCache();
		if (actImage==null) {
			actImage = paintPort();
			writeImageToCache(actImage);
		}
		// The image is drawn at the same port size it was created with.
		g.drawImage(actImage, 0, 0, getPortSize().width, getPortSize().height, this);
	}

	
	/**
	 * Paints an TX Port
	 */
	public BufferedImage paintPort() {
		Dimension size = getPortSize();
		int w = size.width;
		int h = size.height;
	    // The image is one pixel larger than the housing in each direction, swapped for TOP and
	    // BOTTOM, so the outline drawn at the full housing size still fits.
	    @SuppressWarnings("deprecation")
		BufferedImage bimg = (BufferedImage) this.createImage(w, h);

		Graphics2D g = bimg.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);

		// rotate and translate image for the given spring position
		if (springOrientation==LEFT) {
			// nothing to do
		} else if (springOrientation==TOP) {
			// All drawing below uses the LEFT layout. Shifting by the housing height before the
			// turn maps corner (0,0) to (24,0) and (20,24) to (0,20), inside the 25x21 image.
			g.rotate(Math.toRadians(90));
			g.translate(0, - SIZE.height);
		} else if (springOrientation==RIGHT) {
			// This maps (0,0) to (20,24) and (20,24) to (0,0), so the upside-down housing fills
			// the 21x25 image.
			g.rotate(Math.toRadians(180));
			g.translate(- SIZE.width, - SIZE.height);
		} else if (springOrientation==BOTTOM) {
			// This maps (0,0) to (0,20) and (20,24) to (24,0), inside the 25x21 image.
			g.rotate(Math.toRadians(270));
			g.translate(- SIZE.width, 0);
		}

		// draw housing
		g.setColor(Color.BLACK);
		g.fillRect(0,0,SIZE.width,SIZE.height);
		g.setColor(GREY_COLOR);
		// Three nested outlines inset by 0, 1 and 2 pixels form the frame, and the gray outline
		// after them redraws the outermost edge.
		for (int frameSize=0;frameSize<FRAME_WIDTH;frameSize++) {
			g.drawRect(frameSize,frameSize,SIZE.width-frameSize*2,SIZE.height-frameSize*2);
		}
		g.setColor(Color.gray);
		g.drawRect(0,0,SIZE.width,SIZE.height);
		
		// draw springs
		g.setColor(GREY_COLOR);
		// Grey lines from y = 1 to 23 fill the spring strip, and three black rectangles then cut
		// the spring shape into it.
		for (int frameSize=1;frameSize<FRAME_WIDTH_SPRING_POS;frameSize++) {
			g.drawLine(frameSize,1,frameSize,SIZE.height-1);
		}
		g.setColor(Color.BLACK);
		// With the constants, the three cut-outs are (2,9,4,6), (4,6,4,6) and (4,15,4,3), given as
		// x, y, width and height.
		g.fillRect(SPRING_POS.x,  SPRING_POS.y,  SPRING_GAP.width,  SPRING_GAP.height);
		g.fillRect(SPRING_POS.x+SPRING_GAP.width/2, SPRING_POS.y-SPRING_GAP.height/2,  SPRING_GAP.width,  SPRING_GAP.height);
		g.fillRect(SPRING_POS.x+SPRING_GAP.width/2,  SPRING_POS.y+SPRING_GAP.height,  SPRING_GAP.width,  SPRING_GAP.height/2);
		
		// draw LEDs
		if (withLED) {
			g.setColor(LED_COLOR);
			// Each LED mark is 2x4; the second is mirrored vertically at y = 24 - 4 - 2 = 18.
			g.fillRect(LEDPOS.x, LEDPOS.y,LED.width,LED.height);
			g.setColor(LED_COLOR);
			g.fillRect(LEDPOS.x, SIZE.height-LED.height-LEDPOS.y,LED.width,LED.height);
		}
		
		
		g.dispose();
		return bimg;
	}

	protected Dimension getPortSize() {
		// One pixel is added because drawRect at the housing size covers 21 by 25 pixels; TOP and
		// BOTTOM swap this to 25 by 21 to match the rotated drawing.
		Dimension size = new Dimension(SIZE.width+1,SIZE.height+1);
		if (springOrientation==TOP || springOrientation==BOTTOM) {
			size = new Dimension(size.height,size.width);
		}
		return size;
	}

	/**
	 * Get the Icon location
	 * @return	Location
	 */
	protected Point getIconLocation() {
		Dimension size = getPortSize();
		// Centres the ICONSIZE area in the port, rounding down through integer division.
		return new Point((size.width-ICONSIZE.width)/2,(size.height-ICONSIZE.height)/2);
	}
	
	
	
	
	
	/**
	 * Shows one port in each of the four orientations for a visual check.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		JPanel panel = new JPanel();
		panel.add(new TXPort(TOP));
		panel.add(new TXPort(LEFT));
		panel.add(new TXPort(BOTTOM));
		panel.add(new TXPort(RIGHT));
		f.setSize(800, 200);
		f.setContentPane(panel);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		f.setVisible(true);
	}


}
