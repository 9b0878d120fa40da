/*
 * Paints a fixed-height Swing banner: a filled background, a caption at the lower left and a logo
 * near the right edge. The constructor loads the logo once through getImage from BannerPanel and
 * fixes the preferred height. paintComponent redraws everything from that cached image on each
 * repaint. RenvazaDefaults wraps construction in an ActiveValue under company.banner.
 */
package com.renvaza.utils;

import com.renvaza.deviceMgmt.utils.oem.BannerPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class RenvazaBanner extends BannerPanel implements Constants {

	private Image imageLogo;
	
	private static final int HEIGHT = 115;
	
	/*
	 * Shows the banner in a standalone frame.
	 */
	public static void main(String args[]) throws Exception {	
		JFrame f = new JFrame();
		f.getContentPane().add(new RenvazaBanner());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);		
	}

    public RenvazaBanner() throws IOException 
    {
    	super(null);
  
    	/** initialize image **/
    	imageLogo = getImage(RENVAZA_COMPANY_BITMAP).getImage();
    	      	
	    setPreferredSize(new Dimension(100,HEIGHT));
    }
    
    public JLabel getCompanyLabel() {
    	return null;
    }
    
    public void paintComponent(Graphics g) {
		Image buffImage = null;
      	    	
	    Dimension currSize = getSize();

	    /** draw banner background **/
	    g.setColor(RENVAZA_BACKGROUND_LOGIN_COLOR);
	    g.fillRect(0,0,currSize.width,HEIGHT);

	    /** display label "Automation and Control" left bottom **/
	    g.setColor(RENVAZA_TEXT_COLOR);
	    g.setFont(new Font("SansSerif", Font.PLAIN, 14));
	    g.drawString("Automation and Control", 20, HEIGHT-8);
	    
	    /** display company logo right **/
	    buffImage = imageLogo;
	    
	    // The logo's left edge sits 320 pixels from the right edge and its top at 115 minus 80,
	    // which is 35; on a panel 400 pixels wide it starts at x=80.
	    g.drawImage(buffImage, currSize.width - 320, HEIGHT-80, this);
    }
}
