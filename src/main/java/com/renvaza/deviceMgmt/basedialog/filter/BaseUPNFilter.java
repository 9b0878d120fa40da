/*
 * Decides inclusion by an expression parsed once in the constructor and handed to an EntryFilter;
 * any checked exception from evaluation is rethrown as a RuntimeException.
 */
package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableEntry;

public class BaseUPNFilter extends Filter {
	private EntryFilter entryFilter = new EntryFilter();
	
	public BaseUPNFilter(String expression){
		entryFilter.setExpression(expression,false);
	}
	
	@Override
	public boolean include(MibTableEntry mibEntry) {
		try {
			return entryFilter.include(mibEntry);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
