package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.Message;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This parser represents all elements in the xml tags:
 * <ul>
 * <li><b>message</b>. The value is returned in {@link Message#getMessage};
 * The attributes value is returned in Message#getArguments();
 * The script name is returned in Message.Arg#getScript();
 * If the attribute internalPort is given "true" is returned.
 * Otherwise "false" is returned.</li>
 * </ul>
 * Rules with the level "disabled" are skipped.
 */
public class MessageParser extends AbstractParser {

	/**
	 * Parses the message elements of all rules.
	 * <p>
	 * Each parsed message gets the id of the rule it belongs to.
	 */
	@Override
	public void parse() {
		// Messages of all documents go into one list. RuleParser.assemble attaches them to rules
		// by rule id.
		ArrayList<AbstractXMLElement> returnList = new ArrayList<AbstractXMLElement>();
		for (Document currentDocument : getDocuments()) {
			Message message = null;
			NodeList ruleList = currentDocument.getElementsByTagName("rule");
			// Carried over between rules: a rule without an id attribute takes the id of the
			// previous rule in the same document.
			String actualRuleId = "";
			for (int i = 0; i < ruleList.getLength(); i++) {
				if (ruleList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Node currentNode = ruleList.item(i);
					if (currentNode.hasAttributes()) {
						NamedNodeMap attributes = currentNode.getAttributes();

						if (isDisabled(attributes)) {
							// Skips the rule's children too, so a disabled rule yields no message.
							continue;
						}
						if (attributes.getNamedItem("id") != null) {
							actualRuleId = attributes.getNamedItem("id")
									.getNodeValue();
						}
					}
					if (currentNode.hasChildNodes()) {
						NodeList messages = currentNode.getChildNodes();
						Node messageNode = null;
						for (int m = 0; m < messages.getLength(); m++) {
							if (messages.item(m).getNodeType() == Node.ELEMENT_NODE) {
								// Only message children are parsed. messageNode and message keep
								// their last values otherwise, so the null reset below keeps other
								// children from being added again.
								if (messages.item(m).getNodeName()
										.equals("message")) {
									messageNode = messages.item(m);
									message = parseMessage(messageNode);
								}
								if (message != null) {
									message.setElementName(messageNode
											.getNodeName());
									message.setRuleId(actualRuleId);
									returnList.add(message);
									// Reset so that the next non-message child is not added twice.
									message = null;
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
	 * Parses the message of the rule.
	 * <p>
	 * This method loads the single message elements.
	 */
	private Message parseMessage(Node Message) {
		Message returnMessage = new Message();
		if (Message.hasAttributes()) {
			NamedNodeMap attributes = Message.getAttributes();
			Node attribute = attributes.getNamedItem("value");
			if (attribute != null) {
				// For an attribute node getTextContent returns its value.
				returnMessage.setMessage(attribute.getTextContent());
			}
		}
		if (Message.hasChildNodes()) {
			NodeList childs = Message.getChildNodes();
			for (int i = 0; i < childs.getLength(); i++) {
				Message.Arg arg = new Message.Arg();
				Node node = childs.item(i);
				// Only element children are considered; text and comment nodes between args are
				// skipped.
				if (childs.item(i).getNodeType() == Node.ELEMENT_NODE) {
					if (childs.item(i).getNodeName().equals("arg")) {
						NamedNodeMap attributes = node.getAttributes();
						for (int x = 0; x < attributes.getLength(); x++) {
							Node attribute = attributes.item(x);
							String attributeName = attribute.getNodeName();
							if (attributeName.equals("value")) {
								if (attribute != null) {
									// The value attribute of an arg holds the MIB variable name
									// requested when the data is loaded.
									arg.setMibName(attribute.getNodeValue());
								}
							} else if (attributeName.equals("internalPort")) {
								// Only the exact string "true" sets the flag. For example, "TRUE"
								// or "yes" give false.
								arg.setIsInternalPort(attribute.getNodeValue()
										.equals("true"));
							} else if (attributeName.equals("lldpManAddress")) {
								arg.setIsLldpManAddress(attribute
										.getNodeValue().equals("true"));
							} else if (attributeName.equals("script")) {
								arg.setScript(attribute.getNodeValue());
							}
						}
					}
					returnMessage.addArg(arg);
				}
			}
		}
		return returnMessage;
	}
}
