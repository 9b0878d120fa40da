/*
 * Embeds a command-line panel that talks to the device over telnet, logging in with the agent's
 * host address, the user name from URLBuilder and the SNMP privacy password. The SNMP action hooks
 * are empty, so loads and writes change nothing here.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.cli.CLIPanel;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.telnet.TelnetInterface;

import java.awt.Container;

public class TelnetPanel extends AbstractContainer {

  private CLIPanel cliPanel = new CLIPanel();

  /**
   * Each call builds a new TelnetInterface for the given agent and hands it to the panel as its
   * model.
   */
  @Override
  public void setAgent(AgentModel agent) {
    cliPanel.setModel(new TelnetInterface(agent.getInetAddress().getHostAddress(), URLBuilder.getUsername(agent),
        agent.getSnmpConfig().getPrivacyPassword()));
  }
  
  @Override
  protected void preAction1(SNMPContainer.Action action) {
  }

  @Override
  protected void doAction1(SNMPContainer.Action action) throws Exception {
  }

  @Override
  protected void postAction1(SNMPContainer.Action action) {
  }

  @Override
  public Container getComponent() {
    return cliPanel;
  }
}
