/*
 * Paints a scaled schematic front view of a modular device as a Swing panel: a light-gray frame, a
 * main unit with power-supply text, and one slot for each module the product can hold. The
 * constructor chooses one of four fixed slot layouts from product queries and insets each slot
 * into moduleDrawArea. It sizes the panel by scaleFactor and creates one Module record per slot,
 * marked INVALID and enabled. showModule and deleteModule take 1-based positions, change those
 * records and ask for a repaint after REPAINT_TIME milliseconds. paint reads the records on every
 * pass, and getModuleDrawAreaPosition maps module positions to draw areas depending on
 * hasGigaModule.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.HmProductConstants;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class VectorImageMice extends JPanel implements DeviceImage, HmProductConstants {

	/**
	 * Diameter Oval-Screw
	 */
	public static final int SCREW_DIAMETER = 5;

	/** height image added */
	private static final int IMAGE_HEIGHT = 105;
	/** width module */
	public static final int MODULE_SIZE = 38;
	/** width powersupply */
	public static final int POWERSUPPLY_SIZE_BIG = 38;

	/** display area for 8-port-devices */
	private static final Rectangle[] MODULE_POSITION_8 = new Rectangle[] {
			/** Maincard position */
			new Rectangle(0, 0, MODULE_SIZE, 105),
			/** Module 2 position */
			new Rectangle(MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 3 position */
			new Rectangle(MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105), };
	/** width image added */
	private static final int IMAGE_WIDTH_8 = 3 * MODULE_SIZE;

	/** display area for 12-port-devices */
	private static final Rectangle[] MODULE_POSITION_12 = new Rectangle[] {
			/** Maincard position */
			new Rectangle(0, 0, MODULE_SIZE, 105),
			/** Module 2 position */
			new Rectangle(MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 3 position */
			new Rectangle(MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 4 position */
			new Rectangle(POWERSUPPLY_SIZE_BIG + MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105) };
	/** width image added */
	private static final int IMAGE_WIDTH_12 = 4 * MODULE_SIZE;

	/** display area for 24-port-devices */
	private static final Rectangle[] MODULE_POSITION_24 = new Rectangle[] {
			/** Maincard position */
			new Rectangle(0, 0, MODULE_SIZE, 105),
			/** Module 2 position */
			new Rectangle(MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 3 position */
			new Rectangle(MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 4 position */
			new Rectangle(POWERSUPPLY_SIZE_BIG + MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 5 position */
			new Rectangle(POWERSUPPLY_SIZE_BIG + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 6 position */
			new Rectangle(POWERSUPPLY_SIZE_BIG + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE, 0,
					MODULE_SIZE, 105),
			/** Module 7 position */
			new Rectangle(POWERSUPPLY_SIZE_BIG + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE,
					0, MODULE_SIZE, 105) };
	/** width image added */
	private static final int IMAGE_WIDTH_24 = 7 * MODULE_SIZE;

	/** display area for 28-port-devices */
	private static final Rectangle[] MODULE_POSITION_28 = new Rectangle[] {
			/** Maincard position */
			new Rectangle(0, 0, MODULE_SIZE, 105),
			/** Module 2 position */
			new Rectangle(MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 3 position */
			new Rectangle(MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 4 position */
			new Rectangle(POWERSUPPLY_SIZE_BIG + MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 5 position */
			new Rectangle(MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 6 position */
			new Rectangle(MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE, 0, MODULE_SIZE, 105),
			/** Module 7 position */
			new Rectangle(MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE, 0,
					MODULE_SIZE, 105),
			/** Module 8 position */
			new Rectangle(MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE + MODULE_SIZE
					+ MODULE_SIZE, 0, MODULE_SIZE, 105), };
	/** width image added */
	private static final int IMAGE_WIDTH_28 = 8 * MODULE_SIZE;

	/**
	 * Distance between modules
	 */
	private static final int MOD_DIST = 2;
	/**
	 * Disabled module image to be painted
	 */
	private Image disabledModuleImage;

	/** Vertical position of the port-numeration. */
	public static final int PORT_Y = 150;

	/**
	 * Relative horizontal position of the port-numeration. In between the main power supply and other power supply the offset
	 * is different
	 */
	public static final int PORT_X = 20;

	/**
	 * Vertical port offest
	 */
	public static final int PORT_Y_OFFSET = 22;

	/** capacity of module */
	private int moduleCapacity;

	/** display area for this device */
	private Rectangle[] moduleDrawArea;

	/** width image added */
	private final int imageWidth;
	/** height image added */
	private final int imageHeight;

	/** Length of the time interval, after the device-image will be repainted */
	private static final int REPAINT_TIME = 500;

	/** each module of the product is represented by an object of the following class */
	private Module[] module;

	/**
	 * responsible for keeping the information about the module private class
	 */
	private static class Module {
		/**
		 * INVALID marks a slot with no module: the constructor starts every slot in it,
		 * deleteModule sets it, and paint draws such a slot as empty; any status other than
		 * INVALID or CONFIGURABLE is drawn as a full module with ports.
		 */
		private static final int INVALID = 3;
		private static final int PHYSICAL = 1;
		private static final int CONFIGURABLE = 2;

		/**
		 * Holds whatever status value showModule received; no check ties it to the three
		 * constants.
		 */
		int status;

		/**
		 * When false, paint lays a red cross over the slot after drawing it.
		 */
		boolean enabledStatus;

		int type;

		/**
		 * Number of port squares paintPorts stacks downward from PORT_Y for this module.
		 */
		int numOfPorts;

		/**
		 * paint tests this first, so a CONFIGURABLE slot is drawn as a greyed module with ports
		 * and never reaches the INVALID check.
		 */
		public boolean isConfigurable() {
			return status == CONFIGURABLE;
		}

		public boolean isEnabled() {
			return enabledStatus;
		}

		public void setEnabled(boolean enabledStatus) {
			this.enabledStatus = enabledStatus;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		public int getNumOfPorts() {
			return numOfPorts;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setNumOfPorts(int numOfPorts) {
			this.numOfPorts = numOfPorts;
		}
	}

	/** flag that informs us if the device has a Gigabit-module */
	private final boolean hasGigaModule;

	/**
	 * Multiplies every draw-area coordinate and the panel size; results are truncated by int
	 * casts, e.g. a 38-pixel slot at 1.5 becomes 57.
	 */
	private double scaleFactor;

	/**
	 * The layout queries are tried in order (2, 3, 6, then 7 modules) and the first match wins; a
	 * product matching none throws IllegalArgumentException before any field beyond scaleFactor is
	 * set.
	 */
	public VectorImageMice(int product, double scalefactor) {
		scaleFactor = scalefactor;
		// Resolve here the product type
		Rectangle[] modulePosition;
		if (HmProduct.has2Modules(product)) {
			imageWidth = IMAGE_WIDTH_8;
			modulePosition = MODULE_POSITION_8;
		} else if (HmProduct.has3Modules(product)) {
			imageWidth = IMAGE_WIDTH_12;
			modulePosition = MODULE_POSITION_12;
		} else if (HmProduct.has6Modules(product)) {
			imageWidth = IMAGE_WIDTH_24;
			modulePosition = MODULE_POSITION_24;
		} else if (HmProduct.has7Modules(product)) {
			imageWidth = IMAGE_WIDTH_28;
			modulePosition = MODULE_POSITION_28;
		} else {
			throw new IllegalArgumentException();
		}

		imageHeight = IMAGE_HEIGHT;
		hasGigaModule = HmProduct.hasGigaModule(product);
		moduleCapacity = HmProduct.getModuleCapacity(product);

		// Each slot is shrunk by MOD_DIST on every side, e.g. (38,0,38,105) becomes (40,2,34,101),
		// so neighbouring slots show a 4-pixel gap.
		int modulePositionCount = modulePosition.length;
		moduleDrawArea = new Rectangle[modulePositionCount];
		for (int i = 0; i < modulePositionCount; i++) {
			int x = modulePosition[i].x;
			int y = modulePosition[i].y;
			int width = modulePosition[i].width;
			int height = modulePosition[i].height;
			x += MOD_DIST;
			y += MOD_DIST;
			width -= 2 * MOD_DIST;
			height -= 2 * MOD_DIST;
			moduleDrawArea[i] = new Rectangle(x, y, width, height);
		}

		// Initiate module state information
		module = new Module[moduleCapacity];
		// The record count comes from the product's module capacity, not from the layout length; a
		// position whose mapped draw area lies past the layout is skipped by the catch in paint.
		for (int i = 0; i < moduleCapacity; i++) {
			module[i] = new Module();
			module[i].setStatus(Module.INVALID);
			module[i].setEnabled(true);
		}

		// Adds 5 pixels of width and 120 below the frame for the port column and labels; for the
		// 3-slot layout this is 119 by 225 before scaling, 238 by 450 at a factor of 2.0.
		Dimension deviceSize = new Dimension(imageWidth + 5, imageHeight + 120);
		Dimension scaledDeviceSize = new Dimension((int) (deviceSize.width * scaleFactor),
				(int) (deviceSize.height * scaleFactor));
		this.setPreferredSize(scaledDeviceSize);
		// Bounds start one pixel in from the parent's origin and use the same scaled size as the
		// preferred size.
		this.setBounds(1, 1, scaledDeviceSize.width, scaledDeviceSize.height);
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void paint(Graphics g) {

		// The frame is filled and outlined only over the scaled imageWidth by imageHeight area;
		// the extra space reserved in the constructor stays as the panel's own background.
		super.paint(g);
		Point scaledSize = new Point((int) (imageWidth * scaleFactor), (int) (imageHeight * scaleFactor));
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, scaledSize.x, scaledSize.y);
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, scaledSize.x, scaledSize.y);

		// Main unit (incl. Power supply)
		paintMainUnit(g);

		// Main unit first, then each slot, so module drawings and the disabled cross land on top
		// of the frame.
		for (int position = 0; position < moduleCapacity; position++) {
			// An ArrayIndexOutOfBoundsException from a draw-area lookup only skips that slot; the
			// loop goes on with the next position.
			try {
				if (module[position].isConfigurable()) {
					paintNonPhysicalModule(g, position);
				} else {
					if (module[position].getStatus() == Module.INVALID) {
						paintEmptyModule(g, position);
					} else {
						paintModule(g, position);
					}
				}

				if (!module[position].isEnabled()) {
					paintDisabledModuleLayer(g, position);
				}

			} catch (ArrayIndexOutOfBoundsException e) {
				// ignored
				continue;
			}

		}

	}

	/**
	 * With a gigabit module, position 0 uses area 0 and later positions skip area 1, which
	 * paintMainUnit occupies: 0 maps to 0, 1 to 2, 2 to 3. Without one, the main unit holds area 0
	 * and position n uses area n+1.
	 */
	private int getModuleDrawAreaPosition(int position) {
		if (hasGigaModule) {
			if (position == 0) {
				return 0;
			} else {
				return position + 1;
			}
		} else { // fast ports only
			return position + 1;
		}
	}

	/**
	 * Looks up display text for a token through Utilities; paintMainUnit uses it for the two
	 * power-supply lines.
	 */
	public static String getString(String token) {
		return Utilities.getString(token);
	}

	/**
	 * The main unit takes area 1 when a gigabit module holds area 0, else area 0; its text sits at
	 * fixed unscaled coordinates, x 50 or 5, y 140 and 150.
	 */
	private void paintMainUnit(Graphics g) {
		paintModuleBackground(g, hasGigaModule ? 1 : 0);

		// Power supply text
		int xpos = (hasGigaModule ? 50 : 5);
		g.setColor(Color.BLACK);
		g.drawString(getString("powerSupply_part1") + "-", xpos, 140);
		g.drawString(getString("powerSupply_part2"), xpos, 150);
	}

	private void paintModule(Graphics g, int position) {
		paintModuleBackground(g, getModuleDrawAreaPosition(position));
		paintPorts(g, position);
	}

	/**
	 * Coordinates here are unscaled. x is 20 plus 41 unless this is the gigabit module at position
	 * 0, plus 42 per position: without gigabit, position 2 gives 20+41+84 = 145, while gigabit
	 * position 0 gives 20. The label "M" plus the 1-based position goes at y 140, then one
	 * 18-pixel square per port every 22 pixels from y 150, with the port number 10 pixels to its
	 * left.
	 */
	private void paintPorts(Graphics g, int position) {
		g.setColor(Color.BLACK);

		int xpos = PORT_X;

		if ((hasGigaModule && position > 0) || !hasGigaModule) {
			xpos += 41;
		}

		xpos += position * 42;
		g.drawString("M" + (position + 1), xpos, 140);

		int ypos;
		// Port numeration and status
		for (int port = 0; port < module[position].getNumOfPorts(); port++) {
			ypos = PORT_Y + port * PORT_Y_OFFSET;
			g.fillRect(xpos, ypos, 18, 18);
			g.drawString(Integer.toString(port + 1), xpos - 10, ypos + 15);
		}
	}

	/**
	 * Draws the two diagonals of the module's scaled draw area; the red colour, 2-pixel stroke and
	 * bilinear interpolation hint stay set on the Graphics afterwards, and only antialiasing is
	 * turned back off.
	 */
	private void paintDisabledModuleLayer(Graphics g, int position) {
		Graphics2D g2 = (Graphics2D) g;
		Rectangle area = moduleDrawArea[getModuleDrawAreaPosition(position)];
		Point scaledPos = new Point((int) (area.x * scaleFactor), (int) (area.y * scaleFactor));
		Dimension scaledSize = new Dimension((int) (area.width * scaleFactor), (int) (area.height * scaleFactor));

		g2.setColor(Color.red);
		g2.setStroke(new BasicStroke(2));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawLine(scaledPos.x, scaledPos.y, scaledPos.x + scaledSize.width, scaledPos.y + scaledSize.height);
		g2.drawLine(scaledPos.x, scaledPos.y + scaledSize.height, scaledPos.x + scaledSize.width, scaledPos.y);
		// turn antialiasing off again
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Gray slot with two screws centred across it. At scale 1 on a 34x101 area the screws sit
	 * (34-5)/2 = 14 pixels in, the upper one 2 pixels below the top and the lower one starting at
	 * 101-7 = 94.
	 */
	private void paintEmptyModule(Graphics g, int position) {
		Rectangle area = moduleDrawArea[getModuleDrawAreaPosition(position)];
		Point scaledPos = new Point((int) (area.x * scaleFactor), (int) (area.y * scaleFactor));
		Dimension scaledSize = new Dimension((int) (area.width * scaleFactor), (int) (area.height * scaleFactor));

		// module-background
		g.setColor(Color.gray);
		g.fillRect(scaledPos.x, scaledPos.y, scaledSize.width, scaledSize.height);

		// upper screw
		int scaledScrewDiameter = (int) (SCREW_DIAMETER * scaleFactor);
		g.setColor(Color.darkGray);
		g.fillOval(scaledPos.x + (scaledSize.width - scaledScrewDiameter) / 2, scaledPos.y + (scaledScrewDiameter / 2),
				scaledScrewDiameter, scaledScrewDiameter);

		// lower screw
		g.fillOval(scaledPos.x + (scaledSize.width - scaledScrewDiameter) / 2, scaledPos.y + scaledSize.height
				- ((3 * scaledScrewDiameter) / 2), scaledScrewDiameter, scaledScrewDiameter);
	}

	/**
	 * Renders a module background into an offscreen image from this component, then derives a
	 * brightened grey copy through GrayFilter at 30 percent.
	 */
	private Image createDisabledModuleImage(Dimension scaledSize) {
		BufferedImage actImage = (BufferedImage) this.createImage((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		Graphics bufferedGraphics = actImage.createGraphics();
		paintModuleBackground(bufferedGraphics, new Point(0, 0), scaledSize);
		GrayFilter grayFilter = new GrayFilter(true, 30);
		ImageProducer prod = new FilteredImageSource(actImage.getSource(), grayFilter);
		return Toolkit.getDefaultToolkit().createImage(prod);
	}

	/**
	 * The greyed image is built once, at the size of the first slot that needs it, and cached in
	 * disabledModuleImage; later slots draw that cached image stretched to their own scaled size.
	 */
	private void paintNonPhysicalModule(Graphics g, int position) {
		// Paint disabled module
		Rectangle area = moduleDrawArea[getModuleDrawAreaPosition(position)];
		Point scaledPos = new Point((int) (area.x * scaleFactor), (int) (area.y * scaleFactor));
		Dimension scaledSize = new Dimension((int) (area.width * scaleFactor), (int) (area.height * scaleFactor));
		if (disabledModuleImage == null) {
			disabledModuleImage = createDisabledModuleImage(scaledSize);
		}
		g.drawImage(disabledModuleImage, scaledPos.x, scaledPos.y, scaledSize.width, scaledSize.height, this);
		// paint the port numbers
		paintPorts(g, position);
	}

	/**
	 * Scales the chosen draw area and hands the pixel rectangle to the overload that does the
	 * drawing.
	 */
	private void paintModuleBackground(Graphics g, int position) {
		Rectangle area = moduleDrawArea[position];
		Point scaledPos = new Point((int) (area.x * scaleFactor), (int) (area.y * scaleFactor));
		Dimension scaledSize = new Dimension((int) (area.width * scaleFactor), (int) (area.height * scaleFactor));
		paintModuleBackground(g, scaledPos, scaledSize);
	}

	/**
	 * Paints the module background on a specific position of an image (can be a disabled module image)
	 */
	private void paintModuleBackground(Graphics g, Point scaledPos, Dimension scaledSize) {
		// Module background
		g.setColor(Color.gray);
		// Gray base, then a north panel inset 2 pixels over the top half and a south label strip
		// starting 4 pixels below the middle with height half minus 20. On a 34x101 area the north
		// panel is 30x50 at offset (2,2) and the label is 30x30 at offset (2,54).
		g.fillRect(scaledPos.x, scaledPos.y, scaledSize.width, scaledSize.height);

		// Add the north part of the device
		g.setColor(CompanyDefaults.getColor("MICE_MODULE_COLOR"));
		Rectangle r = new Rectangle(scaledPos.x + 2, scaledPos.y + 2, scaledSize.width - 4, scaledSize.height / 2);
		g.fillRect(r.x, r.y, r.width, r.height);

		g.setColor(CompanyDefaults.getColor("MICE_MODULE_SOUTH_COLOR"));
		final int labelHeight = scaledSize.height / 2 - 20;
		r = new Rectangle(scaledPos.x + 2, scaledPos.y + scaledSize.height / 2 + 4, scaledSize.width - 4, labelHeight);
		g.fillRect(r.x, r.y, r.width, r.height);

		// Six gray lines split the label strip into sevenths; with labelHeight 30 they fall 4, 8,
		// 12, 17, 21 and 25 pixels down, because integer division follows the multiply.
		if (CompanyDefaults.getBoolean("MICE_HAS_LABELLINES")) {
			g.setColor(Color.gray);
			for (int i = 1; i < 7; i++) {
				g.drawLine(r.x + 2, r.y + i * labelHeight / 7, r.x + r.width - 2, r.y + i * labelHeight / 7);
			}
		}

		// company logo
		String imageName = CompanyDefaults.getString("MICE_COMPANY_BITMAP");
		// The logo is drawn only when both a bitmap name and its image resolve; its offset and
		// size come from OEM settings and are added unscaled to the scaled slot origin.
		if (imageName != null) {
			ImageIcon imageLogo = ViewUtils.getImage(imageName);
			if (imageLogo != null) {
				Point p = (Point) CompanyDefaults.getOEMObject("MICE_LOGO_POS");
				Dimension d = (Dimension) CompanyDefaults.getOEMObject("MICE_LOGO_SIZE");
				g.drawImage(imageLogo.getImage(), scaledPos.x + p.x, scaledPos.y + p.y, d.width, d.height, this);
			}
		}
	}

	/*-----------------------------------------------------------------------
	 |  Module-Modification
	 ------------------------------------------------------------------------*/

	/**
	 * Delete module image from the display
	 * 
	 * @param position module position, starting at 1
	 */
	@Override
	public void deleteModule(int position) {
		// Converts the 1-based position to an array index without a range check, so an
		// out-of-range position throws ArrayIndexOutOfBoundsException; a repaint is requested only
		// when the slot actually held a module.
		position--;
		if (module[position].getStatus() != Module.INVALID) {
			module[position].setStatus(Module.INVALID);
			repaint(REPAINT_TIME);
		}
	}

	/**
	 * update (re-paint) module image
	 * 
	 * @param position module position, starting at 1
	 */
	@Override
	public void showModule(int type, int position, int moduleStatus, boolean moduleEnabled, int numOfPorts) {
		// Rejects positions outside 1..moduleCapacity before any record is touched.
		if (position < 1 || position > moduleCapacity) {
			throw new IllegalArgumentException("module-position is invalid: " + position);
		}

		int arrayPosition = position - 1;

		// An occupied slot is first cleared through deleteModule, which schedules its own repaint,
		// and then every field is overwritten before the final repaint request.
		if (module[arrayPosition].getStatus() != Module.INVALID) {
			deleteModule(position);
		}

		module[arrayPosition].setType(type);
		module[arrayPosition].setStatus(moduleStatus);
		module[arrayPosition].setEnabled(moduleEnabled);
		module[arrayPosition].setNumOfPorts(numOfPorts);
		repaint(REPAINT_TIME);
	}

}
