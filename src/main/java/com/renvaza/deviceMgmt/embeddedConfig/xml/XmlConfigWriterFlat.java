/*
 * Writes the configuration held by an XmlConfig into a line-based text file. It starts with the
 * header variables the configuration has, then the clear_config flag, then one line per set
 * writable value of every scalar and table entry, and ends with End. Each value line is built in
 * writeLine, which looks the object up in the MIB and takes the ASN.1 type code from the value as
 * converted by XmlConfigHelper.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.deviceMgmt.embeddedConfig.xml.config.ConfigHeader;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigAttribute;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigEntry;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigMib;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigRoot;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Scalar;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Table;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.Syntax;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes a configuration as the flat text file that the device applies:
 * <pre>
 * configuration_version,&lt;value&gt;   (the header variables the configuration holds)
 * image_name,&lt;value&gt;
 * firmware_version,&lt;value&gt;
 * clear_config,&lt;true|false&gt;
 * &lt;object OID&gt;,&lt;instance&gt;,&lt;ASN.1 type&gt;,&lt;value&gt;   (one line per writable value)
 * End
 * </pre>
 * The device answers with the same lines, each value line followed by its
 * error status.
 */
public class XmlConfigWriterFlat {

    /**
     * Header variables written, in this order; any that the header lacks are left out.
     */
    private static final String[] HEADER_NAMES = {"configuration_version", "image_name", "firmware_version"};

    private XmlConfig xmlConfig;
    private File file;

    public XmlConfigWriterFlat(XmlConfig xmlConfig, File file) {
        this.xmlConfig = xmlConfig;
        this.file = file;
    }

    public void write(boolean clearConfig) throws IOException {
        EmptyConfigRoot root = xmlConfig.getEmptyConfigRoot();
        // The file is created or truncated and written as UTF-8; the close in finally also runs
        // when a conversion throws.
        PrintStream ps = new PrintStream(file, "UTF-8");
        try {
            ConfigHeader header = root.getConfigHeader();
            for (String name : HEADER_NAMES) {
                // A configuration without a header still gets clear_config and the values.
                ConfigHeader.Var var = header == null ? null : header.getVarByName(name);
                if (var != null) {
                    ps.println(name + "," + var.getValue());
                }
            }
            ps.println("clear_config," + clearConfig);
            for (EmptyConfigMib mib : root.getConfigData().getMIB()) {
                for (Scalar scalar : mib.getScalars()) {
                    for (EmptyConfigAttribute a : scalar.getAttributes()) {
                        // Scalars use the instance 0.
                        writeLine(ps, a.getName(), "0", a.getStringValue());
                    }
                }
                for (Table table : mib.getTables()) {
                    for (EmptyConfigEntry entry : table.getEntries()) {
                        for (EmptyConfigAttribute a : table.getAttributes()) {
                            // Every table column is written for each entry, with the entry's index
                            // as the instance; empty values are dropped in writeLine.
                            writeLine(ps, a.getName(), entry.getIndex().toString(), entry.getStringValue(a.getName()));
                        }
                    }
                }
            }
            ps.println("End");
        } finally {
            ps.close();
        }
        // PrintStream does not throw on write errors, so its error flag is checked after closing
        // to report a failed write.
        if (ps.checkError()) {
            throw new IOException("cannot write " + file);
        }
    }

    // only set values of writable objects; index columns are part of the instance
    private void writeLine(PrintStream ps, String name, String instance, String value) {
        MibAttribute attr = Mib.getMib().getAttribute(name);
        // Objects unknown to the MIB, read-only objects and null or empty values produce no line.
        if (attr == null || !attr.isWriteable() || value == null || value.isEmpty()) {
            return;
        }
        // The converted value only decides the type code, and the line carries the value string as
        // it is; a value that does not convert throws ValidatorException and ends the write.
        Object asn1Value = XmlConfigHelper.convertToAttributeObject(XmlConfigHelper.getObjectType(name), value);
        ps.println(attr.getObjectId() + "," + instance + "," + Syntax.getAsn1Code(asn1Value) + "," + value);
    }
}
