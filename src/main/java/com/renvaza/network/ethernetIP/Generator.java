/*
 * Builds an EtherNet/IP Electronic Data Sheet for one switch and picks the icon file that the
 * sheet names. saveConfiguration parses the product ID into a ProductOrderNumber, then writes the
 * File, Device, Device Classification, Params, Assembly, Connection Manager, Port, Capacity,
 * TCP/IP Interface Class and Ethernet Link Class sections in that fixed order. It does this
 * through the private writeComment, writeHeader, writeProperty and writeInterface helpers, all
 * sharing one BufferedWriter. For the Icon entry it calls getIconName, which parses the same ID
 * again and maps the product family and port count to an icon file, partly through the static
 * iconNames table. Two results of the parse shape the rest of the sheet: isMACH selects the larger
 * input and output sizes, and the port count sets how many Ethernet link instances are described.
 */
package com.renvaza.network.ethernetIP;

import com.renvaza.deviceMgmt.utils.ESMOrderNumber;
import com.renvaza.deviceMgmt.utils.OctopusOrderNumber;
import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.deviceMgmt.utils.TCSESMEOrderNumber;
import com.renvaza.deviceMgmt.utils.TCSESMOrderNumber;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * EDS (Electronic Data Sheet) File Generator for a EtherNet/IP device.
 */
public abstract class Generator
{
    /**
     * Maps a prefix plus a port count to an icon file. Keys starting with "R" serve rail orders
     * and keys starting with "M" serve non-rail orders in the fallback of getIconName, while "TM"
     * keys serve the isTCSESM branch. A count with no key makes Hashtable.get return null.
     */
    private static final Hashtable<String, String> iconNames = new Hashtable<String, String>();

    /**
     * One rail icon covers each band of counts filled in below, e.g. RS_16.ico for 16, 17 and 18
     * ports and RS_24.ico for 24, 25 and 26.
     */
    private static final String RS_S = "RS_04.ico";
    private static final String RS_M = "RS_08.ico";
    private static final String RS_L = "RS_16.ico";
    private static final String RS_XL = "RS_24.ico";

    /**
     * Only two icons for the "M" keys: counts 8 and 10 use MS_08.ico, and 16, 18, 24 and 26 all
     * share MS_16.ico.
     */
    private static final String MS_S = "MS_08.ico";
    private static final String MS_L = "MS_16.ico";

    /**
     * Read only through "TM" keys; the 10-port key reuses the 8-port file.
     */
    private static final String TC_S = "TCSESM_4.ico";
    private static final String TC_M = "TCSESM_8.ico";
    private static final String TC_L = "TCSESM_16.ico";
    private static final String TC_XL = "TCSESM_24.ico";

    /**
     * Fills iconNames once at class load, so every later lookup sees the complete table; nothing
     * in this class adds or removes keys afterwards.
     */
    static
    {
        iconNames.put("R4", RS_S);
        iconNames.put("R8", RS_M);
        iconNames.put("R9", RS_M);
        iconNames.put("R10", RS_M);
        iconNames.put("R16", RS_L);
        iconNames.put("R17", RS_L);
        iconNames.put("R18", RS_L);
        iconNames.put("R24", RS_XL);
        iconNames.put("R25", RS_XL);
        iconNames.put("R26", RS_XL);

        // There is no "M4" key, so a non-rail order with 4 ports that reaches the fallback lookup
        // gets null.
        iconNames.put("M8", MS_S);
        iconNames.put("M10", MS_S);
        iconNames.put("M16", MS_L);
        iconNames.put("M18", MS_L);
        iconNames.put("M24", MS_L);
        iconNames.put("M26", MS_L);

        // Keys exist for 4, 8, 10, 16 and 24 ports only; any other TCSESM count yields null from
        // the lookup in getIconName.
        iconNames.put("TM4", TC_S);
        iconNames.put("TM8", TC_M);
        iconNames.put("TM10", TC_M);
        iconNames.put("TM16", TC_L);
        iconNames.put("TM24", TC_XL);

    }

    /**
     * A private constructor on an abstract class means no instance can be created, so the class is
     * used only through its static methods.
     */
    private Generator()
    {
    }

