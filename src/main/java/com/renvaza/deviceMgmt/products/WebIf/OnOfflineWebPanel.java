package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.StartStopable;
import com.renvaza.deviceMgmt.dialog.Utilities;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCReader;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.BannerPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.TreeNode;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * Base of a product's page panel. loadResources must run first: until it finds the TOC resource
 * the tree book model is null, and every method that uses the model throws a NullPointerException.
 * Subclasses supply the configuration access and the frame title.
 */
public abstract class OnOfflineWebPanel {
  public static final String PROP_LANGUAGE = "PropLanguage";
  public static final String PROP_FRAME_TITLE = "PropFrameTitle";

  /**
   * Root item of the table of contents.
   */
  protected TOCItem rootEntry;

  private String tocFileResourcePath;
  private IdaTreeBook treeBook;
  private AgentTreeBookModel treeBookModel;
  private String tocFilename;
  private AppletContext appletContext;
  protected GUIActions actions;
  protected JMenu fileMenu;
  protected JMenu editMenu;
  /**
   * Key of the page the tree book shows first. Changing it takes effect only for tree books
   * created afterwards.
   */
  private String startPage = "system";
  private String productName = "";

  protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

  /**
   * Implementation is dependent from type of connection so both must implement.
   * 
   * @param config
   *          the configuration content in one String. Each line separated with a
   *          newline separation char '\n'
   * @param configFileName
   *          the name of the config file
   * @throws IOException
   */
  abstract void setConfig(String config, String configFileName) throws IOException;

  /**
   * Implementation is dependent from type of connection so both must implement.
   * 
   * @return the configuration content in one String. Each line separated with a
   *         newline separation char '\n'
   * @throws IOException
   */
  abstract String getConfig() throws IOException;

  /**
   * Adds a listener for property changes.
   * 
   * @param mcl
   *          the listener to be called if a change in the properties is fired.
   */
  public void addPropertyChangeListener(PropertyChangeListener mcl) {
    changes.addPropertyChangeListener(mcl);
  }

  /**
   * Removes a listener for property changes.
   * 
   * @param mcl
   *          the listener to be removed.
   */
  public void removePropertyChangeListener(PropertyChangeListener mcl) {
    changes.removePropertyChangeListener(mcl);

  }

  /**
   * Setter for property appletContext.
   * 
   * @param appletContext
   */
  void setAppletContext(final AppletContext appletContext) {
    this.appletContext = appletContext;
  }

  /**
   * Setter for property tocFilename.
   * 
   * @param tocFilename
   */
  public void setTocFilename(final String tocFilename) {
    this.tocFilename = tocFilename;
  }

  /**
   * Getter for property tocFilename.
   * 
   * @return tocFilename
   */
  public String getTocFilename() {
    return tocFilename;
  }

  /**
   * Setter for the resource path of the toc file.
   * 
   * @param tocFilePath
   */
  public void setTocFilePath(final String tocFilePath) {
    this.tocFileResourcePath = tocFilePath;
  }

  /**
   * Getter for the resource path of the toc file.
   * 
   * @return tocFilePath
   */
  public String getTocFilePath() {
    return tocFileResourcePath;
  }

  /**
   * sets the start page.
   * 
   * @param startPage
   *          the page shown first in the tree book.
   */
  public void setStartPage(final String startPage) {
    this.startPage = startPage;
  }

  /**
   * Getter for property treeBook.
   * 
   * @return treeBook
   */
  protected IdaTreeBook getTreeBook() {
    return treeBook;
  }

  protected AgentTreeBookModel getTreeBookModel() {
    return treeBookModel;
  }

  /**
   * Only pages that implement StartStopable are switched on or off; all other pages are left as
   * they are.
   */
  void setPagesRunningStatus(final boolean enable, final SNMPAgent agent) {
    final Iterator<TreeNode> it = treeBookModel.getPageKeys();
    while (it.hasNext()) {
      final JComponent component = treeBookModel.getComponent(it.next());
      if (component instanceof StartStopable) {
        ((StartStopable) component).setRunningStatus(enable);
      } // if
    }// while
  }

  /**
   * Sets actions.
   * 
   * @param actions
   *          an instance of GUIActions
   */
  void setActions(final GUIActions actions) {
    this.actions = actions;
  }

  /**
   * Sets the resourceView in the treebook model.
   * 
   * @param viewResource
   */
  void setResourceView(final ViewResource viewResource) {
    // Needs the model built by loadResources.
    this.treeBookModel.setResourceView(viewResource);
  }

  /**
   * Sets the agent in the treebook model.
   * 
   * @param agent
   */
  void setAgent(final AgentModel agent) {
    // Needs the model built by loadResources.
    this.treeBookModel.setAgent(agent);
  }

  /**
   * Creates the frame title.<br>
   * Every subclass has to implement this method.
   * 
   * @return the title for the frame window.
   */
  abstract String getFrameTitle();

  /**
   * Creates an instance of IdaTreeBook.
   * 
   * @param address
   *          the agent address
   */
  private void createTreeBook(final InetAddress address) {
    // The model gets the applet context only when there is one, but the tree book always receives
    // it, even when it is null.
    if (appletContext != null) {
      this.treeBookModel.setAppletContext(appletContext);
    }
    // The address must not be null; the tree book is given its textual host address.
    treeBook = new IdaTreeBook(this.treeBookModel, address.getHostAddress(), appletContext, actions);
    treeBook.showPage(startPage);
    treeBook.getTree().setRootVisible(false);
    // The width is the tree's preferred width plus 5 and the height is 0. For example, a preferred
    // size of 180x400 gives 185x0.
    final Dimension d = treeBook.getTree().getPreferredScrollableViewportSize();
    d.width += 5;
    d.height = 0;
    treeBook.setSize(d);
    treeBook.setViewPosition(new Point(0, 0));
  }

