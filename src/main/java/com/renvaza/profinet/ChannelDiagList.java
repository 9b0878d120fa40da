/*
 * Builds the ChannelDiagList by adding, in order, each item the device returns for the given
 * version.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
 * <ChannelDiagList>  
 */
class ChannelDiagList extends StandardElement {
	ChannelDiagList(GSDMLVersion configuration, Device device) {
		for(ChannelDiagItem item : device.getChannelDiagItem(configuration)) {
			addChild(item);
		}
	}
}
