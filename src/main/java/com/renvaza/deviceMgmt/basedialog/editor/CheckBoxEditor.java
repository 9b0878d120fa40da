package com.renvaza.deviceMgmt.basedialog.editor;

import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * 
 * An <code>Editor</code> extending <code>JCheckbox</code> 
 * 
 * <br><br>
 * 
 *
 * @param <V>
 */
public class CheckBoxEditor<V> extends JCheckBox implements Editor
{

  /**
   * Factory method which creates a new CheckBoxEditor
   * @param posVal the value to set when checkbox is selected, the unselected value will be <code>2</code>
   * @return the <code>CheckBoxEditor</code> with the specified object
   * @TODO: Do we really need this kind of factory ???
   */
  public static CheckBoxEditor<Integer> createCheckBoxEditor(int posVal)
  {
    // The unselected value is always 2. Only the selected value can be chosen.
    return new CheckBoxEditor<Integer>(posVal, 2);
  }

  /**
   * Factory method which creates a new CheckBoxEditor
   * with the selected value <code>1</code> and the unselected value <code>2</code>
   * @return the <code>CheckBoxEditor</code>
   * @TODO: Do we really need this kind of factory ???
   */
  public static CheckBoxEditor<Integer> createStdCheckBoxEditor()
  {
    return new CheckBoxEditor<Integer>(1, 2);
  }
  
  /** the selected value */
  private final V selectedValue;
  /** the unselected value */
  private final V unselectedValue;

  /**
   * Create a <code>CheckBoxEditor</code>.
   * 
   * @param selectedValue the value to set when checkbox is selected
   * @param unselectedValue the value to set when checkbox is unselected
   */
  public CheckBoxEditor(V selectedValue, V unselectedValue)
  {
    // Centers the box, which suits its use as a table-like cell.
    setHorizontalAlignment(CENTER);
    this.selectedValue = selectedValue;
    this.unselectedValue = unselectedValue;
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
  public Object getValue()
  {
    // Returns exactly one of the two constructor values, depending only on the check state.
    return isSelected() ? selectedValue : unselectedValue;
  }

  /**
   * {@inheritDoc}
   */
  public void setValue(Object value)
  {
//    FIXME: Maybe its worth here to check the input param against the selected and unselected properties of the checkbox,
//           so that users will not destroy data by using the component.
//    DESCR: if param value is not == null && not equal to the selected/unselected states a IllegalStateException
//           or something else should be thrown.
    
    // update the GUI only in the EDT context.
    assert EventQueue.isDispatchThread();
    // Null, or any value that does not equal selectedValue, unchecks the box, and getValue then
    // yields unselectedValue. The match uses equals, so types must agree: a Long 1 does not match
    // an Integer 1.
    setSelected(value == null ? false : value.equals(selectedValue));
  }

}
