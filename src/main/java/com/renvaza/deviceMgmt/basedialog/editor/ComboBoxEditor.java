package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.network.mib.MibEnum;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

/**
 * 
 * Implementation of the <code>Editor</code> Interface for editing ComboBox data
 * 
 *
 * @param <V>
 */
public class ComboBoxEditor<V> extends JComboBox implements Editor
{
  /**
   * Default Constructor
   */
  public ComboBoxEditor()
  {
    super();
  }

  /**
   * Constructor with list entries
   * @param entryList
   */
  public ComboBoxEditor(List<V> entryList)
  {
    super();
    // A null list gives an empty combo box rather than an exception.
    if (entryList == null)
    {
      return;
    }
    for (V e : entryList)
    {
      addItem(e);
    }
  }

  /**
   * Constructor with enum values
   * @param enumList
   */
  public ComboBoxEditor(MibEnum enumList)
  {
    super();
    setMibEnum(enumList);
  }

  /**
   * Constructor with renderer
   * @param renderer
   */
  public ComboBoxEditor(ListCellRenderer renderer)
  {
    super();
    setRenderer(renderer);
  }

  /**
   * Constructor with ComboBoxModel
   * @param dataModel
   */
  public ComboBoxEditor(ComboBoxModel dataModel)
  {
    super(dataModel);
  }

  /**
   * {@inheritDoc}
   */
  public JComponent getComponent()
  {
    return this;
  }

  /**
   * {@inheritDoc}
   */
  public Object getValue() throws Editor.InvalidValueException
  {
    // Returns the selected item unchanged, so the item type depends on how the items were added.
    return getSelectedItem();
  }

  /**
   * {@inheritDoc}
   */
  public void setValue(Object value) throws Editor.InvalidValueException
  {
    // update the GUI only in the EDT context.
    assert EventQueue.isDispatchThread();
    setSelectedItem(value);
  }

  /**
   * Set the MibEnum Values 
   * @param enumList
   */
  public final void setMibEnum(MibEnum enumList)
  {
    // Clears old items first, so repeated calls replace the list instead of appending to it.
    removeAllItems();
    List<Entry<Integer, String>> entryList = EditorUtilities.convertMibEnumToEntryList(enumList);
    for (Entry<Integer, String> e : entryList)
    {
      addItem(e.getValue());
    }
    // The renderer is built from the same entry list as the items. This keeps what is shown in
    // step with what is stored.
    setRenderer(new MapRenderer<>(entryList));
  }

  /**
   * Extended implementation of <code>ComboBoxEditor</code>
   * 
   * to be used in conjunction with a <code>Converter</code>
   * 
   *
   * @param <V> Type of the <code>ComboBoxModel</code>
   * @param <I> Type of the <code>Custom displayed Object</code>
   */
  public static class ComboBoxEditor2<V, I> extends ComboBoxEditor<V>
  {
    /** creates a ComboBoxEditor */
    public ComboBoxEditor2()
    {
      super();
    }

    /**
     * Constructor with <code>List Entries</code> and <code>Converter</code>
     * @param entryList
     * @param converter
     */
    public ComboBoxEditor2(List<V> entryList, ComboBoxConverter<I> converter)
    {
      super(entryList);
      if (converter == null)
      {
        // Only this constructor rejects a null converter. setConverter stores whatever it is
        // given.
        throw new IllegalArgumentException("Converter cannot be NULL");
      }
      this.converter = converter;
    }

    /** the Converter Interface */
    private ComboBoxConverter<I> converter;

    /**
     * add <code>MibEnum String</code> Values to the List Entries
     * 
     * for <code>ComboBoxModel</code>
     */
    private void addEnumStrings(MibEnum enumList)
    {
      if (enumList == null)
      {
        return;
      }
      for (MibEnum.Entry e : enumList.getEnumList())
      {
        // Adds each entry's string form and casts it to V, so this only fits editors whose item
        // type is String.
        addItem((V) e.getStringValue());
      }
    }

    /**
     * Set <code>String Enum Values</code>to the <code>ComboBoxModel</code>
     * @param enumList
     */
    public void setEnumStrings(MibEnum enumList)
    {
      removeAllItems();
      addEnumStrings(enumList);
    }

    /**
     * set List Entries to the Connbo Box Model
     * @param entryList
     */
    public void setEntryList(List<V> entryList)
    {
      removeAllItems();
      // A null list throws here, unlike the constructor, which accepts null.
      for (V e : entryList)
      {
        addItem(e);
      }
    }

    /**
     * Set the ComboBox Converter to the Combo Box
     * @param converter
     */
    public void setConverter(ComboBoxConverter<I> converter)
    {
      this.converter = converter;
    }

    /** {@inheritDoc} */
    public Object getValue() throws Editor.InvalidValueException
    {
      return converter.getSelectedItem(this);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) throws Editor.InvalidValueException
    {
      // update the GUI only in the EDT context.
      assert EventQueue.isDispatchThread();
      converter.setSelectedItem(this, (I) value);
    }
  }
}
