/*
 * Static helpers that turn a MibEnum into integer-to-label entries, build combo box editors that
 * hold the labels and render them through a MapRenderer, convert table cell editors into
 * standalone Editor instances, and choose a value Converter and a text alignment from a MIB
 * Syntax. getSyntaxConverter reuses convertMibEnumToEntryList for enumerated integers, so enum
 * handling in cell editors and converters rests on the same entry list.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.Syntax;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Helper Class for utilities concerning <code>Editor</code>
 *
 */
public class EditorUtilities
{
  public static List<Entry<Integer, String>> convertMibEnumToEntryList(MibEnum mibEnum)
  {
    // Keeps the order of getEnumList. Each entry pairs an enum's integer value with its string
    // label.
    final List<Entry<Integer, String>> l = new ArrayList<Entry<Integer, String>>();
    for (MibEnum.Entry t : mibEnum.getEnumList())
      l.add(new Entry<Integer, String>(t.getIntValue(), t.getStringValue()));
    return l;
  }

  /**
   * Creates a <code>ComboBoxCellEditor</code> of type <code>Integer</code> for a specific <code>EntryList</code>
   *
   */
  public static ComboBoxCellEditor<Integer> createComboBoxCellEditor(List<Entry<Integer, String>> entryList)
  {
    final ComboBoxCellEditor<Integer> editor = new ComboBoxCellEditor<Integer>();
    for (Entry<Integer, String> e : entryList)
    {
      // The combo box holds only the label strings, while the renderer receives the full entry
      // list that pairs them with their integers.
      editor.getComponent().addItem(e.getValue());
    }
    editor.getComponent().setRenderer(new MapRenderer<>(entryList));
    return editor;
  }

  /**
   * Creates a <code>ComboBoxEditor</code> of type <code>Integer</code> for a specific <code>EntryList</code>
   */
  public static ComboBoxEditor<Integer> createComboBoxEditor(List<Entry<Integer, String>> entryList)
  {
    final ComboBoxEditor<Integer> editor = new ComboBoxEditor<Integer>();
    for (Entry<Integer, String> e : entryList)
    {
      editor.addItem(e.getValue());
    }
    editor.setRenderer(new MapRenderer<>(entryList));
    return editor;
  }

  /**
   * converts a <code>TableCellEditor</code> to an abstract <code>Editor</code>
   * @param tce
   * @return
   */
  public static Editor morphIntoEditor(TableCellEditor tce)
  {
    Editor ed;
    if (tce instanceof TextCellEditor)
    {
      // The text editor reuses the cell editor's format. Its String type argument is nominal,
      // because the method returns a plain Editor.
      ed = new TextFieldEditor<String>(((TextCellEditor) tce).getFormat());
    }
    else if (tce instanceof ComboBoxCellEditor)
    {
      // The new editor is given the cell editor's ComboBoxModel instance, so items and selection
      // are shared rather than copied. The renderer is copied next, so labels display the same
      // way.
      ed = new ComboBoxEditor(((ComboBoxCellEditor) tce).getComponent().getModel());
      ((ComboBoxEditor) ed).setRenderer(((ComboBoxCellEditor) tce).getComponent().getRenderer());
    }
    else if (tce instanceof CheckBoxCellEditor)
    {
      // The same selected and unselected values are kept, so the new check box maps its state to
      // the same stored values as the cell editor.
      ed = new CheckBoxEditor(((CheckBoxCellEditor) tce).getSelectedValue(), ((CheckBoxCellEditor) tce)
          .getUnselectedValue());
    }
    else
    {
      // Any other editor type is rejected. A null argument fails at getClass with a
      // NullPointerException.
      throw new IllegalArgumentException("Cannot morph " + tce.getClass() + " to " + Editor.class);
    }

    return ed;
  }

  /**
   * Get the Converter for a specific <code>Syntax</code>
   * 
   * @param syntax - the Syntax to get the Converter for
   * @return the <code>Converter</code>
   */
  public static Converter<?> getSyntaxConverter(final Syntax syntax)
  {
    Converter<?> converter;
    final String name = syntax.getName();
    // The null-name check comes first because the later branches call equals on name.
    if (syntax.getName() == null)
    {
      converter = Converter.ASCII_CONVERTER;
    }
    else if (syntax.isInteger())
    {
      if (syntax.isEnum())
      {
        converter = new Converter.MapConverter<Integer>(convertMibEnumToEntryList(syntax.getEnum()));
      }
      else
      {
        converter = Converter.DEFAULT_CONVERTER;
      }
    }
    else if (name.equals("DisplayString") || name.equals("SnmpAdminString"))
    {
      converter = Converter.ASCII_CONVERTER;
    }
    else if (name.equals("TAddress"))
    {
      converter = Converter.TADDRESS_CONVERTER;
    }
    else if (syntax.isMACAddress())
    {
      converter = Converter.MAC_ADDRESS_CONVERTER;
    }
    else if (name.equals("SnmpTagList") || name.equals("SnmpTagValue"))
    {
      converter = Converter.SNMP_TAG_CONVERTER;
    }
    else if (name.equals("PortList"))
    {
      converter = Converter.PORTLIST_CONVERTER;
    }
    else if (name.equals("BridgeId"))
    {
      converter = Converter.BRIDGE_ID_CONVERTER;
    }
    else if (syntax.isObjectIdentifier() || syntax.isTimeTicks() || syntax.isCounter() || syntax.isCounter64() || syntax.isGauge())
    {
      converter = Converter.DEFAULT_CONVERTER;
    }
    else if (syntax.isInetAddress())
    {
      converter = Converter.INET_ADDRESS_CONVERTER;
    }
    else if (syntax.isOctetString())
    {
      converter = Converter.HEX_OCTETSTRING_CONVERTER;
    }
    else
    {
      // When no branch matches, the method recurses on the syntax returned by getSyntax. This
      // repeats until a branch matches or a syntax with no base is reached, which throws.
      final Syntax s = syntax.getSyntax();
      if (s == null)
      {
        throw new IllegalArgumentException("No Converter for syntax: " + syntax.getName());
      }
      converter = getSyntaxConverter(s);
    }

    return converter;
  }

  /**
   * Gets the Alignment for a specific <code>Syntax</code> Element
   * @param syntax
   * @return
   */
  public static int getAlignmentForSyntax(Syntax syntax)
  {
    // Counter, integer and gauge values are right-aligned, like numbers. Every other syntax is
    // centred.
    if (syntax.isCounter() || syntax.isInteger() || syntax.isGauge())
    {
      return SwingConstants.RIGHT;
    }
    else
    {
      return SwingConstants.CENTER;
    }
  }
}
