/*
 * Builds the ApplicationRelations element with one TimingProperties child and five attributes.
 * Only PullModuleAlarmSupported depends on the device; the four CR counts are always "0".
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
 * <ApplicationRelations PullModuleAlarmSupported="true"
 * NumberOfAdditionalInputCR="0" NumberOfAdditionalMulticastProviderCR="0"
 * NumberOfAdditionalOutputCR="0" NumberOfMulticastConsumerCR="0">
 * <TimingProperties .../> </ApplicationRelations> 
 * 
 */

class ApplicationRelations extends StandardElement {
	ApplicationRelations(GSDMLVersion version, Device device) {
		super(new TimingProperties(version));

		// Both branches below overwrite the empty start value, so the attribute is always the
		// literal string "true" or "false" as GSDML expects.
		String pullModuleAlarmSupported = "";
		if (device.isPullModuleAlarmSupported()) {
			pullModuleAlarmSupported = "true";
		} else {
			pullModuleAlarmSupported = "false";
		}

		// The attribute pairs are name and value in the order given here, all as strings.
		setAttributes(new String[][] {
				{ "PullModuleAlarmSupported", pullModuleAlarmSupported },
				{ "NumberOfAdditionalInputCR", "0" },
				{ "NumberOfAdditionalMulticastProviderCR", "0" },
				{ "NumberOfAdditionalOutputCR", "0" },
				{ "NumberOfMulticastConsumerCR", "0" } });
	}
}
