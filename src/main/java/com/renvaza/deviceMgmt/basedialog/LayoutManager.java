package com.renvaza.deviceMgmt.basedialog;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Shares its simple name with java.awt.LayoutManager, so files using both must qualify one. The
 * info given to add means something different in each implementation, so callers must match the
 * concrete layout.
 */
public interface LayoutManager {
    /**
     * Gets the root component that this layout manager uses as the container for the
     * created gui
     * @return The root component that is the container for this layout by default.
     */
    public JComponent getRootComponent();

    /**
     * Since add and remove methods differ between every layout manager, these methods
     * take care of different subclasses for us.
     *
     * @param component A component that should be added
     * @param info The usedInfo, which convey information to the LayoutManager for how
     * to add this information, which is information specific to the layout.
     */
    public void add(Component component, Object info);

    /**
     * Remove a component from the container
     *
     * @param component The component to be removed
     */
    public void remove(Component component);
}
