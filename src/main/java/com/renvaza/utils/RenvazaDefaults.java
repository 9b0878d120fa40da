/*
 * Builds the default branding table that the rest of the program reads by string key. The
 * constructor fills it through put from AbstractConstants. It stores colors, images, sizes and
 * tokens copied from Constants, literal paths, flags and EDS text, and three ActiveValue objects
 * whose createValue builds a banner, a name mapper or an OS image panel. CompanyHelper installs an
 * instance through CompanyDefaults.initCompanyDefaults. PilzConstants subclasses it to change one
 * entry and inherit the rest.
 */
package com.renvaza.utils;

import com.renvaza.deviceMgmt.dialog.OSImagePanel;
import com.renvaza.deviceMgmt.embeddedConfig.StandardNameMapper;
import com.renvaza.deviceMgmt.utils.oem.AbstractConstants;

import java.io.IOException;

public class RenvazaDefaults extends AbstractConstants implements Constants {
	public RenvazaDefaults () {
		
		// createValue cannot throw the checked IOException from the RenvazaBanner constructor, so
		// the failure is rethrown unchecked with the original as its cause.
		Object bannerValue = new ActiveValue() {
			public Object createValue() {
				try {
					return new RenvazaBanner();
				} catch (IOException ioe) {
					throw new RuntimeException(ioe);
				}
			}
		};
		
		/** localize the embedded configs **/
		Object mapperValue = new ActiveValue() {
			public Object createValue() {
				return new StandardNameMapper();
			}
		};
		
		// Each createValue call builds a new object; put stores the ActiveValue itself, not a
		// built panel.
		Object osImagePanel = new ActiveValue() {
			public Object createValue() {
				return new OSImagePanel();
			}
		};
		
		// PilzConstants changes TECHNICAL_SUPPORT by overriding get rather than calling put, so
		// every entry stored here stays in the table.
		put("OPENRAIL_PORT_LABEL_COLOR", RENVAZA_PORT_LABEL_COLOR);
		put("MACH100_COLOR", RENVAZA_MACH100_COLOR);
		put("MACH100_TEXT_COLOR", RENVAZA_MACH100_TEXT_COLOR);
		  
		put("MICE_MODULE_COLOR", RENVAZA_MICE_MODULE_COLOR);
		put("MICE_MODULE_SOUTH_COLOR", RENVAZA_MICE_MODULE_SOUTH_COLOR);
		
		put("OPENRAIL_LOGO_POS", RENVAZA_OPENRAIL_LOGO_POS);
		put("OPENRAIL_LOGO_SIZE", RENVAZA_OPENRAIL_LOGO_SIZE);
		  
		// Both values are null from Constants and are passed to put as they are.
		put("MICE_LOGO_POS", RENVAZA_MICE_LOGO_POS);
		put("MICE_LOGO_SIZE", RENVAZA_MICE_LOGO_SIZE);
		  
		put("DEFAULT_LOGIN_PASSWORD", RENVAZA_DEFAULT_LOGIN_PASSWORD);
		put("BACKGROUND_LOGIN_COLOR", RENVAZA_BACKGROUND_LOGIN_COLOR);
		put("BACKGROUND_BANNER_COLOR", RENVAZA_BACKGROUND_BANNER_COLOR);
		put("FOREGROUND_LOGIN_COLOR", RENVAZA_FOREGROUND_LOGIN_COLOR);
		put("BANNER_BACKGROUND_COLOR", RENVAZA_BANNER_BACKGROUND_COLOR);
		put("TITLE_LABEL_FOREGROUND_COLOR", RENVAZA_TITLE_LABEL_FOREGROUND_COLOR);
		put("TEXT_COLOR", RENVAZA_TEXT_COLOR);
		put("FRAME_DEVICE_COLOR", RENVAZA_FRAME_DEVICE_COLOR);
		put("DEVICE_COLOR", RENVAZA_DEVICE_COLOR);
		
		put("OPENRAIL_COMPANY_BITMAP", RENVAZA_OPENRAIL_COMPANY_BITMAP);
		put("MICE_COMPANY_BITMAP", RENVAZA_MICE_COMPANY_BITMAP);
		put("COMPANY_BITMAP", RENVAZA_COMPANY_BITMAP);
		put("DIALOG_COMPANY_BITMAP", RENVAZA_DIALOG_COMPANY_BITMAP);
		put("ENTERPRISE_OID", RENVAZA_ENTERPRISE_OID);
		put("COMPANY_NAME", HIRSCHMAN_COMPANY_NAME);
		put("SHOW_PRODUCTVERSION", RENVAZA_SHOW_PRODUCTVERSION);
		put("COMPANY_URL", RENVAZA_COMPANY_URL);

		put("GLOBE_ICON_BITMAP", "/data/image/globe.png");
		put("KEY_ICON_BITMAP", "/data/image/key.png");
		
		put("EAGLE_BACKGROUND", "/data/image/eagle-background.png");
		  
		  /** user defined names (non-translated)*/
		put("$ACA", TOKEN_ACA);
		// These keys map onto the TOKEN_ strings from Constants, in the same way as the $ACA
		// entry.
		put("$AutoConfigurationAdapter", TOKEN_AUTOCONFIG_ADAPTER);
		put("$HiDiscovery", TOKEN_HIDISCOVERY);
		put("$Company", TOKEN_COMPANY);
		put("$FHR", TOKEN_FHR);
		put("$VRRP", TOKEN_VRRP);
		
		/** technical support key **/
		put("TECHNICAL_SUPPORT", "technicalSupport");
		
		// The boolean and int literals in these calls are autoboxed to Boolean and Integer before
		// put receives them.
		put("OPENRAIL_SHOW_LOGO", true);
		put("SHOW_RAILSWITCH_DIPSWITCH", true);

		put("BANNER_IN_MAINWINDOW", false);
		put("EDS_VENDOR_CODE", 634);
		put("EDS_VENDOR_NAME", "Renvaza Automation and Control GmbH");
		put("EDS_HEADER", "$ Renvaza Automation and Control Web-Interface EDS File Generator V1.0");
		put("MICE_HAS_LABELLINES", true);
		
		put("SHOW_DATE_AND_LOGO", false);
		
		/** Banner panel **/
		put("company.banner", bannerValue );
		
		/** localize the embedded configs **/
		put("company.platformNameMapper", mapperValue );
		
		put("ethernetIP.iconPath", "/com/renvaza/image/ethernetIP");
		put("profinetIO.iconPath", "/com/renvaza/image/profinetIO");
		
		/** styles for HTML components */
		put("stylesheet", "/com/renvaza/products/resources/styles.css");
		
		/** used for user designated subdir (.renvaza) **/
		put("company.subdir" , ".renvaza");
		
		/** software image panel **/
		put("products.OSImage", osImagePanel);
	}
}
