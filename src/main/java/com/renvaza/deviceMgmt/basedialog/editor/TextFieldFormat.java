package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.components.textEditor.FixedLengthPlainDocument;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.ip.Inet4CidrAddress;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.ValueOutOfRangeException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Converts between a JTextField's text and a typed value. init configures the field, and must run
 * before setValue, because replacing the field's document discards any text already set.
 */
public interface TextFieldFormat<V>
{
  /**
   * Shared instances, used by every caller. INTEGER_FORMAT is unsigned, 20 columns wide, and shows
   * null as empty text.
   */
  public static final BridgeIdFormat BRIDGE_ID_FORMAT = new BridgeIdFormat();
  public static final IntegerFormat INTEGER_FORMAT = new IntegerFormat(20);

  void init(JTextField editor);

  V getValue(JTextField editor) throws InvalidValueException;

  void setValue(JTextField editor, V value) throws InvalidValueException;

  /**
   * Drops an insert as a whole if it would push the length past limit. It never truncates: with
   * limit 5 and "abc" present, inserting "def" changes nothing. Null inserts are ignored.
   */
  public static final class LengthRestrictedDocument extends PlainDocument
  {
    private final int limit;

    public LengthRestrictedDocument(int limit)
    {
      this.limit = limit;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException
    {
      if (str == null)
      {
        return;
      }
      if ((getLength() + str.length()) <= limit)
      {
        super.insertString(offs, str, attributes);
      }
    }
  }

  /**
   * By default init does nothing and getValue throws UnsupportedOperationException. Subclasses
   * that only override setValue are therefore display-only.
   */
  public static abstract class AbstractTextFieldFormat<V> implements TextFieldFormat<V>
  {

    public void init(JTextField editor)
    {
    }

    public V getValue(JTextField editor) throws InvalidValueException
    {
      throw new UnsupportedOperationException("Not supported yet.");
    }
  }

  public static class OctetStringPatternFormat extends AbstractTextFieldFormat<OctetString>
  {
    private Converter<OctetString> converter;

    public OctetStringPatternFormat(String[][] patternAndReplacement)
    {
      converter = new Converter.PatternConverter(patternAndReplacement);
    }

    public OctetString getValue(JTextField editor) throws InvalidValueException
    {
      // The text is passed through the same converter that setValue uses before it is wrapped, so
      // the stored value is the converted text, not the raw input.
      return new OctetString(converter.convert(new OctetString(editor.getText())));
    }

    public void setValue(JTextField editor, OctetString value) throws InvalidValueException
    {
      editor.setText(converter.convert(value));
    }
  }

  public static class MIBFormat implements TextFieldFormat<Object>
  {
    private Syntax syntax;
    private Converter<Object> converter;
    private Integer columns = null;

    /**
     * Replaces the enum of the syntax looked up for attributeName. Throws if that syntax is not an
     * enum.
     */
    public MIBFormat(String attributeName, MibEnum mibEnum)
    {
      syntax = Mib.getMib().getObjectType(attributeName).getSyntax();
      if (syntax.isEnum())
      {
        syntax.setEnum(mibEnum);
      }
      else
      {
        throw new IllegalArgumentException("Given attribute is not a MibEnum: " + attributeName);
      }
      converter = (Converter<Object>) EditorUtilities.getSyntaxConverter(syntax);
    }

    public MIBFormat(Syntax syntax)
    {
      this.syntax = syntax;
      converter = (Converter<Object>) EditorUtilities.getSyntaxConverter(syntax);
    }

    public MIBFormat(String attributeName)
    {
      this(Mib.getMib().getObjectType(attributeName).getSyntax());
    }

    public MIBFormat(String attributeName, Integer columns)
    {
      this(attributeName);
      this.columns = columns;
    }

    public Object getValue(JTextField editor) throws InvalidValueException
    {
      try
      {
        // additional check for inet addresses
        String value = editor.getText();
        // Empty text is rejected for address syntaxes. Other syntaxes leave empty input to
        // convertValue2Asn1Class.
        if (syntax.isInetAddress() && value.length() == 0)
        {
          throw new InvalidValueException();
        }
        return syntax.convertValue2Asn1Class(editor.getText());
      }
      catch (ValueOutOfRangeException e)
      {
        throw new InvalidValueException(e);
      }
      catch (NotConvertableException e)
      {
        throw new InvalidValueException(e);
      }
    }

