package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.ExcludedRule;
import com.renvaza.detection.rules.xml.NoMibCondition;
import com.renvaza.detection.rules.xml.PingCondition;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This parser represents all condition elements in the xml tags:
 * <ul>
 * 		<li><b>ping</b>. The address name of the ping condition is returned in {@link PingCondition#getAddress()}</li>
 * 		<li><b>excludedRule</b>. The rule id of the excluded rule is 
 * 		returned in {@link ExcludedRule#getExcludedRuleId()}</li>
 * </ul>
 * These conditions are used to save the exclusive rule ids, to avoid parsing a rule,
 * if this rule is going to be abort in the inference engine.
 */
public class ExclusiveConditionParser extends AbstractParser {

	@Override
	public void parse() {
		ArrayList<AbstractXMLElement> returnList = new ArrayList<AbstractXMLElement>();
		for (Document currentDocument : getDocuments()) {
			NoMibCondition noMibCondition = null;
			// Finds rule elements at any depth in document order, whatever the enabled attribute
			// of the enclosing rules group is.
			NodeList ruleList = currentDocument.getElementsByTagName("rule");
			// Carried over between rules: a rule without an id attribute takes the id of the
			// previous rule in the same document, or "" for the first.
			String actualRuleId = "";

			for (int i = 0; i < ruleList.getLength(); i++) {
				if (ruleList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Node currentNode = ruleList.item(i);
					if (currentNode.hasAttributes()) {
						NamedNodeMap attributes = currentNode.getAttributes();

						if (isDisabled(attributes)) {
							// Skips the rule's children too, so a disabled rule yields no
							// conditions.
							continue;
						}
						if (attributes.getNamedItem("id") != null) {
							actualRuleId = attributes.getNamedItem("id")
									.getNodeValue();
						}
					}
					// Only direct children of a rule are checked; nested ping or excludedRule
					// elements are not found.
					if (currentNode.hasChildNodes()) {
						NodeList noMibConditions = currentNode.getChildNodes();
						Node noMibConditionNode = null;
						for (int m = 0; m < noMibConditions.getLength(); m++) {
							if (noMibConditions.item(m).getNodeType() == Node.ELEMENT_NODE) {
								noMibConditionNode = noMibConditions.item(m);
								if (noMibConditions
										.item(m)
										.getNodeName()
										.equals("ping")) {
									noMibCondition = parsePingCondition(noMibConditionNode);
								} else if (noMibConditions
										.item(m)
										.getNodeName()
										.equals("excludedRule")) {
									// Any other element name leaves noMibCondition null and is
									// ignored.
									noMibCondition = parseExcludedRule(noMibConditionNode);
								}
								if (noMibCondition != null) {
									noMibCondition
											.setElementName(noMibConditionNode
													.getNodeName());
									noMibCondition.setRuleId(actualRuleId);
									returnList.add(noMibCondition);
									// Reset so that a following child of another kind is not added
									// a second time.
									noMibCondition = null;
								}
							}
						}
					}
				}
			}
		}
		setElements(returnList);
	}

	/**
	 * Parses a ping condition.
	 * <p>
	 * This method looks for the attribute "rule-id".
	 * 
	 * @param NoMibCondition
	 *            an {@link org.w3c.dom.Node} which represents a "ping"
	 *            condition.
	 * @return an {@link PingCondition}
	 */
	private PingCondition parsePingCondition(Node NoMibCondition) {
		PingCondition returnCondition = new PingCondition();
		if (NoMibCondition.hasAttributes()) {
			NamedNodeMap attributes = NoMibCondition.getAttributes();
			Node attribute = attributes.getNamedItem("rule-id");
			if (attribute != null
					&& attribute.getNodeName().equals("rule-id")) {
				returnCondition.setAddress(attribute.getNodeValue());
			}
		}
		// A ping without a rule-id attribute is still returned and added, with no address set.
		return returnCondition;
	}

	private ExcludedRule parseExcludedRule(Node NoMibCondition) {
		ExcludedRule returnRule = new ExcludedRule();
		if (NoMibCondition.hasAttributes()) {
			NamedNodeMap attributes = NoMibCondition.getAttributes();
			Node attribute = attributes.getNamedItem("rule-id");
			if (attribute != null
					&& attribute.getNodeName().equals("rule-id")) {
				returnRule.setExcludedRuleId(attribute.getNodeValue());
			}
		}
		// An excludedRule without a rule-id attribute is still returned and added, with no
		// excluded id set.
		return returnRule;
	}
}
