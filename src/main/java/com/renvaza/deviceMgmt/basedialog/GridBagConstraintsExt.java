/*
 * Builds GridBagConstraints from compact arguments: a Point gives gridx and gridy, a Dimension
 * gives gridwidth and gridheight, and the nested Fill, Anchor and Weight types carry the fill,
 * anchor and weight values. Each constructor copies only the values it takes and leaves every
 * other field at its GridBagConstraints default. For example, new GridBagConstraintsExt(new
 * Point(1, 2), Anchor.east) yields gridx 1, gridy 2, anchor EAST, fill NONE, weights 0 and zero
 * insets. The create factories add STANDARD_INSETS after construction, which the constructors
 * without an Insets parameter never set.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;

public class GridBagConstraintsExt extends GridBagConstraints {

    /**
     * Maps lower-case names onto the GridBagConstraints fill constants; getConstant returns the
     * int that the constructors store in fill.
     */
    public static enum Fill {

        none(GridBagConstraints.NONE),
        both(GridBagConstraints.BOTH),
        horizontal(GridBagConstraints.HORIZONTAL),
        vertical(GridBagConstraints.VERTICAL);
        private int v;

        private Fill(int v) {
            this.v = v;
        }

        int getConstant() {
            return v;
        }
    }

    /**
     * Covers absolute, orientation-relative and baseline anchors; each constant holds the matching
     * GridBagConstraints value, read through getConstant.
     */
    public static enum Anchor {

        center(GridBagConstraints.CENTER),
        north(GridBagConstraints.NORTH),
        northeast(GridBagConstraints.NORTHEAST),
        east(GridBagConstraints.EAST),
        southeast(GridBagConstraints.SOUTHEAST),
        south(GridBagConstraints.SOUTH),
        southwest(GridBagConstraints.SOUTHWEST),
        west(GridBagConstraints.WEST),
        northwest(GridBagConstraints.NORTHWEST),
        page_start(GridBagConstraints.PAGE_START),
        page_end(GridBagConstraints.PAGE_END),
        line_start(GridBagConstraints.LINE_START),
        line_end(GridBagConstraints.LINE_END),
        first_line_start(GridBagConstraints.FIRST_LINE_START),
        first_line_end(GridBagConstraints.FIRST_LINE_END),
        last_line_start(GridBagConstraints.LAST_LINE_START),
        last_line_end(GridBagConstraints.LAST_LINE_END),
        baseline(GridBagConstraints.BASELINE),
        baseline_leading(GridBagConstraints.BASELINE_LEADING),
        baseline_trailing(GridBagConstraints.BASELINE_TRAILING),
        above_baseline(GridBagConstraints.ABOVE_BASELINE),
        above_baseline_leading(GridBagConstraints.ABOVE_BASELINE_LEADING),
        above_baseline_trailing(GridBagConstraints.ABOVE_BASELINE_TRAILING),
        below_baseline(GridBagConstraints.BELOW_BASELINE),
        below_baseline_leading(GridBagConstraints.BELOW_BASELINE_LEADING),
        below_baseline_trailing(GridBagConstraints.BELOW_BASELINE_TRAILING);
        private int v;

        private Anchor(int v) {
            this.v = v;
        }

        int getConstant() {
            return v;
        }
    }

    /**
     * A pair of weights copied into weightx and weighty. A value of 0 means the cell takes no
     * surplus space along that axis, and 1.0 lets it share the surplus.
     */
    public static class Weight {

        public double weightx;
        public double weighty;

        public Weight(double weightx, double weighty) {
            this.weightx = weightx;
            this.weighty = weighty;
        }
    }
    /**
     * Presets: WEIGHTX_ALL grows only horizontally, WEIGHTY_ALL only vertically, WEIGHT_ALL both
     * ways and WEIGHT_NONE not at all. Constructors copy the two doubles out, so each constraints
     * object keeps its own weights.
     */
    public static final Weight WEIGHTX_ALL = new Weight(1.0d, 0.0d);
    public static final Weight WEIGHTY_ALL = new Weight(0.0d, 1.0d);
    public static final Weight WEIGHT_ALL = new Weight(1.0d, 1.0d);
    public static final Weight WEIGHT_NONE = new Weight(0.0d, 0.0d);
    /** Stellt Standardabstände zwischen den Elementen im Grid bereit. */
    public static Insets STANDARD_INSETS = new Insets(3, 3, 3, 3);

    /**
     * Sets only position and anchor; fill stays NONE and weights stay 0, so the component keeps
     * its preferred size and sits at the anchor inside its cell.
     */
    public GridBagConstraintsExt(Point p, Anchor anchor) {
        super();
        this.gridx = p.x;
        this.gridy = p.y;
        this.anchor = anchor.getConstant();
    }

    public GridBagConstraintsExt(Point p, Weight weight) {
        super();
        this.gridx = p.x;
        this.gridy = p.y;
        this.weightx = weight.weightx;
        this.weighty = weight.weighty;
    }

    public GridBagConstraintsExt(Point p, Weight weight, Anchor anchor) {
        super();
        this.gridx = p.x;
        this.gridy = p.y;
        this.weightx = weight.weightx;
        this.weighty = weight.weighty;
        this.anchor = anchor.getConstant();
    }

    /**
     * The full variant without insets; create wraps it to add STANDARD_INSETS.
     */
    public GridBagConstraintsExt(Point p, Weight weight, Anchor anchor, Fill fill) {
        super();
        this.gridx = p.x;
        this.gridy = p.y;
        this.weightx = weight.weightx;
        this.weighty = weight.weighty;
        this.anchor = anchor.getConstant();
        this.fill = fill.getConstant();
    }

    /**
     * Erzeugt ein GridBagConstraintsExt Objekt mit dem Standardabstand.
     */
    public static GridBagConstraintsExt create(Point p, Weight weight, Anchor anchor, Fill fill) {
        GridBagConstraintsExt g = new GridBagConstraintsExt(p, weight, anchor, fill);
        // The shared Insets instance is assigned, not copied, so every object made by create
        // refers to STANDARD_INSETS itself.
        g.insets = STANDARD_INSETS;
        return g;
    }

    /**
     * The constructors that take insets do not call super() explicitly; Java inserts that call, so
     * their defaults match the other constructors.
     */
    public GridBagConstraintsExt(Point p, Insets insets) {
        this.gridx = p.x;
        this.gridy = p.y;
        this.insets = insets;
    }

    public GridBagConstraintsExt(Point p, Insets insets, Anchor anchor) {
        this.gridx = p.x;
        this.gridy = p.y;
        this.insets = insets;
        this.anchor = anchor.getConstant();
    }

    public GridBagConstraintsExt(Point p, Insets insets, Weight weight, Anchor anchor, Fill fill) {
        this.gridx = p.x;
        this.gridy = p.y;
        this.insets = insets;
        this.anchor = anchor.getConstant();
        this.fill = fill.getConstant();
        this.weightx = weight.weightx;
        this.weighty = weight.weighty;
    }

    public GridBagConstraintsExt(Point p, Insets insets, Fill fill) {
        this.gridx = p.x;
        this.gridy = p.y;
        this.insets = insets;
        this.fill = fill.getConstant();
    }

    /**
     * The Dimension sets the span in cells; for example, new Dimension(2, 1) spans two columns and
     * one row.
     */
    public GridBagConstraintsExt(Point p, Insets insets, Dimension d, Fill fill) {
        this.gridx = p.x;
        this.gridy = p.y;
        this.gridwidth = d.width;
        this.gridheight = d.height;
        this.insets = insets;
        this.fill = fill.getConstant();
    }

    public GridBagConstraintsExt(Point p, Dimension d, Weight weight) {
        super();
        this.gridx = p.x;
        this.gridy = p.y;
        this.gridwidth = d.width;
        this.gridheight = d.height;
        this.weightx = weight.weightx;
        this.weighty = weight.weighty;
    }

    public GridBagConstraintsExt(Point p, Dimension d, Weight weight, Fill fill) {
        super();
        this.gridx = p.x;
        this.gridy = p.y;
        this.gridwidth = d.width;
        this.gridheight = d.height;
        this.weightx = weight.weightx;
        this.weighty = weight.weighty;
        this.fill = fill.getConstant();
    }

    /**
     * Sets position and span only; all other fields keep their defaults.
     */
    public GridBagConstraintsExt(Point pos, Dimension d) {
        this.gridx = pos.x;
        this.gridy = pos.y;
        this.gridwidth = d.width;
        this.gridheight = d.height;
    }

    public GridBagConstraintsExt(Point pos, Dimension d, Anchor anchor) {
        this.gridx = pos.x;
        this.gridy = pos.y;
        this.gridwidth = d.width;
        this.gridheight = d.height;
        this.anchor = anchor.getConstant();
    }

    public GridBagConstraintsExt(Point pos) {
        this.gridx = pos.x;
        this.gridy = pos.y;
    }

    public GridBagConstraintsExt(Point pos, Fill fill) {
        this.gridx = pos.x;
        this.gridy = pos.y;
        this.fill = fill.getConstant();
    }

    /**
     * Same as the Point and Anchor constructor, plus STANDARD_INSETS, which gives 3 pixels on
     * every side.
     */
    public static GridBagConstraintsExt create(Point pos, Anchor anchor) {
        GridBagConstraintsExt g = new GridBagConstraintsExt(pos, anchor);
        g.insets = STANDARD_INSETS;
        return g;
    }
    /**
     * An extra int carried with the constraints; GridBagLayout itself does not read it.
     */
    public int index;
}
