/*
 * Defines fixed module entries, each an OctopusModule built from a number, a two-character name,
 * an ident string, the value 1 and the rate string "0 1 2 3 4". The OS entries and T6 are gathered
 * into one list on the first call to getOctopusOSModules. That list is kept in a static field and
 * the same list is handed back on every later call, so a change made through one caller's
 * reference is seen by all callers.
 */
package com.renvaza.profinet.module;

import java.util.ArrayList;
import java.util.List;

public abstract class OctopusModuleList
{
	/**
	 * The class is abstract and its constructor private, so neither instances nor subclasses can
	 * be made; only the static members are used.
	 */
	private OctopusModuleList()
	{}
	
	/**
	 * M1 and M2 are not put in the OS list; M2 shares its ident string with the OS entries, while
	 * M1 has its own.
	 */
	public static final HmModule M1 = new OctopusModule(1, "T5", "0x8000000A", 1, "0 1 2 3 4");
	public static final HmModule M2 = new OctopusModule(2, "M5", "0x8000000B", 1, "0 1 2 3 4");
	
	public static final HmModule OS1 = new OctopusModule(1, "1M", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS2 = new OctopusModule(2, "1S", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS3 = new OctopusModule(3, "1P", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS4 = new OctopusModule(4, "1L", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS5 = new OctopusModule(5, "1A", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS6 = new OctopusModule(6, "1B", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS7 = new OctopusModule(7, "1C", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS8 = new OctopusModule(8, "1D", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS9 = new OctopusModule(9, "4M", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS10 = new OctopusModule(10, "4S", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS11 = new OctopusModule(11, "4P", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS12 = new OctopusModule(12, "4L", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS13 = new OctopusModule(13, "4A", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS14 = new OctopusModule(14, "4B", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS15 = new OctopusModule(15, "4C", "0x8000000B", 1, "0 1 2 3 4");
	public static final HmModule OS16 = new OctopusModule(16, "4D", "0x8000000B", 1, "0 1 2 3 4");
	/**
	 * T6 carries on the OS numbering at 17 and is added to the list after OS16.
	 */
	public static final HmModule T6 = new OctopusModule(17, "T6", "0x8000000B", 1, "0 1 2 3 4");
	
	/**
	 * Stays null until the first call below fills it.
	 */
	private static List<HmModule> octopusOSModules = null;

	
	
	/**
	 * Lazily builds the list of OS modules.
	 */
	public static List<HmModule> getOctopusOSModules()
	{
		if(octopusOSModules == null)
		{
			octopusOSModules = new ArrayList<HmModule>();
			octopusOSModules.add(OS1);
			octopusOSModules.add(OS2);
			octopusOSModules.add(OS3);
			octopusOSModules.add(OS4);
			octopusOSModules.add(OS5);
			octopusOSModules.add(OS6);
			octopusOSModules.add(OS7);
			octopusOSModules.add(OS8);
			octopusOSModules.add(OS9);
			octopusOSModules.add(OS10);
			octopusOSModules.add(OS11);
			octopusOSModules.add(OS12);
			octopusOSModules.add(OS13);
			octopusOSModules.add(OS14);
			octopusOSModules.add(OS15);
			octopusOSModules.add(OS16);
			octopusOSModules.add(T6);
		}
		
		return octopusOSModules;
	}

}
