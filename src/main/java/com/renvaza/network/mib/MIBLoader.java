/*
 * Parses MIB text from URLs or readers, or builds MIB definitions from an XML document, and hands
 * the collected MIBDefinition list to transfer, which adds them to a Mib. Each load variant parses
 * every source first and calls transfer only afterwards, so a lexical, parse or IO error stops the
 * batch before any definition is added. transfer runs the semantic test on every definition, then
 * makes repeated passes that add each remaining definition once the MIBs it needs are present.
 * Whatever stays unresolved is reported in one combined MIBNotFoundException.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is used to parse one or more MIB definitions from one or more files, streams, readers etc.
 * The class parses the definitions, checks them semantically and then stores them within the mib
 * instance, as far as their imports can be resolved.
 * 
 * @see SemanticMIBException
 **/
public abstract class MIBLoader {
	/**
	 * Property key read by transfer; when its value is "true", a definition whose name the mib
	 * already holds is skipped instead of raising MibException.
	 */
	public final static String IGNORE_MULTIPLE_DEFINITIONS = "ignoreMultipleDefinitions";
	
	public static void load(Mib mib, URL[] mibFiles) throws MibException
	{
		load(mib, mibFiles, null);
	}

	public static URL[] getURLsFromFiles(File[] files) {
		URL[] urls = new URL[files.length];
		for (int i = 0; i < urls.length; i++) {
			try {
				urls[i] = files[i].toURL();
			} catch (MalformedURLException e) {
				// The checked exception is rethrown unchecked, so the remaining files are not
				// converted.
				throw new RuntimeException(e);
			}
		}
		return urls;
	}
	public static void load(Mib mib, URL[] mibFiles, Properties props) throws MibException
	{
		// All files are parsed before transfer, so a definition from a later file can satisfy
		// imports of an earlier one; the first failing file aborts the batch with a MibException
		// that names it.
		Vector<MIBDefinition> mibEntryList = new Vector<MIBDefinition>();
		for (int i = 0; i < mibFiles.length; i++)
		{
			try
			{
				mibEntryList.addAll(parse(mib, mibFiles[i]));
			} catch (TokenMgrError lexicalError)
			{
				throw new MibException("Lexical-Error in File <" + mibFiles[i] + ">", lexicalError);
			} catch (ParseException parseException)
			{
				throw new MibException("Parse-Error in File <" + mibFiles[i] + ">", parseException);
			} catch (IOException ioException)
			{
				throw new MibException("IO-Exception in File <" + mibFiles[i] + ">", ioException);
			}
		}
		transfer(mib, mibEntryList, props);
	}

	public static Vector<MIBDefinition> parse(Mib mib, URL path) throws TokenMgrError, ParseException, 
		IOException
	{
		Reader reader = null;
		
		// A null path is reported as IOException before any reader is opened.
		if (path == null) throw new IOException("path is null");
		try
		{		
			reader = getReader(path);
			return mib.parseStream(reader);
		} finally
		{
			// The reader is closed even when parsing fails; it is null only if getReader threw.
			if (reader != null)
				reader.close();
		}
	}

	private static Reader getReader(URL url) throws IOException {
		InputStream is;				

		// For a jar URL such as jar:file:/x.jar!/data/a.mib, the text after "!" ("/data/a.mib") is
		// loaded as a class-path resource through MIBLoader's class.
		if ( url.toString().startsWith("jar") ) {
		    String s = url.toString().substring( url.toString().indexOf("!")+1 );
			is = MIBLoader.class.getResourceAsStream( s);
		} else {
			is = url.openStream();
		}
		// ISO-8859-1 maps every byte to one char, so no input byte fails to decode.
		return new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
	}

	public static void load(Mib mib, URL filename) throws TokenMgrError, 
		ParseException, MibException, IOException
	{		
		// Unlike the array form, parse errors propagate unwrapped here.
		transfer(mib, parse(mib, filename), null  );	
	}

	public static void load(Mib mib, Reader data) throws TokenMgrError, 
		ParseException, MibException, IOException
	{
		// The caller owns the reader; it is not closed here.
		transfer(mib, mib.parseStream(data), null);
	}

