package com.renvaza.utils;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

public class CompanyHelper
{
	/**
	 * Trys to read the OEMID to check for other company IDs (Pilz or others).
	 * 
	 * @param snmpAgent  The SNMPAgent to read from.
	 */
	public static void setupVersion(SNMPAgent snmpAgent) {
		
		
		// default initialization
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
		
		// Defaults are installed before the SNMP read, so a failed read or an unknown ID still
		// leaves a complete set of defaults.
		try {
			// check for HM OEM-ID
			Integer oemVersion = (Integer)MibTableUtilities.getScalarVariable(snmpAgent, "hmSysOEMID");
			// A null result or any other ID keeps RenvazaDefaults; only the matching ID replaces
			// them with PilzConstants.
			if ( oemVersion != null && oemVersion.intValue() == HMPRIV_MGMT_SNMP_MIB.HM_SYSOEMID.PILZ.intValue())
				CompanyDefaults.initCompanyDefaults(new PilzConstants());
		}
		catch (Exception e) {
			// ignore fails, keep the default initialization
		}
	}
}
