package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.BitsCondition;
import com.renvaza.detection.rules.xml.ClientTable;
import com.renvaza.detection.rules.xml.IntegerCondition;
import com.renvaza.detection.rules.xml.IpAddressCondition;
import com.renvaza.detection.rules.xml.NoOperandCondition;
import com.renvaza.detection.rules.xml.OctetStringCondition;
import com.renvaza.detection.rules.xml.ProtocolCondition;
import com.renvaza.detection.rules.xml.ReachableCondition;
import com.renvaza.detection.rules.xml.ServerTable;
import com.renvaza.detection.rules.xml.VlanCondition;
import com.renvaza.detection.rules.xml.XmlConstants;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser implementation for parsing server tables from the rules of the rule documents.
 */
public class ServerTableParser extends AbstractParser {
    
    /**
     * Port used when the ip-address attribute gives none; 161 is the standard SNMP agent port.
     */
    private final int port = 161;

    /**
     * Standard exception to indicate an error in the rule file structure.
     */
    class ParsingErrorException extends RuntimeException {

        /**
         * Creates a new parsing error exception with the given message.
         * @param message a well defined message to identify the problem why this exception is thrown
         */
        ParsingErrorException(final String message) {
            super(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse() {

        // Collects the server tables of all documents and is handed to setElements once, after
        // every document has been read.
        ArrayList<AbstractXMLElement> elements = new ArrayList<AbstractXMLElement>();

        for (Document currentDocument : getDocuments()) {

            ServerTable serverTable = null;
            NodeList ruleList = currentDocument.getElementsByTagName("rule");
            // ruleId is kept across the rules of one document, so a rule without an id attribute
            // gets the id of the last rule before it that had one, or "" if none did.
            String ruleId = "";

            // validate every rule from the current document
            for (int i = 0; i < ruleList.getLength(); i++) {
                if (ruleList.item(i).getNodeType() == Node.ELEMENT_NODE) {

                    Node currentNode = ruleList.item(i);

                    if (currentNode.hasAttributes()) {

                        NamedNodeMap attributes = currentNode.getAttributes();

                        // check that the rule is not disabled otherwise this rule will be
                        // ignored
                        if (isDisabled(attributes)) {
                            // A disabled rule is skipped whole, with none of its server tables
                            // read. The check runs only on rules that have attributes.
                            continue;
                        } else if (attributes.getNamedItem("id") != null) {
                            ruleId = attributes.getNamedItem("id").getNodeValue();
                        }
                    }

                    if (currentNode.hasChildNodes()) {

                        NodeList serverTables = currentNode.getChildNodes();
                        Node serverTableNode = null;

                        // Only direct children of the rule are looked at. Each serverTable child
                        // becomes its own element, so a rule with two of them yields two elements
                        // with the same rule id.
                        for (int m = 0; m < serverTables.getLength(); m++) {
                            if (serverTables.item(m).getNodeType() == Node.ELEMENT_NODE) {
                                if (serverTables.item(m).getNodeName().equals("serverTable")) {
                                    serverTableNode = serverTables.item(m);
                                    serverTable = parseServerTable(serverTableNode);
                                }

                                // serverTable is non-null only right after a serverTable child was
                                // parsed. Resetting it to null below keeps the next
                                // non-serverTable child from adding it a second time.
                                if (serverTable != null) {
                                    serverTable.setElementName(serverTableNode.getNodeName());
                                    serverTable.setRuleId(ruleId);
                                    elements.add(serverTable);
                                    serverTable = null;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only if no ParsingErrorException or number format error was thrown. Otherwise
        // the tables collected so far are never stored.
        setElements(elements);
    }

    /**
     * parse all neccessary fields of a server table
     * @param node The Node with the content of a Server Table.
     * @return Returns a ServerTable object with content.
     */
    private ServerTable parseServerTable(final Node node) {

        ServerTable returnTable = new ServerTable();

        if (node.hasAttributes()) {

            NamedNodeMap attributes = node.getAttributes();
            Node attribute = attributes.getNamedItem("name");
            // If the element has any attributes, name must be one of them. Without it getNamedItem
            // returns null and this line throws a NullPointerException.
            returnTable.setName(attribute.getNodeValue());

            attribute = attributes.getNamedItem("ip-address");
            if (attribute != null) {
                setIPAdress(attribute, returnTable);
            }
        }

        if (node.hasChildNodes()) {

            NodeList childs = node.getChildNodes();
            
            // Only element children are dispatched, so text and comment nodes between conditions
            // are skipped.
            for (int i = 0; i < childs.getLength(); i++) {
                Node child = childs.item(i);
                if (childs.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    parseChilds(child, returnTable);
                }
            }

        }
        return returnTable;
    }

    /**
     * mapping the different kind of possible childs to the different ways of parse them
     * @param node The Node to parse.
     * @param table Holds all Conditions for the current Server Table. 
     */
    private void parseChilds(final Node node, final ServerTable table) {

        // The tests run in this order and the first match wins. A child whose name matches none is
        // dropped without an error.
        String nodeName = node.getNodeName();

        if (XmlConstants.isClientTable(nodeName)) {
            parseClientTable(nodeName, node, table);
        } else if (XmlConstants.isNoOperandCondition(nodeName)) {
            parseNoOperandConditions(nodeName, node, table);
        } else if (XmlConstants.isBITSCondition(nodeName)) {
            parseBITSCondition(nodeName, node, table);
        } else if (XmlConstants.isIntegerCondition(nodeName)) {
            parseIntegerConditions(nodeName, node, table);
        } else if (XmlConstants.isOctetStringCondition(nodeName)) {
            parseOctetStringConditions(nodeName, node, table);
        } else if (XmlConstants.isProtocolCondition(nodeName)) {
            parseProtocolCondition(nodeName, node, table);
        } else if (XmlConstants.isVlanCondition(nodeName)) {
            parseVlanCondition(nodeName, node, table);
        } else if (XmlConstants.isReachableCondition(nodeName)) {
            parseReachableCondition(nodeName, table);
        } else if (XmlConstants.isIpAddressCondition(nodeName)) {
            parseIpAddressCondition(nodeName, node, table);
        }
    }

    /**
     * parse all fields of a client table
     * @param nodeName The current Node.
     * @param node Holds the content of a client table.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseClientTable(final String nodeName, final Node node, final ServerTable table) {

        ClientTable clientTable = new ClientTable();
        clientTable.setElementName(nodeName);

        if (node.hasAttributes()) {

            NamedNodeMap attributes = node.getAttributes();
            
            // Attributes other than name, key and value are ignored. An absent key keeps the
            // ClientTable default.
            for (int i = 0; i < attributes.getLength(); i++) {

                String attributeName = attributes.item(i).getNodeName();
                
                Node attribute = attributes.item(i);
                if (attributeName.equals("name")) {
                    clientTable.setName(attribute.getNodeValue());
                } else if (attributeName.equals("key")) {
                    clientTable.setKey(attribute.getNodeValue());
                } else if (attributeName.equals("value")) {
                    clientTable.setValue(attribute.getNodeValue());
                }
            }
        }
        table.addClientTable(clientTable);
    }

    /**
     * creates a NoOperand Condition like 'isTrue', 'isFalse' or 'isHDX'
     * @param nodeName The current node.
     * @param node Holds the content of a NoOperandCondition.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseNoOperandConditions(final String nodeName, final Node node, final ServerTable table) {

        NoOperandCondition condition = new NoOperandCondition();
        condition.setElementName(nodeName);

        String mibVariable = "";
        if (node.hasAttributes()) {
            // If the element has attributes but no value among them, getNamedItem returns null and
            // the next line throws a NullPointerException.
            Node attribute = node.getAttributes().getNamedItem("value");
            mibVariable = attribute.getNodeValue();
        }

        Syntax temp = Mib.getMib().getObjectType(mibVariable).getSyntax();

        // Names are compared case-sensitively. isTrue and isFalse need a TruthValue object, isFdx
        // and isHdx need an integer one. Any other pairing throws and ends the whole parse.
        if ((nodeName.equals("isTrue") || nodeName.equals("isFalse")) && temp.isTruthValue()) {
            condition.setMibVariable(mibVariable);
        } else if ((nodeName.equals("isFdx") || nodeName.equals("isHdx")) && temp.isInteger()) {
            condition.setMibVariable(mibVariable);
        } else {
            throw new ParsingErrorException("The given Mib variable " + mibVariable
                    + "object type is not equal the expected");
        }

        table.addCondition(condition);
    }

    /**
     * creates a BITS Condition
     * @param nodeName The current set node name.
     * @param node Holds the content of a BITS Condition.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseBITSCondition(final String nodeName, final Node node, final ServerTable table) {

        BitsCondition condition = new BitsCondition();
        condition.setElementName(nodeName);

        String mibVariable = "";

        if (node.hasAttributes()) {

            NamedNodeMap attributes = node.getAttributes();

            // Attributes are handled in NamedNodeMap order. The MIB syntax is checked only when a
            // value attribute is present; without it no MIB variable is set on the condition here.
            for (int i = 0; i < attributes.getLength(); i++) {

                String attributeName = attributes.item(i).getNodeName();
                Node attribute = attributes.item(i);
                if (attributeName.equals("required")) {
                    condition.setRequiredBits(attribute.getNodeValue());
                } else if (attributeName.equals("forbidden")) {
                    condition.setForbiddenBits(attribute.getNodeValue());
                } else if (attributeName.equals("bitCount")) {
                    // A non-numeric bitCount throws NumberFormatException out of parse.
                    condition.setCount(Integer.valueOf(attribute.getNodeValue()));
                } else if (attributeName.equals("value")) {

                    mibVariable = attribute.getNodeValue();
                    Mib mib = Mib.getMib();
                    ObjectType type = mib.getObjectType(mibVariable);

                    // The variable must have BITS syntax. Otherwise the parse fails with
                    // ParsingErrorException instead of keeping a condition with the wrong type.
                    if (type.getSyntax().isBITS()) {
                        condition.setMibVariable(mibVariable);
                    } else {
                        throw new ParsingErrorException("The given MIB variable " + mibVariable
                                + " is no BITS Syntax Type");
                    }
                }
            }
        }
        table.addCondition(condition);
    }

    /**
     * creates a INTEGER condition.
     * @param nodeName The current set node name.
     * @param node Holds the content of a INTEGER Condition.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseIntegerConditions(final String nodeName, final Node node, final ServerTable table) {

        IntegerCondition condition = new IntegerCondition();
        condition.setElementName(nodeName);

        String mibVariable = "";

        if (node.hasAttributes()) {
            NamedNodeMap attributes = node.getAttributes();

            for (int i = 0; i < attributes.getLength(); i++) {

                String attributeName = attributes.item(i).getNodeName();
                Node attribute = attributes.item(i);
                if (attributeName.equals("operand")) {
                    condition.setOperand(attribute.getNodeValue());
                } else if (attributeName.equals("operator")) {
                    condition.setOperator(attribute.getNodeValue());
                } else if (attributeName.equals("value")) {

                    mibVariable = attribute.getNodeValue();
                    Mib mib = Mib.getMib();
                    ObjectType type = mib.getObjectType(mibVariable);

                    // Only integer-syntax variables are accepted. Any other syntax aborts the
                    // parse.
                    if (type.getSyntax().isInteger()) {
                        condition.setMibVariable(mibVariable);
                    } else {
                        throw new ParsingErrorException("The given MIB variable " + mibVariable
                                + " is no Integer Syntax Type");
                    }
                }
            }
        }
        table.addCondition(condition);
    }

    /**
     * creates a OCTETSTRING condition.
     * @param nodeName The current set node name.
     * @param node Holds the content of a OCTETSTRING Condition.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseOctetStringConditions(final String nodeName, final Node node, final ServerTable table) {

        OctetStringCondition condition = new OctetStringCondition();
        condition.setElementName(nodeName);

        String mibVariable = "";

        if (node.hasAttributes()) {

            NamedNodeMap attributes = node.getAttributes();

            for (int i = 0; i < attributes.getLength(); i++) {

                String attributeName = attributes.item(i).getNodeName();
                Node attribute = attributes.item(i);
                if (attributeName.equals("predefined")) {
                    condition.setPredefined(attribute.getNodeValue());
                } else if (attributeName.equals("operand")) {
                    condition.setOperand(attribute.getNodeValue());
                } else if (attributeName.equals("operator")) {
                    condition.setOperator(attribute.getNodeValue());
                } else if (attributeName.equals("value")) {

                    mibVariable = attribute.getNodeValue();
                    Mib mib = Mib.getMib();
                    ObjectType type = mib.getObjectType(mibVariable);

                    // Only OctetString-syntax variables are accepted. Any other syntax aborts the
                    // parse.
                    if (type.getSyntax().isOctetString()) {
                        condition.setMibVariable(mibVariable);

                    } else {
                        throw new ParsingErrorException("The given MIB variable " + mibVariable
                                + " is no OctetString Syntax Type");
                    }
                }
            }
        }
        table.addCondition(condition);
    }

    /**
     * creates a Protocol condition.
     * @param nodeName The current set node name.
     * @param node Holds the content of a Protocol Condition.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseProtocolCondition(final String nodeName, final Node node, final ServerTable table) {

        ProtocolCondition condition = new ProtocolCondition();

        condition.setElementName(nodeName);

        if (node.hasAttributes()) {

            NamedNodeMap attributes = node.getAttributes();

            for (int i = 0; i < attributes.getLength(); i++) {

                String attributeName = attributes.item(i).getNodeName();
                Node attribute = attributes.item(i);
                // Unlike the MIB conditions, no attribute value is checked against the MIB here.
                if (attributeName.equals("protocol")) {
                    condition.setProtocol(attribute.getNodeValue());
                } else if (attributeName.equals("base")) {
                    condition.setBase(attribute.getNodeValue());
                } else if (attributeName.equals("compareToProtocol")) {
                    condition.setCompare(attribute.getNodeValue());
                }
            }
        }
        table.addCondition(condition);
    }

    /**
     * creates a VLAN Condition
     * @param nodeName The current set node name.
     * @param node Holds the content of a VLAN Condition.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseVlanCondition(final String nodeName, final Node node, final ServerTable table) {

        VlanCondition condition = new VlanCondition();
        condition.setElementName(nodeName);

        if (node.hasAttributes()) {

            NamedNodeMap attributes = node.getAttributes();

            for (int i = 0; i < attributes.getLength(); i++) {

                String attributeName = attributes.item(i).getNodeName();
                Node attribute = attributes.item(i);
                // Only base is read. Its value is stored as given and compared later against "loc"
                // and "rem".
                if (attributeName.equals("base")) {
                    condition.setBase(attribute.getNodeValue());
                }
            }
        }
        table.addCondition(condition);
    }

    /**
     * creates a Reachable Condition.
     * @param nodeName The current set node name.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseReachableCondition(final String nodeName, final ServerTable table) {

        // The reachable condition takes no attributes, so the node itself is not needed.
        ReachableCondition condition = new ReachableCondition();
        condition.setElementName(nodeName);
        table.addCondition(condition);

    }

    /**
     * creates a IP Adress Condition
     * @param nodeName The current set node name.
     * @param node Holds the content of a IP Adress Condition.
     * @param table Holds all Conditions for the current Server Table.
     */
    private void parseIpAddressCondition(final String nodeName, final Node node, final ServerTable table) {

        IpAddressCondition condition = new IpAddressCondition();
        condition.setElementName(nodeName);

        String mibVariable = "";

        if (node.hasAttributes()) {

            NamedNodeMap attributes = node.getAttributes();

            for (int i = 0; i < attributes.getLength(); i++) {

                String attributeName = attributes.item(i).getNodeName();
                Node attribute = attributes.item(i);
                if (attributeName.equals("operand")) {
                    condition.setOperand(attribute.getNodeValue());

                } else if (attributeName.equals("operator")) {
                    condition.setOperator(attribute.getNodeValue());
                } else if (attributeName.equals("value")) {

                    mibVariable = attribute.getNodeValue();
                    Mib mib = Mib.getMib();
                    ObjectType type = mib.getObjectType(mibVariable);

                    // Only InetAddress-syntax variables are accepted. Any other syntax aborts the
                    // parse.
                    if (type.getSyntax().isInetAddress()) {
                        condition.setMibVariable(mibVariable);
                    } else {
                        throw new ParsingErrorException("The given MIB variable " + mibVariable
                                + " is no IpAddress Syntax Type");
                    }
                }
            }
        }
        table.addCondition(condition);
    }
    
    /**
     * Sets the address of the table from an "ip[:port]" value, using the default port if none is given.
     * @param ipNode The attribute node holding the address.
     * @param table The Server Table to set the address on.
     */
    private void setIPAdress (Node ipNode, ServerTable table) {

            String[] input = ipNode.getNodeValue().split(":");
            String ip = input[0];

            if (input.length > 1) { 
                int tempPort = Integer.valueOf(input[1]);
                table.setAddress(ip, tempPort);
            } else {
                table.setAddress(ip, port);
            }
    }
}
