package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetSocketAddress;

/**
 * This is the class which represents a special fact loading mechanism.
 * <p>
 * This class does not use optimized methods to retrive data and processes
 * mib requests sequentially.
 */
public class SequentialMibFact extends AbstractFact {

	public SequentialMibFact() {
		super();
	}

	public SequentialMibFact(SNMPAgent agent) {
		super(agent);
	}

	public SequentialMibFact(SNMPAgent agent, InetSocketAddress addr) {
		super(agent, addr);
	}

	/**
	 * @see com.renvaza.detection.rules.AbstractFact#loadFacts
	 */
	@Override
	public void loadFacts() throws Exception {
		// Rules are handled one after another in element order, and elements that are not rules
		// are skipped. An exception from any step leaves the later rules unloaded.
		for (AbstractXMLElement element : getElements()) {
			if (element instanceof Rule) {
				Rule rule = (Rule) element;
				if (rule.hasServerTable()) {
					// The refresh comes first so that both processing calls below work on the
					// refreshed table.
					rule.getServerTable().refreshMibTable();
					rule.getServerTable().processAllSynchronized();
					rule.processAllSynchronized(getAgent());
				}
			}
		}
	}
}