    /**
     * Returns the file name written into the Device section's Icon entry. The branches are tested
     * top to bottom and the first match wins, so the instanceof checks for ESM, TCSESM and
     * TCSESM-E orders run before any family flag; reordering branches can change the icon chosen
     * for an order that passes more than one test.
     */
    public static String getIconName(String productID)
            throws IllegalArgumentException
    {
        // Parses the ID on every call; saveConfiguration parses the same ID on its own, so the two
        // calls each build their own order object.
        ProductOrderNumber order = ProductOrderNumber.create(productID);
        // ESM is chosen by type alone, while the two TCSESM branches need both the type test and
        // the matching flag.
        if (order instanceof ESMOrderNumber)
        {
            // Only an exact count of 8 gives the 801 icon; every other ESM count gets the 802
            // icon.
            if (order.getNumberOfPorts() == 8)
                return "ESM 801-TG.ico";
            else
                return "ESM 802-TG.ico";
        }
        else if (order instanceof TCSESMOrderNumber && order.isTCSESM())
        {
            // Builds a "TM" key from the port count, e.g. 16 ports gives "TM16" and so
            // TCSESM_16.ico; a count without a key returns null.
            return iconNames.get("TM" + order.getNumberOfPorts());
        }
        else if (order instanceof TCSESMEOrderNumber && order.isTCSESM_E())
        {
            // The port count is not consulted here, so all orders reaching this branch share one
            // icon.
            return "TCSESM-E_8.ico";
        }
        else if (order.isPowermice())
        {
            return "MS4128.ico";
        }
        else if (order.isMACH())
        {
            return "mach4000.ico";
        }
        else if (order.isMAR())
        {
            // mar.ico is returned by three branches: isMAR, isMACH100 and isMARGE.
            return "mar.ico";
        }
        else if (order.isRS_RUGGED())
        {
            return "RSR.ico";
        }
        else if (order.isMACH100())
        {
            return "mar.ico";
        }
        else if (order.isOctopusOS())
        {
            return "OS.ico";
        }
        else if (order.isMARGE())
        {
            return "mar.ico";
        }
        else if (order.isMACH100GE())
        {
            // Note the different file from the isMACH branch above, which returns mach4000.ico.
            return "mach.ico";
        }
        else if (order.isOctopus())
        {
            // Any order for which isOctopus returns true must be an OctopusOrderNumber, otherwise
            // this cast throws ClassCastException.
            final OctopusOrderNumber octo = (OctopusOrderNumber) order;
            // PoE variants share the icon of their base size; an Octopus order that matches none
            // of the three size tests leaves this block and reaches the generic lookup below.
            if (octo.is8M_Family() || octo.is8M_PoE_Family())
            {
                return "Octopus8.ico";
            }
            else if (octo.is16M_Family() || octo.is16M_PoE())
            {
                return "Octopus16.ico";
            }
            else if (octo.is24M_Family())
            {
                return "Octopus24.ico";
            }
        }

        // Fallback for every other order and for unmatched Octopus orders. A rail order with 17
        // ports looks up "R17" and gets RS_16.ico, while a non-rail order with 10 ports looks up
        // "M10" and gets MS_08.ico; keys not in the table return null.
        return iconNames.get((order.isRail() ? "R" : "M")
                + order.getNumberOfPorts());
    }

