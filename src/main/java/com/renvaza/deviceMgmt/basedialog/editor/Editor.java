package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.deviceMgmt.basedialog.BaseElementInterface;

import javax.swing.JComponent;

public interface Editor
{
  /**
   * Returns the editor GUI element so it can be placed on a panel.
   * 
   * @TODO: Do we really need a JComponent here, should not be a generic <Component> better???
   * 
   * @return
   */
  public JComponent getComponent();

  /**
   * Gets the current value of the Editor.
   * 
   * @return
   */
  public Object getValue() throws Editor.InvalidValueException;

  /**
   * Sets the editors value.
   * 
   * @param value
   */
  public void setValue(Object value) throws Editor.InvalidValueException;

  public boolean isEnabled();

  public void setEnabled(boolean enabled);

  public void setName(String name);

  /**
   * InvalidValue Exception:
   * 
   * This Exception will be thrown if the editor tries to
   * set an invalid value. value not valid, e.g. too large or the Connection
   * has gone wrong.
   * 
   */
  public class InvalidValueException extends RuntimeException
  {
    private BaseElementInterface source;

    public InvalidValueException()
    {
    }

    public InvalidValueException(Exception cc)
    {
      super(cc);
    }

    public void setSource(BaseElementInterface source)
    {
      this.source = source;
    }

    public BaseElementInterface getSource()
    {
      return source;
    }
  }
}