    public void setValue(JTextField editor, Object value) throws InvalidValueException
    {
      editor.setText(converter.convert(value));
    }

    /**
     * Width for non-enum numeric syntaxes is the digit count of the size maximum plus one. For
     * example, a maximum of 65535 gives 6. With no maximum the width is 10. Other syntaxes get
     * null, which leaves the column count unchanged.
     */
    private Integer getMaxTextFieldLength(Syntax syntax)
    {
      Ranges ranges = syntax.getSize(true);
      Long max = null;
      if (ranges != null)
      {
        max = ranges.getMax();
      }
      if (!syntax.isEnum() && (syntax.isInteger() || syntax.isCounter() || syntax.isGauge()))
      {
        if (max != null)
        {
          return max.toString().length() + 1;
        }
        else
        {
          return 10;
        }
      }
      else
      {
        return null;
      }
    }

    @Override
    public void init(JTextField editor)
    {
      // An explicit column count takes priority over the width derived from the syntax.
      if (columns != null)
      {
        editor.setColumns(columns);
      }
      else
      {
        Integer maxLength = getMaxTextFieldLength(syntax);
        if (maxLength != null)
        {
          editor.setColumns(maxLength);
        }
      }
      // Gauges get an unsigned integer document. Non-enum integers and counters get an integer
      // document with its default sign setting.
      if (syntax.isGauge())
      {
        IntegerDocument document = new IntegerDocument();
        document.setSigned(false);
        editor.setDocument(document);
      }
      else if (!syntax.isEnum() && (syntax.isInteger() || syntax.isCounter()))
      {
        editor.setDocument(new IntegerDocument());
      }
      // The length is capped only when the size has exactly one range with an upper bound. Several
      // ranges, or an open upper bound, leave the length unlimited.
      if (syntax.isOctetString())
      {
        Ranges ranges = syntax.getSize(true);
        if (ranges != null)
        {
          List<Ranges.Range> list = ranges.getUnmodifiableRangeList();
          if (list.size() == 1)
          {
            Ranges.Range range = list.get(0);
            Long upperValue = range.getUpperValue();
            if (upperValue != null)
            {
              editor.setDocument(new FixedLengthPlainDocument(upperValue.intValue()));
            }
          }
        }
      }
    }
  }

  /**
   * Shows the sub string for the defined token.
   *
   */
  public static class SubStringFormat extends AbstractTextFieldFormat<OctetString>
  {
    private Converter<OctetString> converter;

    /**
     * Default constructor, initializes the converter with the given tokens.
     *
     * @param startToken the starting token
     * @param endToken the stopping token
     */
    public SubStringFormat(String startToken, String endToken)
    {
      converter = new Converter.SubStringConverter(startToken, endToken);
    }

    public void setValue(JTextField editor, OctetString value) throws InvalidValueException
    {
      editor.setText(converter.convert(value));
    }
  }

  /**
   * A TextField format that shows an ifIndex as the agent's port ID.
   *
   */
  public static abstract class AbstractPortFormat<V> extends AbstractTextFieldFormat<V>
  {
    private AgentModel agent;
    /**
     * Exactly one of agent and container is set, depending on the constructor used.
     */
    private AbstractContainer container;

    @Override
    public void init(JTextField editor)
    {
      editor.setColumns(8);
    }

    public AbstractPortFormat(AgentModel agent)
    {
      this.agent = agent;
    }

    public AbstractPortFormat(AbstractContainer container)
    {
      this.container = container;
    }

    /**
     * The container is asked on every call, so a change of the container's agent is picked up. A
     * fixed agent is used only when there is no container.
     */
    private AgentModel getAgent()
    {
      if (container != null)
      {
        return container.getAgent();
      }
      if (agent != null)
      {
        return agent;
      }
      throw new IllegalStateException("Agent is not ascertainable");
    }

    /**
     * For a given ifIndex, returns the corresponding port ID.
     */
    protected String getPortID(int ifIndex)
    {
      return getAgent().getIfIndexConverter().getPortID(ifIndex);
    }
  }

  public static class PortIdFormat extends AbstractPortFormat<OctetString>
  {
    public PortIdFormat(AgentModel agent)
    {
      super(agent);
    }

    public PortIdFormat(AbstractContainer container)
    {
      super(container);
    }

    public void setValue(JTextField editor, OctetString value)
    {
      // The ifIndex is taken from the second int of the value, so the value needs at least two.
      // Null throws.
      editor.setText(getPortID(value.getInts()[1]));
    }
  }

