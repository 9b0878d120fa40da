/*
 * Draws a scalable vector picture of the device front panel in a Swing panel and lets callers
 * change its four system LEDs. The constructor sizes the panel from SIZE_OS and the scale factor
 * and builds three LED blocks. paint then draws the body, the frame, the LED blocks, the logo, ten
 * numbered port circles and three M12 sockets, multiplying most coordinates by the same
 * scaleFactor. Each LED setter changes one color in the shared system LED block and asks the
 * parent container to repaint, so the new color shows on the next paint pass.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.HmProductConstants;
import com.renvaza.deviceMgmt.utils.LEDColorMapping;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

public class VectorImageOS extends JPanel implements DeviceImage, HmProductConstants {

    /**
     * Used as the pin spacing d inside the M12 socket drawings, in unscaled pixels, rather than as
     * a drawn diameter.
     */
    public static final int SCREW_DIAMETER = 5;

    /**
     * Unscaled device size: setBoundsAndPrefSize adds a 5-pixel margin to it, and paintDevice
     * scales it for the outline.
     */
    private static final Dimension SIZE_OS = new Dimension(215, 165);

    /**
     * Unscaled x of the vertical gray separator: at scale 2.0 the line is drawn at x = 120.
     */
    private static final int X_POS_SEPARATOR = 60;
	
    // module position
    public static final int X1 = 40;
    public static final int X2 = 65;
    public static final int X3 = 90;
    public static final int X4 = 115;
    public static final int Y1 = 85;
    public static final int Y2 = 120;

    public static final int X1_OS = 80;
    public static final int X2_OS = 105;
    public static final int X3_OS = 130;
    public static final int X4_OS = 155;
    public static final int X5_OS = 200;

    public static final int Y1_OS = 35;
    public static final int Y2_OS = 70;
    public static final int Y3_OS = 105;
    public static final int Y4_OS = 140;

    public static final Point PORTLED_POSITION = new Point(89, 20);
    public static final Point PORTLED_POSITION2 = new Point(114, 20);
    
	public static final Point SYSTEMLED_POSITION = new Point(35, 70);
	public static final Point SYSTEMLED_POSITION_OS = new Point(25, 30);
	/**
	 * Unscaled baseline of the "P1 P2 RM Fault" caption, which sits just above the system LED
	 * block at SYSTEMLED_POSITION_OS.
	 */
	public static final Point SYSTEMLED_DESCRIPTION_POSITION_OS = new Point(23, 27);

	// renvaza logo
    public static final int X_LOGO = 5;
    public static final int Y_LOGO = 5;
    public static final int LOGO_DIAMETER = 4;
    public static final int X_LOGO_H_STRING = 6;
    public static final int Y_LOGO_H_STRING = 8;

    public static final int X_LOGO_RENVAZA_STRING = 10;
    public static final int Y_LOGO_RENVAZA_STRING = 8;

    public static final int PRODUCT_X_LABEL = 5;
    public static final int PRODUCT_Y_LABEL = 15;

	/**
	 * Serves both as the offset of the port circle positions and as the pin inset inside each M12
	 * socket.
	 */
	private static final int PO = 7;		// Ports offset
	private static final int LOX = 10;		// Logo Offset x
	private static final int LOX2 = LOX - 1;	// Logo Offset x
	private static final int LOY1 = 20;		// Logo offset y 1
	private static final int LOY2 = 5;		// Logo Offset y 2
    

    /** Position of the ports on the OS. */
    static final Point[] PORT_POSITIONS_OS = {
    	new Point(X5_OS,Y2_OS+7),
    	new Point(X5_OS,Y3_OS+7),
    	new Point(X1_OS+PO,Y1_OS+7),
    	new Point(X2_OS+PO,Y1_OS+7),
    	new Point(X1_OS+PO,Y2_OS+PO),
    	new Point(X2_OS+PO,Y2_OS+PO),
        new Point(X1_OS+PO,Y3_OS+PO),
        new Point(X2_OS+PO,Y3_OS+PO),
        new Point(X1_OS+PO,Y4_OS+PO),
        new Point(X2_OS+PO,Y4_OS+PO)
    };

    /** Position of the portlabels on the OS. */
    private static final Point[] PORT_LABEL_POSITIONS_OS = {	
    		new Point(X5_OS,Y2_OS+5),
    		new Point(X5_OS,Y3_OS+7),
    		new Point(X1_OS+LOX,Y1_OS+LOY1),
    		new Point(X1_OS+LOX,Y2_OS+LOY2),
    		new Point(X1_OS+LOX,Y3_OS+LOY1),
    		new Point(X1_OS+LOX,Y4_OS+LOY2),
    		new Point(X2_OS+LOX,Y1_OS+LOY1),
    		new Point(X2_OS+LOX,Y2_OS+LOY2),
    		new Point(X2_OS+LOX,Y3_OS+LOY1),
    		new Point(X2_OS+LOX,Y4_OS+LOY2)
    };
    
	private LEDBlock portLED1;
	private LEDBlock portLED2;
	private LEDBlock systemLED;

	/**
	 * Multiplier applied to positions and some sizes when painting. Results are truncated to int,
	 * so at 1.5 a width of 215 becomes 322.
	 */
	private double scaleFactor;
	private int product;

    public VectorImageOS(int product, double scalefactor) {
		// The scale factor must be stored before initOSPort runs, because setBoundsAndPrefSize
		// reads it; otherwise the panel would be sized with 0.0 and end up 0x0.
		scaleFactor = scalefactor;
    	this.product = product;
		initOSPort(product);
    }


	private void initOSPort(int product) {
		setBoundsAndPrefSize(SIZE_OS);
		// Only systemLED receives colors through the setters below; the two port LED blocks are
		// painted but never changed in this class.
		systemLED = new LEDBlock(SYSTEMLED_POSITION_OS, 4, 1);
		portLED1 = new LEDBlock(PORTLED_POSITION, 1, 4);
		portLED2 = new LEDBlock(PORTLED_POSITION2, 1, 4);
	}

	private void setBoundsAndPrefSize(Dimension size) {
		// Adds a 5-pixel margin before scaling: 215x165 becomes 220x170, which at scale 2.0 gives
		// a preferred size and bounds of 440x340.
		Dimension deviceSize = new Dimension(size.width + (4 * 1) + 1, size.height + (4 * 1) + 1);
		Dimension scaledDeviceSize =
			new Dimension((int) (deviceSize.width * scaleFactor), (int) (deviceSize.height * scaleFactor));

		this.setPreferredSize(scaledDeviceSize);
		this.setBounds(1, 1, scaledDeviceSize.width, scaledDeviceSize.height);
	}

    /* (non-Javadoc)
     * @see com.renvaza.deviceMgmt.dialog.DeviceImage#getComponent()
     */
    @Override
	public Component getComponent() {
        return this;
    }

    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
	@Override
	public void paint(Graphics g) {
        // super.paint runs first, so the device image is drawn on top of whatever the panel itself
        // paints.
        super.paint(g);
        paintDevice(g);
    }

    private void paintDevice(Graphics g) {
        // Scaled without the 5-pixel margin that is used for the panel size.
        Dimension scaledSize = 
        	new Dimension((int) (SIZE_OS.width * scaleFactor), (int) (SIZE_OS.height * scaleFactor));
        
        // Six-point outline with the right-hand corners cut in; the offsets 51, 46 and 350 are
        // fixed pixels that do not follow scaleFactor.
        int[] xPoints = {
            0,
            scaledSize.width - 51,
            scaledSize.width,
            scaledSize.width,
            scaledSize.width - 51,
            0               };
        int[] yPoints = {
			0, 
            0,
            46,
            350,
            scaledSize.height,
            scaledSize.height   };
        
        int xposScaledSeparatorPos= (int) (X_POS_SEPARATOR * scaleFactor);
        
        // The body is filled first because every later draw call paints over it.
        g.setColor(new Color(70, 70, 255));
        g.fillPolygon(xPoints, yPoints, 6);
        g.setColor(Color.gray);
        g.drawLine(xposScaledSeparatorPos, 0, xposScaledSeparatorPos, scaledSize.height);
		
        g.setColor(Color.darkGray);
        g.drawLine(466, 0, 466, scaledSize.height);
        g.drawLine(464, 0, 464, scaledSize.height);

        // Frame, LEDs and logo are drawn after the fill and before the ports, so the port circles
        // and labels end up on top.
        paintDeviceFrame(g, scaledSize);
		paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION_OS);
		paintPortLED(g);
		paintLogo(g);

		g.setColor(Color.black);
		// Circle i and label i share an index and the drawn number is i + 1, so
		// PORT_POSITIONS_OS[0] at (200, 77) gets label 1; both arrays hold ten points.
		for (int i = 0; i < PORT_LABEL_POSITIONS_OS.length; i++)
		{
			// Only the circle position is scaled; its 20-pixel diameter stays the same at every
			// scale factor.
			g.fillOval(
				(int) (PORT_POSITIONS_OS[i].x * scaleFactor),
				(int) (PORT_POSITIONS_OS[i].y * scaleFactor),
				20,
				20
			);
			
	        String port = Integer.toString(i + 1);
	            
	        g.drawString(port, (int) (PORT_LABEL_POSITIONS_OS[i].x * scaleFactor),
	        					(int) (PORT_LABEL_POSITIONS_OS[i].y * scaleFactor));
		}

		// The first socket gets the fifth center pin and the other two are four-pin sockets,
		// placed 35 unscaled pixels apart vertically.
		paintM12ACoding5PinConnector(g, new Point(60, 70), 5);

		paintM12ACoding4PinSocket(g, new Point(60, 105), 5);
		paintM12ACoding4PinSocket(g, new Point(60, 140), 5);
	}


	private void paintSystemLED(Graphics g, Point pos) {
		systemLED.paint(g, scaleFactor);
		g.setColor(Color.black);
		g.drawString("P1 P2 RM Fault", (int) (pos.x * scaleFactor), (int) (pos.y * scaleFactor));
	}


	private void paintPortLED(Graphics g) {
		portLED1.paint(g, scaleFactor);
		portLED2.paint(g, scaleFactor);
		g.setColor(Color.black);
	}
	
	private void paintDeviceFrame(Graphics g, Dimension scaledSize) {
	    // The outer outline repeats the body polygon, and the second polygon is inset by one to
	    // two pixels (0 to 1, width-51 to width-53, 46 to 44), which gives a double blue border.
	    int[] xPoints = {
	            0,
	            scaledSize.width - 51,
	            scaledSize.width,
	            scaledSize.width,
	            scaledSize.width - 51,
	            0 };
	    
	    int[] yPoints = {
	            0,
	            0,
	            46,
	            350, 
	            scaledSize.height,
	            scaledSize.height };
		
		int[] xPoints1 = {
			1,
			scaledSize.width - 53,
			scaledSize.width - 2,
			scaledSize.width - 2,
			scaledSize.width - 53,
			1               };
			int[] yPoints1 = {
			1, 
			1,
			44,
			348,
			scaledSize.height - 2,
			scaledSize.height - 2   };	    
	    g.setColor(Color.BLUE);
	    g.drawPolygon(xPoints, yPoints, 6);
	    g.drawPolygon(xPoints1, yPoints1, 6);
	}


	private void paintM12ACoding5PinConnector(Graphics g, Point pos, int offset) {
		// Draws the four-pin socket first, then adds a fifth pin near its center in the dark gray
		// that call leaves set. With pos (60,70), offset 5 and scale 1.0, x = 35 and y = 75, the
		// corner pins sit at x 42/47 and y 82/87, and the fifth pin is at (45,85).
		paintM12ACoding4PinSocket(g, pos, offset);
		int x = (int) ((pos.x - 25) * scaleFactor);
		int y = (int) (((pos.y + offset)) * scaleFactor);
		int o = PO;

		g.fillOval(x + o + 3, y + o + 3, 2, 2);
	}


	private void paintM12ACoding4PinSocket(Graphics g, Point pos, int offset) {
		// The socket sits 25 pixels left of pos and offset pixels below it before scaling. The pin
		// offsets o and d and the 20-pixel circle are added after scaling and stay fixed; for
		// example, pos (60,105) with offset 5 at scale 1.0 puts the circle at (35,110).
		int x = (int) ((pos.x - 25) * scaleFactor);
		int y = (int) (((pos.y + offset)) * scaleFactor);
		g.setColor(Color.black);
		g.fillOval(x, y, 20, 20);
		int o = PO;
		int d = SCREW_DIAMETER;
		g.setColor(Color.darkGray);

		/*
		 * x + o   --> x + o + d
		 * |           |
		 *    o      o
		 * v
		 * y + o   --> y + o
		 *
		 *    o      o
		 * ^            ^
		 * |            |
		 * y + o + d    y + o + d
		 */
		g.fillOval(x + o, y + o, 2, 2);
		g.fillOval(x + o + d, y + o, 2, 2);
		g.fillOval(x + o, y + o + d, 2, 2);
		g.fillOval(x + o + d, y + o + d, 2, 2);
	}


	private void paintLogo(Graphics g) {
		g.setColor(Color.black);
		g.drawOval((int) (X_LOGO * scaleFactor), (int) (Y_LOGO * scaleFactor), (int) (LOGO_DIAMETER * scaleFactor), (int) (LOGO_DIAMETER * scaleFactor));

		// The old font is kept so it can be restored; the product label below is drawn in it, not
		// in the 10-point logo font.
		Font oldFont = g.getFont();
		Font f = oldFont.deriveFont(10.0f);
		g.setFont(f);

		g.drawString("h", (int) (X_LOGO_H_STRING * scaleFactor), (int) (Y_LOGO_H_STRING * scaleFactor));
		g.drawString("Renvaza", (int) (X_LOGO_RENVAZA_STRING * scaleFactor), (int) (Y_LOGO_RENVAZA_STRING * scaleFactor));

		if (oldFont != null) {
			g.setFont(oldFont);
		}

		// Any product for which isOS20 is false gets the 30 suffix.
		String type = HmProduct.isOS20(product) ? "20" : "30";
		g.drawString("OS " + type, (int) (PRODUCT_X_LABEL * scaleFactor), (int) (PRODUCT_Y_LABEL * scaleFactor));
	}


	public void setPowerSupply1LED(Object value) {
		// Indices 0 to 3 follow the order of the "P1 P2 RM Fault" caption; LEDColorMapping turns
		// the value into a color before it is stored.
		systemLED.setLEDColor(0, LEDColorMapping.getColor(value));
		repaintParent();
	}
    
	
	public void setPowerSupply2LED(Object value) {
		systemLED.setLEDColor(1, LEDColorMapping.getColor(value));
		repaintParent();
	}


	public void setRedundancyManagerLED(Object value) {
		systemLED.setLEDColor(2, LEDColorMapping.getColor(value));
		repaintParent();
	}
	
	
	public void setFaultLED(Object value) {
		systemLED.setLEDColor(3, LEDColorMapping.getColor(value));
		repaintParent();		
	}
	
	
	/**
	 * Causes the parent panel to repaint.
	 */
	public void repaintParent() {
		// getParent() returns null until the panel is added to a container, so the LED setters
		// must not be called before that. repaint(100) asks for the whole parent to be repainted
		// within 100 ms.
		getParent().repaint(100);
	}

    /* (non-Javadoc)
     * @see com.renvaza.deviceMgmt.dialog.DeviceImage#deleteModule(int)
     */
    @Override
	public void deleteModule(int position) {
    }
    
    /* (non-Javadoc)
     * @see com.renvaza.deviceMgmt.dialog.DeviceImage#showModule(int, int, int, boolean, int)
     */
    @Override
	public void showModule(int type, int position, int moduleStatus, boolean moduleEnabled, int numOfPorts) {
    }

}
