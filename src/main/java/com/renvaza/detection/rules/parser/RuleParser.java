package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.AbstractInferenceEngine;
import com.renvaza.detection.rules.ClientTableMap;
import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.ClientTable;
import com.renvaza.detection.rules.xml.IntegerCondition;
import com.renvaza.detection.rules.xml.Message;
import com.renvaza.detection.rules.xml.MibCondition;
import com.renvaza.detection.rules.xml.NoMibCondition;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.detection.rules.xml.ServerTable;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This {@link RuleParser} represents all elements in the xml tags:
 * <ul>
 * <li><b>rules</b>. The attribute value is returned in
 * {@link Rule#getLevel()};
 * The rule id is returned in {@link Rule#getRuleId()};
 * The rule message is returned in {@link Rule#getMessage()}; 
 * </li>
 * </ul>
 */
public class RuleParser extends AbstractParseableRule {

	/**
	 * Set by preInit. initialize throws if it is still null.
	 */
	private AbstractFact Fact;

	/**
	 * Parses a rules element.
	 * <p>
	 * This method looks for the attribute "enabled".
	 */
	@Override
	public void parse() {
		ArrayList<AbstractXMLElement> returnList = new ArrayList<AbstractXMLElement>();
		for (Document currentDocument : getDocuments()) {
			// One Rule object is filled per rule element and replaced after each add, so
			// attributes never leak between rules.
			Rule actualRule = new Rule();

			NodeList rulesList = currentDocument.getElementsByTagName("rules");
			String nodeName = "";
			String currentMainLevel = "";

			for (int i = 0; i < rulesList.getLength(); i++) {
				if (rulesList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Node currentNode = rulesList.item(i);
					if (currentNode.hasAttributes()) {
						NamedNodeMap attributes = currentNode.getAttributes();
						Node currentAttributeNode = attributes
								.getNamedItem("enabled");
						if (currentAttributeNode != null) {
							// Carried over: a rules group without an enabled attribute takes the
							// value of the previous group in the same document, or "" for the
							// first.
							currentMainLevel = currentAttributeNode
									.getNodeValue();
						}
					}
					// Exact match with "true". Any other value, e.g. "TRUE", skips the whole
					// group.
					if (currentMainLevel.equals(Boolean.TRUE.toString())) {
						if (currentNode.hasChildNodes()) {
							NodeList childList = currentNode.getChildNodes();
							for (int k = 0; k < childList.getLength(); k++) {
								if (childList.item(k).getNodeType() == Node.ELEMENT_NODE) {
									Node currentRuleNode = childList.item(k);
									nodeName = currentRuleNode.getNodeName();
									// Only direct rule children of an enabled group become rules.
									// Messages and conditions parsed from rules in other groups
									// find no matching id in assemble and are never attached.
									if ("rule".equals(nodeName)) {
										if (currentRuleNode.hasAttributes()) {
											NamedNodeMap attributes = currentRuleNode
													.getAttributes();
											for (int m = 0; m < attributes
													.getLength(); m++) {
												if (attributes.item(m)
														.getNodeType() == Node.ATTRIBUTE_NODE) {
													Node currentAttributeNode = attributes
															.item(m);
													String attributeName = currentAttributeNode
															.getNodeName();
													if ("level"
															.equals(attributeName)) {
														actualRule
																.setLevel(currentAttributeNode
																		.getNodeValue());
													} else if ("id"
															.equals(attributeName)) {
														actualRule
																.setRuleId(currentAttributeNode
																		.getNodeValue());
													} else if ("message"
															.equals(attributeName)) {
														actualRule
																.setMessage(currentAttributeNode
																		.getNodeValue());
													}
												}
											}
										}
										actualRule.setElementName(nodeName);
										returnList.add(actualRule);
										actualRule = new Rule();
									}
								}
							}
						}
					}
				}
			}
		}
		// Rules marked disabled at rule level are dropped after collection.
		deleteDeactivatedRules(returnList);
		setElements(returnList);
	}

	/**
	 * This method assembles all elements of the parser results.
	 * <p>
	 * This method adds to all rules all elements from the parser results. All
	 * elements must have a rule id to be added.
	 * 
	 * @param Members
	 *            are the results from the parser
	 */
	@Override
	public void assemble(List<AbstractParser> Members) throws Exception {
		// Stays null unless a RuleParser is among Members, and the loop over rules then throws
		// NullPointerException. With several RuleParsers the last one wins.
		List<AbstractXMLElement> rules = null;
		List<AbstractXMLElement> elements = new ArrayList<AbstractXMLElement>();
		for (int i = 0; i < Members.size(); i++) {
			AbstractParser currentMember = Members.get(i);
			if (currentMember instanceof RuleParser) {
				rules = currentMember.getElements();
			} else if (currentMember instanceof AbstractParser) {
				List<AbstractXMLElement> temp = currentMember.getElements();
				elements.addAll(temp);
			}
		}
		for (AbstractXMLElement ruleAbstract : rules) {
			Rule currentRule = (Rule) ruleAbstract;
			for (AbstractXMLElement element : elements) {
				if (element instanceof ServerTable) {
					ServerTable table = (ServerTable) element;
					table.setAllSynchronValues();
					// Matching is by rule id, so every rule must have a non-null id. A later table
					// with the same id replaces an earlier one, and so does a later message.
					if (currentRule.getRuleId().equals(table.getRuleId())) {
						currentRule.setServerTable(table);
					}
				} else if (element instanceof Message) {
					Message message = (Message) element;
					if (currentRule.getRuleId().equals(message.getRuleId())) {
						currentRule.setMessageElement(message);
					}
				} else if (element instanceof NoMibCondition) {
					NoMibCondition condition = (NoMibCondition) element;
					condition.setSynchronValues();
					if (currentRule.getRuleId().equals(
							condition.getRuleId())) {
						// No-mib conditions accumulate: all conditions with the rule's id are
						// added.
						currentRule.addNoMibCondition(condition);
					}
				}
			}
		}
	}

	@Override
	public void preInit(AbstractFact fact) throws Exception {
		// Must be set before loadData, which reads the agent and address through getFact.
		setFact(fact);
		loadData();
		setFact(fact);
		// Hands the rules to the fact only after their tables have been filled by loadData.
		fact.setElements(getElements());
	}

	/**
	 * @see com.renvaza.detection.rules.parser.Interpretable#initialize
	 */
	@Override
	public void initialize() throws Exception {
		if (Fact != null) {
			Fact.loadFacts();
		} else {
			throw new RuntimeException("Fact is not set.");
		}
	}

	private AbstractFact getFact() {
		return Fact;
	}

	/**
	 * @see com.renvaza.detection.rules.parser.Interpretable#start
	 */
	@Override
	public List<Rule> start() throws Exception {
		// The engine must be an AbstractInferenceEngine, otherwise this cast throws
		// ClassCastException.
		AbstractInferenceEngine inferenceEngine = (AbstractInferenceEngine) getInferenceEngine();
		inferenceEngine.setInterpretable(this);
		inferenceEngine.inference();
		return inferenceEngine.getActivatedRules();
	}

	private void setFact(AbstractFact fact) {
		this.Fact = fact;
	}

	/**
	 * This method loads all data required to check activation rules.
	 * <p>
	 * The requested mib variables of the rules are collected in
	 * {@link ClientTableMap} objects to optimize the requests to the agent.
	 */
	private void loadData() throws MibException {
		InetSocketAddress defaultAddress = getFact().getAddress();
		Set<ClientTableMap> tables = new HashSet<ClientTableMap>();
		List<ServerTable> serverTables = new ArrayList<ServerTable>();
		ClientTableMap table = null;

		// Boolean.valueOf, so only a case-insensitive "true" enables it. For example, "false" or
		// "yes" give one map per rule.
		boolean optimizedLoading = getOptimizedDataLoadingValue();
		for (AbstractXMLElement element : getElements()) {

			if (element instanceof Rule) {
				Rule rule = (Rule) element;
				ServerTable serverTable = rule.getServerTable();
				if (serverTable != null) {
					serverTable.setAgent(getFact().getAgent());
					serverTables.add(serverTable);
					// Must run before the matching below, which dereferences getAddress().
					if (serverTable.getAddress() == null) {
						serverTable.setAddress(defaultAddress);
					}
					for (ClientTableMap clientTable : tables) {
						// reuse a map of the same table and device when
						// loading is optimized, or a map of the same rule
						if ((serverTable.getName().equals(
								clientTable.getServerTableName()) && serverTable
								.getAddress().getAddress()
								.equals(clientTable.getAddress()))
								&& optimizedLoading
								|| serverTable.getRuleId().equals(
										clientTable.getRuleId())) {
							table = clientTable;
							break;
						}
					}

					// With optimized loading a map is keyed by table name and agent and shared by
					// rules. Otherwise it also carries the rule id and belongs to one rule.
					if (table == null) {
						table = optimizedLoading ? new ClientTableMap(
								serverTable.getName(), getFact().getAgent())
								: new ClientTableMap(serverTable.getName(),
										getFact().getAgent(),
										serverTable.getRuleId());
					}
					// Rules with explicit client tables load those. Rules without them request
					// only their condition and message variables.
					if (serverTable.getClientTables().size() != 0) {
						loadServerTable(rule, table);
					} else {
						loadDefaultTable(rule, serverTable, table);
					}
					// Adding a map that is already in the set is a no-op.
					tables.add(table);
					// Reset so that the next rule searches the set again instead of reusing this
					// map.
					table = null;
				}
			}
		}

		// Runs only after every rule has added its variables, so each map builds its table once
		// with all of them.
		for (ClientTableMap map : tables) {
			map.createServerTable();
		}

		// This condition must stay identical to the one used when loading. Otherwise a server
		// table would get the table of a different map.
		for (ServerTable serverTable : serverTables) {
			for (ClientTableMap clientTable : tables) {
				// find the map the server table was loaded with
				if ((serverTable.getName()
						.equals(clientTable.getServerTableName()) && serverTable
						.getAddress().getAddress()
						.equals(clientTable.getAddress()))
						&& optimizedLoading
						|| serverTable.getRuleId().equals(
								clientTable.getRuleId())) {
					serverTable.setMibTable(clientTable.getJoinedMibTable());
					break;
				}
			}
		}
	}

	/**
	 * Loads a given {@link ServerTable} which is configured in an rule.
	 * <p>
	 * This method loads all elements of a server table in an optimized way. All
	 * elements of a {@link ClientTable} are saved into an {@link ClientTableMap}
	 * to optimize the requests to the agent.
	 * 
	 * @param rule
	 *            the rule, which represents the configuration to load
	 * @param table
	 *            the current {@link ClientTableMap} in which the values are
	 *            saved to load them optimized
	 */
	private void loadServerTable(Rule rule, ClientTableMap table)
			throws MibException {

		for (ClientTable clientTable : rule.getServerTable().getClientTables()) {
			table.createValue(clientTable.getName(), clientTable.getKey(),
					clientTable.getValue());

		}

		for (MibCondition condition : rule.getServerTable().getConditions()) {
			if (condition instanceof IntegerCondition) {
				// The operand is optional. When present, its variable is requested together with
				// the condition's own variable.
				if (((IntegerCondition) condition).getOperand() != null) {
					String mibName = ((IntegerCondition) condition)
							.getOperand().getName();
					// Resolved through the global Mib installed before loading, so the MIB
					// definitions must already be loaded.
					String parentMibName = Mib.getMib().getMibAttribute(mibName)
							.getParent().getName();
					table.addMibVar(parentMibName, mibName);
				}
			}
			if (condition.getMibVariable() != null) {
				String parentMibName = condition.getParentName();
				table.addMibVar(parentMibName, condition.getMibVariableName());
			}
		}

		loadMessageVariables(rule, table);
	}

	/**
	 * Loads a default {@link ServerTable}.
	 * <p>
	 * This method loads all elements of the default table in an optimized way.
	 * All elements should be requested from the {@link MibTable} for further
	 * processing.
	 * 
	 * @param rule
	 *            the rule, which represents the configuration of the server
	 *            table
	 * @param serverTable
	 *            the server table, which should be loaded
	 * @param table
	 *            the current {@link ClientTableMap} in which the values are
	 *            saved to load them optimized
	 */
	private void loadDefaultTable(Rule rule, ServerTable serverTable,
			ClientTableMap table) throws MibException {

		for (MibCondition condition : serverTable.getConditions()) {
			if (condition.getMibVariable() != null) {
				String parentMibName = condition.getParentName();
				table.addMibVar(parentMibName, condition.getMibVariableName());
			}
		}

		loadMessageVariables(rule, table);
	}

	/**
	 * Loads all message variables of the message element.
	 */
	private void loadMessageVariables(Rule rule, ClientTableMap table)
			throws MibException {
		if (rule.hasMessageElement()) {
			for (Message.Arg arg : rule.getMessageElement().getArguments()) {
				// Each message argument is requested under its parent table, so the message can be
				// filled from the same query.
				String parentMibName = Mib.getMib()
						.getMibAttribute(arg.getMibName()).getParent()
						.getName();
				table.addMibVar(parentMibName, arg.getMibName());
			}
		}
	}

	/**
	 * Removes all disabled rules from the list.
	 * <p>
	 * This method is used to remove all disabled rules from the Parser results.
	 * 
	 * @param list
	 *            the parser results
	 */
	private void deleteDeactivatedRules(List<AbstractXMLElement> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof Rule) {
				Rule rule = (Rule) list.get(i);
				if (Rule.Level.DISABLED.equals(rule.getLevel())) {
					list.remove(i);
					// Steps back because remove shifts the next element into slot i. For example,
					// two disabled rules in a row are both removed.
					i--;
				}
			}
		}
	}

	/**
	 * @see com.renvaza.detection.rules.parser.Interpretable#clearRules
	 */
	@Override
	public void clearRules() {
		// After parse the element list holds only Rule objects, so these casts hold.
		for (AbstractXMLElement element : getElements()) {
			((Rule) element).clearFiredMessage();
			if (((Rule) element).hasServerTable()) {
				((Rule) element).getServerTable().clearAllSynchronValues();
			}
			((Rule) element).clearAllSynchronValues();
		}
	}

	/**
	 * Returns the activation or deactivation of the optimized loading mechanism
	 * 
	 * @return a boolean value indicates if the loading mechanism is optimized
	 *         or not
	 */
	private boolean getOptimizedDataLoadingValue() {
		// The system property overrides the default "true".
		return Boolean
				.valueOf(System
						.getProperties()
						.getProperty(
								"com.renvaza.detection.rules.parser.RulesParser.optimizedLoading",
								"true"));
	}
}
