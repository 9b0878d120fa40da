/*
 * Turns SNMP table cell values (octet strings, numbers, OIDs, time ticks, addresses) into the text
 * shown in the device-management tables. Each nested class implements the single convert method
 * for one kind of value, and the interface constants hold shared instances for the common cases.
 * Most converters report a value they cannot show by wrapping the cause in
 * Editor.InvalidValueException. The port converters instead ask an AgentModel's ifIndex converter
 * for the port ID on every call, so their output depends on that agent's current state.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.BridgeId;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.utils.MauTypeConstants;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

public interface Converter<V> {

	/**
	 * Returns the display text for one value; the implementations below report a value they reject
	 * by throwing InvalidValueException.
	 */
	public String convert(V value) throws InvalidValueException;

	public static final ASCIIConverter ASCII_CONVERTER = new ASCIIConverter();
	public static final BridgeIdConverter BRIDGE_ID_CONVERTER = new BridgeIdConverter();
	public static final BridgePriorityConverter BRIDGE_PRIORITY_CONVERTER = new BridgePriorityConverter();
	public static final BridgeMacConverter BRIDGE_MAC_CONVERTER = new BridgeMacConverter();
	public static final ACDAddressConverter ACD_ADDRESS_CONVERTER = new ACDAddressConverter();
	public static final TimeTicksConverter TIME_TICKS_CONVERTER = new TimeTicksConverter();
	public static final SnmpTagConverter SNMP_TAG_CONVERTER = new SnmpTagConverter();
	
	/**
	 * Built through the single-argument constructor, so start position 0 and length 0 apply and
	 * the whole octet string is converted.
	 */
	public static final OctetStringConverter HEX_OCTETSTRING_CONVERTER = 
		new OctetStringConverter(OctetStringConverter.Format.HEX);

	public static final OctetStringConverter DEC_OCTETSTRING_CONVERTER = 
		new OctetStringConverter(OctetStringConverter.Format.DECIMAL);
	
	public static final DefaultConverter<Object> DEFAULT_CONVERTER = new DefaultConverter<Object>();

	/**
	 * These instances are shared by every user of the interface, so calling setNullValueAllowed on
	 * one of them changes null handling everywhere it is used.
	 */
	public static final ReflectToClassConverter<OctetString> MAC_ADDRESS_CONVERTER = 
		new ReflectToClassConverter<OctetString>(MacAddress.class, "toFormattedString");
	
	public static final ReflectToClassConverter<OctetString> PORTLIST_CONVERTER = 
		new ReflectToClassConverter<OctetString>(PortList.class, "toString");

	public static final ReflectToClassConverter<OctetString> TADDRESS_CONVERTER = 
		new ReflectToClassConverter<OctetString>(TAddress.class, "toString");
	
	public static final Inet4CidrAddressConverter INET4_CIDR_ADDRESS_CONVERTER = new Inet4CidrAddressConverter();
	public static final InetAddressConverter INET_ADDRESS_CONVERTER = new InetAddressConverter();

	public static final MauTypeConverter MAU_TYPE_CONVERTER = new MauTypeConverter();


	/**
	 * Null becomes the empty string; any other value shows its toString result.
	 */
	public static class DefaultConverter<V> implements Converter<V> {

		public String convert(V value) throws InvalidValueException {
			return (value == null) ? "" : value.toString();
		}
	}
	
	public static class ReflectToClassConverter<V> implements Converter<V> {
		
		private Class<?> c;
		private Class<?>[] methodTypes;
		private Object[] methodArgs;
		private Method convertMethod;
		private boolean nullValueAllowed = false;
		
		/**
		 * Constructor.
		 * @param c class that is instantiated with the value to convert
		 * @param convertMethodName Method name of the converter method. 
		 * Must have the same number and type of arguments as methodArgs.
		 * @param methodArgs any parameters for the convert-method
		 * @throws IllegalArgumentException if the converter method 
		 * cannot be found by name and arguments from the given Class object
		 */
		public ReflectToClassConverter(Class<?> c, String convertMethodName, Object... methodArgs) {
			this.c = c;
			this.methodArgs = methodArgs;
			// Parameter types are taken from the runtime classes of the arguments, and getMethod
			// matches declared types exactly, so a boxed Integer argument finds a method taking
			// Integer but not one taking int.
			methodTypes = new Class[methodArgs.length];
			for(int i=0; i<methodArgs.length; i++) {
				methodTypes[i] = methodArgs[i].getClass();
			}
			try {
				convertMethod = c.getMethod(convertMethodName, methodTypes);
			} catch (Exception ex) {
				// A missing method is reported when the converter is built, not on the first
				// convert call.
				throw new IllegalArgumentException(ex.toString());
			}		
		}
		
		/**
		 * Same lookup as the varargs constructor, with null input mapped to the empty string when
		 * the flag is true.
		 */
		public ReflectToClassConverter(Class<?> c, String convertMethodName, boolean nullValueAllowed, Object... methodArgs) {
			this(c, convertMethodName, methodArgs);
			this.nullValueAllowed = nullValueAllowed;
		}

		public String convert(V value) throws InvalidValueException {
			// When nulls are not allowed, a null value fails at value.getClass() inside the try
			// block and comes back as InvalidValueException.
			if (value == null && nullValueAllowed)
				return "";
			try {
				// The wrapper class needs a public constructor whose parameter type is exactly the
				// value's runtime class; for example, an OctetString value needs
				// MacAddress(OctetString). A new wrapper is built on every call, and any failure
				// in construction, invocation or the String cast is wrapped below.
				Object classObject = c.getConstructor(value.getClass()).newInstance(value);
				return (String)convertMethod.invoke(classObject, methodArgs);
			} catch (Exception ex) {
				throw new InvalidValueException(ex);
			}
		}
		
		public void setNullValueAllowed(boolean nullValueAllowed) {
			this.nullValueAllowed = nullValueAllowed;
		}
	}


	public static class OctetStringConverter implements Converter<OctetString> {
		
		private int startPos;
		private int length;
		private Format format = Format.DECIMAL;
		
		public static enum Format {HEX, DECIMAL};

		public OctetStringConverter(int startPos, int length) {
			this.startPos = startPos;
			this.length = length;
		}

		public OctetStringConverter(int startPos, int length, Format format) {
			this(startPos, length);
			this.format = format;
		}

		public OctetStringConverter(Format format) {
			this(0, 0, format);
		}

		public String convert(OctetString value) throws InvalidValueException {
			if(value != null) {
				// A length of 0 means the whole value's length is passed along with startPos.
				int len = (length == 0) ? value.getLength() : length;
				try {
					switch(format) {
						case HEX:	return  new OctetString(value.getBytes(startPos,len)).toHexString();
						// BigInteger reads the bytes as a signed big-endian two's-complement
						// number, so bytes 01 00 give "256" and a single FF byte gives "-1".
						case DECIMAL: return new BigInteger(value.getBytes(startPos,len)).toString();
						default: return "";
					}
				} catch(IndexOutOfBoundsException e) {
					// Only out-of-range positions are turned into InvalidValueException here.
					throw new InvalidValueException(e);
				}	
			}
			return "";
		}
	}

	public static class SnmpTagConverter implements Converter<OctetString> {
		private static final String pattern = "[\r\n\t]";
		private static final String replacement = " ";
		
		public String convert(OctetString value) throws InvalidValueException {
			// Each carriage return, line feed and tab becomes one space, which keeps a tag list on
			// a single line.
			return value.toString().replaceAll(pattern, replacement);
		}
	}

	public static class DecimalConverter implements Converter<Integer> {

		private int factor;
		private NumberFormat df;
		
		public DecimalConverter() {
			// Defaults divide by 100 and show exactly one fraction digit: 1234 becomes 12.34,
			// which is formatted as "12.3", with the separator taken from the default locale.
			this(100, 1, 1, 1);
		}
		
		public DecimalConverter(int factor, int minIntegerDigits, int minFractionDigits, int maxFractionDigits) {
			this.factor = factor;
			df = DecimalFormat.getNumberInstance(JPanel.getDefaultLocale());
			df.setMinimumIntegerDigits(minIntegerDigits);
			df.setMinimumFractionDigits(minFractionDigits);
			df.setMaximumFractionDigits(maxFractionDigits);
		}
		
		private String getFormattedValue(Integer value) {
			// The division happens in double, so fractions survive before the NumberFormat rounds
			// to maxFractionDigits.
			return df.format((double)value / factor);
		}

		public int getFactor() {
			return factor;
		}

		public NumberFormat getNumberFormat() {
			return df;
		}

		public String convert(Integer value) throws InvalidValueException {
			return getFormattedValue(value);
		}
		
	}	

	public static class SubStringConverter implements Converter<OctetString> {
		
		private String startToken;
		private String endToken;
		
		public SubStringConverter(String startToken, String endToken) {
			this.startToken = startToken;
			this.endToken = endToken;
		}

		public String convert(OctetString value) throws InvalidValueException {
			String s = value.toDisplayString();
			// A null start token means the text starts at index 0, and a null end token means it
			// runs to the end; both indexOf searches start at index 0.
			int startIndex = (startToken == null) ? 0 : s.indexOf(startToken);
			int endIndex = (endToken == null) ? s.length() : s.indexOf(endToken);
			if(startIndex < 0 || endIndex < 0)
				throw new InvalidValueException();
			// The start index is moved past the token itself. For example, "ab[12]c" with tokens
			// "[" and "]" gives start 2+1=3 and end 5, so the result is "12".
			if(startToken != null)
				startIndex += startToken.length();
			// This also rejects an end token that occurs before the start token.
			if(endIndex < startIndex)
				throw new InvalidValueException();
			return s.substring(startIndex,endIndex);
		}
	}

	public static class PatternConverter implements Converter<OctetString> {
		
		private final Pattern[] pattern;
		/**
		 * Each row holds a regex at [0] and its replacement at [1]; the regexes are compiled once
		 * in the constructor, in the same order.
		 */
		private final String[][] patternAndReplacement;
		
		public PatternConverter(String[][] patternAndReplacement) {
			this.pattern = new Pattern[patternAndReplacement.length];
			for(int i=0; i<patternAndReplacement.length; i++) {
				 this.pattern[i] = Pattern.compile(patternAndReplacement[i][0]);
			}
			this.patternAndReplacement = patternAndReplacement;
		}
		
		public String convert(OctetString value) throws InvalidValueException {
			String sValue = value.toString();
			int i;
			for (i=0; i<pattern.length; i++) {
				Matcher matcher = pattern[i].matcher(sValue);
				// matches() needs the whole string to match, and only the first matching row is
				// applied, so row order sets priority; the replacement may use group references
				// such as $1.
				if (matcher.matches()) {
					sValue = matcher.replaceAll(patternAndReplacement[i][1]);
					break;
				}
			}
			// The loop reaches pattern.length only when no row matched; an empty pattern table
			// therefore rejects every value.
			if (i==pattern.length) {
				throw new InvalidValueException();
			}
			return sValue;
		}
	}

	/**
	 * Each constructor sets only one of agent and container, and the agent is looked up again on
	 * every conversion.
	 */
	public abstract static class AbstractPortConverter<V> implements Converter<V> {
	
		private AgentModel agent;
		private AbstractContainer container;

		public AbstractPortConverter(AgentModel agent) {
			this.agent = agent;
		}

		public AbstractPortConverter(AbstractContainer container) {
			this.container = container;
		}

		private AgentModel getAgent() {
			// A container wins over a fixed agent, so the container's current agent is used
			// whenever one was given.
			if(container != null)
				return container.getAgent();
			else if(agent != null)
				return agent;
			throw new IllegalStateException("Agent is not ascertainable");
		}

		public String getPortID(int ifIndex){
			return getAgent().getIfIndexConverter().getPortID(ifIndex);
		}
	}
	
	public static class PortIdConverter extends AbstractPortConverter<OctetString> {

		public PortIdConverter(AgentModel agent) {
			super(agent);
		}

		public PortIdConverter(AbstractContainer container) {
			super(container);
		}

		public String convert(OctetString value) {
			// The ifIndex is read from the second integer of the octet string's int array.
			return getPortID(value.getInts()[1]);
		}
	}

	public static class PortConverter extends AbstractPortConverter<Number> {

		public PortConverter(AgentModel agent) {
			super(agent);
		}

		public PortConverter(AbstractContainer container) {
			super(container);
		}

		public String convert(Number value) {
			return getPortID(value.intValue());
		}
	}

	public static class TimeTicksConverter implements Converter<TimeTicks> {

		private TimeTicksConverter() {}

		public String convert(TimeTicks value) {
			return value.interpreteAs10msecString();
		}
	}

	public static class BridgeIdConverter implements Converter<OctetString> {

		private BridgeIdConverter() {}

		public String convert(OctetString value) {
			// Priority and MAC address are joined as "priority / mac".
			return BridgeId.parsePriorityFromBridgeId(value) + " / " + BridgeId.parseMacAddrFromBridgeId(value);
		}
	}

	public static class BridgePriorityConverter implements Converter<OctetString> {

		private BridgePriorityConverter() {}

		public String convert(OctetString value) {
			return BridgeId.parsePriorityFromBridgeId(value);
		}
	}

	public static class BridgeMacConverter implements Converter<OctetString> {

		private BridgeMacConverter() {}

		public String convert(OctetString value) {
			return BridgeId.parseMacAddrFromBridgeId(value);
		}
	}
	
	public static class BitCodedConverter implements Converter<Number> {
	
		/**
		 * Index 0 is the text for a value of zero; index i from 1 upward names bit i-1 of the
		 * value.
		 */
		private String[] mappedStrings;
		
		public BitCodedConverter(String[] mappedStrings) {
			this.mappedStrings = mappedStrings;
		}
		
		public String convert(Number value) throws InvalidValueException {
			StringBuilder txt = new StringBuilder();
			if(value != null) {
				List<String> matchedStrings = getMatchedStrings(value.longValue());
				// Matches are joined with " * ", in ascending bit order.
				for(String s: matchedStrings) {
					if(txt.length() == 0)
						txt.append(s);
					else
						txt.append(" * ").append(s);
				}
				return txt.toString();
			}
			return "";
		}

		private List<String> getMatchedStrings(long bitField) {
			List<String> res = new ArrayList<String>();
			if(bitField == 0) {
				// Zero shows only mappedStrings[0], which must therefore exist.
				res.add(mappedStrings[0]);
			} else {
				long flag = 1;
				for(int i=1; i<mappedStrings.length; i++) {
					String s = mappedStrings[i];
					// Empty entries are skipped but still use up a bit position. For example, with
					// {"none","a","","c"} the value 5 (bits 0 and 2) gives "a * c".
					if(s.length() > 0 && (bitField & flag) != 0) {
						res.add(s);
					}
					flag <<= 1;
				}
			}
			return res;
		}
	}
	
	public static class ASCIIConverter implements Converter<OctetString> {

		private ASCIIConverter() {}
	
		public String convert(OctetString value) throws InvalidValueException {
			// Unlike most converters here, null yields null rather than the empty string.
			return (value != null) ? value.toDisplayString() : null;
		}
	}

	public static class MapConverter<V> implements Converter<V> {
		
		private boolean showOriginalValue;
		/**
		 * Starts as an empty list for the no-argument and single-entry constructors; the
		 * list-taking constructors store the caller's list as is, so add() then appends to that
		 * list.
		 */
		private List<Entry<V, String>> valueList = new ArrayList<Entry<V, String>>();

		public MapConverter(List<Entry<V, String>> valueList) {
			this(valueList, false);
		}

		/**
		 * A single-entry map shows the raw value's text for anything it does not map.
		 */
		public MapConverter(V v, String s) {        //single Entry
		    showOriginalValue = true;
		    add(new Entry<V, String>(v, s));
		}
		
		public MapConverter(List<Entry<V, String>> valueList, boolean showOriginalValue) {
			this.valueList = valueList;
			this.showOriginalValue = showOriginalValue;
		}
		
		public MapConverter() {}

		public void add(Entry<V, String> entry) {
			valueList.add(entry);
		}

		public String convert(V value) throws InvalidValueException {
			String ret = null;
		    // The loop does not stop at the first hit, so when several entries share a value the
		    // last one wins; matching uses the entry value's equals.
		    for (Entry<V, String> entry : valueList) {
		        if (entry.getValue().equals(value))
		            ret = entry.getDisplayValue();
		    }
		    // With no match, the result is null unless showOriginalValue is set.
		    if(showOriginalValue && ret == null) {
		    	return value.toString();
		    }
		    return ret;
		}
	}

	public static class ACDAddressConverter implements Converter<OctetString> {

		private ACDAddressConverter() {}

		public String convert(OctetString value) throws InvalidValueException {
			try {
				// InetAddress.getByAddress accepts only 4 or 16 bytes; any other length raises
				// UnknownHostException, which is rethrown as InvalidValueException.
				return InetAddress.getByAddress(value.getBytes()).getHostAddress();
			} catch (UnknownHostException ex) {
				throw new InvalidValueException(ex);
			}
		}
	}

	public static class InetAddressConverter implements Converter<InetAddress> {

		private boolean nullValueAllowed = false;
		
		/**
		 * Used by the shared INET_ADDRESS_CONVERTER, which therefore rejects null values.
		 */
		private InetAddressConverter(){}

		
		public InetAddressConverter(boolean nullValueAllowed) {
			this.nullValueAllowed = nullValueAllowed;
		}

		public String convert(InetAddress value) throws InvalidValueException {
			if(value == null && nullValueAllowed)
				return "";
			// A null value that is not allowed fails here and is reported without a cause.
			try {
				return value.getHostAddress();
			} catch(Exception ex) {
				throw new InvalidValueException();
			}
		}
	}
	
	public static class Inet4CidrAddressConverter implements Converter<OctetString> {

		private Inet4CidrAddressConverter() {}

		public String convert(OctetString value) throws InvalidValueException {
			return value.toDisplayString();
		}
	}

	public static class TimeConverter implements Converter<TimeTicks> {
		private static final int dateStyle = DateFormat.MEDIUM;
		private static final int timeStyle = DateFormat.MEDIUM;

		private static final long EPOCHE1900 = 2208988800L;
		private static final long EPOCHE1970 = 2085978496L;

		public static final int OUTPUT_UTC_TIME = 0x01;
		public static final int OUTPUT_LOCAL_TIME = 0x02;

		private int outputFormat;
		private DateFormat df;

		/**
		 * outputFormat should be OUTPUT_UTC_TIME or OUTPUT_LOCAL_TIME; the date format uses medium
		 * date and time styles in the default locale.
		 */
		public TimeConverter(int outputFormat) {
			this.outputFormat = outputFormat;
			df = DateFormat.getDateTimeInstance(dateStyle, timeStyle, JPanel.getDefaultLocale());
		}

		public String convert(TimeTicks value) throws InvalidValueException {
			Date date = null;
			// The time zone is set to GMT on every call, so both output formats are printed in GMT
			// and any time zone set through getDateFormat is overwritten.
			df.setTimeZone(TimeZone.getTimeZone("GMT"));

			if (outputFormat == OUTPUT_UTC_TIME) {
				// Values with bit 31 set are shifted by subtracting EPOCHE1900, and all others by
				// adding EPOCHE1970; the result is in seconds and is multiplied by 1000 for Date's
				// milliseconds.
				if ((value.longValue() & 0x80000000L) > 0) {
					date = new Date((value.longValue() - EPOCHE1900) * 1000);
				} else {
					date = new Date((value.longValue() + EPOCHE1970) * 1000);
				}
			} else if (outputFormat == OUTPUT_LOCAL_TIME) {
				// Here the value is used directly as seconds since the Java epoch.
				date = new Date((value.longValue()) * 1000);
			}
			return df.format(date);
		}

		public DateFormat getDateFormat() {
			return df;
		}

		public int getOutputFormat() {
			return outputFormat;
		}

	}
	
	public static class MauTypeConverter implements Converter<Oid> {
		
		public static final Oid MAU_NOTAVAILABLE_OID = new Oid("0.1");
		private static final String MAU_NOTAVAILABLE = "-";

		private MauTypeConverter() {}
		
		public String convert(Oid value) throws InvalidValueException {
			// The "0.1" OID is shown as "-" before any lookup.
			if((value != null) && value.equals(MAU_NOTAVAILABLE_OID))
				return MAU_NOTAVAILABLE;
			MauTypeConstants.MauType m = MauTypeConstants.getMauType(value);
			// An OID that MauTypeConstants does not know is reported as a NotConvertableException
			// wrapped in InvalidValueException.
			if (m == null) {
				throw new InvalidValueException( new NotConvertableException("Unknown MauType") );
			}
			return m.toString();		
		}
	}
	
	public static class BITSConverter implements Converter<OctetString> {
	
		private String[] mappedStrings;
		
		public BITSConverter(String[] mappedStrings) {
			this.mappedStrings = mappedStrings;
		}
		
		public String convert(OctetString value) throws InvalidValueException {
			StringBuilder txt = new StringBuilder();
			if(value != null) {
				BitSet bs = value.toBitSet();
				// Set bits are visited in ascending index order, and bit i is shown as
				// mappedStrings[i]; the texts are joined with ", ", so bits 0 and 2 with
				// {"x","y","z"} give "x, z".
				int i = bs.nextSetBit(0);
				while(i >= 0) {
					// A set bit without a mapping rejects the whole value instead of being
					// skipped.
					if(i >= mappedStrings.length)
						throw new Editor.InvalidValueException(new IllegalArgumentException("No mapping defined for Bit: " + Integer.toString(i)));
					if(txt.length() == 0)
						txt.append(mappedStrings[i]);
					else
						txt.append(", ").append(mappedStrings[i]);
					i = bs.nextSetBit(i+1);
				}
				return txt.toString();
			}
			return "";
		}
	}

}
