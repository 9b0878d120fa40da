package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.network.snmp.table.DefaultMibTable;

/**
 * The result of the ring configuration: the overview and, if it failed, one
 * line per device the ARC manager reported.
 */
class ARCConfigResultPanel extends ARCResultPanel {

	/** The Mib table of the ArcManagerConfig the result is read from */
	private DefaultMibTable arcManagerConfigTable;

	/**
	 * Creates the ARC configuration result panel.
	 *
	 * @param arcManagerConfigTable the default mib table of the hmArcManagerConfig
	 */
	ARCConfigResultPanel(DefaultMibTable arcManagerConfigTable) {
		// Only the header differs from the topology check result.
		super(ARCUtilities.getString(ARCConfigResultDescriptor.HEADER));
		this.arcManagerConfigTable = arcManagerConfigTable;
	}
}