  public static class PortFormat extends AbstractPortFormat<Number>
  {
    public PortFormat(AgentModel agent)
    {
      super(agent);
    }

    public PortFormat(AbstractContainer container)
    {
      super(container);
    }

    public void setValue(JTextField editor, Number value)
    {
      editor.setText(getPortID(value.intValue()));
    }
  }

  /**
   * Shows the number of time ticks for the given number value.
   *
   */
  public static class TimeTicksFormat extends AbstractTextFieldFormat<TimeTicks>
  {

    @Override
    public void init(JTextField editor)
    {
      editor.setColumns(16);
    }

    public void setValue(JTextField editor, TimeTicks value)
    {
      editor.setText(Converter.TIME_TICKS_CONVERTER.convert(value));
    }
  }

  /**
   * Shows the priority & MAC composite.
   *
   */
  public static class BridgeIdFormat extends AbstractTextFieldFormat<OctetString>
  {

    /**
     * Initializes the JTextField to 16 columns.
     */
    @Override
    public void init(JTextField editor)
    {
      editor.setColumns(16);
    }

    /**
     * Shows the priority & MAC composite.
     * 
     * @param editor is the editor component
     * @param value OctetString
     */
    public void setValue(JTextField editor, OctetString value)
    {
      editor.setText(Converter.BRIDGE_ID_CONVERTER.convert(value));
    }
  }

  /**
   * The bridge's priority.
   * 
   * 
   */
  public static class BridgePriorityFormat extends AbstractTextFieldFormat<OctetString>
  {

    /**
     * @param  editor  the editor component which is used to edit a value
     */
    @Override
    public void init(JTextField editor)
    {
      editor.setColumns(5);
    }

    /**
     * @param  editor  the editor component which is used to edit a value
     * @param  value   the value which is to be shown / edited
     */
    public void setValue(JTextField editor, OctetString value)
    {
      editor.setText(Converter.BRIDGE_PRIORITY_CONVERTER.convert(value));
    }
  }

  /**
   * The bridge's MAC address.
   * 
   * 
   */
  public static class BridgeMacFormat extends AbstractTextFieldFormat<OctetString>
  {

    /**
     * @param editor is the editor component used to edit a value
     */
    @Override
    public void init(JTextField editor)
    {
      editor.setColumns(12);
    }

    /**
     * Set value is the bridgeMacValue
     * @param  editor  the editor component which is used to edit a value
     * @param  value   the value which is to be shown / edited
     */
    public void setValue(JTextField editor, OctetString value)
    {
      editor.setText(Converter.BRIDGE_MAC_CONVERTER.convert(value));
    }
  }

  /**
   * Use for an octet string with a known start position and length.
   *
   */
  public static class OctetStringFormat extends AbstractTextFieldFormat<OctetString>
  {
    private Converter<OctetString> converter;

    /**
     * Constructor, initializes the start position and length with the given values.
     * 
     * @param startPos start position in the octet string
     * @param length number of octets to show
     */
    public OctetStringFormat(int startPos, int length)
    {
      converter = new Converter.OctetStringConverter(startPos, length);
    }

    /**
     * @param  editor  the editor component which is used to edit a value
     * @param  value   the value which is to be shown / edited
     */
    public void setValue(JTextField editor, OctetString value) throws InvalidValueException
    {
      editor.setText(converter.convert(value));
    }

    /**
     * @param  editor  the editor component which is used to edit a value
     */
    public OctetString getValue(JTextField editor) throws InvalidValueException
    {
      return new OctetString(editor.getText());
    }
  }

  /**
   * For a given bit, show the corresponding string.
   *
   */
  public static class BitCodedFormat extends AbstractTextFieldFormat<Number>
  {
    private String[] mappedStrings;
    int columns;

    /**
     * @param mappedStrings strings which are used as mapping strings
     */
    public BitCodedFormat(String[] mappedStrings, int columns)
    {
      this.mappedStrings = mappedStrings;
      this.columns = columns;
    }

    @Override
    public void init(JTextField editor)
    {
      editor.setColumns(columns);
    }

