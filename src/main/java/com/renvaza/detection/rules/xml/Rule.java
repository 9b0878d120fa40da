package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains all the information from the config file which are needed to build a rule identifier.
 */
public class Rule extends AbstractXMLElement {
	/**
	 * Declaration order is DISABLED, Information, Warning, Error. The mixed case shows up in
	 * messages through toString.
	 */
	public enum Level {
		DISABLED, Information, Warning, Error
	};

	private Level level;
	private String message;
	private ServerTable serverTable;
	private Message messageElement;
	private List<String> firedMessages = new ArrayList<String>();
	private List<NoMibCondition> noMibConditions = new ArrayList<NoMibCondition>();

	public Rule() {
	}

	public void setServerTable(ServerTable serverTable) {
		this.serverTable = serverTable;
	}

	public ServerTable getServerTable() {
		return serverTable;
	}

	public boolean hasServerTable() {
		return serverTable != null;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * @param level
	 *            String can be decoded: disabled=DISABLED; information=Information; warning=Warning; error=Error
	 */
	public void setLevel(String level) {
		// Matching is case-sensitive. An unrecognised string leaves the current level unchanged.
		if (level.equals("disabled")) {
			this.level = Level.DISABLED;
		} else if (level.equals("information")) {
			this.level = Level.Information;
		} else if (level.equals("warning")) {
			this.level = Level.Warning;
		} else if (level.equals("error")) {
			this.level = Level.Error;
		}

	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private void addfiredMessage(String message) {
		firedMessages.add(message);
	}

	public void clearFiredMessage() {
		firedMessages.clear();
	}

	/**
	 * Returns the live list, so callers see later additions and clearFiredMessage.
	 */
	public List<String> getFiredMessages() {
		return firedMessages;
	}

	public void setMessageElement(Message message) {
		// A rule holds at most one message element. A second call throws and keeps the first.
		if (messageElement == null) {
			this.messageElement = message;
		} else {
			throw new RuntimeException("Only one message element allowed");
		}
	}

	public Message getMessageElement() {
		return messageElement;
	}

	public boolean hasMessageElement() {
		return messageElement != null;
	}

	/**
	 * Generates a message and adds it to the fired messages. Without a message element the message is
	 * {Level}: {message}, followed by " at table index: {index}" when an entry is given.
	 * @param entry used to get the entry index for the message
	 * @param agent passed to the message element
	 */
	public void assembleMessage(MibTableEntry entry, SNMPAgent agent) {
		// A message element takes over formatting completely; level and message are then used only
		// if it reads them.
		if (getMessageElement() != null) {
			addfiredMessage(getMessageElement().assembleMessage(entry, this, agent));
		} else {
			if (entry != null) {
				String ruleMessage = getLevel() + ": " + getMessage() + " at table index: " + entry.getIndex();
				addfiredMessage(ruleMessage);
			} else {
				// An unset level or message appears as "null" in the text.
				String ruleMessage = getLevel() + ": " + getMessage();
				addfiredMessage(ruleMessage);
			}
		}
	}

	public void addNoMibCondition(NoMibCondition condition) {
		noMibConditions.add(condition);
	}

	public List<NoMibCondition> getNoMibConditions() {
		return noMibConditions;
	}

	public int numberOfNoMibCondition() {
		return noMibConditions.size();
	}

	/**
	 * Loops and processes all SynchronizedValues, that have to be refresh
	 * @throws Exception
	 */
	public void processAllSynchronized(SNMPAgent agent) throws Exception {
		// Runs in insertion order. An exception from one condition stops the remaining ones.
		for (NoMibCondition condition : noMibConditions) {
			condition.processSynchronized(agent);
		}
	}

	/**
	 * Loops and clears all SynchronizedValues
	 */
	public void clearAllSynchronValues() {
		for (NoMibCondition condition : noMibConditions) {
			condition.clearSynchronValues();
		}
	}

}
