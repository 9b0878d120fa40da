/*
 * Builds one device access point entry, numbered 1 or 2, from the device's data. Its children are
 * module info, port subslots, IO limits, usable modules, virtual and system submodules and
 * graphics, in that order, followed by its attributes. The dapNo chooses the software name and is
 * passed to the children and device lookups that differ between the two entries. The remaining
 * attributes are fixed literals.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class DeviceAccessPointItem extends StandardElement {

	DeviceAccessPointItem(GSDMLVersion configuration, final Device device, int dapNo) {

		// Any number other than 1 gives "DAP2", so only 1 maps to "DAP".
		String softwareName = dapNo == 1 ? "DAP" : "DAP2";
		String softwareID = device.getSWVersion();
		// The unnumbered category name serves as the module info id, while the ID attribute below
		// uses the form numbered by dapNo.
		String id= device.getCategoryItemName();
		addChild(new ModuleInfo(configuration, device, softwareID, softwareName, id, dapNo));
		addChild(SubslotList.createForPortContext(configuration, device));
		addChild(new IOConfigData(configuration, device, dapNo));
		addChild(new UseableModules(configuration, device, dapNo));
		addChild(new VirtualSubmoduleList(configuration, device, dapNo));
		addChild(new SystemDefinedSubmoduleList(configuration, device, dapNo));
		addChild(new Graphics(configuration, device));

		// Slot count, module ident number and DNS name come from the device; every other value is
		// a constant string.
		setAttributes(new String[][] { { "DeviceAccessSupported", "true" },
				{ "PNIO_Version", "V2.2" },
				{ "ID", device.getCategoryItemName(dapNo) },
				{ "FixedInSlots", "0" },
				{ "PhysicalSlots", device.getPhysicalSlotsIO(dapNo) },
				{ "MinDeviceInterval", "4096" },
				{ "ModuleIdentNumber", device.getModuleNo() },
				{ "DNS_CompatibleName", device.getDNSCompatibleName() },
				{ "ExtendedAddressAssignmentSupported", "true" },
				{ "ObjectUUID_LocalIndex", "1" },
				{ "ImplementationType", "Software" },
				{ "RequiredSchemaVersion", "V2.2" },
				{ "MaxSupportedRecordSize", "4096" },
				{ "PowerOnToCommReady", "10000" },
				{ "ParameterizationSpeedupSupported", "true" },
				{ "NameOfStationNotTransferable", "false" }

		});
	}
}
