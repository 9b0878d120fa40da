package com.renvaza.profinet;

public class ChannelDiagItem extends StandardElement {
	/**
	 * like <ChannelDiagItem ErrorType="0x8001">
	 * <Name TextId="T_PortLinkDown"/> <Help TextId="H_PortLinkDown"/>
	 * </ChannelDiagItem>
	 * 
	 * @param errorType
	 * @param name
	 */
	public ChannelDiagItem(GSDMLVersion configuration, String errorType, String name) {
		// The help text id is the name with "H_" prepended, so "PortLinkDown" gives
		// "H_PortLinkDown".
		super(new StandardElement[] { new Name(configuration, name),
				new Help(configuration, "H_" + name) }, new String[][] { { "ErrorType", errorType } });
	}
}
