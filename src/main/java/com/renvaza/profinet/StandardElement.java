/*
 * Base for every element: it holds attribute pairs, ordered children and optional text. getElement
 * turns these recursively into a DOM tree in the DeviceProfile namespace, naming each node after
 * the simple class name. setAttributes records every TextId value in a static set shared by all
 * instances and threads. Callers clear it with clearTextIds so one document's ids don't mix with
 * another's.
 */
package com.renvaza.profinet;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StandardElement {

    /**
     * The list order is the order in which child elements are written.
     */
    List<StandardElement> children = new ArrayList<StandardElement>();

    String[][] attributes = {};
    private String content;
    /**
     * This set outlives any single document and is not synchronized.
     */
    public static Set<String> TEXT_ID_SET = new HashSet<String>();

    /**
     * This replaces earlier attributes, but TextIds recorded by earlier calls stay in the set.
     */
    void setAttributes(String[][] attributes) {
        this.attributes = attributes;
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i][0].equals("TextId")) {
                TEXT_ID_SET.add(attributes[i][1]);
            }
        }
    }

    static void clearTextIds() {
        TEXT_ID_SET.clear();
    }

    static void printTextId(PrintStream ps) {
        // Sorting gives a stable, alphabetical listing even though the HashSet has no order.
        String o[] = TEXT_ID_SET.toArray(new String[0]);
        Arrays.sort(o);
        for (String s : o) {
            ps.println(s);
        }
    }

    static boolean containsTextId(String textId) {
        return TEXT_ID_SET.contains(textId);
    }

    StandardElement(StandardElement... children) {
        this.children = new ArrayList<StandardElement>(Arrays.asList(children));
    }

    StandardElement(StandardElement[] children, String[][] attributes) {
        this.children = new ArrayList<StandardElement>(Arrays.asList(children));
        setAttributes(attributes);
    }

    StandardElement(String[][] attributes) {
        setAttributes(attributes);

    }

    /**
     * Text-only element, whose content getElement appends after any children.
     */
    StandardElement(String content) {
        this.content = content;
    }

    String[][] getAttributes() {
        return attributes;
    }

    /**
     * Returns the first pair whose name matches, or null when none does.
     */
    String getAttribute(String attributeName) {
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i][0].equals(attributeName)) {
                return attributes[i][1];
            }
        }
        return null;
    }

    /**
     * Returns a new array, so editing it leaves the children list unchanged.
     */
    StandardElement[] getChildren() {
        return children.toArray(new StandardElement[children.size()]);
    }

    void addChild(StandardElement child) {
        children.add(child);
    }

    /**
     * Requires the colon after the first character, so ":a" and "a" are not qualified.
     */
    private static boolean isQualifiedName(String name) {
        return name.indexOf(":") > 0;
    }

    private String getNamespace(String name) {
        return name.substring(0, name.indexOf(":"));
    }

    Element getElement(Document doc) {

        Element root = doc.createElementNS("http://www.profibus.com/GSDML/2003/11/DeviceProfile", getName());
        if (root == null) {
            throw new RuntimeException();
        }
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i][0];
            String value = attributes[i][1];
            // xmlns, xml and xsi prefixes go through setAttribute, so "xml:lang" is set as a plain
            // name. Any other prefix is passed as the namespace URI.
            if (isQualifiedName(name)
                    && !getNamespace(name).equals("xmlns")
                    && !getNamespace(name).equals("xml")
                    && !getNamespace(name).equals("xsi")) {
                root.setAttributeNS(getNamespace(name), name, value);
            } else {
                root.setAttribute(name, value);
            }
        }
        for (StandardElement child : children) {
            root.appendChild(child.getElement(doc));
        }
        if (content != null) {
            root.appendChild(doc.createTextNode(content));
        }
        return root;
    }

    /**
     * For com.renvaza.profinet.Ref this yields "Ref".
     */
    private String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf(".") + 1);
    }

}
