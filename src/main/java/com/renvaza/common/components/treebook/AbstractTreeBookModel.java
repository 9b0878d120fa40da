/*
 * Base tree book model that keeps node-selection listeners and a cache of page components keyed by
 * tree node. getComponent returns the cached page for a node, or builds one through the subclass's
 * createComponent and caches it. clearPageCache and destroy empty the cache, calling destroy on
 * each page that is Disposable.
 */
package com.renvaza.common.components.treebook;

import com.renvaza.common.utils.Disposable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

/**
 * Abstract implementation to be used as base for
 * application specific tree book models.
 *
 */
public abstract class AbstractTreeBookModel implements TreeBookModel {

  private EventListenerList listener = new EventListenerList();
  /**
   * Holds the pages created so far, one per tree node; it is filled by getComponent and
   * addPageToCache.
   */
  private Hashtable<TreeNode, JComponent> createdPages = new Hashtable<TreeNode, JComponent>();

  public AbstractTreeBookModel() {
    super();
  }

  /**
   * Adds a new listener to this model.
   * 
   * @see TreeBookModelListener
   */
  @Override
  public void addTreeBookModelListener(TreeBookModelListener l) {
    listener.add(TreeBookModelListener.class, l);
  }

  /**
   * Removes a listener.
   */
  @Override
  public void removeTreeBookModelListener(TreeBookModelListener l) {
    listener.remove(TreeBookModelListener.class, l);
  }

  protected void fireNodeSelected(TreeNode node) {
    TreeBookModelEvent event = new TreeBookModelEvent(this, node);

    Object[] listeners = listener.getListenerList();

    // EventListenerList stores class and listener in alternating slots, so the loop steps by two
    // from the end and notifies the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeBookModelListener.class) {
        ((TreeBookModelListener) listeners[i + 1]).nodeSelected(event);
      }
    }
  }

  @Override
  public JComponent getComponent(TreeNode entry) {
    JComponent page = createdPages.get(entry);
    if (page != null) {
      return page;
    } else {
      page = createComponent(entry);
      addPageToCache(entry, page);
      return page;
    }
  }
  
  public abstract JComponent createComponent(TreeNode entry);

  /**
   * Removes all cached pages.
   */
  public void clearPageCache() {
    Enumeration e = createdPages.keys();
    while (e.hasMoreElements()) {
      Object key = e.nextElement();
      Object element = createdPages.get(key);
      if (element instanceof Disposable) {
        ((Disposable) element).destroy();
      }
      createdPages.remove(key);
    }
  }

  /* (non-Javadoc)
   * @see com.renvaza.common.components.treebook.TreeBookModel#getCachedPage(javax.swing.tree.TreeNode)
   */
  @Override
  public JComponent getCachedPage(TreeNode key) {
    // Unlike getComponent, this never creates a page and returns null for a node that has no
    // cached page.
    return createdPages.get(key);
  }
  
  /* (non-Javadoc)
   * @see com.renvaza.common.components.treebook.TreeBookModel#getPageKeys()
   */
  @Override
  public Iterator<TreeNode> getPageKeys() {
    // Iterates over a copy of the keys, so the iterator is unaffected by later changes to the
    // cache.
    return new ArrayList<TreeNode>(createdPages.keySet()).iterator();
  }
  
  /**
   * add a page to the cache for later use
   * 
   * @param treeNode
   * @param page
   */
  protected void addPageToCache(TreeNode treeNode, JComponent page) {
    // Replaces any page already cached for the node.
    createdPages.put(treeNode, page);
  }
  
  /* (non-Javadoc)
   * @see com.renvaza.common.components.treebook.TreeBookModel#destroy()
   */
  @Override
  public void destroy() {
    clearPageCache();
  }
}
