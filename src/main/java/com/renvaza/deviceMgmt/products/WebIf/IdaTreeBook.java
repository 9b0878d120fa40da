/*
 * Builds a tree-driven page book for device dialogs, where each tree node holds either a plain
 * String or a TOCItem naming a target and a dialog. Selecting nodes and stepping through history
 * go through the base class. After each of those steps, the back and forward actions from
 * GUIActions are enabled or disabled to match the remaining history. Activated hyperlinks, from
 * pages or from the shared help window, are sent to another page of the tree or to an external
 * browser. A nested renderer labels TOCItem nodes through Dialog2Utilities and caches their icons
 * by dialog name.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.components.treebook.TreeBookModel;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.HelpWindow;
import com.renvaza.deviceMgmt.dialog.Utilities;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class IdaTreeBook extends JTreeBook implements HyperlinkListener {

     protected String hostAddress;
     /**
      * When null, external links open through BrowserUtilities; otherwise the applet context opens
      * them in a new window named "_blank".
      */
     protected AppletContext appletContext;
     /**
      * Supplies the back/forward actions whose enabled state refreshTreeNavigatorActions keeps in
      * step with the history.
      */
     private GUIActions actions;

    public IdaTreeBook(TreeBookModel model, String hostAddress, AppletContext appletContext, GUIActions actions) {
        super(model);
        this.hostAddress = hostAddress;
        this.appletContext = appletContext;
        this.actions = actions;
        // Chooses the direction by event source: backInTree passes true, forwardInTree passes
        // false, and any other source is ignored.
        actions.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                if (event.getSource().equals(actions.backInTree)) {
                    showPageFromHistory(true);
                } else if (event.getSource().equals(actions.forwardInTree)) {
                    showPageFromHistory(false);
                }
            }
        });
        // Registers with the help window singleton so links clicked there are routed through
        // hyperlinkUpdate as well.
        HelpWindow.getInstance().addHyperlinkListener(this);
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // The base handling runs first, so the history reflects the new selection before the
        // actions are re-enabled.
        super.valueChanged(event);
        refreshTreeNavigatorActions();
    }

    @Override
    public String getHistoryEntryFromUserObject(Object userObject) {
        // Assumes a TOCItem user object; a node holding a plain String would throw
        // ClassCastException here.
        return Dialog2Utilities.getTreeString(((TOCItem) userObject).getDialogName());
    }

    @Override
    public void showPageFromHistory() {
        super.showPageFromHistory();
        refreshTreeNavigatorActions();
    }

    private void refreshTreeNavigatorActions() {
        // Each direction drives two actions, the single step and the history list, so both always
        // share one enabled state.
        boolean hasBackItems = hasBackItems();
        boolean hasForwardItems = hasForwardItems();
        actions.backInTree.setEnabled(hasBackItems);
        actions.showBackHistoryFromTree.setEnabled(hasBackItems);
        actions.forwardInTree.setEnabled(hasForwardItems);
        actions.showForwardHistoryFromTree.setEnabled(hasForwardItems);
    }
    /**
     * clean up
     */
    @Override
    public void destroy() {
        // Swaps out the custom renderer, and with it its icon cache, before the base cleanup runs.
        getTree().setCellRenderer(new DefaultTreeCellRenderer());

       
        super.destroy();
    }

       
    private void addListeners(Component c) {
        if (c instanceof HyperlinkCreator) {
            ((HyperlinkCreator) c).addHyperlinkListener(this);
        }
    }

    private void removeListeners(Component c) {
        if (c instanceof HyperlinkCreator) {
            ((HyperlinkCreator) c).removeHyperlinkListener(this);
        }
    }
    @Override
    protected Component createPageComponent(TreeNode node) {
        Component c = super.createPageComponent(node);
        // Removing before adding means that if the base hands back a component already seen, this
        // listener is still registered only once.
        removeListeners(c);
        addListeners(c);
        return c;
    }
    @Override
    public void setSize(Dimension d) {
        // Pins preferred, minimum and maximum size of the scroll pane to d, so layouts hold it at
        // exactly that size; the component's own setSize is not called.
        scrollPane.setPreferredSize(d);
        scrollPane.setMinimumSize(d);
        scrollPane.setMaximumSize(d);
    }

   public void setViewPosition(Point point) {
        // Must run on the event dispatch thread; the check only fires when assertions are enabled.
        assert EventQueue.isDispatchThread();
        scrollPane.getViewport().setViewPosition(point);
    }
    /**
     *
     * @param model the treeModel for this TreeBook
     */
    @Override
    public void setModel(TreeBookModel model) {
        super.setModel(model);
        // Reinstalls the custom renderer after every model change, since the tree may be rebuilt
        // for the new model.
        getTree().setCellRenderer(new TreeCellRenderer());
    }
    /**
     *
     * @param tn the tn of a node within the treeBook
     * @return the names for the userObject of this node in order:targetName,dialogName
     */
    @Override
    protected String[] getNamesOfNode(TreeNode tn) {
        // A String user object yields a one-element array; a TOCItem yields two elements, target
        // then dialog name, e.g. {"t", "d"}.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tn;
        String[] namesOfNode = null;
        Object userObject = node.getUserObject();
        if (userObject instanceof String) {
            namesOfNode = new String[1];
            namesOfNode[0] = (String) userObject;
        } else {
            TOCItem data = (TOCItem) userObject;
            namesOfNode = new String[2];
            namesOfNode[0] = data.getTarget();
            namesOfNode[1] = data.getDialogName();

        }
        return namesOfNode;
    }

    @Override
    protected String getNameOfNode(TreeNode tn){

        // Same split as getNamesOfNode, but returns only the String itself or the TOCItem's dialog
        // name.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tn;
        String nameOfNode;
        Object userObject = node.getUserObject();
        if (userObject instanceof String) {
            nameOfNode = (String) userObject;
        } else {
            TOCItem data = (TOCItem) userObject;
            nameOfNode = data.getDialogName();
        }
        return nameOfNode;
    }
    
  public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only ACTIVATED events act; entered and exited events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = null;
            // When the event has no URL, one is built from the description; if that is malformed,
            // the error is logged and url stays null, which show then ignores.
            if (e.getURL() == null) {
                try {
                    url = new URL(e.getDescription());
                } catch (MalformedURLException ex) {
                    Logger.getLogger(IdaTreeBook.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                url = e.getURL();
            }
            // The event source is cast to Component and serves as the parent of any error dialog.
            show((Component)e.getSource(),url);
        }
        

    }

  @Override
  public void showPage(String target){
      String destination = null;
      // Splits at the first '#': "network#dns" shows page "network" and then asks it to reveal
      // "dns".
      int index = target.indexOf("#");
      if(index != -1){
          destination = target.substring(index+1);
          target = target.substring(0, index);
      }
      
      super.showPage(target);
      
      // The destination is applied only when the contents panel holds exactly one component and
      // that component is a WebDialogInterface.
      if (destination != null && contentsPanel.getComponentCount() == 1) {
          Component c = contentsPanel.getComponent(0);
          if (c instanceof WebDialogInterface) {
              ((WebDialogInterface) c).makeVisible(destination);
          }
      }
  }

    protected void showDocument(Component parent, URL url) {
        // Browser failures of any kind show an error message that includes the URL instead of
        // propagating.
        if (appletContext == null) {
            try {
                BrowserUtilities.displayURL(url);
            } catch (Exception ioe) {
                OptionPane.showMessageDialog(parent, com.renvaza.deviceMgmt.dialog.Utilities.getString("APPLET_CONTEXT_ERROR") + "\n" + url, "Error", 0);
            }
        } else {
            appletContext.showDocument(url, "_blank");
        }
    }

    private void show(Component c, URL url) {
        if (url == null) {
            return;
        }

        // Dialog links open as tree pages by file name and external links open in a browser; any
        // other URL is dropped silently.
        if (BaseDialogUtilities.isDialogLink(url)) {
            showPage(BaseDialogUtilities.getFileName(url));
        } else if (BaseDialogUtilities.isExternalLink(url)) {
            showDocument(c, url);
        }
    }
    class TreeCellRenderer extends DefaultTreeCellRenderer {
        private HashMap<String, Icon> icons = new HashMap<String, Icon>();

        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean selected,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
            // The value is cast to DefaultMutableTreeNode, so the tree is expected to hold only
            // nodes of that type.
            Object o = ((DefaultMutableTreeNode) value).getUserObject();
            if (o instanceof TOCItem) {
                TOCItem data = (TOCItem) o;
                String targetName = data.getDialogName();
                // The label comes from the dialog name, not from the node's toString.
                super.getTreeCellRendererComponent(tree,
                        Dialog2Utilities.getTreeString(targetName),
                        selected,
                        expanded,
                        leaf,
                        row,
                        hasFocus);

                // Once the agent reports a set performed, the configuration node uses a separate
                // icon key, so both variants are cached side by side.
                if (targetName.equals("configuration") && ((AgentTreeBookModel) model).getAgent().isSetPerformed()) {
                    targetName = "configuration.modified";
                }
                // A cache miss loads the icon once. An empty image name caches nothing, so the
                // lookup repeats on every paint and the icon stays null. A missing resource gives
                // an empty, uncached icon.
                Icon icon = icons.get(targetName);
                if (icon == null) {
                    try {
                        String imageName = Dialog2Utilities.getIconString(targetName);
                        if (!imageName.equals("")) {
                            icon = ViewUtils.getImage(imageName);
                            icons.put(targetName, icon);
                        }
                    } catch (MissingResourceException e) {
                        icon = new ImageIcon(new byte[0]); // empty icon
                    }
                }
                setIcon(icon);
            } else {
                // Plain String nodes render with the default label and icon.
                super.getTreeCellRendererComponent(tree,
                        value,
                        selected,
                        expanded,
                        leaf,
                        row,
                        hasFocus);
            }
            return this;
        }
    }
}