	public static void load(Mib mib, Reader[] reader) throws MibException
	{
		Vector<MIBDefinition> mibEntryList = new Vector<MIBDefinition>();
				
		// Readers are not closed here; errors name the stream by its array index, starting at 0.
		for (int i = 0; i < reader.length; i++)
		{
			try
			{
				mibEntryList.addAll(mib.parseStream(reader[i]));
			}
			catch (TokenMgrError lexicalError)
			{
				throw new MibException("Lexical-Error in Stream " + i, lexicalError);
			} 
			catch (ParseException parseException)
			{
				throw new MibException("Parse-Error in Stream " + i, parseException);
			}
		}
		transfer(mib, mibEntryList, null);
	}

	public static void transfer(Mib mib, List mibDefinitionList, Properties props)
		throws MibException {
		//semantic test of each definition, removing unused imports
		StringBuffer errorOnLoading = new StringBuffer();
		// Semantic errors are collected for every definition rather than stopping at the first, so
		// all failing MIBs appear in one message.
		if (mibDefinitionList != null)
		{
			MIBDefinition entry = null;

			for (Iterator iterator = mibDefinitionList.iterator(); iterator
				.hasNext();)
			{
				try
				{
					entry = (MIBDefinition) iterator.next();
					entry.semanticTestAndRemoveUnusedImports(props);
				} 
				catch (SemanticMIBException semanticException)
				{
					errorOnLoading
						.append(
							"MIB <"
								+ entry.getName()
								+ ">: "
								+ semanticException.getMessage())
						.append("\n");
				}
			}
		}

		// If any semantic test failed, nothing is added to the mib.
		if (errorOnLoading.length() > 0)
		{
			StringBuffer s = new StringBuffer("Not loaded due to: \n");
			s.append(errorOnLoading);

			throw new MibException(s.toString());
		}

		boolean ignoreMultipleDefinitions = false;
		if (props != null) {
			// A missing property defaults to false; Boolean.valueOf accepts "true" in any letter
			// case.
			ignoreMultipleDefinitions = Boolean.valueOf(props.getProperty(IGNORE_MULTIPLE_DEFINITIONS, Boolean.toString(false)));
		}
		
		MIBDefinition entry = null;
		Hashtable<String, MIBNotFoundException> potentialErrors = new Hashtable<String, MIBNotFoundException>();

		// Starting one above the list size makes the loop run at least once; it ends when a pass
		// removes nothing or the list is empty. Example with A importing B and list [A, B]: pass 1
		// records an error for A and loads B; pass 2 loads A and clears its error; the list is
		// then empty.
		int size = mibDefinitionList.size() + 1;		

		// repeat until no further definition could be loaded
		while (mibDefinitionList.size() != size && mibDefinitionList.size() > 0)
		{
			size = mibDefinitionList.size();

			for (Iterator iterator = mibDefinitionList.iterator(); iterator
				.hasNext();)
			{
				try
				{
					entry = (MIBDefinition) iterator.next();
					
					if (mib.containsMIB(entry.getName())) {
						// A skipped entry stays in the list and counts as no progress.
						if (ignoreMultipleDefinitions) continue;
						// This exception leaves the loop at once; definitions added in earlier
						// passes stay in the mib.
						throw new MibException("MIB <" +entry.getName()+ "> is already loaded");
					}
					// A MIBNotFoundException here keeps the entry in the list for the next pass.
					entry.canLoad(mib);
					mib.addMIBDefinition(entry);
					// Removing through the iterator avoids a ConcurrentModificationException, and
					// the shrinking size is the progress signal for the outer loop.
					iterator.remove();
					// Clears an error recorded for this MIB in an earlier pass.
					potentialErrors.remove(entry.getName());
				} 				
				catch (MIBNotFoundException e)
				{
					// Only the latest error per MIB name is kept.
					potentialErrors.put(entry.getName(), e);
				}
			}
		}

		// Any error left here belongs to a definition that never loaded.
		if (!potentialErrors.isEmpty())
		{
			MIBNotFoundException exception = new MIBNotFoundException();

			for (Iterator iterator = potentialErrors.keySet().iterator();
				iterator.hasNext();
				)
			{
				String mibName = (String) iterator.next();
				exception.add(potentialErrors.get(mibName));
			}
			
			throw exception;
		}
	}
	
