/*
 * Builds the Multiple Spanning Tree configuration pane: a fixed global tab for the default
 * instance 0 and one tab per further MST instance, each tab created through containerFactory. The
 * outer panel holds two shared lists, the device's static VLAN indices and its MST-to-VLAN mapping
 * indices. doAction1 refills both lists on a load-tabs action, and the MtVlanPane objects read
 * them through their mstpPanel reference. Each vlan pane shows the VLANs mapped to its instance
 * and offers insert and remove dialogs. Those run a background task that writes row-status entries
 * and then triggers a reload, so the lists and text fields catch up.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagLayoutManager;
import com.renvaza.deviceMgmt.basedialog.MtTabbedPane;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPEntryModel;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

/**
 * Spanning Tree MST Panel
 * 
 */
public class MstpPanel extends MtTabbedPane
{
  /** maximum number of instances */
  private static final int MAXMSTINSTANCES = 16;
  /**
   * Record for the global tab, always bound to instance 0; initGUI replaces this default object
   * with one that has a frame layout.
   */
  private RecordContainer staticTab = new RecordContainer();
  /** panel for vlans in the MSI instance */
  private MtVlanPane staticVlanPane = new MtVlanPane(new Oid(0));
  
  /** list of mst Vlans on devices */
  private volatile List<Oid> mstVlanList;
  /** list of all static Vlans on device */
  private volatile List<Oid> staticVlanList;
  /** counter model for mst vlans */
  private CounterModel mstVlanCounterModel = new DefaultCounterModel("hmAgentStpMstVlanRowStatus");
  /** counter model for static vlans */
  private static CounterModel vlanCounterModel = new DefaultCounterModel("dot1qVlanStaticRowStatus");

  /** create a new panel */
  public MstpPanel() 
  {
    // Must be set before any action or button press, because the vlan pane reads mstVlanList and
    // staticVlanList through this reference and would fail with a null pointer otherwise.
    staticVlanPane.mstpPanel = this;
    // containerFactory is an instance field initializer, so it has already run before this
    // constructor body, and initGUI can register it.
    initGUI();
  }
  
  /** forward call also to vlan pane */
  public void setAgent(AgentModel agent)
  {
    // The static vlan pane issues its own SNMP calls, so it needs the same agent as the panel.
    super.setAgent(agent);
    staticVlanPane.setAgent(agent);
  }
  
  public void preAction1(SNMPContainer.Action action)
  {
    super.preAction1(action);
    staticVlanPane.preAction1(action);
  }
  
  public void doAction1(SNMPContainer.Action action) throws Exception
  {
    // The lists are fetched only in the load-tabs state; any other load state keeps the lists from
    // the previous load.
    super.doAction1(action);
    // only for load tabs read data from device        
    if (((TabUserData)action.getUserData()).getLoadState() == TabUserData.LoadState.LOADTABS)
    {
      // Both fields are volatile because the insert button's SwingWorker also writes
      // staticVlanList from a background thread while UI code reads them.
      staticVlanList = vlanCounterModel.getIndexList(getAgent());
      mstVlanList = mstVlanCounterModel.getIndexList(getAgent());
    }
    // Forwarded only after the lists are refreshed, so the pane never works with stale data from
    // this action.
    staticVlanPane.doAction1(action);
  }
  
  public void postAction1(SNMPContainer.Action action)
  {
    super.postAction1(action);
    // The pane's postAction1 rebuilds its text field from mstVlanList, so it depends on doAction1
    // having filled that list first.
    staticVlanPane.postAction1(action);
  }
  
