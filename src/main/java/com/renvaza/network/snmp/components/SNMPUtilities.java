package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.VarBindException;

import java.util.BitSet;

/**
 * Utility class dealing with SNMP components which are relevant to more than one package.
 * (Contains utility methods with low coherence.)
 * 
 *
 */
public class SNMPUtilities
{

/**
 * Only static methods; no instances.
 */
private SNMPUtilities()
{
	super();
}

/**
 * Return a formatted string choosing the correct conversion for the varbind value.
 * Varbind does not have a mib. Therefore we get the syntax from the mib and convert it with that syntax.
 * 
 * @param varBind
 * @param aMib
 */
//TODO: move this method to a more appropriate package/class.
public static String getValue(final VarBind varBind, final Mib aMib)
{
	Object v = varBind.getValue();
	/*
	 * Instead of using Mib.getValueString(), which is too strict in MG-SOFT MIB Browser
	 * (e.g. exceptions are thrown if value cannot be convert) and thus not always use-
	 * able, use simpler conversion (beyond that string representation is naver null).
	 */
	String mibObjectValue = "";
	MibAttribute attr = aMib.getMibAttribute(varBind.getOid());
	if (attr != null)
	{
		// The plain toString() is the fallback; it is replaced below where the MIB gives a better
		// form. A null value gives "".
		mibObjectValue = (v != null) ? v.toString() : "";
		if (attr instanceof ObjectType && v != null)
		{
			if (attr.getAccess() == MibAttribute.Access.NOT_ACCESSIBLE)
			{
				// VarBindException is not caught on this path, so a marker value reaches the
				// caller as that exception.
				mibObjectValue = varBind.getValueAsString();
			}
			else
			{
				Syntax syntax = ((ObjectType)attr).getSyntax();
				try {
					// instance of TextualConvention:
					// display-hint given explicitly OR implicitly via BITS statement
					mibObjectValue = syntax.convert2DisplayValue(v);
				} catch (NotConvertableException e) {
					// A failed conversion shows a placeholder instead of failing the whole
					// display.
					mibObjectValue = "<not convertable>";
				}
				/*
				 * Syntax is  enum fake type, if the enumerated values are listed as part of it.
				 */
				if (syntax.isEnum())
				{
					// Appends the raw value. Example: display "up" and value 1 give "up (1)".
					mibObjectValue = mibObjectValue + " (" + v.toString() + ")";
				}
				/*
				 * continue that behavior for BITS:
				 * append the "turned-on"-text to the truth values:
				 */
				if (syntax.isBITS()) {
					// BITS values must be OctetStrings. Bit i is named by enum entry i; bits 0 and
					// 2 set append ": <name0>(0) <name2>(2) ".
					BitSet bits = varBind.getOctetStringValue().toBitSet();
					MibEnum kibbles = syntax.getKibbles(true);
					if (kibbles != null) {
						mibObjectValue = mibObjectValue + ": ";
						for (int i = 0; i < bits.length(); i++) {
							if (bits.get(i)) {
								try {
									// TODO substring for better formatting ???
									mibObjectValue = mibObjectValue + kibbles.getEnumString(i) + "(" + i + ") ";
								} catch (MibException e) {
									// fall back: "???"
									mibObjectValue = mibObjectValue + " ??? (" + i + ") ";
								}
								catch (NullPointerException npe) {
									npe.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		// Display the mib path name of the oid !
		if (v instanceof Oid)
		{
			// OID values also get their MIB path, whatever kind of attribute matched.
			mibObjectValue = mibObjectValue + "("	+ MIBUtils.getMibPathNameFromOid(aMib, (Oid)v) + ")";
		}
	}
	else
	{
		/*
		 * we don't have a MIB attribute; take what we have:
		 */
		try
		{
			// Without a MIB attribute the raw string is used; markers show their name through the
			// exception message.
			mibObjectValue = varBind.getValueAsString();
		}
		catch (VarBindException e)
		{
			// special values like EndOfMibView are shown by their name
			mibObjectValue = e.getMessage();
		}
	}
	return mibObjectValue;
}
}