	public static void loadXML(Mib mib, InputStream is, Properties props) throws SAXException, IOException, MibException {
		Document doc;
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder p;
		try {
			// External general and parameter entities and external DTD loading are turned off, so
			// parsing does not fetch resources the document refers to.
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			p = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
		doc = p.parse(new InputSource(is));
		// getElementsByTagName searches all descendants, so Definition elements at any depth are
		// found, in document order.
		NodeList nodeList = doc.getDocumentElement().getElementsByTagName("Definition");
		Vector<MIBDefinition> mibDefList = new Vector<MIBDefinition>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element t = (Element) nodeList.item(i);
			Attr defName = t.getAttributeNode("name");
			// Each Definition element becomes one MIBDefinition, which the evaluate helpers then
			// fill.
			MIBDefinition def = new MIBDefinition(defName.getValue());
			mibDefList.add(def);
			evaluateImports(def, t);
			evaluateObjectTypes(def, t);
			evaluateTrapAttributes(def, t);
			evaluateTC(def, t);
			evaluateObjectIdentifier(def, t);
		}
		transfer(mib, mibDefList, props);
	}

	public static void loadXML(Mib mib, InputStream is) throws SAXException, IOException, MibException {
		// Empty properties leave ignoreMultipleDefinitions false.
		Properties prop = new Properties();
		loadXML(mib, is, prop);
	}

