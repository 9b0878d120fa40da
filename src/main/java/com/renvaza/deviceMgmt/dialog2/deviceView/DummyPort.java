/*
 * Reserves a 24x20 slot in a device view while drawing nothing: both paint methods are empty, so
 * the area stays blank apart from whatever is drawn behind it.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

@SuppressWarnings("serial")
public class DummyPort extends Port {

    private static final Dimension SIZE = new Dimension(24, 20);

    @Override
    protected Dimension getPortSize() {
        return SIZE;
    }

    @Override
    protected Point getIconLocation() {
        return new Point(0, 0);
    }

    @Override
    public void paintPort(Graphics g) {
    }

    @Override
    public void paint(Graphics g) {
    }
}
