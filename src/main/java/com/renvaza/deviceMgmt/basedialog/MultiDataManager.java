package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;
import java.awt.Point;

/**
 * SNMPContainer for a fixed number of components used by SnmpBase
 * can be used in the constructor of SnmpBase or added to the scrollpane of a MultiDataManager 
 */
public class MultiDataManager extends AbstractMultiDataManager {

    /**
     * Set the layout manager before adding containers. Containers added earlier stay in the
     * previous manager's root component.
     */
    private LayoutManager layoutManager = new GridBagLayoutManager(false);

    public MultiDataManager() {
    }

    @Override
    public Container getComponent() {
        return layoutManager.getRootComponent();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * add a new SNMPContainer to the MultiDataManager according to the specified constraints object
     * @param container
     * @param constraints
     */
    public void add(SNMPContainer container, Object constraints) {
        // Registers the container first, then places its component with the given constraints.
        super.add(container);
        layoutManager.add(container.getComponent(), constraints);
    }

    /**
     * add a new SNMPContainer to the MultiDataManager at the end
     * @param container
     */
    @Override
    public void add(SNMPContainer container) {
        // The row is the container count before adding. With 2 containers, the new one gets
        // Point(1, 2), the next free row.
        add(container, new GridBagConstraintsExt(new Point(1, getMContainerSize())));
    }
}
