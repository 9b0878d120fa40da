package com.renvaza.deviceMgmt.basedialog;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Ein Layout Manager auf Basis des GridBagLayout. <p>
 *
 * Bei Ausrichtung nach oben werden die Komponenten in einem eigenen Panel oben platziert; ein leeres Panel darunter
 * füllt den restlichen Platz aus.
 */
public class GridBagLayoutManager extends AbstractLayoutManager {

    private JComponent contentPanel;

    /**
     * Erzeugt einen GridBagLayoutManager.
     *
     * @param north <code>true</code>, wenn die Komponenten am Anfang (oben) platziert werden sollen.
     */
    public GridBagLayoutManager(boolean north) {
        // The root panel always uses GridBagLayout, whether or not it holds a separate content
        // panel.
        super(new JPanel(new GridBagLayout()));

        // The content row has zero weight, so it keeps its preferred height. The filler row below
        // has weight 1.0 and takes all extra space, which pushes the content to the top. The
        // filler's x weight also widens the column, which the content fills.
        if (north) {
            contentPanel = new JPanel(new GridBagLayout());
            getRootComponent().add(contentPanel, new GridBagConstraintsExt(
                    new Point(0, 0),
                    GridBagConstraintsExt.WEIGHT_NONE,
                    GridBagConstraintsExt.Anchor.north,
                    GridBagConstraintsExt.Fill.both));
            JPanel filler = new JPanel();
            getRootComponent().add(filler, new GridBagConstraintsExt(
                    new Point(0, 1),
                    GridBagConstraintsExt.WEIGHT_ALL,
                    GridBagConstraintsExt.Anchor.north,
                    GridBagConstraintsExt.Fill.both));
        } else {
            // Without the north layout, components go straight into the root panel.
            contentPanel = getRootComponent();
        }
    }

    /**
     * Erzeugt einen GridBagLayoutManager.
     */
    public GridBagLayoutManager() {
        this(true);
    }

    /* (non-Javadoc)
     * @see AbstractLayoutManager#add(java.awt.Component, java.lang.Object)
     */
    @Override
    public void add(Component component, Object constraints) {
        // Components are added to the content panel, never to the root, so the filler's position
        // is not disturbed.
        contentPanel.add(component, constraints);

    }

    /* (non-Javadoc)
     * @see AbstractLayoutManager#remove(java.awt.Component)
     */
    @Override
    public void remove(Component component) {
        contentPanel.remove(component);
    }
}
