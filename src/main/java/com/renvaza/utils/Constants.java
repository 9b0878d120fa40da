/*
 * Holds the shared branding and drawing values as compile-time fields: RGB colors, classpath image
 * paths, logo positions and sizes, identification strings and display tokens. RenvazaDefaults
 * implements this interface and copies most of these values into its key table under shorter keys.
 * RenvazaBanner implements it to paint with the color and bitmap fields directly. Several fields
 * alias the same Color object, so changing a base shade changes every alias that refers to it.
 */
package com.renvaza.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Fields in an interface are implicitly public static final, so implementing classes read them
 * without a qualifier.
 */
public interface Constants {
	
	
	  /** RENVAZA CORPARATE DESIGN COLORS **/				 				
	  public final static Color RENVAZA_CORPARATE_COLOR_100  = new Color(0,70,132);				 				
	  public final static Color RENVAZA_CORPARATE_COLOR_90   = new Color(0,98,156);
	  
	  
	  public final static Color RENVAZA_CORPARATE_COLOR_20   = new Color(199,219,242);

	  /**
	   * The login background and both banner background fields all reuse the 20 shade, RGB
	   * 199,219,242; RenvazaBanner fills its background with this one.
	   */
	  public final static Color RENVAZA_BACKGROUND_LOGIN_COLOR = RENVAZA_CORPARATE_COLOR_20;
	  
	  public final static Color RENVAZA_BACKGROUND_BANNER_COLOR = RENVAZA_CORPARATE_COLOR_20;
	  
	  public final static Color RENVAZA_FOREGROUND_LOGIN_COLOR = RENVAZA_CORPARATE_COLOR_90;
	  
	  public final static Color RENVAZA_BANNER_BACKGROUND_COLOR = RENVAZA_CORPARATE_COLOR_20;
	  
	  public final static Color RENVAZA_TITLE_LABEL_FOREGROUND_COLOR = RENVAZA_CORPARATE_COLOR_90;
	  
	  /** Used in RenvazaBanner **/
	  public final static Color RENVAZA_TEXT_COLOR = RENVAZA_CORPARATE_COLOR_90;
	  
	  /**
	   * Uses an AWT preset color instead of one of the corporate shades.
	   */
	  public final static Color RENVAZA_FRAME_DEVICE_COLOR = Color.blue;	
	  
	  public final static Color RENVAZA_DEVICE_COLOR = new Color(228,228,228);	
	  
	  /** Company identification **/  
	  public final static String RENVAZA_ENTERPRISE_OID	      = "248"; 	
	  public final static String RENVAZA_COMPANY_URL           = "http://www.vendor.example"; 
	  public final static String RENVAZA_VENDOR                = "Renvaza";
	  public final static String HIRSCHMAN_COMPANY_NAME           = "";
	
	  public final static String RENVAZA_COMPANY_BITMAP        = "/com/renvaza/image/Renvaza_H50p.png";
	  public final static String RENVAZA_DIALOG_COMPANY_BITMAP = "/com/renvaza/image/Renvaza_H50p.png";
	  
	  /** OpenRail Views **/
	  public final static String RENVAZA_OPENRAIL_COMPANY_BITMAP  = "/data/image/renvaza.png";
	  /**
	   * Point and Dimension are mutable, so any caller that changes these shared instances changes
	   * them for every reader of the OPENRAIL_LOGO_POS and OPENRAIL_LOGO_SIZE keys.
	   */
	  public final static Point  RENVAZA_OPENRAIL_LOGO_POS 		 = new Point(5,4);
	  public final static Dimension RENVAZA_OPENRAIL_LOGO_SIZE    = new Dimension(20,20);	 
	 
	  /** MICE logo settings **/
	  public final static String RENVAZA_MICE_COMPANY_BITMAP     = null;
	  /**
	   * These MICE values are null and reach RenvazaDefaults unchanged.
	   */
	  public final static Point  RENVAZA_MICE_LOGO_POS           = null;
	  public final static Dimension RENVAZA_MICE_LOGO_SIZE       = null;

	  public final static Color RENVAZA_PORT_LABEL_COLOR = Color.black;
	  
	  /** Module colors on MICE **/
	  public final static Color RENVAZA_MICE_MODULE_COLOR = Color.blue;	
	  public final static Color RENVAZA_MICE_MODULE_SOUTH_COLOR = Color.lightGray;
	  
	  /** MACH100 device colors **/
	  public final static Color RENVAZA_MACH100_COLOR = Color.lightGray;
	  public final static Color RENVAZA_MACH100_TEXT_COLOR = Color.black;
		  
	  /** Defaults used to login into device & read company information from device */
	  public final static String  RENVAZA_DEFAULT_LOGIN_PASSWORD = "public";
	  
	  /**
	   * The literal true is autoboxed to a Boolean here.
	   */
	  public final static Boolean RENVAZA_SHOW_PRODUCTVERSION = true;
	  
	  /** Final token for all available COMPANY OEMs */
	  public final static String TOKEN_ACA = "ACA";
	  /**
	   * RenvazaDefaults maps each token string to a key made of a $ and a name.
	   */
	  public final static String TOKEN_AUTOCONFIG_ADAPTER = "AutoConfiguration Adapter";
	  public final static String TOKEN_HIDISCOVERY = "HiDiscovery";
	  public final static String TOKEN_COMPANY = "Renvaza";
	  public final static String TOKEN_FHR = "Fast HIPER-Ring";
	  public final static String TOKEN_VRRP = "HiVRRP";
}
