/*
 * Three constructors build the item for different contexts. Module and IO variants share the
 * attributes "ID_" plus the module's virtual submodule item id and its ident number, then add
 * IOData and ModuleInfo. The device access point variant takes its ID from the device's category
 * item name and a fixed ident number.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

/**
 * The VirtualSubmoduleItem contains IOData and ModuleInfo; the variant for a
 * device access point also contains a RecordDataList.
 */
class VirtualSubmoduleItem extends StandardElement {

	private VirtualSubmoduleItem(final Device device, final HmModule m) {
	    // Version is fixed to V22 in this variant rather than passed in.
	    final GSDMLVersion configuration = GSDMLVersion.V22;
		setAttributes(new String[][] {
				{ "ID", "ID_" + m.getVirtualSubmoduleItemID() },
				{ "SubmoduleIdentNumber", m.getVirtualSubmoduleIdentNumber() } });
		this.addChild(new IOData(configuration));
		this.addChild(new ModuleInfo(configuration, m));
	}
	
	static VirtualSubmoduleItem createForModuleContext(final Device device, final HmModule m) {
		return new VirtualSubmoduleItem(device, m);
	}

	// for IO-Modules
	static VirtualSubmoduleItem createForIOContext(final GSDMLVersion configuration, final Device d, final HmModule m) {
		return new VirtualSubmoduleItem(configuration, d, m);
	}

	private VirtualSubmoduleItem(final GSDMLVersion configuration, final Device d, final HmModule m) {
		setAttributes(new String[][] {
				{ "ID", "ID_" + m.getVirtualSubmoduleItemID() },
				{ "SubmoduleIdentNumber", m.getVirtualSubmoduleIdentNumber() } });
		// Unlike the module variant, IOData here is derived from the device and module.
		this.addChild(new IOData(configuration, d, m));
		this.addChild(new ModuleInfo(configuration, m));
	}
	
	VirtualSubmoduleItem(final GSDMLVersion configuration, final Device d, final int dapNo) {
	    // Children go in through the super constructor, so attributes are set afterwards; the
	    // record list holds device parameters, then device status.
	    super(new IOData(configuration),
                new RecordDataList(
                        configuration,
                        ParameterRecordDataItem.createDevParams(d, configuration),
                        ParameterRecordDataItem.createDevStatus(d, configuration)),
                new ModuleInfo(configuration, d.getCategoryItemName(), dapNo));
        setAttributes(new String[][] {
                                      { "ID", d.getCategoryItemName(dapNo) },
                                      { "SubmoduleIdentNumber", "0x80000001" } });
	}
}
