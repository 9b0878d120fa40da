/*
 * Holds a reference configuration that is parsed from schema-validated XML into a JAXB tree of
 * MIBs, nodes and attributes, and answers name queries against that tree. parseStream must succeed
 * first, because the query methods dereference root without a check. oemize and reverseOemize
 * rewrite the names in place through a StandardNameMapper, so later lookups must use whichever
 * naming is current. writeConfig serializes the same tree back to XML.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.deviceMgmt.embeddedConfig.ParseException;
import com.renvaza.deviceMgmt.embeddedConfig.StandardNameMapper;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Attribute;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Node;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfConfigData;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfigMib;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfigRoot;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

public class ReferenceConfig {

    /**
     * Null until parseStream succeeds. SNMPDownload also reads it directly to reach nodes.
     */
    ReferenceConfigRoot root;
    private Schema schema;

    /**
     * Returns the zero-based index of the first MIB that has a node with exactly this name; e.g.
     * with MIBs [A{x}, B{y}], "y" gives 1. Throws RuntimeException when no MIB has the name, so
     * callers should pass names taken from this same tree.
     */
    int getMibPos(String nodeName) {
        int pos = 0;
        for (ReferenceConfigMib mib : root.getConfigData().getMIB()) {
            for (Node node : mib.getNodes()) {
                if (node.getName().equals(nodeName)) {
                    return pos;
                }
            }
            pos ++;
        }
        throw new RuntimeException("not found: " + nodeName);
    }

    /**
     * Any failure, whether building the schema, validating the document or getting an unexpected
     * root type, is wrapped in ParseException; root is replaced only when unmarshalling succeeds.
     */
    void parseStream(InputStream stream) throws ParseException {
        try {
            // create a JAXBContext capable of handling the reference config classes
            JAXBContext context =
                    JAXBContext.newInstance(ReferenceConfigRoot.class);

            // create an Unmarshaller
            Unmarshaller u = context.createUnmarshaller();

            //Create the validator for the actual parsing
            schema = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").
                    newSchema(XmlConfig.class.getResource("reference_config_xml_schema.xsd"));
            u.setSchema(schema);

            // unmarshal a Document into a tree of Java content objects
            root = (ReferenceConfigRoot) u.unmarshal(stream);

        } catch (Exception ex) {
            throw new ParseException(ex);
        }
    }

    /**
     * Starts from the writeable children of the MIB attribute with this name, then applies the
     * node's attributes in order, adding INCLUDE names and removing names of any other type. E.g.
     * children a (writeable), b (read-only) and c (writeable), with INCLUDE x and a non-INCLUDE c,
     * give [a, x]. A name that appears in several MIBs is processed once per match, so entries can
     * repeat.
     */
    List<String> getVariablenNamesForTable(String name) {
        List<String> names = new LinkedList<String>();
        for (ReferenceConfigMib mib : root.getConfigData().getMIB()) {
            for (Node node : mib.getNodes()) {
                String nodeName = node.getName();
                if (nodeName.equals(name)) {
                    MibAttribute attribute = Mib.getMib().getAttribute(name);
                    try {
                        for (MibAttribute child : attribute.getChildList()) {
                            if (child.isWriteable())
                                names.add(child.getName());
                        }
                    } catch (NullPointerException ex) {
                        // A missing MIB attribute or child list surfaces as NullPointerException
                        // and is reported with the node name instead.
                        throw new RuntimeException(
                                "No attribute found for: " + nodeName);
                    }
                    // LinkedList.remove drops only the first equal entry and does nothing when the
                    // name is absent.
                    for (Attribute attr : node.getAttributes())
                        if (attr.getType().equals(Attribute.Type.INCLUDE))
                            names.add(attr.getName());
                        else names.remove(attr.getName());
                }
            }
        }

        return names;
    }

    /**
     * Node names come out in MIB order, then node order, with duplicates kept; the download loop
     * follows this order.
     */
    List<String> getNodeNames() {
        List<String> names = new LinkedList<String>();
        for (ReferenceConfigMib mib : root.getConfigData().getMIB()) {
            for (Node node : mib.getNodes()) {
                String nodeName = node.getName();
                names.add(nodeName);
            }
        }
        return names;
    }

    /**
     * Maps MIB names through getMibName and node and attribute names through getAttributeName.
     * Does nothing before a successful parse.
     */
    void oemize(StandardNameMapper mapper) {
        if (root == null) {
            return;
        }
        ReferenceConfConfigData data = root.getConfigData();
        for (ReferenceConfigMib mib : data.getMIB()) {
            mib.setName(mapper.getMibName(mib.getName()));
            for (Node node : mib.getNodes()) {
                node.setName(mapper.getAttributeName(node.getName()));
                for (Attribute attr : node.getAttributes())
                    attr.setName(mapper.getAttributeName(attr.getName()));
            }
        }
    }

    /**
     * Applying oemize and then this restores the original names only if the mapper's two
     * directions invert each other.
     */
    void reverseOemize(StandardNameMapper mapper) {
        if (root == null) {
            return;
        }
        ReferenceConfConfigData data = root.getConfigData();
        for (ReferenceConfigMib mib : data.getMIB()) {
            mib.setName(mapper.getUniveralMibName(mib.getName()));
            for (Node node : mib.getNodes()) {
                node.setName(mapper.getUniversalName(node.getName()));
                for (Attribute attr : node.getAttributes())
                    attr.setName(mapper.getUniversalName(attr.getName()));
            }
        }
    }

    /**
     * Writes the current tree, including any renaming, as indented XML. No schema is set on this
     * marshaller, so the output is not validated.
     */
    void writeConfig(PrintStream ps) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(ReferenceConfigRoot.class);
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.marshal(root, ps);
    }
}
