package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.ip.Inet4CidrAddress;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * 
 * Is used by ComboBoxEditor2 to retrieve/set selected data as an ComboBoxModel
 * 
 *
 * @param <V>
 */
public interface ComboBoxConverter<V>
{
  /** Get the selected item as a raw type */
  V getSelectedItem(JComboBox editorComponent) throws Editor.InvalidValueException;

  /** Set the selected item from an raw type */
  void setSelectedItem(JComboBox editorComponent, V value) throws Editor.InvalidValueException;

  /** Converts from a String to an MibEnum value */
  public static class MibEnumConverter implements ComboBoxConverter<Integer>
  {
    /** list with all Values */
    private MibEnum enumList;

    /** creates a MibEnumConverter
     * @param enumList
     */
    public MibEnumConverter(MibEnum enumList)
    {
      super();
      this.enumList = enumList;
    }

    /**
     * @inheritDoc
     */
    public Integer getSelectedItem(JComboBox editorComponent) throws Editor.InvalidValueException
    {
      try
      {
        // A non-String selected item causes a ClassCastException. A MibException becomes an
        // InvalidValueException without the original cause.
        return enumList.getEnumInt((String) editorComponent.getSelectedItem());
      }
      catch (MibException e)
      {
        throw new Editor.InvalidValueException(new NotConvertableException());
      }
    }

    /**
     * @inheritDoc
     */
    public void setSelectedItem(JComboBox editorComponent, Integer value) throws Editor.InvalidValueException
    {
      try
      {
        // A value missing from enumList is reported as an InvalidValueException rather than
        // leaving the selection unchanged.
        editorComponent.setSelectedItem(enumList.getEnumString(value));
      }
      catch (MibException e)
      {
        throw new Editor.InvalidValueException(new NotConvertableException());
      }
    }
  }

  /**
   * Converts from a String to an IfIndex value by using an IfIndexConverter
   */
  public static class PortConverter implements ComboBoxConverter<Integer>
  {
    /** the Converter from port name to port index */
    private IfIndexConverter converter;

    /** creates a PortConverter internally based on an IfIndexConverter
     * @param converter
     */
    public PortConverter(IfIndexConverter converter)
    {
      super();
      this.converter = converter;
    }

    /**
     * @inheritDoc
     */
    public Integer getSelectedItem(JComboBox editorComponent) throws Editor.InvalidValueException
    {
      // The selected item is taken as a port name and passed unchanged to the converter.
      return converter.getIfIndex((String) editorComponent.getSelectedItem());
    }

    /**
     * @inheritDoc
     */
    public void setSelectedItem(JComboBox editorComponent, Integer value) throws Editor.InvalidValueException
    {
      editorComponent.setSelectedItem(converter.getPortID(value));
    }
  }

  /**
   * Converter for ipv4 addresses
   */
  public static class InetAddrConverter implements ComboBoxConverter<InetAddress>
  {
    /**
     * {@inheritDoc}
     */
    public InetAddress getSelectedItem(JComboBox editorComponent) throws Editor.InvalidValueException
    {
      // This needs a selected item; a null selection fails here with a NullPointerException, not
      // an InvalidValueException.
      final String addr = editorComponent.getSelectedItem().toString();
      try
      {
        // Text that fails isValidHostAddress is rejected first, so getByName only gets input that
        // passed this check.
        if (!InetAddressUtility.isValidHostAddress(addr))
        {
          throw new Editor.InvalidValueException();
        }

        // check address to the specified requirements
        return InetAddress.getByName(addr);
      }
      catch (UnknownHostException e)
      {
        // not a correct ip address
        throw new Editor.InvalidValueException();
      }
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectedItem(JComboBox editorComponent, InetAddress value) throws Editor.InvalidValueException
    {
      editorComponent.setSelectedItem(value.getHostAddress());
    }

  }

  /**
   * Converter for ipv4 addresses
   * 
   * @TODO This Implementation should the default to the InetAddrConvert above.
   */
  public static class InetAddrConverter2 implements ComboBoxConverter<OctetString>
  {
    public OctetString getSelectedItem(JComboBox editorComponent) throws Editor.InvalidValueException
    {
      final String addr = editorComponent.getSelectedItem().toString();
      try
      {
        if (!InetAddressUtility.isValidHostAddress(addr))
        {
          throw new Editor.InvalidValueException();
        }

        // check address to the specified requirements
        return new OctetString(InetAddress.getByName(addr).getAddress());
      }
      catch (UnknownHostException e)
      {
        // not a correct ip address
        throw new Editor.InvalidValueException();
      }
    }

    public void setSelectedItem(JComboBox editorComponent, OctetString value) throws Editor.InvalidValueException
    {
      editorComponent.setSelectedItem(InetAddressUtility.getAddressFromByte(value.getBytes()).getHostAddress());
    }
  }

  /**
   * Converter for ipv4 addresses / CIDR Notation (e.g. 192.168.0.123/255.255.0.0)
   */
  public static class Inet4CidrAddrConverter implements ComboBoxConverter<OctetString>
  {
    /** list of allowed exceptions */
    private List<String> exclusions = new ArrayList<String>();
    
    /**
     * The list is copied, so later changes to the caller's list are not seen.
     */
    public Inet4CidrAddrConverter(List<String> allowedExceptions)
    {
      this.exclusions.addAll(allowedExceptions);
    }
    
    public void addExclusions(List<String> exclusions)
    {
      this.exclusions.addAll(exclusions);
    }
    
    public void setExclusions(List<String> exclusions)
    {
      // Unlike the constructor, this keeps the caller's list itself, so later changes to it show
      // here and addExclusions writes into it.
      this.exclusions = exclusions;
    }
    
    /**
     * @inheritDoc
     */
    public OctetString getSelectedItem(JComboBox editorComponent) throws Editor.InvalidValueException
    {
      final String value = editorComponent.getSelectedItem().toString();

      final OctetString ret;
      // An exclusion must match the text exactly and is stored as that text, not as an address.
      if (exclusions.contains(value))
      {
        // Write value independent from comparison to "not valid" / etc.
        ret = new OctetString(value);
      }
      else
      {
        if (Inet4CidrAddress.isValidAddressWithNetmask(value))
        {
          // Value provided and in expected format
          ret = new Inet4CidrAddress(value).toOctetString();
        }
        else
        {
          // invalid address: create localized error
          final String error;
          // With no exclusions, the plural message is used with an empty list of allowed values.
          if(exclusions.size() == 1)
          {
            error = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressSingular"), value, exclusions.get(0));
          }
          else
          {
            final StringBuilder allowedValues = new StringBuilder();
            // This joins the entries as in "a, b & c". Two entries give "a & b".
            for(int i=0; i<exclusions.size(); i++)
            {
              allowedValues.append(exclusions.get(i));
              if(i<exclusions.size()-2)
              {
                allowedValues.append(", ");
              }
              else if(i==exclusions.size()-2)
              {
                allowedValues.append(" & ");
              }
            }
            error = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressPlural"), value, allowedValues);
          }

          // throw not convertible exception with this error
          throw new Editor.InvalidValueException(new NotConvertableException(error, value));
        }
      }
      return ret;
    }

    /**
     * @inheritDoc
     */
    public void setSelectedItem(JComboBox editorComponent, OctetString value) throws Editor.InvalidValueException
    {
      editorComponent.setSelectedItem(value.toDisplayString());
    }
  }

}