    /**
     * @param  editor  the editor component which is used to edit a value
     * @param  value   the value which is to be shown / edited
     */
    public void setValue(JTextField editor, Number value) throws InvalidValueException
    {
      StringBuffer txt = new StringBuffer();
      if (value != null)
      {
        // Non-null values must be Integer instances; other Number types fail this cast. A null
        // value leaves the text unchanged.
        Vector<String> matchedStrings = getMatchedStrings(((Integer) value).longValue());
        Enumeration<String> e = matchedStrings.elements();
        String s;
        while (e.hasMoreElements())
        {
          s = e.nextElement();
          if (txt.length() == 0)
          {
            txt.append(s);
          }
          else
          {
            // Names are joined with " * ". For example, {"none", "a", "", "c"} and the value 5
            // (bits 0 and 2) give "a * c".
            txt.append(" * ").append(s);
          }
        }
        editor.setText(txt.toString());
      }
    }

    /**
     * @param  bitField  a bit field which needs to be mapped to string values
     * 
     * @return the mapped string information if available
     */
    private Vector<String> getMatchedStrings(long bitField)
    {
      // An empty string still uses up its bit but is never shown. Failures, such as an empty array
      // with a value of 0, are reported as InvalidValueException.
      Vector<String> res = new Vector<String>();
      try
      {
        if (bitField == 0)
        {
          res.add(mappedStrings[0]);
        }
        else
        {
          long flag = 1;
          String s;

          for (int i = 1; i < mappedStrings.length; i++)
          {
            s = mappedStrings[i];
            if (s.length() > 0)
            {
              if ((bitField & flag) != 0)
              {
                res.add(s);
              }
            }
            // After 64 shifts the flag becomes 0, so entries beyond index 64 can never match.
            flag = flag << 1;
          }
        }
        return res;
      }
      catch (Exception e)
      {
        throw new InvalidValueException(e);
      }
    }
  }

  public static class ASCIIFormat extends AbstractTextFieldFormat<OctetString>
  {
    private int fixedReturnLength;

    public ASCIIFormat(int fixedReturnLength)
    {
      this.fixedReturnLength = fixedReturnLength;
    }

    public OctetString getValue(JTextField editor) throws InvalidValueException
    {
      OctetString ret = new OctetString(editor.getText());
      // Pads short text with zero bytes up to fixedReturnLength. For example, 4 and "ab" give
      // 'a','b',0,0. Longer text is returned without truncation.
      int missing = fixedReturnLength - ret.getLength();
      if (missing > 0)
      { // add missing bytes
        byte[] b = new byte[missing];
        ret = ret.concat(new OctetString(b));
      }
      return ret;
    }

    public void setValue(JTextField editor, OctetString value) throws InvalidValueException
    {
      editor.setText(Converter.ASCII_CONVERTER.convert(value));
    }
  }

  /**
   * Format for decimal numbers; the parsed value is multiplied by the converter's factor.
   */
  public static class DecimalFormat implements TextFieldFormat<Integer>
  {
    private Converter.DecimalConverter converter;

    public DecimalFormat()
    {
      converter = new Converter.DecimalConverter();
    }

    /**
     * @param factor factor to shift the numbers decimal point
     * @param minIntegerDigits
     * @param minFractionDigits
     * @param maxFractionDigits
     */
    public DecimalFormat(int factor, int minIntegerDigits, int minFractionDigits, int maxFractionDigits)
    {
      converter = new Converter.DecimalConverter(factor, minIntegerDigits, minFractionDigits, maxFractionDigits);
    }

    /**
     * @param  editor  the editor component which is used to edit a value
     * @param  value   the value which is to be shown / edited
     */
    public void setValue(JTextField editor, Integer value) throws InvalidValueException
    {
      editor.setText(converter.convert(value));
    }

    public void init(JTextField editor)
    {
    }

    /**
     * Converts the string <code>editor.getText()</code> into a decimal number
     *
     * @param  editor  a reference to the component of the underlying gui
     */
    public Integer getValue(JTextField editor) throws InvalidValueException
    {
      String input = editor.getText();
      try
      {
        // NumberFormat.parse reads the longest leading number and ignores trailing text, so
        // "12abc" gives 12. Empty text throws ParseException.
        Number parsedValue = converter.getNumberFormat().parse(input);
        // The product is truncated toward zero. For example, "1.999" with a factor of 100 gives
        // 199, not 200.
        return new Integer((int) (parsedValue.floatValue() * converter.getFactor()));
      }
      catch (ParseException e)
      {
        throw new InvalidValueException(new NotConvertableException(null, input));
      }
    }
  }