  /**
   * Builds MenuBar
   * 
   * <br>
   * withPreferenceMenu == false => no edit Menu will be built
   * 
   * @param withTreeNavigationMenu
   */
  void buildMenuBar(final JFrame The_Frame, final boolean withPreferenceMenu, final boolean log, final boolean withTreeNavigationMenu) {
    // actions must be set first. File is always built; Edit only with the preference menu
    // (otherwise editMenu keeps its old value), Help only with log, and Go only with tree
    // navigation.
    final JMenuBar jmbMenu;
    The_Frame.setJMenuBar(jmbMenu = new JMenuBar());
    jmbMenu.add(fileMenu = new JMenu(Utilities.getString("FILE_MENU")));
    fileMenu.add(new JMenuItem(actions.exitApplication));
    if (withPreferenceMenu) {
      jmbMenu.add(editMenu = new JMenu(Utilities.getString("EDIT_MENU")));
      editMenu.add(new JMenuItem(actions.openPreferences));
    }
    if (log) {
      final JMenu helpMenu;
      jmbMenu.add(helpMenu = new JMenu(Utilities.getString("HELP_MENU")));
      helpMenu.add(new JMenuItem(actions.openLogWindow));
    }
    if (withTreeNavigationMenu) {
      final JMenu go;
      jmbMenu.add(go = new JMenu(Utilities.getString("GO_MENU")));
      go.add(new JMenuItem(actions.backInTree));
      go.add(new JMenuItem(actions.forwardInTree));
      // Back and forward start disabled.
      actions.backInTree.setEnabled(false);
      actions.forwardInTree.setEnabled(false);
    }
  }

  /**
   * Requests the focus for the default component of the tree book.
   */
  void showDefaultFocus() {
    // Before createComponent there is no tree book, so nothing gets the focus. Without a default
    // component the focus stays where it is.
    if (treeBook != null) {
      final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      Component c = kfm.getDefaultFocusTraversalPolicy().getDefaultComponent(treeBook);
      if (c != null) {
        c.requestFocus();
      }
    }
  }

  /**
   * Loads the ressources.
   * 
   * @throws JAXBException
   * @throws SAXException
   */
  void loadResources() throws SAXException, JAXBException {
    // With no file name, or no resource under that path, nothing is thrown: rootEntry and the
    // model keep their previous values, which are null at first.
    if (tocFilename != null) {
      final TOCReader reader = new TOCReader();

      // The path is resolved relative to this class. For example, path "/toc" and name "a.toc"
      // give "/toc/a.toc".
      final InputStream is = this.getClass().getResourceAsStream(tocFileResourcePath + "/" + tocFilename);
      if (is != null) {
        this.rootEntry = reader.buildStructure(is).getRootItem();
        // Must come after rootEntry is set, because createTreeBookModel reads it.
        this.treeBookModel = createTreeBookModel();
      }
    }
  }

  /**
   * Clear pages which have been loaded before.
   */
  void clearPages() {
    treeBookModel.clearPageCache();
    // Without this, a page from the cleared cache would still be reported by getActualComponent.
    treeBookModel.lastVisibleComponent = null; // not written into the next configuration
  }

  /**
   * Default implementation is AgentTreeBookModel; subclasses can define their own.
   * 
   * @return the tree book model
   */
  AgentTreeBookModel createTreeBookModel() {
    return new AgentTreeBookModel(this.rootEntry, false);
  }

  /**
   * Creates the tree book and the components.
   * 
   * @param agentAddress
   *          the address of the agent
   * @return the ui components guis.
   */
  Component createComponent(final InetAddress agentAddress) {
    // Each call builds a new tree book, which replaces the one held before.
    createTreeBook(agentAddress);
    Component mainComponent = treeBook;
    // With the banner, the tree book sits below it. A click on the company label opens the company
    // link through the tree book's own hyperlink handling.
    if (CompanyDefaults.getBoolean("BANNER_IN_MAINWINDOW")) {
      final JPanel mPanel = new JPanel(new BorderLayout());
      mPanel.add(treeBook, BorderLayout.CENTER);
      final BannerPanel banner = CompanyDefaults.getHeader(productName);
      mPanel.add(banner, BorderLayout.NORTH);
      final JLabel label = banner.getCompanyLabel();
      if (label != null) {
        label.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(final MouseEvent event) {
            treeBook.hyperlinkUpdate(new HyperlinkEvent(treeBook, HyperlinkEvent.EventType.ACTIVATED, null, CompanyDefaults.getCompanyLink()));
          }
        });
      }
      mainComponent = mPanel;
    }
    return mainComponent;
  }

  /**
   * Returns the last visible component of the tree book model.
   * 
   * @return actualComponent
   */
  protected Component getActualComponent() {
    // Null until a page has been shown, and again after clearPages.
    return treeBookModel.lastVisibleComponent;
  }

  /**
   * Setter for property productName.
   * 
   * @param productName
   */
  public void setProductName(final String productName) {
    this.productName = productName;
  }
}
