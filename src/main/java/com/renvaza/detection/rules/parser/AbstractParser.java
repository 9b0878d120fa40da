package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.AbstractXMLElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class represents an abstract parser, which is used by the parsing method
 * <link>Parser#parse()</link>.
 */
public abstract class AbstractParser {

	/**
	 * Per parser instance, unlike Documents.
	 */
	private List<AbstractXMLElement> Elements = new ArrayList<AbstractXMLElement>();

	/**
	 * Static: every parser instance shares one document list, and setDocuments on any of them
	 * replaces it for all.
	 */
	private static List<Document> Documents;

	/**
	 * Returns the list of parsed elements, as {@link AbstractXMLElement}
	 * 
	 * @return the list of parsed elements
	 */
	public List<AbstractXMLElement> getElements() {
		return Elements;
	}

	/**
	 * Sets parsed elements.
	 * 
	 * @param Elements
	 *            the parsed elements
	 */
	public void setElements(ArrayList<AbstractXMLElement> Elements) {
		// Keeps the given list itself as the element list.
		this.Elements = Elements;
	}

	/**
	 * Abstract parser method for all parser which extend this class.
	 */
	public abstract void parse();

	/**
	 * Returns the parsed documents
	 * 
	 * @return the parsed documents
	 */
	public List<Document> getDocuments() {
		// null until setDocuments is called. Parsing before that throws NullPointerException in
		// the for-each loops.
		return Documents;
	}

	/**
	 * @see com.renvaza.detection.rules.parser.Parser
	 * 
	 * @param Documents
	 *            list of documents to set them in this class
	 */
	public void setDocuments(List<Document> Documents) {
		AbstractParser.Documents = Documents;
	}

	/**
	 * Returns whether an element with these attributes is disabled; one without a level is not.
	 * 
	 * @param attributes
	 *            the attributes of the element
	 * @return true if its level is "disabled"
	 */
	protected static boolean isDisabled(NamedNodeMap attributes) {
		Node level = attributes.getNamedItem("level");
		// Exact, case-sensitive match, so for example "Disabled" is not treated as disabled.
		return level != null && level.getNodeValue().equals("disabled");
	}

}
