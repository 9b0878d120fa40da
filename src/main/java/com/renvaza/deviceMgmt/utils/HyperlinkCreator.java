/*
 * Lets an object accept and drop Swing HyperlinkListener registrations.
 */
package com.renvaza.deviceMgmt.utils;

import javax.swing.event.HyperlinkListener;

public interface HyperlinkCreator
{

  public void addHyperlinkListener(HyperlinkListener l);

  public void removeHyperlinkListener(HyperlinkListener l);

}