  /**
   * TimeFormat, converts Time to String and vice versa.
   */
  public static class TimeFormat
      implements TextFieldFormat<TimeTicks>
  {
    private Converter.TimeConverter converter;

    /**
     *
     * @param outputFormat The Format, which should be used to show the Value
     */
    public TimeFormat(int outputFormat)
    {
      converter = new Converter.TimeConverter(outputFormat);
    }

    public void init(JTextField editor)
    {
    }

    /**
     * Converts the string <code>editor.getText()</code> into a time format
     *
     * @param  editor  a reference to the component of the underlying gui
     */
    public TimeTicks getValue(JTextField editor) throws InvalidValueException
    {
      TimeTicks parsedValue = new TimeTicks();
      try
      {
        DateFormat df = converter.getDateFormat();
        // The text is always read as GMT, whatever the local time zone.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = df.parse(editor.getText());
        // Milliseconds are dropped. A time one minute after the epoch gives 60.
        long secSince1970 = date.getTime() / 1000;

        parsedValue = new TimeTicks(secSince1970);
      }
      catch (ParseException e)
      {
        throw new InvalidValueException(e);
      }
      return parsedValue;
    }

    /**
     * @param  editor  the editor component which is used to edit a value
     * @param  value   the value which is to be shown / edited
     */
    public void setValue(JTextField editor, TimeTicks value) throws InvalidValueException
    {
      editor.setText(converter.convert(value));
    }
  }

  /**
   * Formats a network address given as Inet4CidrAddress.
   * <br>
   * Exclusions are values that are accepted as they are, without being checked as an address. <br>
   * 
   *
   */
  public static class Inet4CidrAddressFormat extends AbstractTextFieldFormat<OctetString>
  {
    private List<String> exclusions = new ArrayList<String>();

    /**
     * Default constructor.
     */
    public Inet4CidrAddressFormat()
    {
    }

    /**
     * Constructor for variable number of allowed addresses.
     * 
     * @param allowedExcptions address list to allow exceptions
     */
    public Inet4CidrAddressFormat(String... allowedExcptions)
    {
      for (int i = 0; i < allowedExcptions.length; i++)
      {
        exclusions.add(allowedExcptions[i]);
      }
    }

    /**
     * Constructor for list of allowed exclusions.
     * 
     * @param allowedExceptions
     */
    public Inet4CidrAddressFormat(List<String> allowedExceptions)
    {
      // Keeps the caller's list rather than a copy, so later changes to it change which values are
      // accepted.
      exclusions = allowedExceptions;
    }

    /**
     * @param editor is a Textfield with a Value as an IP address e.g. 192.168.55.123/24
     * @return a octet string representation of the given address with the help of the Inet4CidrAddress class
     * @throws InvalidValueException if the value is neither an exclusion nor a valid address with netmask
     */
    public OctetString getValue(JTextField editor) throws InvalidValueException
    {
      String value = editor.getText();
      OctetString ret;
      // Exclusions must match exactly and are returned as the text's bytes, unparsed.
      if (exclusions.contains(value))
      {
        ret = new OctetString(value);
      }
      else if (!Inet4CidrAddress.isValidAddressWithNetmask(value))
      {
        String error;
        // Exactly one exclusion uses the singular message. Otherwise the names are joined as "a, b
        // & c", and an empty list gives the plural message with nothing listed.
        if (exclusions.size() == 1)
        {
          error = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressSingular"), new Object[]
              {
                value, exclusions.get(0)
              });
        }
        else
        {
          StringBuilder allowedValues = new StringBuilder();
          for (int i = 0; i < exclusions.size(); i++)
          {
            allowedValues.append(exclusions.get(i));
            if (i < exclusions.size() - 2)
            {
              allowedValues.append(", ");
            }
            else if (i == exclusions.size() - 2)
            {
              allowedValues.append(" & ");
            }
          }
          error = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressPlural"), new Object[]
              {
                value, allowedValues
              });
        }
        throw new InvalidValueException(new NotConvertableException(error, value));
      }
      else
      {
        ret = new Inet4CidrAddress(value).toOctetString();
      }
      return ret;
    }