  /** init all components */
  private void initGUI()
  {
    // Frame member indexes refer to the order of elements passed to setAttributeName. Indexes 0 to
    // 2 (name, revision, digest key) go to the region frame in row 0, and indexes 3 to 9 go to the
    // global frame in row 1.
    staticTab = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[]
        {
            new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mstp.frame.region.text"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), 0, 1, 2),
            new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mstp.frame.global.text"),
                new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 3, 4, 5, 6, 7, 8, 9)
        }));
    // Besides the MST entry table, two client tables linked through masterIndex contribute values
    // to this record.
    staticTab.setTableName("hmAgentStpMstEntry");
    staticTab.addClientTable("hmAgentStpCstConfigGroup", "masterIndex");
    staticTab.addClientTable("hmAgentStpSwitchConfigGroup", "masterIndex");
    staticTab.setAttributeName(
        new RecordContainer.Element("hmAgentStpConfigName",
            RecordContainer.createLabelConstraints(new Point(1, 0)),
            RecordContainer.createEditorConstraints(new Point(2, 0)),
            Dialog2Utilities.getMibString("hmAgentStpConfigName")
            ),
        new RecordContainer.Element("hmAgentStpConfigRevision",
            RecordContainer.createLabelConstraints(new Point(1, 1)),
            RecordContainer.createEditorConstraints(new Point(2, 1)),
            Dialog2Utilities.getMibString("hmAgentStpConfigRevision")
           ),
        new RecordContainer.Element("hmAgentStpConfigDigestKey",
            RecordContainer.createLabelConstraints(new Point(1, 2)),
            RecordContainer.createEditorConstraints(new Point(2, 2)),
            Dialog2Utilities.getMibString("hmAgentStpConfigDigestKey")
            ),
        
        new RecordContainer.Element("hmAgentStpCstBridgeMaxHops",
            RecordContainer.createLabelConstraints(new Point(1, 0)),
            RecordContainer.createEditorConstraints(new Point(2, 0)),
            Dialog2Utilities.getMibString("hmAgentStpCstBridgeMaxHops")
            ),
        new RecordContainer.Element("hmAgentStpMstBridgeIdentifier",
            RecordContainer.createLabelConstraints(new Point(1, 2)),
            RecordContainer.createEditorConstraints(new Point(2, 2)),
            Dialog2Utilities.getMibString("hmAgentStpMstBridgeIdentifier")
            ),
        new RecordContainer.Element("hmAgentStpMstDesignatedRootId",
            RecordContainer.createLabelConstraints(new Point(1, 3)),
            RecordContainer.createEditorConstraints(new Point(2, 3)),
            Dialog2Utilities.getMibString("hmAgentStpMstDesignatedRootId")
            ),
        new RecordContainer.Element("hmAgentStpCstRegionalRootId",
            RecordContainer.createLabelConstraints(new Point(1, 4)),
            RecordContainer.createEditorConstraints(new Point(2, 4)),
            Dialog2Utilities.getMibString("hmAgentStpCstRegionalRootId")
            ),
        new RecordContainer.Element("hmAgentStpMstRootPortId",
            RecordContainer.createLabelConstraints(new Point(1, 5)),
            RecordContainer.createEditorConstraints(new Point(2, 5)),
            Dialog2Utilities.getMibString("hmAgentStpMstRootPortId")
            ),
        new RecordContainer.Element("hmAgentStpMstRootPathCost",
            RecordContainer.createLabelConstraints(new Point(1, 6)),
            RecordContainer.createEditorConstraints(new Point(2, 6)),
            Dialog2Utilities.getMibString("hmAgentStpMstRootPathCost")
            ),
        new RecordContainer.Element("hmAgentStpCstRegionalRootPathCost",
            RecordContainer.createLabelConstraints(new Point(1, 7)),
            RecordContainer.createEditorConstraints(new Point(2, 7)),
            Dialog2Utilities.getMibString("hmAgentStpCstRegionalRootPathCost")
           ));
    // Instance 0 is the default entry that always exists. The factory creates no tab for it, and
    // it is marked not removable further down.
    staticTab.setInstance(new Oid(0));
    
    // append vlan info to selected frame
    GridBagConstraintsExt gb = RecordContainer.createEditorConstraints(new Point(1, 1));
    // Index 3 is the first element of the global frame, so the vlan label and field join that
    // frame. They sit in row 1, which the global elements leave free (max hops is in row 0, bridge
    // identifier in row 2).
    gb.index = 3; // slave constraint for frame layout manager
    staticTab.getLayoutManager().add(staticVlanPane.getLabel(), gb);
    gb = RecordContainer.createEditorConstraints(new Point(2, 1));
    gb.index = 3; // slave constraint for frame layout manager
    staticTab.getLayoutManager().add(staticVlanPane.getTextField(), gb);
    
    ((TextFieldEditor)staticTab.getEditor(0)).setColumns(30);
    // Editors 4, 5 and 6 are bridge identifier, designated root and regional root, which all hold
    // bridge IDs.
    staticTab.setEditor(4, TextFieldEditor.createBridgeIdTextEditor());
    staticTab.setEditor(5, TextFieldEditor.createBridgeIdTextEditor());
    staticTab.setEditor(6, TextFieldEditor.createBridgeIdTextEditor());
    // Editor 7 is the root port ID.
    staticTab.setEditor(7, TextFieldEditor.createPortIdFormatTextEditor(this));
    
    // Row-status model for creating and removing MST instance rows. The error text shown when the
    // limit is reached reports only user instances, excluding the default one.
    RowStatusModel rsm = new RowStatusModel("hmAgentStpMstRowStatus")
    {

      /* (non-Javadoc)
       * @see com.renvaza.deviceMgmt.basedialog.RowStatusModel#getErrorText(java.lang.Number)
       */
      protected String getErrorText(Number maxCount)
      {
        // subtract 1 because this is the default entry
        maxCount = maxCount.intValue() - 1;
        MessageFormat form = new MessageFormat(Dialog2Utilities.getString("dialog.mstp.dialog.error.nomoreinstances.text"));
        return form.format(new Object[]{maxCount});
      }
      
    };
    
    // The limit counts instance 0 as a row, so 16 + 1 = 17 entries are allowed. getErrorText then
    // subtracts 1 and reports 16.
    rsm.setMaxEntryCount(MAXMSTINSTANCES + 1);
    rsm.setSyncCreate(true);
    setEntryModel(rsm);
    // Only the global tab is static; the per-instance tabs come from containerFactory.
    addStaticTab(new ContainerFactory.TabContents(
        Dialog2Utilities.getString("dialog.mstp.statictab.global.title"), null, null, staticTab));
    setContainerFactory(containerFactory);
    getEntryDialog().setDialogInfo(
        EntryDialog.Type.CREATE, 
        Dialog2Utilities.getString("dialog.mstp.dialog.create.text"),
        Dialog2Utilities.getString("dialog.mstp.dialog.create.label.text"),
        null);
    getEntryDialog().setDialogInfo(
        EntryDialog.Type.REMOVE, 
        Dialog2Utilities.getString("dialog.mstp.dialog.remove.text"),
        Dialog2Utilities.getString("dialog.mstp.dialog.create.label.text"),
        null);
    // The default instance is offered by neither the remove dialog nor the remove action.
    setNotRemovableEntries(Arrays.asList(new Oid(0)));

  }
  
  /**
   * MST tab
   * 
   */
  public class MSTTab extends MultiDataManager
  {
    /** create a new tab 
     * 
     * @param index msti 
     */
    public MSTTab(final Oid index)
    {
      // Each instance tab gets its own vlan pane bound to that instance index, separate from the
      // static tab's pane for instance 0.
      final MtVlanPane vlan = new MtVlanPane(index);
      // Links the pane to the outer panel's shared VLAN lists, just as the constructor does for
      // the static pane.
      vlan.mstpPanel = MstpPanel.this;
      
      // params for selected MST instance
      RecordContainer mstParams = new RecordContainer(new FrameLayoutManager(false, true, new FrameLayoutManager.Frame[]
              {
                 new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mstp.msttab.frame.params.text"),
                     new Point(0,0), 0, 1, 2, 3, 4, 5, 6, 7, 8)
              }));
      mstParams.setAttributeName(
          Dialog2Utilities.createElement("hmAgentStpMstBridgePriority"),
          Dialog2Utilities.createElement("hmAgentStpMstBridgeIdentifier"),          
          Dialog2Utilities.createElement("hmAgentStpMstTimeSinceTopologyChange"),
          Dialog2Utilities.createElement("hmAgentStpMstTopologyChangeCount"),
          Dialog2Utilities.createElement("hmAgentStpMstTopologyChangeParm"),
          Dialog2Utilities.createElement("hmAgentStpMstDesignatedRootId"),
          Dialog2Utilities.createElement("hmAgentStpMstRootPathCost"),
          Dialog2Utilities.createElement("hmAgentStpMstRootPortId")
          );
      // Binds every parameter read and write of this record to the tab's MST instance.
      mstParams.setInstance(index);
      // Editor 0 is the bridge priority, picked from the global STP priority list rather than
      // typed in.
      mstParams.setEditor(0, new ComboBoxEditor<>(StpGlobalPanel.createPriorityList()));
      mstParams.setEditor(1, new TextFieldEditor<>(new TextFieldFormat.BridgeIdFormat()));
      // Editor 2 shows the time since the last topology change as time ticks. Editors 1 and 5 use
      // bridge-ID format, and editor 7 uses port-ID format.
      mstParams.setEditor(2, new TextFieldEditor<>(new TextFieldFormat.TimeTicksFormat()));
      mstParams.setEditor(5, new TextFieldEditor<>(new TextFieldFormat.BridgeIdFormat()));
      mstParams.setEditor(7, new TextFieldEditor<>(new TextFieldFormat.PortIdFormat(this)));
     
      mstParams.setTimeout(50);
      setLayoutManager(new GridBagLayoutManager(true));      
      // The vlan pane goes in row 0, above the instance parameters in row 1.
      add(vlan, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal));
      add(mstParams, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal));
    }
    
  }
  
  /**
   * Pane for vlan entries. Shows the vlans of an instance and 
   * dialogs to add or remove vlans.
   *
   */
  public static class MtVlanPane extends AbstractContainer
  {
    /** entry model for MSTP */
    private SNMPEntryModel mstVlanEntryModel = new RowStatusModel("hmAgentStpMstVlanRowStatus");

    /** root component for the pane */
    private Container rootComponent;
    /** instance of the mst pane */
    private Oid mstInstance;
    /** panel which holds the vlan lists of the device */
    private MstpPanel mstpPanel;
    
    /** list of vlans therefor */
    private JTextField vlanListField;
    /** vlan list label */
    private JLabel vlanListLabel;
    /** insert button for a vlan */
    private JButton insertButton;
    /** remove button for a vlan */
    private JButton removeButton;
  
    /** entry dialog */
    private EntryDialog entryDialog = new EntryDialog();
    
    /**
     * Action codes for VlanEntriesTask; any other value falls to the default branch and does
     * nothing.
     */
    private static final int INSERT_VLAN = 0;
    private static final int REMOVE_VLAN = 1;
    
    /** 
     * {@inheritDoc}
     */
    public Container getComponent()
    {
      // Created in initComponents, which the constructor calls, so this is never null after
      // construction.
      return rootComponent;
    }

    /** 
     * {@inheritDoc}
     */
    public void setEnabled(boolean isEnabled)
    {
      // Only the buttons follow the enabled state; the text field stays read-only in all cases.
      insertButton.setEnabled(isEnabled);
      removeButton.setEnabled(isEnabled);
    }
    
    /** Create a vlan tab for mst instance 
     */
    public MtVlanPane(final Oid mstInstance)
    {
      // Set before initComponents because the button listeners and the VLAN filter compare entries
      // against this instance.
      this.mstInstance = mstInstance;
      initComponents();
    }

    /**
     * init all ui components of vlan tab
     */
    public void initComponents()
    {
      
      rootComponent = new JPanel(new GridBagLayout());
      ((JPanel)rootComponent).setBorder(new TitledBorder(Dialog2Utilities.getString("dialog.mstp.msttab.frame.vlan.text")));
      vlanListField = new JTextField();
      // Read-only because VLAN mappings change only through the insert and remove dialogs.
      vlanListField.setEditable(false);
      vlanListLabel = new JLabel(Dialog2Utilities.getString("dialog.mstp.msttab.frame.vlan.label.vlanlist.text"));
      insertButton = new JButton(Dialog2Utilities.getString("dialog.mstp.msttab.frame.vlan.button.insert"));
      removeButton = new JButton(Dialog2Utilities.getString("dialog.mstp.msttab.frame.vlan.button.remove"));

      rootComponent.add(vlanListLabel, GridBagConstraintsExt.create(new Point(0, 0), GridBagConstraintsExt.WEIGHT_NONE, 
              GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.none));
      rootComponent.add(vlanListField, RecordContainer.createEditorConstraints(new Point(1, 0)));
      rootComponent.add(insertButton, GridBagConstraintsExt.create(new Point(0, 1), GridBagConstraintsExt.WEIGHT_NONE, 
          GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.none));
      rootComponent.add(removeButton, GridBagConstraintsExt.create(new Point(1, 1), GridBagConstraintsExt.WEIGHT_NONE, 
          GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.none));

      entryDialog.setDialogInfo(EntryDialog.Type.CREATE, 
          Dialog2Utilities.getString("dialog.mstp.msttab.dialog.vlan.insert.title"), 
          Dialog2Utilities.getString("dialog.mstp.msttab.dialog.vlan.list.title"), null);
      entryDialog.setDialogInfo(EntryDialog.Type.REMOVE, 
          Dialog2Utilities.getString("dialog.mstp.msttab.dialog.vlan.remove.title"), 
          Dialog2Utilities.getString("dialog.mstp.msttab.dialog.vlan.list.title"), null);

      // add button 
      insertButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              (new SwingWorker<Void, Integer>()
              {
                
                @Override
                protected Void doInBackground() throws Exception
                {
                  // update static vlan list
                  mstpPanel.staticVlanList = vlanCounterModel.getIndexList(getAgent());
                  return null;
                }

                public void done()
                {
                  try
                  {
                    get();                                   
                    List<Oid> filteredVlans = new ArrayList<Oid>(mstpPanel.staticVlanList);
                    // Only this instance's VLANs are removed from the choices. For example, with
                    // static VLANs 1, 2, 3 and 5 and this instance holding 2, the offered choices
                    // are 1, 3 and 5.
                    filteredVlans.removeAll(getFilteredMstVlanEntryList(mstpPanel.mstVlanList));
                    Object retValue = entryDialog.showListDialog(EntryDialog.Type.CREATE, rootComponent,
                            new EntryDialog.ListComponent(filteredVlans));
                    // A null return means the dialog was cancelled. Otherwise the value is cast to
                    // the list of selected VLAN indices.
                    if (retValue != null)
                    {                  
                      getDataPanel().runInBackground(new VlanEntriesTask(rootComponent, INSERT_VLAN, (List<Oid>)retValue));
                    }
                  }
                  catch (Exception e)
                  {
                    BaseDialogUtilities.showExceptionDialog(rootComponent, e);
                  }
                }
              }).execute();
            }
          });
          // remove button
          removeButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              // Unlike insert, the remove choices come straight from mstVlanList as of the last
              // load, with no device refresh.
              Object retValue = entryDialog.showListDialog(
                  EntryDialog.Type.REMOVE, 
                  rootComponent, 
                  new EntryDialog.ListComponent(getFilteredMstVlanEntryList(mstpPanel.mstVlanList)));
              if (retValue != null)
              {
                getDataPanel().runInBackground(new VlanEntriesTask(getComponent(), REMOVE_VLAN, (List<Oid>)retValue));
              }
            }
          });          

    }
    
    /**
     * Collects the vlans of this pane's mst instance.
     * 
     * @param mstVlanEntryList indices of all mst vlan entries (instance and vlan)
     * @return the vlan parts of the entries belonging to this instance
     */
    List<Oid> getFilteredMstVlanEntryList(List<Oid> mstVlanEntryList)
    {
      // Each entry index is the instance followed by the VLAN. The leading part from
      // getOidFromStart(1) is matched against this pane's instance, and the trailing part from
      // getOidFromEnd(1) is kept. For example, entry 2.100 in the pane for instance 2 yields 100.
      // The list must be non-null, and mstVlanList stays null until the first load-tabs action.
      List<Oid> filteredList = new ArrayList<Oid>();
      for(Oid mstVlanIndex : mstVlanEntryList)
      {
        if (mstVlanIndex.getOidFromStart(1).equals(mstInstance))
        {
          filteredList.add(mstVlanIndex.getOidFromEnd(1));
        }
      }
      return filteredList;
    }
    
    /** get the component which shows the vlan list
     * 
     * @return the vlan list component
     */
    public Component getTextField()
    {
       return vlanListField;
    }
    
    public Component getLabel()
    {
      return vlanListLabel;
    }
    
    /**
     * update text component with a list of vlan mappings 
     * specified by mstInstance
     * 
     */
    public void updateVlanField()
    {
      vlanListField.setText("");
      StringBuilder vlans = new StringBuilder();
      // Joins each VLAN's string form with ", " and adds no separator after the last one; with no
      // VLANs the field ends up empty.
      for(ListIterator<Oid> it = getFilteredMstVlanEntryList(mstpPanel.mstVlanList).listIterator(); it.hasNext();)
      {
        Oid vlanIndex = it.next();
        vlans.append(vlanIndex);
        if (it.hasNext())
        {
          vlans.append(", ");
        }
      }
      vlanListField.setText(vlans.toString());
    }
    
    /**
     * {@inheritDoc}
     */
    protected void preAction1(SNMPContainer.Action action)
    {
    }

    /**
     * {@inheritDoc}
     */
    protected void doAction1(SNMPContainer.Action action) throws Exception
    {
    }

    /**
     * {@inheritDoc}
     */
    protected void postAction1(SNMPContainer.Action action)
    {
      // Runs after every action cycle, so the field always shows the mapping from the most
      // recently loaded mstVlanList.
      updateVlanField();
    }
    
    /**
     * Task which either inserts or removes vlans from an instance.
     * The instance is determined through {@link MtVlanPane#mstInstance} and
     * the vlan number by the list of vlan numbers. The vlan number creates together with the 
     * mst index its own index. The operation which is to be performed is given 
     * by parameter {@code action}.
     *
     */
    private class VlanEntriesTask extends DataPanel.AbstractBackgroundRunner<Void>
    {
      /** list of vlans to operate on */
      private List<Oid> vlanList;
      /** either insert or remove one or several vlan */
      private int action;
      
      /** create a new task
       * @param component component for task
       * @param action insert or remove the vlans
       * @param vlanList vlans to operate on
       */
      VlanEntriesTask(Component component, int action, List<Oid> vlanList)
      {
        // The component is passed to the background runner base class along with the task.
        super(component);
        this.action = action;
        this.vlanList =  vlanList;
      }

    
      /** 
       * {@inheritDoc} 
       */
      public Void doInBackground() throws Exception
      {
        // VLANs are processed in list order, each as the index instance.concat(vlan); for example,
        // instance 2 and VLAN 100 give 2.100. If one call throws, the loop stops, and changes
        // already made to earlier VLANs stay on the device.
        for (Oid vlanInstance : vlanList)
        {          
          switch (action)
          {
            case INSERT_VLAN :
              mstVlanEntryModel.create(getAgent(), mstInstance.concat(vlanInstance));
              break;
            case REMOVE_VLAN :
              mstVlanEntryModel.remove(getAgent(), mstInstance.concat(vlanInstance));
              break;
            default:
              break;
          }

        }

        return null;
      }
      /**
       * Starts an asynchronous LOAD so the panel can reread the VLAN mappings and refresh the vlan
       * fields after the change.
       */
      public void done(Void v)
      {
        // update mst vlan list
        getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
      }

    }
    

  }  

  /** create a new mst factory */
  final ContainerFactory containerFactory = new ContainerFactory() 
  {

    /**
     * {@inheritDoc}
     */
    public TabContents create(Oid index)
    {
      // A tab object is built for every index, but for instance 0 it is discarded and null is
      // returned, because that instance is shown on the static global tab.
      MSTTab t = new MSTTab(index);
      if (!index.equals(new Oid(0)))
      {
        // The title is the localized prefix followed by the instance index; for index 3 it is the
        // prefix with "3" appended.
        return new ContainerFactory.TabContents(Dialog2Utilities.getString("dialog.mstp.tab.msti.title") + index, null, null, t);
      }
      else
      {
        return null;
      }
    }
  };
  
}
