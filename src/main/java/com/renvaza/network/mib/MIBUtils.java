package com.renvaza.network.mib;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Mib Utilities methods are grouped here.
 *
 */
public class MIBUtils 
{
	/**
	 * Only static helpers are offered, so no instances are created.
	 */
	private MIBUtils()
	{
		super();
	}

	/**
	 * Adds the given MibAttribute and every parent object identifier of it to the mib definition.
	 * Unnamed object identifiers get a name built from their parent name and sub id.
	 * If these object identifiers already exist, they are skipped.
	 * The last element is removed from the list.
	 * 
	 * @param mibdef MIB definition to add to
	 * @param ot object type in this MIB, which has parents
	 * @param list nodes from the root down to the object type; the last one holds the sub id of the object type
	 */
	static void addOidTree(MIBDefinition mibdef, MibAttribute ot,
			List<ObjectIdentifier> list) {
		// The list needs at least two nodes. The first only supplies a parent name, and the last
		// is taken off below.
		String parentName = list.get(0).getName();
		for (int i = 1; i < list.size() - 1; i++)
		{
			ObjectIdentifier o = list.get( i );
			// An unnamed node is named after its parent. For example, parent "foo" with sub id 26
			// becomes "foox1a".
			if (o.getName().isEmpty()) {
				o.setName(parentName + "x" + Integer.toHexString(o.getSubId()));
			}
			parentName = o.getName();
		}

		// This changes the caller's list. Afterwards the last node is the direct parent of ot.
		ObjectIdentifier listElement = list.remove(list.size() - 1);
		parentName = list.get(list.size() - 1).getName();
		ot.setSubId(listElement.getSubId());
		ot.setParentName(parentName);
		// ot is added without the duplicate check that the ancestors below get.
		mibdef.addEntry(ot);
		// Walks upward and stops before index 0, so the first node is never added itself.
		for (int i = list.size() - 1; i > 0; i--) {
			listElement = list.get(i);
			parentName = list.get(i - 1).getName();
			listElement.setParentName(parentName);

			if (mibdef.getMibAttribute(listElement.getName()) == null) {
				mibdef.addEntry(listElement);
			}
		}
	}
	
	/**
	 * Prints the content of a mib into the given writer.
	 *
	 * @param attribute attribute to print
	 * @param out       output writer
	 * @param indendation indendation level
	 * 
	 * @throws IOException if an error occurred
	 *
	 */
	public static void print(MibAttribute attribute, Writer out, int indendation) throws IOException
	{
		// Writes indendation tabs in total, so 3 gives three tabs. Zero or less gives none.
		for (int x = indendation - 1; x > 0; x--)
			out.write("\t");
		if (indendation > 0)
			out.write("\t");
		out.write(attribute.getName());
		// Lines always end in CRLF, whatever the platform.
		out.write("\r\n");
		for (MibAttribute child : attribute.getChildList()) {
			print(child, out, indendation + 1);
		}
	}

	/**
	 * Returns the last name of a dotted path together with the numbers following it.
	 * For example, "iso.org.sysDescr.0" gives "sysDescr.0". A path of numbers only
	 * is returned unchanged.
	 * 
	 * @param s number or text oid
	 * @return the last name with the following numbers
	 */
	static String getFormattedPath(String s)
	{
		StringTokenizer st = new StringTokenizer(s, ".");
		String sub;
        String path = null;
        
        while (st.hasMoreElements())
        {
        	sub = st.nextToken();

        	// Only the first character is checked. A name token discards what was collected so
        	// far, and numbers are appended. For example, "a.1.b" gives "b".
        	if (Character.isDigit(sub.charAt(0)))
        	{
        		if (path == null) {
        			path = sub;
        		} else {
	        		path += "." + sub;
        		}
        	} else {
        		path = sub;
        	}
        }
        
        // This is null when s has no tokens, for example an empty string.
        return path;
	}

	/**
	 * Returns the name of the deepest mib attribute from the given oid, followed
	 * by the remaining sub ids as index.
	 * 
	 * @param oid oid like 1.3.6.1.2.1.1.1.2
	 * @return   name of the mib attribute with index
	 */
	public static String getPathNameFromOid(Mib mib, Oid oid)
	{
		return getFormattedPath(getMibPathNameFromOid(mib, oid, true));
	}

