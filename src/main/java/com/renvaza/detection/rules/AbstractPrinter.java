/*
 * Holds the rule list that subclasses turn into output; it is null until set and again after
 * resetPrinter.
 */
package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.Rule;

import java.util.List;

public abstract class AbstractPrinter
{
  private List<Rule> printable;

  public List<Rule> getPrintableResult()
  {
    return printable;
  }

  public void setPrintableResult(List<Rule> result)
  {
    this.printable = result;
  }

  public void resetPrinter()
  {
    this.printable = null;
  }
}
