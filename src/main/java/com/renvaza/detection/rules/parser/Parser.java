package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.XmlHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Class representing the Parser, used to parse all kinds of xml files until
 * their results.
 * <p>
 * This {@link Parser} is a singleton and is not thread safe. It can be used in
 * only one {@link Thread}.
 */
public class Parser extends AbstractParser {

	private List<AbstractParser> Parseables;

	private static Parser Instance;

	private Parser() {
	}

	private Parser(File file) {
		// The parser holds exactly one loaded document.
		List<Document> Documents = new ArrayList<Document>();
		Document doc = loadDocument(file);
		Documents.add(doc);
		setDocuments(Documents);
	}

	private Parser(String file) {
		List<Document> Documents = new ArrayList<Document>();
		Document doc = loadDocument(file);
		Documents.add(doc);
		setDocuments(Documents);
	}

	private Parser(InputStream is) {
		List<Document> Documents = new ArrayList<Document>();
		Document doc = loadDocument(is);
		Documents.add(doc);
		setDocuments(Documents);
	}

	/**
	 * Returns all parsed results from the {@link Parser}.
	 * 
	 * @return parsed results
	 */
	public List<AbstractParser> getParseables() {
		return Parseables;
	}

	/**
	 * Sets all results of the {@link Parser}.
	 * 
	 * @param Parseables
	 *            the parsed results
	 */
	public void setParseables(List<AbstractParser> Parseables) {
		this.Parseables = Parseables;
	}

	/**
	 * Returns the singleton parser instance.
	 * 
	 * @return an instance of {@link Parser}
	 */
	public static Parser getInstance(File file) {
		// Once an instance exists, the argument is ignored and the first parser is returned
		// unchanged. Call returnInstance before loading a different source.
		if (Instance == null) {
			Instance = new Parser(file);
		}
		return Instance;
	}

	public static Parser getInstance(String file) {
		if (Instance == null) {
			Instance = new Parser(file);
		}
		return Instance;
	}

	public static Parser getInstance(InputStream is) {
		if (Instance == null) {
			Instance = new Parser(is);
		}
		return Instance;
	}

	/**
	 * Clears the already initialized {@link Parser}.
	 * <p>
	 * Returns the {@link Parser} instance. The initialized parser instance is
	 * cleared and a new {@link Parser} object can be returned by
	 * {@link Parser.getInstance}.
	 */
	public static void returnInstance() {
		// The next getInstance call builds a fresh parser from its argument, with no parseables
		// until setParseables is called.
		Instance = null;
	}

	/**
	 * Returns the a parseable rule which can be used by
	 * {@link InferenceEngine}.
	 * 
	 * @return an parseable rule
	 */
	public AbstractParseableRule readParseableRule() {
		// The first rule in list order wins, and null means the list holds none. A null list fails
		// here, so setParseables must come first.
		for (AbstractParser parser : Parseables) {
			if (parser instanceof AbstractParseableRule) {
				return (AbstractParseableRule) parser;
			}
		}
		return null;
	}

	/**
	 * @see com.renvaza.detection.rules.parser.AbstractParser#parse
	 */
	@Override
	public void parse() {
		// Parsing fills a new list in the same order instead of changing the caller's list. If a
		// parser throws, the old list stays in place.
		List<AbstractParser> Parsed = new ArrayList<AbstractParser>();
		for (AbstractParser parser : Parseables) {
			parser.parse();
			Parsed.add(parser);
		}
		setParseables(Parsed);
	}

	/**
	 * Parses an loads the given xml {@link File}.
	 * 
	 * @param file
	 *            the file to load
	 * @return a {@link Document}
	 */
	private Document loadDocument(File file) {
		Document returnDoc = null;
		returnDoc = new XmlHelper(file).getDocument();
		return returnDoc;
	}

	/**
	 * Parses an loads the given xml{@link File}.
	 * 
	 * @param file
	 *            the file to load
	 * @return a {@link Document}
	 */
	private Document loadDocument(String file) {
		Document returnDoc = null;
		returnDoc = new XmlHelper(file).getDocument();
		return returnDoc;
	}

	/**
	 * Parses an loads the given xml{@link InputStream}.
	 * 
	 * @param stream
	 *            the input stream to load
	 * @return a {@link Document}
	 */
	private Document loadDocument(InputStream stream) {
		Document returnDoc = null;
		returnDoc = new XmlHelper(stream).getDocument();
		return returnDoc;
	}
}
