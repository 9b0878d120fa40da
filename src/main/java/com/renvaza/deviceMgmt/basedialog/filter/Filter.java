package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class Filter {
	
	/**
	 * Does nothing by default; only filters that need agent data override it.
	 */
	public void load(SNMPAgent agent) throws Exception {
	};

	public abstract boolean include(MibTableEntry mibEntry);
	
	/**
	 * Creates a filter whose include function returns "true" only if all of
	 * its member filters return "true" as well. 
	 */
	public static Filter andFilter(Iterable<? extends Filter> filters){
		return new AndFilter(filters);
	}
	
	/**
	 * Creates a filter whose include function returns "true" if one of
	 * its member filters returns "true" as well. 
	 */
	public static Filter orFilter(Iterable<? extends Filter> filters){
		return new OrFilter(filters);
	}
	
	/**
	 * Members are copied into a list when constructed, so later changes to the passed Iterable
	 * have no effect. An empty list makes include return false.
	 */
	private static class OrFilter extends Filter {
		List<Filter> filters = new ArrayList<Filter>();
		
		OrFilter(Iterable<? extends Filter> filters){
			for (Filter filter: filters){
				// A null member is rejected here rather than failing later in include.
				if (filter==null) throw new IllegalArgumentException("Filter must be non-null");
				this.filters.add(filter);
			}
		}
		
		@Override
		public boolean include(MibTableEntry entry) {
			// Stops at the first member that includes the entry, so later members are not asked.
			for (Filter filter: filters)
				if (filter.include(entry))
					return true;
			return false;
		}
		
		@Override
		public void load(SNMPAgent agent) throws Exception {
			// The first failing load stops the loop, and the remaining members stay unloaded.
			for (Filter f: filters)
				f.load(agent);
		}
	}

	/**
	 * Reuses the member list, null check and load of OrFilter. An empty list makes include return
	 * true.
	 */
	private static class AndFilter extends OrFilter {

		AndFilter(Iterable<? extends Filter> filters) {
			super(filters);
		}
		
		@Override
		public boolean include(MibTableEntry entry) {
			// Stops at the first member that rejects the entry.
			for (Filter filter: filters)
				if (!filter.include(entry))
					return false;
			return true;
		}
	}
}