	private static void evaluateTrapAttributes(MIBDefinition def, Element t) throws SAXException {
		TrapType trapType;
		NodeList nodeList = t.getElementsByTagName("TrapType");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element n = (Element) nodeList.item(i);
			Attr name = n.getAttributeNode("name");
			Attr oid = n.getAttributeNode("enterprise");
			Attr index = n.getAttributeNode("index");
			// All three attributes are required; index becomes the trap's integer sub id.
			if (name == null || oid == null || index == null) {
				throw new SAXException("Incomplete Definition for Trap");
			}
			def.addEntry(trapType = new TrapType(def, name.getValue()));
			trapType.setEnterprise(oid.getValue());
			trapType.setSubId(Integer.parseInt(index.getValue()));
		}
	}

	private static void evaluateObjectIdentifier(MIBDefinition def, Element t) {
		NodeList nodeList = t.getElementsByTagName("ObjectIdentifier");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element n = (Element) nodeList.item(i);
			Attr name = n.getAttributeNode("name");
			Attr oid = n.getAttributeNode("OID");
			Attr parentName = n.getAttributeNode("Parent");
			ObjectIdentifier oi = new ObjectIdentifier(def, name.getValue());
			// The OID attribute holds only the sub id under the Parent node and must parse as an
			// int.
			oi.setSubId(Integer.parseInt(oid.getValue()));
			oi.setParentName(parentName.getValue());
			def.addEntry(oi);
		}
	}

	private static void evaluateObjectTypes(MIBDefinition def, Element t) throws MibException {
		NodeList nodeList = t.getElementsByTagName("ObjectType");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element n = (Element) nodeList.item(i);
			Attr name = n.getAttributeNode("name");
			Attr oid = n.getAttributeNode("OID");
			Attr access = n.getAttributeNode("access");
			Attr parentName = n.getAttributeNode("Parent");
			Attr augments = n.getAttributeNode("augments");
			// Uses the first Syntax element found beneath this ObjectType.
			Syntax syntax = evaluateSyntax(n);
			ObjectType ot = new ObjectType(def, name.getValue());
			ot.setSubId(Integer.parseInt(oid.getValue()));
			Object defValue = evaluateDefValue(n);
			if (defValue != null) {
				ot.setDefValue(defValue);
			}
			ObjectType.IndexElement[] indexArray = evaluateIndex(n);
			if (indexArray != null) {
				ot.setIndexList(indexArray);
			}
			if (parentName == null) {
				// The exception names the object whose Parent attribute is absent.
				throw new MibException("ParentName not set for: " + name.getValue());
			}
			ot.setParentName(parentName.getValue());
			ot.setAccess(access.getValue());
			ot.setSyntax(syntax);
			if (augments != null) {
				ot.setAugments(augments.getValue());
			}
			def.addEntry(ot);
		}
	}

	private static void evaluateTC(MIBDefinition def, Element t) {
		NodeList nodeList = t.getElementsByTagName("TextualConvention");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element n = (Element) nodeList.item(i);
			Attr name = n.getAttributeNode("name");
			Syntax syntax = evaluateSyntax(n);
			def.addEntry(new TextualConvention(def, name.getValue(), syntax));
		}
	}

	private static Syntax evaluateSyntax(Element t) {
		// item(0) takes the first Syntax descendant in document order.
		Element n = (Element) t.getElementsByTagName("Syntax").item(0);
		Attr name = n.getAttributeNode("name");
		Syntax syntax = new Syntax(name.getValue());
		Ranges ranges = evaluateRanges(n);
		if (ranges != null) {
			syntax.setSize(ranges);
		}
		MibEnum enumeration = evaluateEnum(n);
		if (enumeration != null) {
			syntax.setEnum(enumeration);
		}
		return syntax;
	}

	private static ObjectType.IndexElement[] evaluateIndex(Element t) {
		Vector<ObjectType.IndexElement> v = new Vector<ObjectType.IndexElement>();
		NodeList nodeList = t.getElementsByTagName("Index");
		if (nodeList == null) return null;
		Element n = (Element) nodeList.item(0);
		// item(0) is null when no Index element exists, so the caller leaves the index list unset.
		if (n == null) return null;
		nodeList = n.getElementsByTagName("Value");
		for (int i = 0; i < nodeList.getLength(); i++) {
			n = (Element) nodeList.item(i);
			Attr attrName = n.getAttributeNode("name");
			Attr impliedAttrName = n.getAttributeNode("implied");
			// implied is true only for a value equal to "true" ignoring case; a missing attribute
			// means false.
			boolean implied = impliedAttrName == null ? false : impliedAttrName.getValue().equalsIgnoreCase("true");
			v.add(new ObjectType.IndexElement(attrName.getValue(), implied));
		}
		// An Index with no Value children gives null, the same as no Index at all.
		return v.isEmpty() ? null : v.toArray(new ObjectType.IndexElement[0]);
	}

	private static Object evaluateDefValue(Element t) {
		Vector<String> v = new Vector<String>();
		NodeList nodeList = t.getElementsByTagName("DefValue");
		if (nodeList == null) return null;
		Element n = (Element) nodeList.item(0);
		if (n == null) return null;
		Attr bigInteger = n.getAttributeNode("bigInteger");
		Attr string = n.getAttributeNode("string");
		Attr objectName = n.getAttributeNode("objectName");
		Attr oid = n.getAttributeNode("oid");
		// The first attribute present wins, in the order bigInteger, string, objectName, oid; for
		// example string="x" with oid="1.3" yields "x". With none of them, the Value names are
		// returned as a Vector, which may be empty but is not null.
		if (bigInteger != null) {
			return new BigInteger(bigInteger.getValue());
		}
		if (string != null) {
			return string.getValue();
		}
		if (objectName != null) {
			return new ObjectName(objectName.getValue());
		}
		if (oid != null) {
			return new Oid(oid.getValue());
		}
		nodeList = n.getElementsByTagName("Value");
		for (int i = 0; i < nodeList.getLength(); i++) {
			n = (Element) nodeList.item(i);
			Attr attrName = n.getAttributeNode("name");
			v.add(attrName.getValue());
		}
		return v;
	}

	private static MibEnum evaluateEnum(Element t) {
		NodeList nodeList = t.getElementsByTagName("Enumeration");
		MibEnum e = new MibEnum();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element n = (Element) nodeList.item(i);
			Attr name = n.getAttributeNode("name");
			Attr value = n.getAttributeNode("value");
			e.addEntry(new MibEnum.Entry(Integer.parseInt(value.getValue()), name.getValue()));
		}
		// Null when there is no Enumeration, so the syntax gets no enum.
		return nodeList.getLength() == 0 ? null : e;
	}

	private static Ranges evaluateRanges(Element t) {
		NodeList nodeList = t.getElementsByTagName("Range");
		Ranges r = new Ranges();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element n = (Element) nodeList.item(i);
			Attr value = n.getAttributeNode("value");
			Attr upperValue = n.getAttributeNode("upperValue");
			// The literal text "null" marks a single-value range; for example value="0"
			// upperValue="255" gives the range 0 to 255.
			if (upperValue.getValue().equals("null")) {
				r.add(new Ranges.Range(Long.parseLong(value.getValue())));
			} else {
				r.add(new Ranges.Range(Long.parseLong(value.getValue()), new Long(upperValue.getValue())));
			}
		}
		return nodeList.getLength() == 0 ? null : r;
	}

	private static void evaluateImports(MIBDefinition def, Element t) {
		NodeList nodeList = t.getElementsByTagName("Import");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element n = (Element) nodeList.item(i);
			Attr name = n.getAttributeNode("name");
			Attr from = n.getAttributeNode("from");
			// Each Import records the imported name and the MIB it comes from.
			def.addImport(name.getValue(), from.getValue());
		}
	}

}
