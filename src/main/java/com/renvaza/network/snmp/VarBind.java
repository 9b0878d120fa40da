/*
 * Pairs an SNMP OID with a value restricted to a fixed set of accepted types, and renders that
 * value as text. The three SNMP exception markers (end of MIB view, no such instance, no such
 * object) are singleton objects. Their readResolve methods keep them single after deserialization,
 * so the is... checks still match. getValueAsString throws VarBindException for these markers, and
 * toString catches it and prints the marker name instead of a value.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.ip.Inet4CidrAddress;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Instances of this class are the SNMP compliant VariableBindings.
 * They consists of an OID and an associated value pair. The value
 * may be undefined/null.
 * VarBind objects are clonable.
 *
 */
public class VarBind implements Cloneable, Serializable
{
	/**
	 * readResolve swaps any deserialized copy for the shared instance, which matters because
	 * equals here is plain Object identity.
	 */
	private static class EndOfMibView implements Serializable
	{
		private Object readResolve()
		{
			return END_OF_MIB_VIEW;
		}

		@Override
		public String toString()
		{
			String name = getClass().getName();
			// For a nested class named like "VarBind$EndOfMibView" this yields "$EndOfMibView",
			// keeping the dollar sign.
			return name.substring(name.indexOf("$"));
		}
	}
	/**
	 * The value a VarBind carries when an agent reports the end of the MIB view.
	 */
	public static final Object END_OF_MIB_VIEW = new EndOfMibView();

	private static class NoSuchInstance implements Serializable
	{
		private Object readResolve()
		{
			return NO_SUCH_INSTANCE;
		}

		@Override
		public String toString()
		{
			String name = getClass().getName();
			return name.substring(name.indexOf("$"));
		}
	}
	public static final Object NO_SUCH_INSTANCE = new NoSuchInstance();

	private static class NoSuchObject implements Serializable
	{
		private Object readResolve()
		{
			return NO_SUCH_OBJECT;
		}

		@Override
		public String toString()
		{
			String name = getClass().getName();
			return name.substring(name.indexOf("$"));
		}
	}
	public static final Object NO_SUCH_OBJECT = new NoSuchObject();
	
	private Oid oid;
	private Object payLoad;

public VarBind(Oid oid)
{
	// The value stays null until setValue is called with a non-null object.
	setOid(oid);
}

public VarBind(final Oid oid, final Object payLoad) throws IllegalArgumentException
{
	setOid(oid);
	setValue(payLoad);
}

public boolean isEndOfMibView()
{
	return END_OF_MIB_VIEW.equals(payLoad);
}

public boolean isNoSuchInstance()
{
	return NO_SUCH_INSTANCE.equals(payLoad);
}

public boolean isNoSuchObject()
{
	return NO_SUCH_OBJECT.equals(payLoad);
}

/**
 * A null argument is ignored, so the current value stays in place; a VarBind's value cannot be
 * cleared through this method.
 */
public void setValue(final Object payLoad) throws IllegalArgumentException
{
	if (payLoad != null)
	{
		checkClass(payLoad);
		this.payLoad = payLoad;
	}
}

private static void checkClass(final Object toCheckableObject) throws IllegalArgumentException
{
	// Checked with instanceof, so subclasses of the listed types pass as well.
	if (!((toCheckableObject instanceof Integer) || (toCheckableObject instanceof OctetString) ||
		  (toCheckableObject instanceof String) || (toCheckableObject instanceof Counter) ||
		  (toCheckableObject instanceof Counter64) || (toCheckableObject instanceof Gauge) ||
		  (toCheckableObject instanceof TimeTicks) || (toCheckableObject instanceof Oid) ||
		  (toCheckableObject instanceof InetAddress) || (toCheckableObject instanceof EndOfMibView) ||
		  (toCheckableObject instanceof NoSuchInstance) || (toCheckableObject instanceof NoSuchObject) ||
		  (toCheckableObject instanceof Inet4CidrAddress) || (toCheckableObject == null)))
	{
		// Callers only reach this with non-null input, so getClass is not called on null here.
		throw new IllegalArgumentException("Invalid classtype for VarBind: " + toCheckableObject.getClass().getName());
	}
}

public Object getValue()
{
	return payLoad;
}

/**
 * The typed getters cast without checking; a value of another type causes a ClassCastException,
 * and an unset value returns null.
 */
public Oid getOidValue()
{
	return (Oid)payLoad;
}

public InetAddress getInetAddressValue()
{
	return (InetAddress)payLoad;
}

public OctetString getOctetStringValue()
{
	return (OctetString)payLoad;
}

public Integer getIntegerValue()
{
	return (Integer)payLoad;
}

public TimeTicks getTimeTicksValue()
{
	return (TimeTicks)payLoad;
}

public Gauge getGaugeValue()
{
	return (Gauge)payLoad;
}

public Counter getCounterValue()
{
	return (Counter)payLoad;
}

public Oid getOid()
{
	return oid;
}

public void setOid(final Oid newOid)
{
	oid = newOid;
}

/**
 * Creates a clone of this VarBind. The Oid is cloned, the value
 * is shared with the original.
 * 
 */
@Override
public Object clone()
{
	try
	{
		VarBind nObj = (VarBind)super.clone();
		// Only the Oid gets a new copy; the value object is the same reference in both VarBinds.
		nObj.oid = (Oid)oid.clone();

		// no need to clone payLoad:
		// objects are immutable.
		return nObj;
	}
	catch (CloneNotSupportedException e)
	{
		// this shouldn't happen, since we are Cloneable
		return null;
	}
}

/**
 * Returns the value of this VarBind as a String.
 * 
 * @throws VarBindException
 */
public String getValueAsString() throws VarBindException
{
	return getValueAsString(payLoad);
}
/**
 * Returns the value of an object as a String.
 * 
 * @param payLoad
 * @throws VarBindException
 * @throws IllegalArgumentException
 */
public static String getValueAsString(final Object payLoad) throws IllegalArgumentException, VarBindException
{
	// A null value returns null instead of throwing.
	String ret = null;
	if (payLoad != null)
	{
		checkClass(payLoad);
		// Marker values throw with their name, e.g. "NoSuchObject"; an InetAddress becomes its
		// host address and an OctetString its hex form.
		if (payLoad instanceof EndOfMibView) throw new VarBindException("EndOfMibView");
		else if (payLoad instanceof NoSuchInstance) throw new VarBindException("NoSuchInstance");
		else if (payLoad instanceof NoSuchObject) throw new VarBindException("NoSuchObject");
		else if (payLoad instanceof InetAddress) ret = ((InetAddress)payLoad).getHostAddress();
		else if (payLoad instanceof OctetString) ret = ((OctetString)payLoad).toHexString();
		else ret = payLoad.toString();
	}
	return ret;
}
	
/**
 * @return  This VarBinds String representation:
 * 			<I>Oid: &lt;OID&gt;, Value: &lt;VALUE&gt;, &lt;TYPE&gt;</I>
 */
@Override
public String toString()
{
	// The OID is always printed; the value and its class follow only when a value is set.
	StringBuffer s = new StringBuffer("Oid: ").append(oid);
	if (payLoad != null)
	{
		try
		{
			Object stringValue = getValueAsString();
			s.append(", Value: ").append(stringValue).append(", ").append(payLoad.getClass());
		}
		catch (VarBindException e)
		{
			// For a marker value the output reads like "Oid: <oid> NoSuchInstance", with no Value
			// part.
			s.append(" ").append(e.getMessage());
		}
	}
	return s.toString();
}
}
