/*
 * Static Swing helpers for three tasks. One focuses the applet or window holding a component, one
 * runs a depth-first search of a container tree for an instance of a class, and one shows an about
 * dialog of tabbed text resources above a line of JVM and OS properties.
 */
package com.renvaza.common.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Helper methods for Swings
 */
public class SwingUtilities3 {
   private SwingUtilities3() {
      // Throwing here blocks instantiation even through reflection.
      throw new Error("SwingUtilities is just a container for static methods");
   }

   public static void requestFocusForApplet(JComponent comp) {
      Component c = comp;
      // Walks up the parent chain; if no JApplet encloses comp, its top-level window gets the
      // focus instead.
      while (c != null && !(c instanceof JApplet)) {
         c = c.getParent();
      }
      if (c == null) {
         comp.getTopLevelAncestor().requestFocus();
      }
      else {
         c.requestFocus();
      }
   }

   /**
    * Funktion liefert die suchende Component aus einem Komponentenbaum
    * zurück.
    * @parm cl spezifizierte Komponente
    * @parm node Oberste Hierarchie-Instanz
    * @return Component
    */
   public static Component getComponentOfClass(Class cl,
                                               Container node) {
      Component c;
      Component[] components = node.getComponents();
      for (int i = 0; i < components.length; i++) {
         // Compare classes
         if (cl.isInstance(components[i])) {
            return components[i];
         }
         if (components[i] instanceof Container) {
            c = getComponentOfClass(cl, (Container) components[i]);
            if (c != null) {
               return c;
            }
         }
      }
      return null;
   }

   public static void showAboutDialog(Component parentComponent, String[][] data) {
      showAboutDialog(parentComponent, "About", data);
   }

   public static void showAboutDialog(Component parentComponent, String title, String[][] data) {
      String sunOsPatchLevel = System.getProperty("sun.os.patch.level");
      // An empty or "unknown" patch level is left out of the info line.
      sunOsPatchLevel =
         (sunOsPatchLevel.length() <= 0 || sunOsPatchLevel.equalsIgnoreCase("unknown")) ? "" : ("" + ", " + sunOsPatchLevel);
      String osInfo = "" +
      "Systeminfo: " +
      System.getProperty("java.vm.name") +
      " " +
      System.getProperty("java.version") +
      " " +
      System.getProperty("java.vm.version") +
      " running on " +
      System.getProperty("os.name") +
      " (" +
      System.getProperty("os.version") +
      ", " +
      System.getProperty("os.arch") +
      sunOsPatchLevel +
      ")";
      JPanel p = new JPanel();
      p.setLayout(new BorderLayout());
      JTabbedPane tabbedPane = new JTabbedPane();
      for (int i = 0; i < data.length; i++) {
         // Each row is a pair: the tab title, then the name that buildTextArea loads for that
         // tab's text.
         tabbedPane.add(data[i][0], buildTextArea(data[i][1]));
      }
      p.add(tabbedPane);
      p.add(new JLabel(osInfo), BorderLayout.SOUTH);
      JOptionPane.showMessageDialog(parentComponent, p, title,
                                    JOptionPane.INFORMATION_MESSAGE);
   }

   private static JComponent buildTextArea(String htmlFile) {
      // Carriage returns become spaces, so CRLF text shows one line break per line; the area is
      // read-only, unwrapped and scrollable.
      JTextArea area = new JTextArea(DataLoader.getOutputStream(htmlFile).toString().replace('\r', ' '));
      area.setRows(20);
      area.setColumns(100);
      area.setLineWrap(false);
      area.setEditable(false);
      return new JScrollPane(area);
   }

}