    /**
     * Writes the EDS file for the device given by its order number to the stream.
     */
    public static void saveConfiguration(String prodCode, String majorRev,
            String minorRev, String prodName, String catalog, String productID,
            OutputStream out) throws IOException
    {
        // Parsed once here and reused for every family and port-count decision below; the Icon
        // entry parses productID again through getIconName.
        ProductOrderNumber order = ProductOrderNumber.create(productID);
        // One Ethernet link instance per port plus one more, which the loops at the end label as
        // the internal interface; an 8-port order gives 9.
        int instanceNumber = order.getNumberOfPorts() + 1;
        // Text form of the same count, written as MaxInst and Number_Of_Static_Instances of the
        // link class.
        String in_and_Out = String.valueOf(instanceNumber);

        // 8859_1 is Java's alias for ISO-8859-1, so each character is written as one byte and
        // characters outside Latin-1 in names or strings cannot be written as themselves.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out,
                "8859_1"));
        // Used to break multi-line values; BufferedWriter.newLine writes the same system
        // separator, so all line endings in one file match but differ between platforms.
        String ls = System.getProperty("line.separator");

        // Write File (header) Section:
        writeComment(writer, CompanyDefaults.getString("EDS_HEADER"));
        // Blank line separating the leading comment text from the first section header.
        writer.newLine();
        writeHeader(writer, "File");
        // prodName is written quoted here and again as ProdName in the Device section.
        writeProperty(writer, "DescText", prodName, true);
        // The creation and modification stamps each take the current local time from their own new
        // Date(), so a freshly generated file carries matching created and modified values.
        writeProperty(writer, "CreateDate",
                new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
        writeProperty(writer, "CreateTime",
                new SimpleDateFormat("HH:mm:ss").format(new Date()));
        writeProperty(writer, "ModDate",
                new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
        writeProperty(writer, "ModTime",
                new SimpleDateFormat("HH:mm:ss").format(new Date()));
        // A fixed value, independent of the majorRev and minorRev arguments, which go into the
        // Device section.
        writeProperty(writer, "Revision", "1.2");
        writeProperty(writer, "HomeURL", CompanyDefaults.getCompanyLink(), true);
        writer.newLine();

        // Write Device section:
        writeHeader(writer, "Device");
        // The vendor code is read as an int and turned into decimal text by concatenation with an
        // empty string; it is written unquoted, while the vendor name is quoted.
        writeProperty(writer, "VendCode",
                "" + CompanyDefaults.getInt("EDS_VENDOR_CODE"));
        writeProperty(writer, "VendName",
                CompanyDefaults.getString("EDS_VENDOR_NAME"), true);
        // Product type code and its text are the same for every device this class writes.
        writeProperty(writer, "ProdType", "149");
        writeProperty(writer, "ProdTypeStr", "Managed Ethernet Switch", true);
        // prodCode, majorRev and minorRev are written unquoted exactly as the caller passes them,
        // with no formatting applied here.
        writeProperty(writer, "ProdCode", prodCode);
        writeProperty(writer, "MajRev", majorRev);
        writeProperty(writer, "MinRev", minorRev);
        writeProperty(writer, "ProdName", prodName, true);
        writeProperty(writer, "Catalog", catalog, true);
        // If getIconName returns null, Writer.write on the null string throws NullPointerException
        // and the output stops partway through the Device section.
        writeProperty(writer, "Icon", getIconName(productID), true);
        writer.newLine();

        // Write device classification section:
        writeHeader(writer, "Device Classification");
        writeProperty(writer, "Class1", "EtherNetIP");
        writer.newLine();

        // Write Params section:
        writeHeader(writer, "Params");

        // Family switch for the two size parameters: isMACH orders describe 44 input and 8 output
        // bytes, all others 28 and 4. These numbers must agree with the Assem1 and Assem2 sizes
        // and with the Capacity TSpec entries further down, which branch on the same test.
        if (order.isMACH())
        {

            // Param2 is the input size used as the T=>O size of every connection below. Its fields
            // follow the order annotated for Param6, so 44,44,44 are min, max and default. The
            // trailing ls and tabs put the ';' appended by writeProperty on its own indented line.
            writeProperty(writer, "Param2 ",
                    ls + "\t\t"
                            + "0,"
                            + ls
                            + "\t\t"
                            + ","
                            + ","
                            + ls
                            + "\t\t"
                            + "0x0000,"
                            + ls
                            + "\t\t0xC7,"
                            + ls
                            + "\t\t"
                            + "2,"
                            + ls
                            + "\t\t"
                            + "\"Input Size\","
                            + ls
                            + "\t\t"
                            + "\"\","
                            + ls
                            + "\t\t"
                            + "\"\","
                            + ls
                            + "\t\t"
                            + "44,44,44,"
                            + ls
                            + "\t\t"
                            + ",,,,"
                            + ls
                            + "\t\t" + ",,,," + ls + "\t\t");

            // Param3 is the output size, used only by the Exclusive-Owner connection; 8 bytes
            // equals the two 32-bit Param13 members of Assem2 in this branch.
            writeProperty(writer, "Param3 ",
                    ls + "\t\t"
                            + "0,"
                            + ls
                            + "\t\t"
                            + ","
                            + ","
                            + ls
                            + "\t\t"
                            + "0x0000,"
                            + ls
                            + "\t\t0xC7,"
                            + ls
                            + "\t\t"
                            + "2,"
                            + ls
                            + "\t\t"
                            + "\"Output Size\","
                            + ls
                            + "\t\t"
                            + "\"\","
                            + ls
                            + "\t\t"
                            + "\"\","
                            + ls
                            + "\t\t"
                            + "8,8,8,"
                            + ls
                            + "\t\t"
                            + ",,,,"
                            + ls
                            + "\t\t" + ",,,," + ls + "\t\t");
        }
        else
        {
            // Same layout as the isMACH Param2; 28 bytes equals the seven 32-bit members of the
            // non-MACH Assem1.
            writeProperty(writer, "Param2 ",
                    ls + "\t\t"
                            + "0,"
                            + ls
                            + "\t\t"
                            + ","
                            + ","
                            + ls
                            + "\t\t"
                            + "0x0000,"
                            + ls
                            + "\t\t0xC7,"
                            + ls
                            + "\t\t"
                            + "2,"
                            + ls
                            + "\t\t"
                            + "\"Input Size\","
                            + ls
                            + "\t\t"
                            + "\"\","
                            + ls
                            + "\t\t"
                            + "\"\","
                            + ls
                            + "\t\t"
                            + "28,28,28,"
                            + ls
                            + "\t\t"
                            + ",,,,"
                            + ls
                            + "\t\t" + ",,,," + ls + "\t\t");

            // 4 bytes is the single 32-bit Param13 member of the non-MACH Assem2.
            writeProperty(writer, "Param3 ",
                    ls + "\t\t"
                            + "0,"
                            + ls
                            + "\t\t"
                            + ","
                            + ","
                            + ls
                            + "\t\t"
                            + "0x0000,"
                            + ls
                            + "\t\t0xC7,"
                            + ls
                            + "\t\t"
                            + "2,"
                            + ls
                            + "\t\t"
                            + "\"Output Size\","
                            + ls
                            + "\t\t"
                            + "\"\","
                            + ls
                            + "\t\t"
                            + "\"\","
                            + ls
                            + "\t\t"
                            + "4,4,4,"
                            + ls
                            + "\t\t"
                            + ",,,,"
                            + ls
                            + "\t\t" + ",,,," + ls + "\t\t");
        }

        // Producer ID is a 1-byte parameter whose min, max and default are all 2, with scaling
        // 1,1,1,0. All three connection paths reference it through the [Param4] token.
        writeProperty(writer, "Param4 ",
                ls + "\t\t" + "0," + ls + "\t\t" + ","
                        + "," + ls + "\t\t" + "0x0004,"
                        + ls + "\t\t0xC6," + ls + "\t\t" + "1,"
                        + ls + "\t\t" + "\"Producer ID\","
                        + ls + "\t\t" + "\"\"," + ls + "\t\t" + "\"\","
                        + ls + "\t\t" + "2,2,2," + ls + "\t\t"
                        + "1,1,1,0," + ls + "\t\t" + ",,,," + ls + "\t\t");

        // Consumer ID, with min, max and default all 1, is referenced only by the Exclusive-Owner
        // path as [Param5]; the other two paths use a literal byte in that position.
        writeProperty(writer, "Param5 ",
                ls + "\t\t" + "0," + ls + "\t\t" + ","
                        + "," + ls + "\t\t" + "0x0004,"
                        + ls + "\t\t0xC6," + ls + "\t\t" + "1,"
                        + ls + "\t\t" + "\"Consumer ID\","
                        + ls + "\t\t" + "\"\"," + ls + "\t\t" + "\"\","
                        + ls + "\t\t" + "1,1,1," + ls + "\t\t"
                        + "1,1,1,0," + ls + "\t\t" + ",,,," + ls + "\t\t");

        // Param6 to Param13 carry inline '$' annotations naming each field. The value ends with
        // its own ';' before the last annotation, so the ';' appended by writeProperty lands after
        // the '$ decimal places' text on that same line.
        writeProperty(writer, "Param6 ",
                ls + "\t\t" + "0," + "                     $ reserved, shall equal 0"
                        + ls + "\t\t" + ","
                        + ","
                        + "                     $ Link Path Size, Link Path"
                        + ls + "\t\t" + "0x0030,"
                        + "                $ Descriptor" + ls + "\t\t"
                        + "0xD3,"
                        + "                  $ Data Type" + ls + "\t\t" + "4,"
                        + "                     $ Data Size in bytes" + ls + "\t\t"
                        + "\"Switch Status\","
                        + "       $ name" + ls + "\t\t" + "\"\","
                        + "                    $ units" + ls + "\t\t"
                        + "\"Ethernet Switch Status (show healthy state of the Switch)\","
                        + "    $ help string" + ls + "\t\t"
                        + ",,0,"
                        + "                   $ min, max, default data values"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset scaling"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset links"
                        + ls + "\t\t" + ";"
                        + "                      $ decimal places");

        // Same 4-byte size and data type as Param6, with descriptor 0x0010 instead of 0x0030.
        writeProperty(writer, "Param7 ",
                ls + "\t\t" + "0," + "                     $ reserved, shall equal 0"
                        + ls + "\t\t" + ","
                        + ","
                        + "                     $ Link Path Size, Link Path"
                        + ls + "\t\t" + "0x0010,"
                        + "                $ Descriptor" + ls + "\t\t"
                        + "0xD3,"
                        + "                  $ Data Type" + ls + "\t\t" + "4,"
                        + "                     $ Data Size in bytes" + ls + "\t\t"
                        + "\"Link States\","
                        + "         $ name" + ls + "\t\t" + "\"\","
                        + "                    $ units" + ls + "\t\t"
                        + "\"Ethernet Port Link States\","
                        + "    $ help string" + ls + "\t\t"
                        + ",,0,"
                        + "                   $ min, max, default data values"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset scaling"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset links"
                        + ls + "\t\t" + ";"
                        + "                      $ decimal places");

        // Per its help text, this input echoes the Link Admin States output parameter Param13.
        writeProperty(writer, "Param8 ",
                ls + "\t\t" + "0," + "                     $ reserved, shall equal 0"
                        + ls + "\t\t" + ","
                        + ","
                        + "                     $ Link Path Size, Link Path"
                        + ls + "\t\t" + "0x0030,"
                        + "                $ Descriptor" + ls + "\t\t"
                        + "0xD3,"
                        + "                  $ Data Type" + ls + "\t\t" + "4,"
                        + "                     $ Data Size in bytes" + ls + "\t\t"
                        + "\"Link Admin Acknowledge\","
                        + "$ name" + ls + "\t\t" + "\"\","
                        + "                    $ units" + ls + "\t\t"
                        + "\"Port Link Admin States (acknowledge to output data)\","
                        + "    $ help string" + ls + "\t\t"
                        + ",,0,"
                        + "                   $ min, max, default data values"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset scaling"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset links"
                        + ls + "\t\t" + ";"
                        + "                      $ decimal places");

        // Like Param7 to Param10, this bitmask appears twice in the isMACH Assem1 and so takes 64
        // bits there, but only 32 bits in the other branch.
        writeProperty(writer, "Param9 ",
                ls + "\t\t" + "0," + "                     $ reserved, shall equal 0"
                        + ls + "\t\t" + ","
                        + ","
                        + "                     $ Link Path Size, Link Path"
                        + ls + "\t\t" + "0x0030,"
                        + "                $ Descriptor" + ls + "\t\t"
                        + "0xD3,"
                        + "                  $ Data Type" + ls + "\t\t" + "4,"
                        + "                     $ Data Size in bytes" + ls + "\t\t"
                        + "\"Utilization Alarm\","
                        + "   $ name" + ls + "\t\t" + "\"\","
                        + "                    $ units" + ls + "\t\t"
                        + "\"Ethernet Port Utilization Alarm Status (bitmask per port)\","
                        + "    $ help string" + ls + "\t\t"
                        + ",,0,"
                        + "                   $ min, max, default data values"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset scaling"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset links"
                        + ls + "\t\t" + ";"
                        + "                      $ decimal places");

        writeProperty(writer, "Param10 ",
                ls + "\t\t" + "0," + "                     $ reserved, shall equal 0"
                        + ls + "\t\t" + ","
                        + ","
                        + "                     $ Link Path Size, Link Path"
                        + ls + "\t\t" + "0x0030,"
                        + "                $ Descriptor" + ls + "\t\t"
                        + "0xD3,"
                        + "                  $ Data Type" + ls + "\t\t" + "4,"
                        + "                     $ Data Size in bytes" + ls + "\t\t"
                        + "\"Access Violation\","
                        + "    $ name" + ls + "\t\t" + "\"\","
                        + "                    $ units" + ls + "\t\t"
                        + "\"Ethernet Port Access Violation Status (bit mask per port)\","
                        + "    $ help string" + ls + "\t\t"
                        + ",,0,"
                        + "                   $ min, max, default data values"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset scaling"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset links"
                        + ls + "\t\t" + ";"
                        + "                      $ decimal places");

        // Param11 and Param12 use data type 0xC4 instead of 0xD3 and hold connection counts per
        // their help texts; both still take 4 bytes.
        writeProperty(writer, "Param11 ",
                ls + "\t\t" + "0," + "                     $ reserved, shall equal 0"
                        + ls + "\t\t" + ","
                        + ","
                        + "                     $ Link Path Size, Link Path"
                        + ls + "\t\t" + "0x0010,"
                        + "                $ Descriptor" + ls + "\t\t"
                        + "0xC4,"
                        + "                  $ Data Type" + ls + "\t\t" + "4,"
                        + "                     $ Data Size in bytes" + ls + "\t\t"
                        + "\"Multicast Connections\","
                        + "$ name" + ls + "\t\t" + "\"\","
                        + "                    $ units" + ls + "\t\t"
                        + "\"Number of Multicast (I/O, Class1) Connections currently opened\","
                        + "    $ help string" + ls + "\t\t"
                        + ",,0,"
                        + "                   $ min, max, default data values"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset scaling"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset links"
                        + ls + "\t\t" + ";"
                        + "                      $ decimal places");

        writeProperty(writer, "Param12 ",
                ls + "\t\t" + "0," + "                     $ reserved, shall equal 0"
                        + ls + "\t\t" + ","
                        + ","
                        + "                     $ Link Path Size, Link Path"
                        + ls + "\t\t" + "0x0010,"
                        + "                $ Descriptor" + ls + "\t\t"
                        + "0xC4,"
                        + "                  $ Data Type" + ls + "\t\t" + "4,"
                        + "                     $ Data Size in bytes" + ls + "\t\t"
                        + "\"TCP/IP Connection\","
                        + "   $ name" + ls + "\t\t" + "\"\","
                        + "                    $ units" + ls + "\t\t"
                        + "\"Number of Class 3 Connections currently opened\","
                        + "    $ help string" + ls + "\t\t"
                        + ",,0,"
                        + "                   $ min, max, default data values"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset scaling"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset links"
                        + ls + "\t\t" + ";"
                        + "                      $ decimal places");

        // The only output parameter: it is the sole member listed in Assem2 and, unlike the input
        // parameters, has descriptor 0x0000.
        writeProperty(writer, "Param13 ",
                ls + "\t\t" + "0," + "                     $ reserved, shall equal 0"
                        + ls + "\t\t" + ","
                        + ","
                        + "                     $ Link Path Size, Link Path"
                        + ls + "\t\t" + "0x0000,"
                        + "                $ Descriptor" + ls + "\t\t"
                        + "0xD3,"
                        + "                  $ Data Type" + ls + "\t\t" + "4,"
                        + "                     $ Data Size in bytes" + ls + "\t\t"
                        + "\"Link Admin States\","
                        + "   $ name" + ls + "\t\t" + "\"\","
                        + "                    $ units" + ls + "\t\t"
                        + "\"Ethernet Port Link Admin States\","
                        + "    $ help string" + ls + "\t\t"
                        + ",,0,"
                        + "                   $ min, max, default data values"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset scaling"
                        + ls + "\t\t" + ",,,,"
                        + "                   $ mult, div, base, offset links"
                        + ls + "\t\t" + ";"
                        + "                      $ decimal places");

        writer.newLine();

        // Write Assembly section:
        writeHeader(writer, "Assembly");

        // Assembly sizes are in bytes and must equal the sum of the member bit sizes divided by 8.
        // In the isMACH branch the input has 11 members of 32 bits, 352 bits or 44 bytes, and the
        // output has two Param13 members, 64 bits or 8 bytes.
        if (order.isMACH())
        {
            // Param6, Param11 and Param12 appear once and Param7 to Param10 twice, in adjacent
            // pairs; the last member has no trailing comma, so writeProperty's ';' ends the list.
            writeProperty(writer, "Assem1",
                    ls + "\t\t" + "\"input format\"," + ls + "\t\t" + ","
                            + ls + "\t\t" + "44," + ls + "\t\t" + "0x0000,"
                            + ls + "\t\t" + ",," + ls + "\t\t" + "32,Param6,"
                            + ls + "\t\t" + "32,Param7," + ls + "\t\t"
                            + "32,Param7," + ls + "\t\t" + "32,Param8," + ls
                            + "\t\t" + "32,Param8," + ls + "\t\t" + "32,Param9,"
                            + ls + "\t\t" + "32,Param9," + ls + "\t\t"
                            + "32,Param10," + ls + "\t\t" + "32,Param10,"
                            + ls + "\t\t" + "32,Param11," + ls + "\t\t"
                            + "32,Param12");

            // Param13 listed twice gives 8 bytes, matching Param3 and TSpec1 in this branch.
            writeProperty(writer, "Assem2",
                    ls + "\t\t" + "\"output format\"," + ls + "\t\t" + ","
                            + ls + "\t\t" + "8," + ls + "\t\t" + "0x0000,"
                            + ls + "\t\t" + ",," + ls + "\t\t"
                            + "32,Param13," + ls + "\t\t"
                            + "32,Param13");
        }
        else
        {
            // Seven members, Param6 through Param12, at 32 bits each make 224 bits or 28 bytes,
            // matching Param2 and TSpec2 in this branch.
            writeProperty(writer, "Assem1",
                    ls + "\t\t" + "\"input format\"," + ls + "\t\t" + ","
                            + ls + "\t\t" + "28," + ls + "\t\t" + "0x0000,"
                            + ls + "\t\t" + ",," + ls + "\t\t" + "32,Param6,"
                            + ls + "\t\t" + "32,Param7," + ls + "\t\t"
                            + "32,Param8," + ls + "\t\t" + "32,Param9," + ls
                            + "\t\t" + "32,Param10," + ls + "\t\t" + "32,Param11,"
                            + ls + "\t\t" + "32,Param12");

            // One 32-bit Param13 member is 4 bytes, matching Param3 and TSpec1.
            writeProperty(writer, "Assem2",
                    ls + "\t\t" + "\"output format\"," + ls + "\t\t" + ","
                            + ls + "\t\t" + "4," + ls + "\t\t" + "0x0000,"
                            + ls + "\t\t" + ",," + ls + "\t\t" + "32,Param13");
        }

        writer.newLine();

        // Write Connection Manager section:
        writeHeader(writer, "Connection Manager");

        // All three connections share the connection parameter word 0x44640405, a T=>O size and
        // format of Param2 and Assem1, and a value of 100000 in the first position of each RPI
        // line. The trigger words differ only in bits 24-27, top byte 0x01, 0x02 or 0x04, which
        // the annotations name Listen-Only, Input-Only and Exclusive-Owner. This one sends no O=>T
        // data: size 0 and no format.
        writeProperty(writer, "Connection1 ",
                ls + "\t\t" + "0x01070002," + "            $ trigger & transport" + ls + "\t\t"
                        + "                       $  0-15  = supported transport classes (class 1)" + ls + "\t\t"
                        + "                       $  16 = cyclic (1 = supported)" + ls + "\t\t"
                        + "                       $  17 = change of state (1 = supported)" + ls + "\t\t"
                        + "                       $  18 = on demand (1 = supported)" + ls + "\t\t"
                        + "                       $  19-23 = reserved (must be zero)" + ls + "\t\t"
                        + "                       $  24-27 = Listen-Only" + ls + "\t\t"
                        + "                       $  28-30 = reserved (must be zero)" + ls + "\t\t"
                        + "                       $  31 = client 0 (don't care for classes 0 and 1)" + ls + "\t\t"
                        + "0x44640405," + "            $ connection parameters" + ls + "\t\t"
                        + "                       $  0 = O=>T fixed (1 = supported)" + ls + "\t\t"
                        + "                       $  1 = O=>T variable (0 = not supported)" + ls + "\t\t"
                        + "                       $  2 = T=>O fixed (1 = supported)" + ls + "\t\t"
                        + "                       $  3 = T=>O variable (0 = not supported)" + ls + "\t\t"
                        + "                       $  4-7 = reserved (must be zero)" + ls + "\t\t"
                        + "                       $  8-11  = O=>T header (0 byte heartbeat)" + ls + "\t\t"
                        + "                       $  12-15 = T=>O header (4 byte run/idle)" + ls + "\t\t"
                        + "                       $  16-19 = O=>T connection type (point-to-point)" + ls + "\t\t"
                        + "                       $  20-23 = T=>O connection type (multicast)" + ls + "\t\t"
                        + "                       $  24-27 = O=>T priority (scheduled)" + ls + "\t\t"
                        + "                       $  28-31 = T=>O priority (scheduled)" + ls + "\t\t"
                        + "100000,0,," + "             $ O=>T RPI,Size,Format" + ls + "\t\t"
                        + "100000,Param2,Assem1," + "  $ T=>O RPI,Size,Format" + ls + "\t\t"
                        + ",," + "                     $ config part 1 (not used)" + ls + "\t\t" + ",,"
                        + "                     $ config part 2 (not used)" + ls + "\t\t"
                        + "\"Listen-Only Connection\"," + "   $ connection name" + ls + "\t\t"
                        + "\"\"," + "                    $ Help string" + ls
                        + "\t\t" + "\"20 04 24 01 2C FF 2C [Param4]\";" + "    $ Connection path");
        // The ';' inside the value after the path string closes this entry, so the one appended by
        // writeProperty falls after the '$ Connection path' text; the extra newLine then leaves a
        // blank line before the next connection.
        writer.newLine();

        // Differs from Connection1 only in the trigger word's top byte, the connection name and
        // the literal byte before [Param4] in the path; like Connection1 it ends with its own ';'
        // inside the value.
        writeProperty(writer, "Connection2 ",
                ls + "\t\t" + "0x02070002," + "            $ trigger & transport" + ls + "\t\t"
                        + "                       $  0-15  = supported transport classes (class 1)" + ls + "\t\t"
                        + "                       $  16 = cyclic (1 = supported)" + ls + "\t\t"
                        + "                       $  17 = change of state (1 = supported)" + ls + "\t\t"
                        + "                       $  18 = on demand (1 = supported)" + ls + "\t\t"
                        + "                       $  19-23 = reserved (must be zero)" + ls + "\t\t"
                        + "                       $  24-27 = Input-Only" + ls + "\t\t"
                        + "                       $  28-30 = reserved (must be zero)" + ls + "\t\t"
                        + "                       $  31 = client 0 (don't care for classes 0 and 1)" + ls + "\t\t"
                        + "0x44640405," + "            $ connection parameters" + ls + "\t\t"
                        + "                       $  0 = O=>T fixed (1 = supported)" + ls + "\t\t"
                        + "                       $  1 = O=>T variable (0 = not supported)" + ls + "\t\t"
                        + "                       $  2 = T=>O fixed (1 = supported)" + ls + "\t\t"
                        + "                       $  3 = T=>O variable (0 = not supported)" + ls + "\t\t"
                        + "                       $  4-7 = reserved (must be zero)" + ls + "\t\t"
                        + "                       $  8-10 = O=>T header (4 byte run/idle)" + ls + "\t\t"
                        + "                       $  11\t= reserved (must be zero)" + ls + "\t\t"
                        + "                       $  12-14 = T=>O header  (0 byte heartbeat)" + ls + "\t\t"
                        + "                       $  15\t= reserved (must be zero)" + ls + "\t\t"
                        + "                       $  16-19 = O=>T connection type (point-to-point)" + ls + "\t\t"
                        + "                       $  20-23 = T=>O connection type (point-to-point)" + ls + "\t\t"
                        + "                       $  24-27 = O=>T priority (scheduled)" + ls + "\t\t"
                        + "                       $  28-31 = T=>O priority (scheduled)" + ls + "\t\t"
                        + "100000,0,," + "\t\t\t\t\t\t$ O=>T RPI,Size,Format" + ls + "\t\t"
                        + "100000,Param2,Assem1," + "  $ T=>O RPI,Size,Format" + ls + "\t\t"
                        + ",," + "                     $ config part 1 (not used)" + ls + "\t\t" + ",,"
                        + "                     $ config part 2 (not used)" + ls + "\t\t"
                        + "\"Input-Only Connection\"," + "   $ connection name" + ls + "\t\t"
                        + "\"\"," + "                  $ Help string" + ls + "\t\t"
                        + "\"20 04 24 01 2C FE 2C [Param4]\";" + "    $ Connection path"
        );
        writer.newLine();

        // The only connection carrying O=>T data, Param3 bytes formatted by Assem2. Its path
        // references both [Param5] and [Param4]. The path has no ';' of its own, so
        // writeProperty's ';' closes the entry right after the closing quote.
        writeProperty(writer, "Connection3 ",
                ls + "\t\t" + "0x04070002," + "            $ trigger & transport" + ls + "\t\t"
                        + "                       $  0-15\t= supported transport classes (class 1)" + ls + "\t\t"
                        + "                       $  16\t= cyclic (1 = supported)" + ls + "\t\t"
                        + "                       $  17\t= change of state (1 = supported)" + ls + "\t\t"
                        + "                       $  18\t= on demand (1 = supported)" + ls + "\t\t"
                        + "                       $  19-23\t= reserved (must be zero)" + ls + "\t\t"
                        + "                       $  24-27\t= Exclusive-Owner" + ls + "\t\t"
                        + "                       $  28-30\t= reserved (must be zero)" + ls + "\t\t"
                        + "                       $  31\t= client 0 (don't care for classes 0 and 1)" + ls + "\t\t"
                        + "0x44640405," + "            $ connection parameters" + ls + "\t\t"
                        + "                       $  0 = O=>T fixed (1 = supported)" + ls + "\t\t"
                        + "                       $  1 = O=>T variable (0 = not supported)" + ls + "\t\t"
                        + "                       $  2 = T=>O fixed (1 = supported)" + ls + "\t\t"
                        + "                       $  3 = T=>O variable (0 = not supported)" + ls + "\t\t"
                        + "                       $  4-7 = reserved (must be zero)" + ls + "\t\t"
                        + "                       $  8-11  = O=>T header (4 byte run/idle)" + ls + "\t\t"
                        + "                       $  12-15 = T=>O header (4 byte run/idle)" + ls + "\t\t"
                        + "                       $  16-19 = O=>T connection type (point-to-point)" + ls + "\t\t"
                        + "                       $  20-23 = T=>O connection type (multicast)" + ls + "\t\t"
                        + "                       $  24-27 = O=>T priority (scheduled)" + ls + "\t\t"
                        + "                       $  28-31 = T=>O priority (scheduled)" + ls + "\t\t"
                        + "100000,Param3,Assem2," + "  $ O=>T RPI,Size,Format" + ls + "\t\t"
                        + "100000,Param2,Assem1," + "  $ T=>O RPI,Size,Format" + ls + "\t\t"
                        + ",," + "                     $ config part 1 (not used)" + ls + "\t\t" + ",,"
                        + "                     $ config part 2 (not used)" + ls + "\t\t"
                        + "\"Exclusive-Owner Connection\"," + "   $ connection name" + ls + "\t\t"
                        + "\"\"," + "                    $ Help string" + ls + "\t\t"
                        + "\"20 04 24 01 2C [Param5] 2C [Param4]\""
        );
        writer.newLine();

        // Write Port section:
        writeHeader(writer, "Port");
        // A single TCP port entry with a name, path and final number that are the same for every
        // device.
        writeProperty(writer, "Port1",
                ls + "\t\t" + "TCP," + ls + "\t\t" + "\"EtherNet/IP Port\","
                        + ls + "\t\t" + "\"20 F5 24 01\"," + ls + "\t\t" + "2");
        writer.newLine();

        // Write Capacity section:
        writeHeader(writer, "Capacity");

        // Capacity mirrors the assembly sizes: Rx equals the output assembly length, 8 or 4 bytes,
        // and Tx the input assembly length, 44 or 28 bytes. The last number, 10, is the same in
        // both branches.
        if (order.isMACH()) {
            writeProperty(writer, "TSpec1", "Rx, 8, 10");
            writeProperty(writer, "TSpec2", "Tx, 44, 10");
        }
        else
        {
            writeProperty(writer, "TSpec1", "Rx, 4, 10");
            writeProperty(writer, "TSpec2", "Tx, 28, 10");
        }
        writer.newLine();

        // Write TCP/IP Interface Class section:
        writeHeader(writer, "TCP/IP Interface Class");
        // One static TCP/IP interface instance regardless of port count, unlike the link class
        // below, whose instance count follows the ports.
        writeProperty(writer, "Revision", "1");
        writeProperty(writer, "MaxInst", "1");
        writeProperty(writer, "Number_Of_Static_Instances", "1");
        writeProperty(writer, "Max_Number_Of_Dynamic_Instances", "0");
        writeProperty(writer, "Class_Attributes", ls + "\t\t" + "1," + ls
                + "\t\t" + "2," + ls + "\t\t" + "3");
        // Attribute and service lists are constants; every number but the last carries a trailing
        // comma, so each list ends where writeProperty appends ';'.
        writeProperty(writer, "Instance_Attributes", ls + "\t\t" + "1," + ls
                + "\t\t" + "2," + ls + "\t\t" + "3," + ls + "\t\t" + "4," + ls
                + "\t\t" + "5," + ls + "\t\t" + "6," + ls + "\t\t" + "8," + ls
                + "\t\t" + "9," + ls + "\t\t" + "100");
        writeProperty(writer, "Class_Services", ls + "\t\t" + "0x01," + ls
                + "\t\t" + "0x0E");
        writeProperty(writer, "Instance_Services", ls + "\t\t" + "0x01," + ls
                + "\t\t" + "0x02," + ls + "\t\t" + "0x0E," + ls + "\t\t"
                + "0x10");
        writer.newLine();

        // Write Ethernet Link Class section:
        writeHeader(writer, "Ethernet Link Class");
        // Link class instance counts come from in_and_Out, e.g. "9" for an 8-port order, and match
        // the number of InterfaceLabel and InterfaceType entries written by the loops below.
        writeProperty(writer, "Revision", "3");
        writeProperty(writer, "MaxInst", in_and_Out);
        writeProperty(writer, "Number_Of_Static_Instances", in_and_Out);
        writeProperty(writer, "Max_Number_Of_Dynamic_Instances", "0");
        writeProperty(writer, "Class_Attributes", ls + "\t\t" + "1," + ls
                + "\t\t" + "2," + ls + "\t\t" + "3");
        writeProperty(writer, "Instance_Attributes", ls + "\t\t" + "1," + ls
                + "\t\t" + "2," + ls + "\t\t" + "3," + ls + "\t\t" + "4," + ls
                + "\t\t" + "5," + ls + "\t\t" + "6," + ls + "\t\t" + "7," + ls
                + "\t\t" + "8," + ls + "\t\t" + "9," + ls + "\t\t" + "10," + ls
                + "\t\t" + "100," + ls + "\t\t" + "101," + ls + "\t\t" + "102,"
                + ls + "\t\t" + "103," + ls + "\t\t" + "104," + ls + "\t\t"
                + "105," + ls + "\t\t" + "106");
        writeProperty(writer, "Class_Services", ls + "\t\t" + "0x01," + ls
                + "\t\t" + "0x0E");
        writeProperty(writer, "Instance_Services", ls + "\t\t" + "0x01," + ls
                + "\t\t" + "0x0E," + ls + "\t\t" + "0x10");

        // Writes quoted labels for instances 1 to N. Instance 1 gets "internal!" and each later
        // instance gets inst - 1, appended by writeInterface because port > 1; for three instances
        // the lines read InterfaceLabel1 = "internal!", InterfaceLabel2 = "1" and InterfaceLabel3
        // = "2".
        for (int inst = 1; inst <= instanceNumber; ++inst)
        {
            String instance = String.valueOf(inst);
            if (inst == 1)
                writeInterface(writer, "InterfaceLabel", instance, inst,
                        "internal!", true);
            else
                writeInterface(writer, "InterfaceLabel", instance, inst, "", true);
        }

        // A second pass after all labels, so the label and type entries stay in separate runs.
        // Instance 1 gets type 1. Every other instance passes port 3, which makes writeInterface
        // append 3 - 1 = 2 to the empty value, so each one is written unquoted as InterfaceType<n>
        // = 2 whatever its index.
        for (int inst = 1; inst <= instanceNumber; ++inst)
        {
            String instance = String.valueOf(inst);
            if (inst == 1)
                writeInterface(writer, "InterfaceType", instance, inst, "1", false);
            else
                writeInterface(writer, "InterfaceType", instance, 3, "", false);
        }

        // Pushes buffered text into out but closes neither the writer nor out; the caller keeps
        // and closes the stream. If an IOException is thrown earlier, text still in the buffer is
        // not flushed here.
        writer.flush();
    }

    /**
     * Writes the text as given, followed by a line break; no comment marker is added here.
     */
    private static void writeComment(BufferedWriter aWriter, String aComment)
            throws IOException
    {
        aWriter.write(aComment);
        aWriter.newLine();
    }

    /**
     * Writes a section header such as [Device] on its own line.
     */
    private static void writeHeader(BufferedWriter aWriter, String aHeader)
            throws IOException
    {
        aWriter.write("[");
        aWriter.write(aHeader);
        aWriter.write("]");
        aWriter.newLine();
    }

    /**
     * Unquoted form, used for numbers, hex values and multi-line compound values.
     */
    private static void writeProperty(BufferedWriter aWriter, String aKey,
            String aValue) throws IOException
    {
        writeProperty(aWriter, aKey, aValue, false);
    }

    /**
     * Writes one entry as a tab, the key, " = ", the value with optional quotes around it, ';' and
     * a line break. For example, key Revision with value 1.2 unquoted gives a tab followed by
     * Revision = 1.2; and a key with a trailing space such as "Param2 " leaves two spaces before
     * '='.
     */
    private static void writeProperty(BufferedWriter aWriter, String aKey,
            String aValue, boolean isString) throws IOException
    {
        aWriter.write("\t");
        aWriter.write(aKey);
        aWriter.write(" = ");
        aWriter.write(isString ? "\"" : "");
        aWriter.write(aValue);
        aWriter.write(isString ? "\"" : "");
        aWriter.write(";");
        aWriter.newLine();
    }

    /**
     * Writes a numbered interface property; for ports above 1 the port number
     * minus one is appended to the value.
     */
    private static void writeInterface(BufferedWriter aWriter, String aKey,
            String instance, int port, String aValue, boolean isString)
            throws IOException
    {
        // The instance number is appended straight to the key, e.g. InterfaceLabel plus "3" gives
        // InterfaceLabel3.
        aWriter.write("\t");
        aWriter.write(aKey);
        aWriter.write(instance);
        aWriter.write(" = ");
        aWriter.write(isString ? "\"" : "");
        aWriter.write(aValue);
        // port is separate from instance so the caller chooses the appended number; a port of 1 or
        // less appends nothing. For port 4, "3" is written after the value and before the closing
        // quote when isString is true.
        if (port > 1)
        {
            // Reassigns only the local parameter; the caller's string is unchanged.
            instance = String.valueOf(port - 1);
            aWriter.write(instance);
        }
        aWriter.write(isString ? "\"" : "");
        aWriter.write(";");
        aWriter.newLine();
    }
}