    /**
     * Sets the <code>editor.getText()</code> into its network notation form e.g. 192.168.255.1/24
     * 
     * @param  editor  the editor component which is used to edit a value
     * @param  value   the value which is to be shown / edited
     */
    public void setValue(JTextField editor, OctetString value) throws InvalidValueException
    {
      editor.setText(Converter.INET4_CIDR_ADDRESS_CONVERTER.convert(value));
    }
  }

  /**
   * Shows an address with the ACD address converter and parses host names or addresses.
   *
   */
  public static class InetAddress2Format extends AbstractTextFieldFormat<OctetString>
  {

    /**
     * Converts the value to its string form.
     */
    public void setValue(JTextField editor, OctetString value) throws InvalidValueException
    {
      editor.setText(Converter.ACD_ADDRESS_CONVERTER.convert(value));
    }

    /**
     * Converts the String into an OctetString.
     */
    public OctetString getValue(JTextField editor) throws InvalidValueException
    {
      try
      {
        // InetAddress.getByName also resolves host names, which may block on a lookup. Empty text
        // yields the loopback address.
        InetAddress address = InetAddress.getByName(editor.getText());
        return new OctetString(address.getAddress());
      }
      catch (UnknownHostException ex)
      {
        throw new InvalidValueException(ex);
      }
    }
  }

  public static class InetAddressFormat extends AbstractTextFieldFormat<InetAddress>
  {
    private boolean nullValueAllowed = false;
    private InetAddress returnValue = InetAddressUtility.NULL_ADDRESS;

    public InetAddressFormat(boolean nullValueAllowed)
    {
      this.nullValueAllowed = nullValueAllowed;
    }

    public InetAddressFormat(boolean nullValueAllowed, InetAddress returnValue)
    {
      this(nullValueAllowed);
      this.returnValue = returnValue;
    }

    public void setValue(JTextField editor, InetAddress value) throws InvalidValueException
    {
      editor.setText(new Converter.InetAddressConverter(nullValueAllowed).convert(value));
    }

    public InetAddress getValue(JTextField editor) throws InvalidValueException
    {
      String value = editor.getText();
      try
      {
        // Empty text returns returnValue (by default NULL_ADDRESS) regardless of nullValueAllowed,
        // which only affects setValue.
        return (value.length() == 0) ? returnValue : InetAddressUtility.getFromHostAddress(value);
      }
      catch (UnknownHostException ex)
      {
        String error = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddress"), new Object[]
            {
              value
            });
        throw new InvalidValueException(new NotConvertableException(error, value));
      }
    }
  }

  public static class MacAddressFormat extends AbstractTextFieldFormat<OctetString>
  {
    private boolean nullValueAllowed = false;

    public MacAddressFormat(boolean nullValueAllowed)
    {
      this.nullValueAllowed = nullValueAllowed;
    }

    public void setValue(JTextField editor, OctetString value) throws InvalidValueException
    {
      // Display goes through MacAddress.toFormattedString. nullValueAllowed decides whether a null
      // value is accepted here.
      Converter.ReflectToClassConverter<OctetString> conv = new Converter.ReflectToClassConverter<OctetString>(MacAddress.class, "toFormattedString");
      conv.setNullValueAllowed(nullValueAllowed);
      editor.setText(conv.convert(value));
    }

    public OctetString getValue(JTextField editor) throws InvalidValueException
    {
      try
      {
        return new MacAddress(editor.getText()).toOctetString();
      }
      catch (Exception ex)
      {
        // Any parse failure becomes an InvalidValueException, and the original exception is not
        // attached.
        throw new InvalidValueException();
      }
    }
  }

  /**
   * IntegerFormat
   */
  public static class IntegerFormat extends AbstractTextFieldFormat<Integer>
  {
    private int columns = 20;
    private boolean signed = false;
    /**
     * No setter is shown, so null is always shown as empty text.
     */
    private boolean nullValueAllowed = true;

    public IntegerFormat(int columns)
    {
      this.columns = columns;
    }

    public IntegerFormat(int columns, boolean signed)
    {
      this.columns = columns;
      this.signed = signed;
    }

    public void init(JTextField editor)
    {
      editor.setColumns(columns);
      IntegerDocument document = new IntegerDocument();
      document.setSigned(signed);
      editor.setDocument(document);
    }

    public void setValue(JTextField editor, Integer value) throws InvalidValueException
    {
      if (value == null && nullValueAllowed)
      {
        editor.setText("");
      }
      else
      {
        editor.setText(value.toString());
      }
    }

    /**
     * @param  editor  the editor component which is used to edit a value
     */
    public Integer getValue(JTextField editor) throws InvalidValueException
    {
      try
      {
        // Empty text, or a number outside the int range, fails here and is reported as
        // InvalidValueException.
        return Integer.parseInt(editor.getText());
      }
      catch (NumberFormatException e)
      {
        throw new InvalidValueException(e);
      }
    }
  }

}
