/*
 * Repeatedly reads a named SNMP scalar and the active PROFINET application-relation count from one
 * agent on a SwingWorker background thread, pausing five seconds after each successful round. Each
 * pair of readings is published to process, which runs on the Swing event thread, uses only the
 * newest pair, switches PROFINET locking on the AgentModel and sets or resets the agent's
 * set-performed flag by comparing the status with the out-of-sync value. Polling starts in the
 * constructor and runs until destroy cancels the task.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Polls the config status and the PROFINET state of an agent
 */
public class WatchdogPoller {
	private static final Logger LOGGER = LogHelper.getLogger("Config-Poller");
	private static final int SLEEP_TIME = 5000;
	
	private final SNMPAgent agent;
	private final String attributeName;
	private final Object outOfSyncValue;
	private WatchdogPollerTask watchdogPollerTask;


	public WatchdogPoller(SNMPAgent agent, String attributeName, Object outOfSyncValue) {
		LOGGER.log(Level.FINE, "AttributeName: {0}, Value: {1}", new Object[]{attributeName, outOfSyncValue});
		this.agent = agent;
		this.attributeName = attributeName;
		this.outOfSyncValue = outOfSyncValue;
		this.watchdogPollerTask = new WatchdogPollerTask();
		this.watchdogPollerTask.execute();
	}

	public void destroy() {
		watchdogPollerTask.cancel(true);
		watchdogPollerTask = null;
	}

	private class WatchdogPollerTask extends SwingWorker<Void, Object> {
		@Override
		protected Void doInBackground() throws Exception {
			// cancel(true) from destroy interrupts the sleep; the outer catch swallows that
			// exception and this check then ends the loop.
			while (!isCancelled()) {
				try {
					Object configStatus = MibTableUtilities.getScalarVariable(agent, attributeName);

					if (LOGGER.isLoggable(Level.FINEST)) {
						LOGGER.log(Level.FINE, "ConfigStatus: {0}", configStatus);
					}

					// Stays null when the PROFINET read fails, which process treats as no active
					// relations and so unlocks.
					Object profiNetApplications = null;
					try {
						profiNetApplications = MibTableUtilities.getScalarVariable(agent,"hmPNIONumActiveApplicationRelations");

						if (LOGGER.isLoggable(Level.FINEST)) {
							LOGGER.log(Level.FINE, "PROFINET Running Applications {0}",((Gauge)profiNetApplications).intValue());
						}
					} catch (Exception e) {
						// without PROFINET the config status still counts
					}
								
					publish((Object) new Object[]{configStatus, profiNetApplications});

					Thread.sleep(SLEEP_TIME);
				} catch (Exception e) {
					// catch any exception and continue
				}
			}

			return null;
		}

		@Override
		protected void process(List<Object> list) {
			// SwingWorker may batch several published pairs into one call; only the last one is
			// used.
			Object[] values = (Object[]) list.get(list.size() - 1);
			Object configStatus =  values[0];
			Object profiNetApplications = values[1];
			
			// The agent passed to the constructor must be an AgentModel, or this cast throws.
			AgentModel agentModel = (AgentModel)agent;
			
			if(profiNetApplications != null && ((Gauge)profiNetApplications).intValue() >0 ){
				agentModel.setPROFINETLocking(true);
			} else{
				agentModel.setPROFINETLocking(false);
			}
			
			if(configStatus.equals(outOfSyncValue)){
				agent.setSetPerformed();
			} else {
				agent.resetSetPerformed();
			}
		}
	}
}
