package com.renvaza.deviceMgmt.basedialog;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A label whose text can be faded out: it is painted with the opacity set by {@link #setIntensity(float)}.
 */
class FadeableLabel extends JLabel {

    private float intensity = 1.0f;

    /**
     * @param intensity the opacity of the label, from 0 (invisible) to 1 (opaque)
     */
    void setIntensity(float intensity) {
        // Clamps out-of-range values because AlphaComposite.getInstance rejects an alpha outside
        // 0..1. For example, 1.5 becomes 1 and -0.2 becomes 0.
        this.intensity = Math.max(0.0f, Math.min(1.0f, intensity));
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Paints on a copy so the reduced alpha does not carry over to later painting with g. The
        // copy is disposed in finally even if painting throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, intensity));
            super.paintComponent(g2);
        } finally {
            g2.dispose();
        }
    }
}
