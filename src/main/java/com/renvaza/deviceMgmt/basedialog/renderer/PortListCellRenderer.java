/*
 * Shows list items as port IDs. Numbers go through the agent's ifIndex converter, other values
 * through toString, and null stays null. The agent comes from the container when one was given,
 * else from the stored AgentModel.
 */
package com.renvaza.deviceMgmt.basedialog.renderer;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class PortListCellRenderer extends DefaultListCellRenderer {
	
	private AgentModel agent;
	private AbstractContainer container;
	
	public PortListCellRenderer(AgentModel agent){
		this.agent=agent;
	}
	
	public PortListCellRenderer(AbstractContainer container){
		this.container=container;
	}
	
	@Override
	public Component getListCellRendererComponent(javax.swing.JList list,Object value,
	int index,boolean isSelected,boolean cellHasFocus){
		
		String s = value!=null ? value.toString() : null;
		if (value instanceof Number)
			s = getAgent().getIfIndexConverter().getPortID(((Number) value).intValue());
		return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
	}
	
	/**
	 * The container is asked on every call, so it always yields its current agent. The exception
	 * is reached only when the constructor argument was null.
	 */
	public AgentModel getAgent() {
		if (container!=null)
			return container.getAgent();
		if (agent!=null)
			return agent;
		throw new IllegalStateException("Agent is not ascertainable");
	}
}
