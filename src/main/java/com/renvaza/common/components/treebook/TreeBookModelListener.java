package com.renvaza.common.components.treebook;

import java.util.EventListener;

/**
 * TreeBookModelListener, implement this listener if you want to receive events
 * from the TreeBookModel that you passed to the TreeBook.
 */
public interface TreeBookModelListener extends EventListener {
    /**
     * Called once per selection with an event whose node comes from getSelectedTreeNode.
     */
    public void nodeSelected(TreeBookModelEvent event);
}
