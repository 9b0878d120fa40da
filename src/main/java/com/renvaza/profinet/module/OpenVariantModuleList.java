/*
 * Builds fresh lists of OpenVariantModule entries on each call. addPort enumerates four-code port
 * strings for MM20 from a list of codes, where each position may only use the code chosen for the
 * position before it or a later one in the list. Each combination of codes therefore appears once,
 * in list order, and isValidModule filters the results. Fixed MM20, MM21, MM22 and MM23 strings
 * are then appended, and getModuleListMS30 adds three MM30 and MM33 entries at the end.
 */
package com.renvaza.profinet.module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class OpenVariantModuleList
{
	private OpenVariantModuleList()
	{

	}

	/**
	 * The copy m starts with all codes; once s1 has been tried at this position it is removed, so
	 * later positions only see s1 and the codes after it. Since "99" is last in the list, an empty
	 * port can only be followed by more empty ports.
	 */
	private static void addPort(List<HmModule> configurableModuleList, List<String> al, String portTypes)
	{
		ArrayList<String> m = new ArrayList<String>(al);

		for (String s1 : al)
		{
			if (portTypes.length() == 6)
			{
				String portType = portTypes + s1;

				if (isValidModule(portType))
					configurableModuleList.add(new OpenVariantModule("MM20_", portType));
			}
			else
				addPort(configurableModuleList, m, portTypes + s1);

			m.remove(s1);
		}
	}

	/**
	 * Rejects an empty second port, "T1" as second port with ports three and four empty, and a
	 * filled third port with an empty fourth. For example, "G2L2S299" fails the third test, while
	 * "G2L29999" passes because '9' is outside the character class.
	 */
	private static boolean isValidModule(String portType)
	{
		return !portType.matches("..99....") && !portType.matches("..T19999") && !portType.matches("....[a-zA-Z0-8][a-zA-Z0-8]99");
	}
	
	private static void addMM20Modules(List<HmModule> configurableModuleList)
	{
		List<String> m = Arrays.asList(new String[] { "G2", "L2", "S2", "S4", "M2", "M4", "P4", "T1", "99" });

		addPort(configurableModuleList, m, "");

		String[] additinalMM20 =
		{ "M5M5M5M5", "T5T5T5T5", "P9P9T1T1", "P9P9P9P9", "M3M3T1T1", "M3M3M3M3", "F4F4F4F4", "A8A89999", "Z6Z6Z6Z6" };
		for (int i = 0; i < additinalMM20.length; i++)
			configurableModuleList.add(new OpenVariantModule("MM20_", additinalMM20[i]));

	}

	public static List<HmModule> getModuleList()
	{
		ArrayList<HmModule> configurableModuleList = new ArrayList<HmModule>();

		addMM20Modules(configurableModuleList);
		
		String[] additinalMM21 =
		{ "S2S2T1T1", "M2M2T1T1", "F4F4T1T1", "T1T1T1T1" };
		for (int i = 0; i < additinalMM21.length; i++)
			configurableModuleList.add(new OpenVariantModule("MM21_", additinalMM21[i]));

		configurableModuleList.add(new OpenVariantModule("MM22_", "T1T1T1T1"));

		configurableModuleList.add(new OpenVariantModule("MM23_", "S2S2T1T1"));
		configurableModuleList.add(new OpenVariantModule("MM23_", "M2M2T1T1"));
		configurableModuleList.add(new OpenVariantModule("MM23_", "F4F4T1T1"));
		configurableModuleList.add(new OpenVariantModule("MM23_", "T1T1T1T1"));

		return configurableModuleList;
	}

	public static List<HmModule> getModuleListMS30()
	{
		ArrayList<HmModule> configurableModuleList = new ArrayList<HmModule>();

		addMM20Modules(configurableModuleList);
		
		String[] additinalMM21 =
		{ "S2S2T1T1", "M2M2T1T1", "F4F4T1T1", "T1T1T1T1" };
		for (int i = 0; i < additinalMM21.length; i++)
			configurableModuleList.add(new OpenVariantModule("MM21_", additinalMM21[i]));

		configurableModuleList.add(new OpenVariantModule("MM22_", "T1T1T1T1"));

		configurableModuleList.add(new OpenVariantModule("MM23_", "S2S2T1T1"));
		configurableModuleList.add(new OpenVariantModule("MM23_", "M2M2T1T1"));
		configurableModuleList.add(new OpenVariantModule("MM23_", "F4F4T1T1"));
		configurableModuleList.add(new OpenVariantModule("MM23_", "T1T1T1T1"));

		configurableModuleList.add(new OpenVariantModule("MM30_", "O7O7O7O7"));
		configurableModuleList.add(new OpenVariantModule("MM30_", "O7O79999"));
		configurableModuleList.add(new OpenVariantModule("MM33_", "O7O79999"));
		
		return configurableModuleList;
	}

}
