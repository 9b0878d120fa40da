/*
 * Builds the external text list with two sections: a primary language filled from the device's
 * texts for an empty locale, and a German section. Each section holds only texts whose ids have
 * been registered with StandardElement.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

/**
<ExternalTextList>
*/

class ExternalTextList extends StandardElement {
	ExternalTextList(GSDMLVersion version, final Device device) {
		PrimaryLanguage pl = new PrimaryLanguage(version);
		Language l = new Language(version, "de");
		get(pl, new Locale("","",""), device);
		get(l, Locale.GERMAN, device);
		addChild(pl);
		addChild(l);
	}
	
	private void get(StandardElement e, Locale locale, Device device) {
		HashMap<String, String> textMap =  device.getTextMap(locale);
		// Copying into a TreeMap sorts the ids, so Text children appear in ascending id order.
		TreeMap<String, String> tm = new TreeMap<String, String>(textMap);
		for (Iterator<String> it=tm.keySet().iterator();it.hasNext();) {
			String textId = it.next();
			// Ids not registered through StandardElement are skipped, so texts that no element
			// refers to are left out.
			if (StandardElement.containsTextId(textId))
				e.addChild(new Text(textId, textMap.get(textId)));
		}
	}
}
