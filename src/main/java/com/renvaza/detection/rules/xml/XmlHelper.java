/*
 * Parses a rules document from a file, a path or a stream into a DOM Document, once, in the
 * constructor. All three routes build their parser through newBuilder. Any setup or parse failure
 * is rethrown as an unchecked RuntimeException that keeps the cause, so a helper that was
 * constructed holds the parsed document.
 */
package com.renvaza.detection.rules.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads a rules document into a DOM {@link Document}.
 */
public class XmlHelper {

    private Document document;

    public XmlHelper(final File file) {
        try {
            document = newBuilder().parse(file);
        } catch (Exception ex) {
            throw new RuntimeException("Cannot read rules from " + file, ex);
        }
    }

    public XmlHelper(final String path) {
        // The path form delegates to the File constructor and shares its error message.
        this(new File(path));
    }

    public XmlHelper(final InputStream stream) {
        try {
            document = newBuilder().parse(new InputSource(stream));
        } catch (Exception ex) {
            // A stream carries no name, so this message cannot say where the rules came from.
            throw new RuntimeException("Cannot read rules", ex);
        }
    }

    public Document getDocument() {
        return document;
    }

    private static DocumentBuilder newBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // These three features stop the parser from reading external entities or an external DTD
        // named in the document. If the platform parser rejects a feature, setFeature throws, and
        // the constructors wrap that exception.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }
}
