package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

/**
 *
 * Class implements GUI element handling by providing the following functionality:
 * <ul>
 * <li>Visualizes GUI element(s) as a JTabbedPane</li>
 * <li>Providing a simple method (addTab) which takes a GUI element as parameter and brings
 * it to the tabbed pane representation</li>
 * </ul>
 *
 * The GUI element may be a single GUI element or may consist of sub-GUI elements, but the TabbedPaneManager
 * does not provide the functionality to know the real structure <br>
 *
 */
public class TabbedPaneManager extends AbstractMultiDataManager
{
  /**
   * Each tab holds either the element's component itself or a JScrollPane that wraps it; see
   * createPanelFor.
   */
  protected JTabbedPane tabbedPane = new JTabbedPane();

  @Override
  public Container getComponent()
  {
    return tabbedPane;
  }

  public JTabbedPane getTabbedPane()
  {
    return (JTabbedPane) getComponent();
  }

  /**
   * Cannot be called - use insertTab/addTab instead
   */
  @Override
  final public void add(SNMPContainer container)
  {
    // Every element must also get a tab, so the plain add from the base class is blocked.
    throw new UnsupportedOperationException("use insertTab/addTab instead");
  }

  private Container createPanelFor(SNMPContainer element)
  {
    // Elements for which getModel finds a TableContainer model are placed directly in the tab. All
    // others are wrapped in a scroll pane.
    boolean addScrollPane = BaseDialogUtilities.getModel(TableContainer.class, element) == null;
    Container component = element.getComponent();
    return addScrollPane ? new JScrollPane(component) : component;
  }

  /**
   * Reverses createPanelFor. When the component sits in a JViewport, the viewport's parent (the
   * scroll pane) is what the tab actually holds.
   */
  protected Container getPanelFor(SNMPContainer element)
  {
    Container component = element.getComponent();
    if (component.getParent() instanceof JViewport)
    {
      JViewport viewPort = (JViewport) component.getParent();
      component = viewPort.getParent();
    }
    return component;
  }

  /**
    * Adds the provided GUI element to the manager and the tabbed pane representation.
    *
    * @param title Title of the tabbed pane
    * @param icon The icon of the tab
    */
  public void addTab(SNMPContainer element, String title, Icon icon, String tip)
  {
    super.add(element);

    tabbedPane.addTab(title, icon, createPanelFor(element), tip);
  }

  /**
   * Inserts a component, at tabIndex, represented by a tab with the given tilte and icon.
   *
   */
  public void insertTab(SNMPContainer element, String title, Icon icon, String tip, int index)
  {
    super.add(element);

    tabbedPane.insertTab(title, icon, createPanelFor(element), tip, index);
  }

  public void removeTab(SNMPContainer element)
  {
    super.remove(element);

    // Must remove the wrapper returned by getPanelFor. Removing the element's own component would
    // leave a scrolled tab in place.
    tabbedPane.remove(getPanelFor(element));
  }
}
