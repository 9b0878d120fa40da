/*
 * Shows a localized HTML page in an HTMLPanel, styled with a stylesheet resource whose name comes
 * from CompanyDefaults. It takes no part in SNMP actions: its pre-, do- and post-action methods
 * and setEnabled are empty. Activated hyperlinks go first to the shared help window and then to
 * the container's own listeners.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.HelpWindow;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLContainer extends AbstractContainer
implements HyperlinkListener
{
   private HTMLPanel htmlPanel = new HTMLPanel();

   public HTMLContainer(String targetName)
   {
      // Content is loaded at construction; an IOException surfaces as a RuntimeException, so the
      // container is never built half-filled.
      setHTMLContent(targetName);
      htmlPanel.addHyperlinkListener(this);
   }
   
   private void setHTMLContent(String targetName)
   {
      try
      {
         // The stylesheet is added before the contents are set. The stylesheet is read with the
         // platform charset, while the page is decoded as UTF-8.
         htmlPanel.addStylesheet(
            new InputStreamReader(
               getClass().getResourceAsStream(
                  CompanyDefaults.getString("stylesheet"))));
         
         htmlPanel.setContents(
            new InputStreamReader(
               ResourceLoader.readLocalizedHTMLContent(targetName, true), Charset.forName("UTF-8")));
      }
      catch (IOException ioe)
      {
         throw new RuntimeException(ioe);
      }
   }
   
   public Container getComponent()
   {
      return htmlPanel;
   }
   
   public void setEnabled(boolean enabled)
   {
   }

   protected void preAction1(SNMPContainer.Action action)
   {
   }

   protected void doAction1(SNMPContainer.Action action)
   throws Exception
   {
   }
   
   protected void postAction1(SNMPContainer.Action action)
   {
   }
   
   public void hyperlinkUpdate(HyperlinkEvent e)
   {
      // Only ACTIVATED events are handled, so entering or leaving a link does nothing.
      if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
      {
         HelpWindow.getInstance().hyperlinkUpdate(e);
         
         fireHyperlinkUpdate(e);
      }
   }
   
   public HTMLPanel getHTMLPanel()
   {
      return htmlPanel;
   }
   
   public void setHyperlinkResolver(final HTMLPanel.HyperlinkResolver resolver)
   {
      htmlPanel.setHyperlinkResolver(resolver);
   }
}
