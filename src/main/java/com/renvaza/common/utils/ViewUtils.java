package com.renvaza.common.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;

/**
 * Utility class grouping static functions of common use in view objects.
 *
 * e.g., class DialogReplaceSmallEcho {
 *  ...
 *  public class DialogReplaceSmallEcho() {
 *     super();
 *     jbInit();
 *  }
 *  private void jbInit() throws Exception {
 *  	Container contentPane = this.getContentPane();
 *  	contentPane.setLayout(new GridBagLayout());
 *  	this.setModal(true);
 *
 *  	ViewUtils.placeComponent(contentPane, infoTopLabel, 0, 0, 2, 1, 1.0, 1.0);
 *  	ViewUtils.placeComponent(contentPane, nodesLabel, 0, 1);
 *  	ViewUtils.placeComponent(contentPane, nodesCombo, 1, 1);
 *  	ViewUtils.placeComponent(contentPane, portsLabel, 0, 2);
 *  	ViewUtils.placeComponent(contentPane, portsList, 1, 2);
 *  	ViewUtils.placeComponent(contentPane, portLabel, 0, 3, 2, 1, 1.0, 0.0);
 *  	ViewUtils.placeComponent(contentPane, portPanel(), 0, 4, 2, 1, 1.0, 0.0);
 *  	...
 *  }
 */
public abstract class ViewUtils {

   /**
    * Just places a component over a grid bag layout
    * @param parent Container over which the GridBagLayout is imposed
    * @param component Component to be placed
    * @param x column position, the most left equals zero
    * @param y row position, the first row equals zero
    */
   public static void placeComponent(Container parent, Component component,
                                     int x, int y) {
      // One cell, zero weights and 3-pixel insets on every side.
      placeComponent(parent, component, x, y, 1, 1);
   }

   /**
    * Just places a component over a grid bag layout
    * @param parent Container over which the GridBagLayout is imposed
    * @param component Component to be placed
    * @param x column position, the most left equals zero
    * @param y row position, the first row equals zero
    */
   public static void placeComponent(Container parent, Component component,
                                     int x, int y, Insets insets) {
      placeComponent(parent, component, x, y, 1, 1, insets);
   }

   /**
    * Just places a component over a grid bag layout
    * @param parent Container over which the GridBagLayout is imposed
    * @param component Component to be placed
    * @param x column position, the most left equals zero
    * @param y row position, the first row equals zero
    * @param w and h amount of columns and rows occupied by the component
    */
   public static void placeComponent(Container parent, Component component,
                                     int x, int y, int w, int h, Insets insets) {
      placeComponent(parent, component, x, y, w, h, 0d, 0d, insets);
   }

   /**
    * Just places a component over a grid bag layout
    * @param parent Container over which the GridBagLayout is imposed
    * @param component Component to be placed
    * @param x column position, the most left equals zero
    * @param y row position, the first row equals zero
    * @param w and h amount of columns and rows occupied by the component
    */
   public static void placeComponent(Container parent, Component component,
                                     int x, int y, int w, int h) {
      // With zero weights, the cell does not take extra space when the container grows.
      placeComponent(parent, component, x, y, w, h, 0d, 0d);
   }

   /**
    * Just places a component over a grid bag layout
    * @param parent Container over which the GridBagLayout is imposed
    * @param component Component to be placed
    * @param x column position, the most left equals zero
    * @param y row position, the first row equals zero
    * @param w and h amount of columns and rows occupied by the component
    * @param wx weight column, used when enlarging the frame
    * @param wy weight row, used when enlarging the frame
    */
   public static void placeComponent(Container parent, Component component,
                                     int x, int y, int w, int h, double wx,
                                     double wy) {
      // Creates a new Insets on each call, so callers never share one instance.
      placeComponent(parent, component, x, y, w, h, wx, wy, new Insets(3, 3, 3, 3));
   }

   /**
    * Just places a component over a grid bag layout
    * @param parent Container over which the GridBagLayout is imposed
    * @param component Component to be placed
    * @param x column position, the most left equals zero
    * @param y row position, the first row equals zero
    * @param w and h amount of columns and rows occupied by the component
    * @param wx weight column, used when enlarging the frame
    * @param wy weight row, used when enlarging the frame
    */
   public static void placeComponent(Container parent, Component component,
                                     int x, int y, int w, int h, double wx,
                                     double wy, Insets insets) {

      // The parent must already use a GridBagLayout, otherwise this cast throws
      // ClassCastException.
      GridBagLayout layout = (GridBagLayout) parent.getLayout();
      // New constraints on every call, so placing one component never changes another.
      GridBagConstraints c = new GridBagConstraints();

      // The component is stretched to fill its whole cell area in both directions.
      c.fill = GridBagConstraints.BOTH;
      c.gridx = x;
      c.gridy = y;
      c.gridwidth = w;
      c.gridheight = h;
      c.weightx = wx;
      c.weighty = wy;
      c.insets = insets;

      // The component is added with no constraints and they are attached right after. The layout
      // reads them per component when it lays out, so they still take effect.
      parent.add(component);
      layout.setConstraints(component, c);
   }

   public static ImageIcon getImage(String pathName) throws
      NullPointerException {
      return DataLoader.getImage(pathName);
   }
}
