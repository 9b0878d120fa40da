/*
 * Draws a chassis front view with Java2D as six module slots, with the body scaled by a factor
 * given at construction. Each slot is a Module record holding status, enabled flag, type and port
 * count. showModule and deleteModule take 1-based slot numbers, update that record and schedule a
 * repaint, and paint then reads the records. paint fills the body, draws grid lines, draws ports
 * for every slot whose status is not INVALID, and overlays a red cross on any disabled slot
 * whatever its status.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class VectorImageMACH extends JPanel implements DeviceImage {
    
    public static final int SCREW_DIAMETER = 5;

    private static final int MODULE_CAPACITY = 6; // 6 modules per MACH
    private static final int REPAINT_TIME = 500;
    private static final int INVALID_MODULE = -1;
    private static final int CONFIGURABLE_MODULE = -2;
 
    /**
     * Holds per-slot state; paint treats any status other than CONFIGURABLE or INVALID like a
     * present module.
     */
    private static class Module {
        private static final int INVALID = 3; // placeholder "no module"
        private static final int PHYSICAL = 1; // module is present
        private static final int CONFIGURABLE = 2; // configured, not physically present
        int status;
        boolean enabledStatus;
        int type;
        int numOfPorts;

        public boolean isConfigurable() {
            return (status == CONFIGURABLE);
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
    
    private static final Dimension DEVICESIZE 	 = new Dimension(400 , 84); 
    private static final Dimension MODULE_SIZE   = new Dimension(200 , 22);
    private static final Dimension MODULE_SIZE_FIXED_MODULE   = new Dimension(200 , 40); 
   
    private static final Rectangle[] MODULE = { 
        new Rectangle(1, 1, MODULE_SIZE.width, MODULE_SIZE.height),
        new Rectangle(MODULE_SIZE.width + 2, 1, MODULE_SIZE.width, MODULE_SIZE.height), 
        new Rectangle(1, MODULE_SIZE.height + 2, MODULE_SIZE.width, MODULE_SIZE.height),
        new Rectangle(MODULE_SIZE.width + 2, MODULE_SIZE.height + 2, MODULE_SIZE.width, MODULE_SIZE.height),
        new Rectangle(1, MODULE_SIZE.height*2 + 3, MODULE_SIZE_FIXED_MODULE.width, MODULE_SIZE_FIXED_MODULE.height),
        new Rectangle(MODULE_SIZE.width*2 + 3, MODULE_SIZE.height*2 + 3, MODULE_SIZE_FIXED_MODULE.width, MODULE_SIZE_FIXED_MODULE.height) 
    };

    private Rectangle[] moduleDrawArea;
    private Module[] module;
    private double scaleFactor;

    /**
     * Port geometry is in unscaled pixels; XPOS_PM5 = 32 also sets each port square to 18 pixels
     * (32-14), the port pitch to 33 (32+1) and the label baseline offset to 15 (32-17).
     */
    public static final int XPOS_PM1_PM3 = 32;
    public static final int YPOS_PM1_PM3 = 5;
    public static final int YPOS_PM2_PM4 = 35;
    public static final int XPOS_PM2_PM4 = 335;
    public static final int XPOS_PM5 = 32;
    public static final int YPOS_PM5 = 73;
    public static final int YPOS_OFFSET_PM5 = 66;
    public static final int YPOS_PM6_1 = 73;
    public static final int YPOS_PM6_2 = 95;

    public VectorImageMACH(double scaleFactor) {
        int i;
        this.scaleFactor = scaleFactor;
        // With a factor of 1.5 this gives 607 by 133 (405*1.5 and 89*1.5, truncated), a few pixels
        // more than the 600 by 126 body painted in paint, so the outline fits.
        Dimension scaledDeviceSize = new Dimension((int)((DEVICESIZE.width+5) * scaleFactor), (int)((DEVICESIZE.height+5) * scaleFactor));
        this.setPreferredSize(scaledDeviceSize);
        this.setBounds(1, 1, scaledDeviceSize.width, scaledDeviceSize.height);

        this.module = new Module[MODULE_CAPACITY];
        for (i = 0; i < this.module.length; i++) {
            this.module[i] = new Module();
            // all modules are initially invalid
            this.module[i].setStatus(Module.INVALID);
            // Slots start enabled, so no cross is drawn until showModule says otherwise.
            this.module[i].setEnabled(true);

        }
    }

    @Override
	public void paint(Graphics g)
    {
        super.paint(g);
        // Only the body scales; the grid lines and all port positions use fixed pixels, which
        // split the body into two columns and three rows at factor 1.5 (600 by 126, with dividers
        // at x 300 and y 30 and 60).
        Dimension scaledDeviceSize = new Dimension((int)(DEVICESIZE.width*this.scaleFactor), (int)(DEVICESIZE.height*this.scaleFactor));

        g.setColor(Color.lightGray);
        g.fillRect(0, 0, scaledDeviceSize.width, scaledDeviceSize.height);
        
        g.setColor(Color.darkGray);
        g.drawRect(0, 0, scaledDeviceSize.width, scaledDeviceSize.height);
        
        g.drawLine(0,30,scaledDeviceSize.width,30);
        g.drawLine(0,60,scaledDeviceSize.width,60);
        g.drawLine(300,0,300,scaledDeviceSize.height);
        for (int position = 0; position < 6; position++) {
            if (this.module[position].getStatus() == Module.CONFIGURABLE) {
                paintNonPhysicalModule(g, position);
            }
            else if (this.module[position].getStatus() != Module.INVALID) {
                paintModule(g, position);
            }
            // This is checked separately from status, so an INVALID slot that was marked disabled
            // still gets the cross.
            if (!this.module[position].isEnabled()) {
                paintDisabledModuleLayer(g, position);
            }
        }
    }
    
    /**
     * 
     * (MODULE as located: 2 3
     *                     0 1
     *                     4 5)
     */
    private void paintModule(Graphics g, int position) {
    	paintPorts(g,position);
    }
      
    private void paintEmptyModule(Graphics g, int position) {
		// Empty module is not drawn
    	// No implementation required
    }
    
    private void paintNonPhysicalModule(Graphics g, int position) {
    	paintPorts(g,position);
    }
    
    @Override
    public void deleteModule(int position) {
        // Callers pass 1-based slot numbers; 0 or anything above 6 falls outside the array bounds.
        position--;
        if (this.module[position].getStatus() != Module.INVALID) {
            this.module[position].setStatus(Module.INVALID);
            // A repaint is requested only when the slot actually changes, and
            // Component.repaint(long) lets it happen within 500 ms.
            repaint(REPAINT_TIME);
        }
    }

    @Override
    public Component getComponent()
    {
    	return this;
    }
    
    private void paintDisabledModuleLayer(Graphics g, int position) {
        Graphics2D g2 = (Graphics2D)g;
        Point p;
        Dimension d;

        // These rectangles match the grid drawn in paint at factor 1.5: slots 2 and 3 on the top
        // row, 0 and 1 in the middle, and 4 and 5 in the 66-pixel bottom band.
        switch (position) {
        case 0:
            p = new Point(0, 30);
            d = new Dimension(300, 30);
            break;
        case 1:
        	p = new Point(300, 30);
            d = new Dimension(300, 30);
            break;
        case 2:
        	p = new Point(0, 0);
            d = new Dimension(300, 30);
            break;
        case 3:
        	p = new Point(300, 0);
            d = new Dimension(300, 30);
            break;
        case 4:
        	p = new Point(0, 60);
            d = new Dimension(300, 66);
            break;
        case 5:
        	p = new Point(300, 60);
            d = new Dimension(300, 66);
            break;
        default:
            throw new IllegalArgumentException("Invalid module number");
        }

        // draw cross
        g2.setColor(Color.red);
        // The 2-pixel stroke and red color stay on the shared Graphics for later slots; paintPorts
        // resets the color to black before it draws.
        g2.setStroke(new BasicStroke(2));
        g2.drawRect(p.x, p.y, d.width, d.height);
        // Antialiasing is on only for the two diagonals and is switched off again afterwards.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawLine(p.x, p.y, p.x + d.width, p.y + d.height);
        g2.drawLine(p.x, p.y + d.height, p.x + d.width, p.y);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        
    }

    private void paintPorts(Graphics g, int position) {
        g.setColor(Color.BLACK);
        if ( position == 4 )
        {
            g.drawString("M5",(XPOS_PM5 - 25),YPOS_PM5);

            int m5PPM = module[position].getNumOfPorts();
            int m5Type = module[position].getType();

            // The four-port type spaces its ports two pitches apart, at x 32, 98, 164 and 230.
            if(m5Type == HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_TYPE.M4_BASE_GIGA_4TP_SFP.intValue())
            {
                for ( int n = 0; n < 4 ; n++ )
                {
                    int xpos = XPOS_PM5 + n * (XPOS_PM5 + 1) * 2;
                    g.fillRect(xpos,YPOS_PM5,XPOS_PM5 - 14,XPOS_PM5 - 14);
                    String portnumber = "" + (n + 1);
                    g.drawString(portnumber,(xpos - 7),YPOS_PM5 + (XPOS_PM5-17));
                }

            }
            else
            {
                // Other types draw numOfPorts squares at a 33-pixel pitch, so eight ports end at
                // 263+18=281, left of the divider at 300.
                for ( int n = 0; n < m5PPM ; n++ )
                {
                    int xpos = XPOS_PM5 + n * (XPOS_PM5 + 1);
                    g.fillRect(xpos,YPOS_PM5,XPOS_PM5 - 14,XPOS_PM5 - 14);
                    String portnumber = (n + 1)+"";
                    g.drawString(portnumber,(xpos - 7),YPOS_PM5 + (XPOS_PM5-17));
                }

            }
        }
        else if ( position == 5 )
        {
            int startxpos = XPOS_PM2_PM4;
            g.drawString("M6",(startxpos - 25),YPOS_PM5);


            // Slot 6 ignores numOfPorts: it has eight columns by default and four for
            // m4_BASE_24G_8TP, each drawn on two rows.
            int m6PPM = 8;

            if(module[position].type == HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_TYPE.m4_BASE_24G_8TP.intValue())
                m6PPM = 4;

            for ( int j = 0; j < 2; j++ )
            {
                int ypos = j == 0 ? YPOS_PM6_1 : YPOS_PM6_2;

                for ( int n = 0; n < m6PPM ; n++ )
                {
                    int xpos = startxpos + n * (XPOS_PM5 + 1);
                    g.fillRect(xpos,ypos,XPOS_PM5-14,XPOS_PM5-14);
                    // The top row gets odd numbers and the bottom row even ones; for example,
                    // column n=3 gives 7 on top and 8 below.
                    String portnumber = Integer.toString((n * 2) + 1 + j);
                    // Two-digit labels move 12 pixels left instead of 7 so they stay clear of the
                    // square.
                    g.drawString(portnumber,(xpos - (portnumber.length() == 1 ? 7 : 12)),ypos + (XPOS_PM5-17));
                }
            }
        }
        else
        {
            // Even slots 0 and 2 start at the left column (32) and odd slots at the right (335);
            // slots 2 and 3 sit on the upper row at y 5 and slots 0 and 1 at y 35, matching the
            // layout sketched above paintModule.
            int startxpos = position % 2 == 0 ? XPOS_PM1_PM3 : XPOS_PM2_PM4;
            int ypos = position > 1 ? YPOS_PM1_PM3 : YPOS_PM2_PM4;
            g.drawString("M" + (position + 1),(startxpos - 25),ypos + 7);
            for (int n = 0; n < module[position].getNumOfPorts(); n++)
            {
                int xpos = startxpos + n * (XPOS_PM5 + 1);
                g.fillRect(xpos, ypos, XPOS_PM5 - 14, XPOS_PM5 - 14);
                String portnumber = ""+(n + 1);
                g.drawString(portnumber, (xpos - 7), ypos + (XPOS_PM5-17));
            }
        }
    }
   
	@Override
	public void showModule(int type, int position, int moduleStatus, boolean moduleEnabled, int numOfPorts)
	{
    	position--;
        // An occupied slot is first cleared through deleteModule, which takes the 1-based number
        // again, hence position + 1; the fields are then overwritten.
        if ( module[position].getStatus() != Module.INVALID )
        {
        	this.deleteModule(position + 1);
        }
        module[position].setType(type);
        // moduleStatus is stored as given; paint only gives special handling to the CONFIGURABLE
        // and INVALID codes.
        module[position].setStatus(moduleStatus);
        module[position].setEnabled(moduleEnabled);
        module[position].setNumOfPorts(numOfPorts);
        
        repaint(REPAINT_TIME);
    }
}
