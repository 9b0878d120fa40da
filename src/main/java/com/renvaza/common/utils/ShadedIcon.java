/*
 * Paints gray diagonal hatching over the whole component, ignoring x and y, and reports a zero
 * icon size.
 */
package com.renvaza.common.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public class ShadedIcon implements Icon {
   private Color shadedColor = Color.gray;
   private int lineGap = 5;
   private int lineAngular = 10;
   public void paintIcon(Component c, Graphics g, int x, int y) {
      Dimension d = c.getSize();      
      int width = (int)d.getWidth();
      int height = (int)d.getHeight();
      g.setColor(shadedColor); 
      // Starting at -5 lets the first line, which slants 10 px right, cover the left edge.
      for (int i = -(lineAngular/2); i < width; i += lineGap) {
         g.drawLine(i, 0, i + lineAngular, height);
      }
   }

   public int getIconWidth() {
      return 0;
   }

   public int getIconHeight() {
      return 0;
   }   
}
