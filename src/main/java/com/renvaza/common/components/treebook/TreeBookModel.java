package com.renvaza.common.components.treebook;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

/**
 * Defines what a Treebook model should be able to do, whether it contains the
 * tree data or it loads the tree data at startup.
 * 
 */
public interface TreeBookModel {

    /**
     * Attach a listener to the treebook.
     * @param listener
     */
    public void addTreeBookModelListener(TreeBookModelListener listener);

    /**
     * Remove the listener from the treebook.
     * @param listener
     */
    public void removeTreeBookModelListener(TreeBookModelListener listener);

    /**
     * Retrieve a component based on its <b>key</b>.<br>
     * If this isn't a lazy loading model, the key is this treenode itself so
     * the parameter you pass to this model is a treenode (that has been added
     * to the tree). In the other hand, for a lazy loading model, the first
     * call to this method will load creates the corresponding treenodes and
     * caches the page (the component corresponding to this pressed button).
     * @param key
     * @return a <code>JComponent</code> that you can repaint and add to the
     * <code>TreeBookViewer</code> component.
     */
    public JComponent getComponent(TreeNode key) ;

    /**
     * Returns the Root TreeNode of the Treebook.
     * 
     * @return TreeNode - the root node of the tree.
     */
    public TreeNode getRootEntry();

    /**
     * Returns an Iterator of (String) keys.
     * @return Iterator - all the keys to pass to the getComponent().
     */
    public Iterator getPageKeys();

    /**
     * Retrieve a cached component - just in case if you need it
     * @param key
     * @return the cached component for the key
     */
    public JComponent getCachedPage(TreeNode key) ;

    /**
     * Releases whatever the model holds. The interface does not say whether the model may be used
     * afterwards.
     */
    public void destroy();
    
}
