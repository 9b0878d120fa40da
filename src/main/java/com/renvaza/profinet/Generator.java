/*
 * Command-line and library entry point that writes a GSDML XML file for a product order number
 * into a directory. main reads the -d and -o options, calls saveConfiguration and copies the
 * matching bitmap resource beside the file. saveConfiguration checks the device type filter,
 * resets the static caches and text-id registry, and builds the element tree from ISO15745Profile.
 * It then replaces the root of the one reused DOM document and writes it as indented UTF-8.
 * Because the document and the static sets are shared, saveConfiguration is synchronized so that
 * calls run one at a time.
 */
package com.renvaza.profinet;

import com.renvaza.common.utils.FileUtilities;
import com.renvaza.deviceMgmt.utils.BatOrderNumber;
import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.profinet.device.Device;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Generator {

    
    /**
     * One DOM document reused by every saveConfiguration call on this instance; each call replaces
     * its root element.
     */
    private Document doc = null;

    public Generator() throws SAXException,
            UnknownHostException, IOException, ParserConfigurationException {
        // Creates an empty, non-validating document; the checked exceptions declared above come
        // from this parser setup.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        doc = db.newDocument();
        doc.normalize();
    }

	/**
	 * Returns the argument at pos. If pos lies past the end, usage prints a message and exits the
	 * process, so this call does not return.
	 */
	private static String readArg(String[] source, int pos) {
		if (pos >= source.length) {
			usage();
		}
		return source[pos];
	}
	
	private static void usage() {
		System.err.println("missing arguments, -o <orderNo> and -d <destDir> is required");
		// Ends the JVM with status 0, so control never comes back to the caller.
		System.exit(0);
	}

    public static void main(String[] args) throws Exception {
        Generator generator = new Generator();
		// Starts at -1 because the loop increments before it reads. For "-d out -o X", i looks at
		// 0 and 2, each option's value is consumed through ++i, and the loop stops at 4. Unknown
		// arguments are ignored.
		int i = -1;
		String destDir = null;
		String orderNo = null;
		for (;;) {
			i++;
			if (i == args.length) {
				break;
			}
			if (args[i].equals("-d")) {
				destDir = readArg(args, ++i);
			} else if (args[i].equals("-o")) {
				orderNo = readArg(args, ++i);
			}
		}
		// Both options are required; if an option is repeated, its last value is kept.
		if (destDir == null || orderNo == null) {
			usage();
		}
		
		ProductOrderNumber orderNumber = ProductOrderNumber.create(orderNo);
		generator.saveConfiguration(destDir, orderNumber, DeviceTypes.all);
		// The image is read under the file-system image name and written under the device's image
		// name, both with ".bmp" added.
		String imageName = getFileSystemImageName(orderNumber) + ".bmp";
		String outputImageName = getImageName(orderNumber) + ".bmp";
        FileUtilities.copyFiles(Generator.class.getResourceAsStream("/com/renvaza/profinet/image/" + imageName), 
        		new FileOutputStream(destDir + "/" + outputImageName));
    }
    
    /**
     * Both lookups create a new Device from the order number only to read one name.
     */
    public static String getFileSystemImageName(ProductOrderNumber orderNumber) {
    	return Device.create(orderNumber).getFileSystemImageName();
    }
    
    public static String getImageName(ProductOrderNumber orderNumber) {
    	return Device.create(orderNumber).getImageName();
    }

    /**
     * Writes the GSDML file for one order number into destDir and returns its path. The version is
     * fixed at 2.3, and the file name comes from the device, that version and the build date.
     */
    public synchronized String saveConfiguration(String destDir, ProductOrderNumber orderNumber, DeviceTypes deviceType) throws IOException {
     
	    OutputStream destStream = null;
	    String buildDate = getBuildDate();
	    GSDMLVersion version = GSDMLVersion.V23;
	    Device device;
	    String path;


	    // BAT order numbers are rejected when the filter is platform4, and every other order
	    // number is rejected when it is bat. With all, both kinds pass.
	    if (orderNumber instanceof BatOrderNumber) {
	    	if (deviceType.isBatExcluded()) {
	    		throw new RuntimeException("GSD-File for a BAT-Device cannot be created with this Version of the GSD-Generator");
	    	}
	    }
	    else {
		    if (deviceType.isPlatform4Excluded()) {
	         	throw new RuntimeException("GSD-File for a Platform-Device cannot be created with this Version of the GSD-Generator");
	    	}
	    }

        try {
        	// The device cache, both ID sets and the text-id registry are static, so they are
        	// cleared first to keep entries from an earlier call out of this file.
        	Device.clearCache();
        	CategoryList.CAT_IDS.clear();
        	ValueList.IDS.clear();
        	StandardElement.clearTextIds();
        	device = Device.create(orderNumber);
	        path = destDir + "/" + device.getFilename(version, buildDate);
	        destStream = new FileOutputStream(path);
            
            // start builds the whole element tree first, and getElement then turns it into nodes
            // of this document.
            ISO15745Profile root = new ISO15745Profile();
            root.start(version, device);
            // A DOM document holds only one root element, so the previous call's root is removed
            // before the new one is appended.
            if (doc.getDocumentElement() != null) {
                doc.removeChild(doc.getDocumentElement());
            }
            doc.appendChild(root.getElement(doc));
            writeAsXML(destStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            // The stream is closed whether building or writing succeeded or failed; a failed close
            // is also rethrown unchecked.
            if (destStream != null) {
	            try {
	                destStream.close();
	            } catch (IOException e) {
	                throw new RuntimeException(e);
	            }
       }}
      return path;
    }

    /**
     * Writes the document as UTF-8 into the passed stream.
     * 
     * @param stream
     *            The stream
     * @throws IOException
     *             in case of an error writing the content
     */
    private void writeAsXML(OutputStream stream) throws IOException {

        try {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            // The indent amount uses the Apache-specific output key, and indent "yes" switches
            // indentation on.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.setOutputProperty("indent", "yes");
            DOMSource source = new DOMSource(doc);
            // The writer encodes the transformed text as UTF-8 before it reaches the file stream.
            StreamResult result = new StreamResult(new OutputStreamWriter(stream, "utf-8"));
            transformer.transform(source, result);
            stream.flush();
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (TransformerException tf) {
            Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, tf);
        }
    }
    
    /**
     * Reads buildDate from builddate.properties, or from builddate_raw.properties when the first
     * resource is absent. Returns null when loading throws an IOException.
     */
    public String getBuildDate() {
		final Properties properties = new Properties();
		InputStream is = getClass().getResourceAsStream("/com/renvaza/profinet/builddate.properties");
		if (is == null) {
			is = getClass().getResourceAsStream("/com/renvaza/profinet/builddate_raw.properties");
		}
		try {
			properties.load(is);
			is.close();
			return properties.getProperty("buildDate");
		} catch (final IOException e) {
			return null;
		}
	}
}