	/**
	 * Returns the name of the deepest mib attribute from the given oid like 1.3.6.1.2.1.1.1
	 * 
	 * @param oid oid like 1.3.6.1.2.1.1.1
	 * 
	 * @return name the mib attribute
	 */
	public static String getAttributeName(Mib mib, Oid oid)
	{
		// The index is dropped. An empty oid gives an empty path here, so the result is null.
		return getFormattedPath(getMibPathNameFromOid(mib, oid, false));
	}
	
	/**
	 * Returns the dotted names of the mib attributes along the given oid,
	 * followed by the remaining sub ids as index.
	 * 
	 * @param oid oid like 1.3.6.1.2.1.1.1.2
	 * 
	 * @return mib path name, empty for an empty oid
	 */
	public static String getMibPathNameFromOid(Mib mib, Oid oid)
	{
		return getMibPathNameFromOid(mib, oid, true);
	}
	
	/**
	 * Returns the dotted names of the mib attributes along the given oid,
	 * optionally followed by the remaining sub ids as index.
	 * 
	 * @param mib mib 
	 * @param oid oid like 1.3.6.1.2.1.1.1.2
	 * @param withIndex set to true, if the index should to be part of the returned path
	 * 
	 * @return mib path name, empty for an empty oid
	 */
	public static String getMibPathNameFromOid(Mib mib, Oid oid, boolean withIndex)
	{
		String ret;
		if (oid.getSize() > 0)
		{
			// The root node is chosen by the first sub id alone.
			MibAttribute attribute = mib.getRootNode(oid.subOid(0, 1));
			OidBuffer rest = new OidBuffer(oid);
			StringBuffer path = new StringBuffer();
			List<MibAttribute> l = attribute.getDeepestPath(oid);
	
			for (Iterator<MibAttribute> it = l.iterator(); it.hasNext();)
			{
				MibAttribute attr = it.next();
				
				if (path.length() > 0)
					path.append(".");
				path.append(attr.getName());
				// Each matched attribute uses up one leading sub id, and what remains is the
				// index. If 8 of 9 sub ids match, the last one is appended.
				rest.removeAt(0);
			}
			if ((rest.getSize() > 0) && (withIndex))
			{
				path.append(".");
				path.append(rest.toString());
			}
			ret = path.toString();
		} else {
			ret = "";
		}
		
		return ret;
	}
	
	
	/**
	 * This method loads the bundled MIB files into the global mib instance.
	 */
	public static void initMib() throws Exception
	{
		// The readers are handed to the loader in this array order.
		String[] mibNames = {
            "rfc1903.mib",
            "rfc2578.mib",
            "rfc2819.mib",
            "rfc2863.mib",
            "rfc4502.mib",
            "rfc3418.mib",
            "ianaiftype.mib",
            "ianaaddressfamilynumbers.mib",
            "HmPrivate.mib",
            "hmRingRed.mib",
            "vrrp.mib",
            "rfc3411.mib",
            "rfc4188.mib",
            "rfc2674p.mib",
            "rfc2674q.mib",
            "hmPlatform4.mib",
            "hmPlatform4Routing.mib",
			"hmdhcps.mib",
            "rfc3413t.mib",			

            "rfc3636.mib",
            "lldp.mib",
            "hmLLDP.mib",
            "lldp_dot3.mib",
            "lldp_dot1.mib",
			
            "hmARC.mib",
			
            "hmdualrstp.mib",
			
            "rfc4001.mib",

			"HmUserGroup.mib",
			"hmsecurity2.mib",
        
			"rfc4293.mib",
			"8021x.mib"
		};
        
		InputStreamReader isr[] = new InputStreamReader[mibNames.length];
        int i = 0;
        for( String mibName: Arrays.asList( mibNames )) {
			InputStream is = DataLoader.getResourceAsStream("/data/mibdata/"+mibName);
			// A missing resource throws before the loader runs, so no MIB from this list is
			// loaded.
			if (is==null) {
				throw new Exception("MIB not found: /data/mibdata/"+mibName);
			} else {
				isr[i] = new InputStreamReader(is);
			}
			
			i++;
        }

		MIBLoader.load(Mib.getMib(),isr);
	}
}
