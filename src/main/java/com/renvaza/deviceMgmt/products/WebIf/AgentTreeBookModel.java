/*
 * Shows a TOCItem hierarchy as a tree of nodes and builds one Swing page per node, only when it is
 * first needed, through a ViewResource. The constructor builds the whole node tree at once; in
 * offline mode it drops items that have neither offline children nor an offline target.
 * getComponent hides the previously shown page, takes the requested page from the cache or creates
 * it with newComponent, and then asks agent-aware pages to show their values. newComponent gives
 * each page its sub-section names, a hyperlink resolver and the agent, and records a PageEntry
 * that controls the initFirstVisible hook. Until setResourceView is called, every page comes out
 * as the "no page available" label.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.treebook.AbstractTreeBookModel;
import com.renvaza.common.components.treebook.DefaultMutableTreeBookNode;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;

import java.applet.AppletContext;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class AgentTreeBookModel extends AbstractTreeBookModel implements Serializable {
    private static final Logger logger = LogHelper.getLogger(AgentTreeBookModel.class.getPackage().getName());
    /**
     * Model nimmt pro TreeNode einen PageEntry auf.
     */
    protected Hashtable<TreeNode, PageEntry> components = new Hashtable<>();

    /**
     * Root des Trees
     */
    protected DefaultMutableTreeBookNode root;

    /**
     * Agent
     */
    protected AgentModel agent;

    private AppletContext appletContext;

    private ViewResource viewResource;
    /**
     * In newComponent this chooses the offline target over the normal one; in the constructor the
     * same value decides which nodes exist.
     */
    private boolean offline;

    /**
     * Turns a hyperlink into a readable breadcrumb of tree labels by finding the link's target in
     * the TOC hierarchy below the root item, which is captured when the resolver is built.
     */
    private class TreeResolver implements HTMLPanel.HyperlinkResolver {
        TOCItem rootEntry;

        TreeResolver() {
            rootEntry = (TOCItem) ((DefaultMutableTreeNode) getRootEntry()).getUserObject();
        }

        @Override
        public String resolve(URL link) {
            final String path = link.getPath();
            if (path != null && path.length() > 0) {
                final String target;
                // Only one leading slash is removed, so "/a/b.html" is looked up as "a/b.html".
                if (path.startsWith("/")) target = link.getPath().substring(1);
                else target = path;
                final List<String> l = getTOCItem(rootEntry, target);
                StringBuilder sb = new StringBuilder();
                // getTOCItem returns the path with the leaf first, so the list is walked backwards
                // to put ancestors first; for a match one level down, [leaf, parent] prints as
                // "parent - leaf".
                for (ListIterator<String> it = l.listIterator(l.size()); it.hasPrevious();) {
                    sb.append(Dialog2Utilities.getTreeString(it.previous()));
                    if (it.hasPrevious()) sb.append(" - ");
                }
                String ret = sb.toString();
                // A link that matches nothing yields an empty list, and so null instead of an
                // empty label.
                return ret.length() == 0 ? null : ret;
            }
            else return null;
        }

        /**
         * Searches depth-first for the first item whose target or dialog name equals target, and
         * returns the matched string followed by each ancestor's target, excluding parent itself,
         * or an empty list.
         */
        private List<String> getTOCItem(TOCItem parent, String target) {
            List<String> l = new ArrayList<String>();
            for (TOCItem toc : parent.getChildList()) {
                // An item is checked by target, then by dialog name, before its children are
                // searched, so earlier siblings and their whole subtrees win over later ones.
                if (toc.getTarget().equals(target)) {
                    l.add(target);
                    return l;
                }
                else {
                    String href_target = toc.getDialogName();
                    if (href_target != null && href_target.equals(target)) {
                        l.add(target);
                        return l;
                    }
                    else {
                        List<String> child = getTOCItem(toc, target);
                        if (!child.isEmpty()) {
                            // Each ancestor appends its own target as the recursion unwinds, which
                            // makes the list leaf-first.
                            child.add(toc.getTarget());
                            return child;
                        }
                    }
                }
            }
            return l;
        }
    }

    /**
     * Liefert eine neue Componente.
     */
    protected JComponent newComponent(TreeNode entry) {
        JComponent newComponent;
        try {
            TOCItem tb = (TOCItem) ((DefaultMutableTreeNode) entry).getUserObject();
            // In offline mode the page is looked up by the item's offline target instead of its
            // normal target.
            final String target = offline ? tb.getOfflineTarget() : tb.getTarget();

            newComponent = (JComponent) viewResource.getView(target);
            // A missing view is turned into an exception so that the catch below puts the
            // placeholder label in its place.
            if (newComponent == null) throw new RuntimeException("No Dialog found for <" + target + ">");
            // A fresh PageEntry, with its flag set, is stored only once a view exists, and it
            // replaces any earlier entry for this node; the placeholder path stores none.
            components.put(entry, new PageEntry());
            if (newComponent instanceof DialogTextPanel) {
                DialogTextPanel dtp = (DialogTextPanel) newComponent;

                // The sub-section names are the dialog names of the node's direct children, in
                // child order.
                List<String> v = new ArrayList<String>();
                for (int i = 0; i < entry.getChildCount(); i++) {
                    TOCItem ttb = (TOCItem) ((DefaultMutableTreeNode) entry.getChildAt(i)).getUserObject();
                    v.add(ttb.getDialogName());
                }
                dtp.setSubSection(v.toArray(new String[0]));
            }
            if (newComponent instanceof WebDialogInterface) {
                WebDialogInterface di = (WebDialogInterface) newComponent;
                // Each page gets its own resolver, which reads the current root entry when it is
                // created.
                di.setHyperlinkResolver(new TreeResolver());
            }

            // A page receives the agent only if one is set at build time; a later setAgent does
            // not reach pages that are already built.
            if (agent != null && newComponent instanceof AgentModelViewer) {
                AgentModelViewer mv = (AgentModelViewer) newComponent;
                mv.setAgent(agent);
            }
        }
        catch (Exception e) {
            // Any failure, including a null ViewResource or a bad cast, ends here, and the
            // placeholder is still cached and returned below.
            newComponent = new JLabel("no page available");
            e.printStackTrace();

        }

        // gibt es bereits eine entsprechende component?
        PageEntry pe = components.get(entry);

        // Beim ersten Anzeigen der Seite initFirstVisible aufrufen
        if (pe != null && pe.isNotVisibleUntilNow()) {
            pe.setNotVisibleUntilNow(false);
            initFirstVisible(newComponent);
        }

        // Real pages and the placeholder alike are cached, so later getComponent calls reuse them
        // instead of rebuilding.
        addPageToCache(entry, newComponent);

        return newComponent;
    }

    /**
     * Subclass hook that newComponent calls right after it successfully builds a page with a fresh
     * PageEntry; the base version does nothing.
     */
    protected void initFirstVisible(JComponent component) {
    }

    /**
     * Per-node flag record: notVisibleUntilNow starts true and is cleared when newComponent calls
     * initFirstVisible; resetVisibleFlag sets it true again.
     */
    public class PageEntry {
        private boolean notVisibleUntilNow = true;

        public boolean isNotVisibleUntilNow() {
            return notVisibleUntilNow;
        }

        public void setNotVisibleUntilNow(boolean b) {
            notVisibleUntilNow = b;
        }

    }

    /**
     * The root label is built from the root item's target, while the child labels below it come
     * from dialog names.
     */
    public AgentTreeBookModel(TOCItem rootItem, boolean offline) {
        this.offline = offline;
        root = new DefaultMutableTreeBookNode(Dialog2Utilities.getTreeString(rootItem.getTarget()), rootItem);
        addChildNodes(root, rootItem, offline);
    }

    public void setResourceView(ViewResource viewResource) {
        this.viewResource = viewResource;
    }

    /**
     * Recursively mirrors parentItem's children under parentNode in list order; offline, a child
     * that has neither offline children nor an offline target is skipped together with its whole
     * subtree.
     */
    private void addChildNodes(DefaultMutableTreeBookNode parentNode, TOCItem parentItem, boolean offline) {
        if (parentItem.hasChilds()) {
            Iterator<TOCItem> it = parentItem.getChildList().iterator();
            while (it.hasNext()) {
                TOCItem childItem = it.next();
                if (offline) {
                    if (childItem.hasOfflineChilds() || childItem.hasOfflineTarget()) {
                        DefaultMutableTreeBookNode newNode = new DefaultMutableTreeBookNode(Dialog2Utilities.getTreeString(childItem
                                .getDialogName()), childItem);
                        parentNode.add(newNode);
                        addChildNodes(newNode, childItem, offline);
                    }
                }
                else {
                    DefaultMutableTreeBookNode newNode = new DefaultMutableTreeBookNode(Dialog2Utilities.getTreeString(childItem
                            .getDialogName()), childItem);
                    parentNode.add(newNode);
                    addChildNodes(newNode, childItem, offline);
                }
            }

        }
    }

    /**
     * Wird nicht unterstützt; Componenten werden über getComponent erzeugt.
     */
    @Override
    public JComponent createComponent(TreeNode entry) {
        throw new RuntimeException();
    }

    /**
     * Markiert alle gespeicherten Seiten wieder als noch nicht sichtbar.
     */
    public void resetVisibleFlag() {
        Enumeration<PageEntry> e = components.elements();
        while (e.hasMoreElements()) {
            PageEntry pe = e.nextElement();
            pe.setNotVisibleUntilNow(true);
        }
    }

    /**
     * Die zuletzt angezeigte Komponente
     */
    protected JComponent lastVisibleComponent;

    /**
     * Liefert die Componente zum Entry aus dem Cache oder erzeugt sie neu.
     * @param entry
     * @return JComponent
     */
    @Override
    public JComponent getComponent(TreeNode entry) {

        // Zuletzt angezeigte Komponente ausblenden
        if (lastVisibleComponent != null) {
            // Only one page is visible at a time, because the previous page is hidden before the
            // next one is fetched.
            lastVisibleComponent.setVisible(false);
        }

        JComponent c = getCachedPage(entry);
        if (c == null) {
            c = newComponent(entry);
        }
        lastVisibleComponent = c;
        try {
            // showValues runs on every display, cached or new, so agent pages refresh each time; a
            // failure is logged and the page is still returned.
            if ((c instanceof AgentModelViewer)) {
                ((AgentModelViewer) c).showValues();
            }
        }
        catch (Exception e) {
            logger.severe(e.getMessage());
            logger.severe(LogHelper.getStackTrace(e));
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Liefert die Root des Trees
     */
    @Override
    public TreeNode getRootEntry() {
        return root;
    }

    /**
     * Setzt den Agenten
     */
    public void setAgent(AgentModel agent) {
        this.agent = agent;
    }

    /**
     * Liefert den Agent
     */
    public AgentModel getAgent() {
        return agent;
    }

    /**
     * Löscht die Page-Einträge.
     */
    public void deleteAllPageEntries() {
        components.clear();
    }

    public void setAppletContext(AppletContext appletContext) {
        this.appletContext = appletContext;
    }

    protected AppletContext getAppletContext() {
        return appletContext;
    }

    /**
     * Selects the node that follows node in a preorder walk of the whole tree, working on a
     * low-priority background thread; if node is last, nothing is selected.
     */
    protected void gotoNextNode(final TreeNode node) {
        Thread t = new Thread(new Runnable() {

            public void run() {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) node;
                n = (DefaultMutableTreeNode) n.getRoot();
                // Alle Nodes durchsuchen, um den Knoten nach diesem zu selektieren
                java.util.Enumeration e = n.preorderEnumeration();
                while (e.hasMoreElements()) {
                    TreeNode t = (TreeNode) e.nextElement();
                    // Taking the next element here passes the preorder successor to
                    // fireNodeSelected and moves the walk past it.
                    if (t.equals(node) && e.hasMoreElements()) {
                        AgentTreeBookModel.this.fireNodeSelected((TreeNode) e.nextElement());
                    }
                }
            }

        }, "AgentTreeBookModel:gotoNextNode");
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * After this, getRootEntry returns null and the agent is gone, so the model can no longer
     * serve pages for the tree.
     */
    @Override
    public void destroy() {
        root.removeAllChildren();
        root = null;
        agent = null;
    }

}
