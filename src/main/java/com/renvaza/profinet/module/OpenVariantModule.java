/*
 * Describes a configurable module by a five-character module type and an eight-character string of
 * four two-character port codes, where "99" marks an empty port. Names and IDs are made by joining
 * the two strings. getModuleIdentNumber looks both parts up in static tables, packs the results
 * above a fixed offset and, where a table entry exists, swaps in an older ident number.
 * getPortForModule and getPortCount read the same port string, and the tables are filled once in
 * the static block before any instance exists.
 */
package com.renvaza.profinet.module;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class OpenVariantModule implements HmModule
{
	/**
	 * Keyed by the exact text getModuleIdentNumber builds, "0x" plus upper-case hex digits, so a
	 * key written any other way would never match.
	 */
	private static Hashtable<String, String> compatibilityNumbers = new Hashtable<String, String>();

	/**
	 * Base added to every packed value, which puts E in the top hex digit of each computed number.
	 */
	private static final BigInteger CONFIG_MICE_MODULE_OFFSET = new BigInteger("e0000000", 16);
	
	/**
	 * Maps a port code to a value below 64, so each code fits the six bits it gets in the packed
	 * ident number; literals written with five binary digits give the same value as with six.
	 */
	static Hashtable<String, Integer> configurableMICEPortMapping = new Hashtable<String, Integer>();
	/**
	 * Maps a module type to the value placed from bit 24 up; "MM2x" and "MM23_" share 3, and
	 * "MM3x" and "MM33_" share 7, so each pair gives the same ident numbers for the same ports.
	 */
	static Hashtable<String, Integer> configurableMICEModuleMapping = new Hashtable<String, Integer>();
	private String portTypes;
	private String moduleType;

	static
	{
		// Each put returns any earlier value for the key, so these asserts catch a key entered
		// twice, but only when the JVM runs with assertions enabled.
		Object prevValue = configurableMICEPortMapping.put("99", Integer.parseInt("000000", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("T1", Integer.parseInt("000001", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("M2", Integer.parseInt("00010", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("M4", Integer.parseInt("00011", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("S2", Integer.parseInt("00100", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("S4", Integer.parseInt("000101", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("L2", Integer.parseInt("000110", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("G2", Integer.parseInt("000111", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("06", Integer.parseInt("001000", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("Z6", Integer.parseInt("001001", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("O7", Integer.parseInt("001010", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("T5", Integer.parseInt("001011", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("M5", Integer.parseInt("001100", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("M3", Integer.parseInt("001101", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("P4", Integer.parseInt("001110", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("Q6", Integer.parseInt("001111", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("Q7", Integer.parseInt("010000", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("P9", Integer.parseInt("010001", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("A8", Integer.parseInt("110000", 2));
		assert prevValue == null;
		prevValue = configurableMICEPortMapping.put("F4", Integer.parseInt("110011", 2));
		assert prevValue == null;

		prevValue = configurableMICEModuleMapping.put("MM20_", 0);
		assert prevValue == null;
		prevValue = configurableMICEModuleMapping.put("MM21_", 1);
		assert prevValue == null;
		prevValue = configurableMICEModuleMapping.put("MM22_", 2);
		assert prevValue == null;
		prevValue = configurableMICEModuleMapping.put("MM2x", 3);
		assert prevValue == null;
		prevValue = configurableMICEModuleMapping.put("MM30_", 4);
		assert prevValue == null;
		prevValue = configurableMICEModuleMapping.put("MM3x", 7);
		assert prevValue == null;
		prevValue = configurableMICEModuleMapping.put("MM33_", 7);
		assert prevValue == null;
		prevValue = configurableMICEModuleMapping.put("MM23_", 3);
		assert prevValue == null;

		// maps computed ident numbers to the previously used ones
		prevValue = compatibilityNumbers.put("0xE02CB2CB", "0xC00003EE");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0041104", "0xC00004B3");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0041041", "0xC00003E8");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0000CF3", "0xC00003E9");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0CF3CF3", "0xC00003EB");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0000C30", "0xC00003ED");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE034D34D", "0xC000044C");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0000082", "0xC000044D");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0000104", "0xC000044E");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0082082", "0xC000044F");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0104104", "0xC0000450");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE00C30C3", "0xC0000451");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE000038E", "0xC0000452");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE038E38E", "0xC0000453");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE004134D", "0xC00004B1");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0041082", "0xC00004B2");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0041046", "0xC00004B4");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0041044", "0xC00004B5");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0041042", "0xC00004B6");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE00410C3", "0xC00004B7");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE1041041", "0xC0000514");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE1041082", "0xC0000515");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE1041104", "0xC0000516");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE1041CF3", "0xC0000517");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE428A28A", "0xC0000579");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE400028A", "0xC000057A");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE2041041", "0xC000057B");
		assert prevValue == null;
		prevValue = compatibilityNumbers.put("0xE0249249", "0xC000057C");
		assert prevValue == null;
	}

	/**
	 * Only the lengths are checked here; a module type or port code missing from the tables is
	 * accepted and only fails later, when getModuleIdentNumber unboxes a null lookup.
	 */
	OpenVariantModule(String moduleType, String portTypes)
	{
		if (moduleType.length() != 5)
			throw new IllegalArgumentException("invalid length for ModuleType");

		if (portTypes.length() != 8)
			throw new IllegalArgumentException("invalid length for PortType");

		this.moduleType = moduleType;
		this.portTypes = portTypes;
	}

	public String getType()
	{
		return "C_Open";
	}

	public String getVirtualSubmoduleItemID()
	{
		return getID();
	}
	
	public String getTransmissionRateValues()
	{
		return "0 1 2 3 4";
	}
	
	public boolean isPort()
	{
		return false;
	}

	public String getVirtualSubmoduleIdentNumber()
	{
		return "0x00000000";
	}

	public boolean supportsRecordDataList()
	{
		return true;
	}
	
	/**
	 * Reads only the third and fourth codes: "A8A89999" gives 2, while a string with just the
	 * fourth port empty still gives 4.
	 */
	public int getPortCount()
	{
		String port3 = portTypes.substring(4, 6);
		String port4 = portTypes.substring(6, 8);
		return port3.equals("99") && port4.equals("99") ? 2 : 4;
	}

	public boolean isGigabit()
	{
		// True only for the MM30, MM33 and MM4 prefixes, so MM20 to MM23 types count as not
		// gigabit.
		return moduleType.startsWith("MM30") || moduleType.startsWith("MM33") || moduleType.startsWith("MM4");
	}

	public boolean equals(Object compare)
	{
		OpenVariantModule c = (OpenVariantModule) compare;
		return c.moduleType.equals(moduleType) && c.portTypes.equals(portTypes);
	}

	/**
	 * Thirteen characters, such as "MM20_T1T1T1T1"; getID, getIdName, getNameV22 and the virtual
	 * submodule item ID all build on it.
	 */
	public String getName()
	{
		return moduleType + portTypes;
	}

	public String getID()
	{
		return getName();
	}

	public String getIdName()
	{
		return "ID_10_" + getName();
	}

	public String getOrderID9th()
	{
		// Only the underscore changes, so "MM20_" with "T1T1T1T1" gives "MM20-T1T1T1T1".
		return moduleType.replace("_", "-") + portTypes;
	}

	public String getDisplayText()
	{
		return getOrderID9th();
	}

	public String getModuleIdentNumber()
	{
		String port1 = portTypes.substring(0, 2);
		String port2 = portTypes.substring(2, 4);
		String port3 = portTypes.substring(4, 6);
		String port4 = portTypes.substring(6, 8);
		
		// Port 1 takes the lowest six bits, port 4 bits 18 to 23, and the module id sits above
		// them. For "MM20_" with "T1T1T1T1": 0 + (1<<18) + (1<<12) + (1<<6) + 1 = 266305, which is
		// 0x41041.
		long l = (getModuleId(moduleType) << 24) + (getPortId(port4) << 18) + (getPortId(port3) << 12) + (getPortId(port2) << 6) + getPortId(port1);
		// In the example, adding the offset gives 0xE0041041. Because of the offset the hex text
		// always has eight digits, and toUpperCase makes it match the table keys.
		String newNumber = "0x" + CONFIG_MICE_MODULE_OFFSET.add(new BigInteger(Long.toString(l))).toString(16).toUpperCase();
		
		// In the example the table holds "0xE0041041", so "0xC00003E8" is returned instead of the
		// computed number.
		String oldNumber = compatibilityNumbers.get(newNumber);

		return oldNumber == null ? newNumber : oldNumber;
	}

	static int getPortId(String portName)
	{
		// Unboxing the Hashtable result throws NullPointerException when the code is not in the
		// table.
		return configurableMICEPortMapping.get(portName);
	}

	static int getModuleId(String moduleName)
	{
		return configurableMICEModuleMapping.get(moduleName);
	}

	public String getNameV22()
	{
		return "ID_" + getName();
	}

	
	public Port[] getPortForModule()
	{
		List<Port> pl = new ArrayList<Port>();

		// The loop index is kept as the port number even when an earlier slot is "99", so ports
		// are not renumbered. If PortType.get returns null for a code, the Port constructor throws
		// IllegalArgumentException.
		for (int i = 0; i < 4; i++)
		{
			String portType = portTypes.substring(i * 2, i * 2 + 2);
			
			if(!portType.equals("99"))
				pl.add(new Port(PortType.get(portType), i));
		}

		return pl.toArray(new Port[pl.size()]);
	}

}
