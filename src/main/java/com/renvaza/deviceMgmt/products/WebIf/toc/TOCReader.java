/*
 * Unmarshals a product's page tree with JAXB and keeps its root item so it can be read later.
 */
package com.renvaza.deviceMgmt.products.WebIf.toc;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * Reads the page tree of a product (its <code>.toc</code> file).
 */
public class TOCReader {

	private TOCItem rootItem;

	public TOCReader buildStructure(InputStream is) throws SAXException, JAXBException {
		// Each call replaces the root, and returning this allows buildStructure(in).getRootItem().
		rootItem = (TOCItem) JAXBContext.newInstance(TOCItem.class).createUnmarshaller().unmarshal(is);
		return this;
	}

	public TOCItem getRootItem() {
		return rootItem;
	}
}
