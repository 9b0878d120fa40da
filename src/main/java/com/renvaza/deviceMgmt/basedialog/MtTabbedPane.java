/*
 * Manages a tabbed pane whose leading tabs are fixed and whose following tabs mirror the rows of
 * an SNMP table, one tab per row index, kept in index order. A counter model reads the current
 * index list from the agent, an entry model creates and removes rows, and a factory builds each
 * row's tab. LOAD, CREATE and REMOVE each run through preAction1, doAction1 and postAction1 in
 * that order, passing a TabUserData on the action between the steps. WRITE, and the content part
 * of LOAD, go to the inherited data manager.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * specification tabbedpane for a dynamic number of tabs.
 */
public class MtTabbedPane extends TabbedPaneManager {

    /**
     * Creates and removes rows on the agent for CREATE and REMOVE, so it must be set before either
     * runs.
     */
    private SNMPEntryModel entryModel;
    /**
     * Counts the tabs added through addStaticTab; dynamic tabs are placed from this position on,
     * so the fixed tabs stay in front.
     */
    private int staticTabCount = 0;
    /**
     * Dynamic tabs keyed by row index; the TreeMap iterates its keys in ascending order, which
     * insertTab relies on to find each new tab's slot.
     */
    private Map<Oid, ContainerFactory.TabContents> dynamicTabs = new TreeMap<Oid, ContainerFactory.TabContents>();
    /**
     * Indexes left out of the REMOVE dialog's choices; setNotRemovableEntries stores the given
     * list by reference.
     */
    private List<Oid> notRemovableEntries = new ArrayList<Oid>();
    /**
     * In DIALOG mode the user is asked for a CREATE index.
     */
    private EntryMode entryMode = EntryMode.DIALOG;
    private EntryDialog entryDialog = new EntryDialog();
    /**
     * Source of the row index list for LOAD; if none is set, setEntryModel supplies a default.
     */
    private CounterModel counterModel;

    /**
     * Builds the tab for one row index; insertTab skips an index when this returns null.
     */
    public static interface ContainerFactory {

        /**
         * creates the tab contents
         *
         * @param tabularIndex index of the new tab
         * @return content of a new tab, or null if no tab should be shown
         */
        public TabContents create(Oid tabularIndex);

        /**
         * Holds a tab's title, icon, tooltip and the SNMP container shown in it, all fixed at
         * construction.
         */
        static class TabContents {
            private String tabTitle;
            private Icon icon;
            private String tip;
            private SNMPContainer container;

            public TabContents(String tabTitle, Icon icon, String tip, SNMPContainer container) {
                this.tabTitle = tabTitle;
                this.icon = icon;
                this.tip = tip;
                this.container = container;
            }

            public String getTabTitle() {
                return tabTitle;
            }

            public Icon getIcon() {
                return icon;
            }

            public String getTip() {
                return tip;
            }

            public SNMPContainer getContainer() {
                return container;
            }
        }
    };

    /**
     * Must be set before any LOAD or CREATE adds dynamic tabs, since insertTab calls it without a
     * null check.
     */
    private ContainerFactory containerFactory = null;

    public void setContainerFactory(ContainerFactory containerFactory) {
        this.containerFactory = containerFactory;
    }

    public void setCounterModel(CounterModel model) {
        this.counterModel = model;
    }

    public CounterModel getCounterModel() {
        return this.counterModel;
    }

    public SNMPEntryModel getEntryModel() {
        return entryModel;
    }

    /**
     * Stores the row model and, only when no counter model was set earlier, makes a
     * DefaultCounterModel over the model's attribute name, so a counter model set beforehand is
     * kept; the model must not be null.
     */
    public void setEntryModel(SNMPEntryModel model) {
        this.entryModel = model;
        if (counterModel == null) {
            counterModel = new DefaultCounterModel(model.getAttributeName());
        }
    }

    /**
     * Rejects every mode except DIALOG and DIRECT with IllegalArgumentException, leaving the
     * current mode unchanged.
     */
    public void setEntryMode(EntryMode entryMode) throws IllegalArgumentException {
        if ((entryMode != EntryMode.DIALOG) && (entryMode != EntryMode.DIRECT)) {
            throw new IllegalArgumentException("EntryMode " + entryMode + " not supported!");
        }
        this.entryMode = entryMode;
    }

    public EntryMode getEntryMode() {
        return entryMode;
    }

    public void setEntryDialog(EntryDialog entryDialog) {
        this.entryDialog = entryDialog;
    }

    public EntryDialog getEntryDialog() {
        return entryDialog;
    }

    /**
     * Builds and places a tab for each index, handing its container this pane's agent first. The
     * slot starts right after the static tabs and moves past each existing dynamic tab, in
     * ascending order, until the new index isLessOrEqualThen an existing one. Example: with 2
     * static tabs and dynamic tabs 1 and 3, inserting 2 starts at slot 2, moves to one past tab
     * 1's position, i.e. 3, then stops at tab 3, so tab 2 lands between them.
     */
    private void insertTab(List<Oid> indexList) {
        for (Oid index : indexList) {
            ContainerFactory.TabContents tc = containerFactory.create(index);
            if (tc == null) {
                continue;            //Ignore if tab contents are null
            }
            tc.container.setAgent(getAgent());
            // Starts at the first slot after the fixed tabs.
            Integer insertPos = (staticTabCount == 0) ? 0 : staticTabCount;
            Vector<Oid> oids = new Vector<Oid>(dynamicTabs.keySet());
            for (Oid oid : oids) {
                if (index.isLessOrEqualThen(oid)) {
                    break;
                }
                // Takes the slot just after the lower-indexed tab's current position in the pane.
                insertPos = tabbedPane.indexOfComponent(getPanelFor(dynamicTabs.get(oid).getContainer())) + 1;
            }
            super.insertTab(tc.getContainer(), tc.getTabTitle(), tc.getIcon(), tc.getTip(), insertPos);
            // Recorded only after the tab is placed, so the scan above never meets the new index;
            // a repeated index replaces its map entry.
            dynamicTabs.put(index, tc);
        }
    }

    /**
     * Removes each index's tab; an index without a tab throws IllegalArgumentException, and tabs
     * earlier in the list stay removed.
     */
    private void removeTab(List<Oid> indexList) throws IllegalArgumentException {
        for (Oid index : indexList) {
            if (!dynamicTabs.containsKey(index)) {
                throw new IllegalArgumentException("No associated tab content for OID " + index);
            }
            super.removeTab(dynamicTabs.get(index).getContainer());
            dynamicTabs.remove(index);
        }
    }

    /**
     * Not to be used for MtTabbedPane. use addStaticTab instead!
     */
    @Override
    public void addTab(SNMPContainer container, String title, Icon icon, String tip) {
        throw new UnsupportedOperationException("use addStaticTab instead");
    }

    /**
     * Not to be used for MtTabbedPane. use addStaticTab instead!
     */
    @Override
    public void insertTab(SNMPContainer container, String title, Icon icon, String tip, int index) {
        throw new UnsupportedOperationException("use addStaticTab instead");
    }

    /**
     * Blocked like addTab and insertTab, so callers can't change tabs behind staticTabCount and
     * dynamicTabs; this class itself reaches the pane through the inherited tabbedPane field.
     */
    @Override
    public JTabbedPane getTabbedPane() {
        throw new UnsupportedOperationException("use addStaticTab instead");
    }

    /**
     * Adds a fixed tab and counts it, which moves the start of the dynamic tabs one slot on.
     */
    public void addStaticTab(ContainerFactory.TabContents tc) {
        super.addTab(tc.getContainer(), tc.getTabTitle(), tc.getIcon(), tc.getTip());
        staticTabCount++;
    }

    /**
     * Decrements the count unconditionally, so pass only a container added by addStaticTab.
     */
    public void removeStaticTab(SNMPContainer container) {
        super.removeTab(container);
        staticTabCount--;
    }

    public void setNotRemovableEntries(List<Oid> notRemovable) {
        notRemovableEntries = notRemovable;
    }

    /**
     * SnmpContainer specific user data. The SnmpBase class doesn't know and may
     * not use this data.
     */
    protected static class TabUserData extends AbstractMultiDataManager.MultiUserData {

        /**
         * A LOAD runs twice per action: LOADTABS reconciles the tab list, LOADCONTENTS loads the
         * tabs' data.
         */
        public enum LoadState {

            LOADTABS, LOADCONTENTS
        };
        // This Oid contains the entries of the tabbed pane
        private List<Oid> tabbedPaneOidList;
        /**
         * Each new user data starts in LOADTABS, so a fresh LOAD refreshes the tabs first.
         */
        private LoadState loadState = LoadState.LOADTABS;

        public TabUserData(List<SNMPContainer.Action> multiDataManagerUserData, List<Oid> tabbedPaneUserData) {
            super(multiDataManagerUserData);
            this.tabbedPaneOidList = tabbedPaneUserData;
        }

        public LoadState getLoadState() {
            return loadState;
        }

        public void setLoadState(LoadState loadState) {
            this.loadState = loadState;
        }

        /**
         * Copies references, not list contents, so both objects then share one index list.
         */
        void clone(TabUserData other) {
            this.tabbedPaneOidList = other.tabbedPaneOidList;
            this.loadState = other.loadState;
        }
    }

    /**
     * @see AbstractMultiDataManager#getUserObject(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action) 
     */
    @Override
    TabUserData getUserObject(SNMPContainer.Action action) {
        return (TabUserData) action.getUserData();
    }

    /**
     * @see AbstractMultiDataManager#createUserObject(java.util.List) 
     */
    @Override
    TabUserData createUserObject(List<SNMPContainer.Action> multiDataManagerUserData) {
        // Base-created user data carries no index list; setUserData fills it from the action's
        // previous data.
        return new TabUserData(multiDataManagerUserData, null);
    }

    /**
     * @see AbstractMultiDataManager#setUserData(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action,
     * com.renvaza.deviceMgmt.basedialog.SNMPContainer.UserData)
     */
    @Override
    void setUserData(SNMPContainer.Action action, UserData userData) {
        // When the action already has tab data, the new object takes over its index list and load
        // state before replacing it, so a LOAD in LOADCONTENTS keeps that state when the base
        // installs its own data.
        if (action.getUserData() != null) {
            ((TabUserData) userData).clone((TabUserData) action.getUserData());
        }
        action.setUserData(userData);
    }

    /**
     * Prepares each operation's TabUserData; for CREATE and REMOVE it asks the user which indexes
     * to act on and switches the action off when nothing should run.
     */
    @Override
    public void preAction1(SNMPContainer.Action action) {
        List<Oid> indexList = new ArrayList<Oid>();
        Oid index = null;
        TabUserData actionObject = null;
        switch (action.getOperation()) {
            case LOAD:
                // No user data means a fresh LOAD, so LOADTABS data is attached for doAction1 to
                // read the index list; data already present, as on the pass postAction1 starts,
                // goes to the base.
                if (action.getUserData() == null) {
                    // counter LOAD
                    action.setUserData(new TabUserData(null, null));
                } else {
                    // LOAD completely via MultiDataManager
                    super.preAction1(action);
                }
                break;
            case WRITE:
                // Write all Data  via MultiDataManager
                super.preAction1(action);
                break;
            case CREATE:
                index = null;
                // Outside DIALOG mode nothing is asked and the index list stays empty.
                if (entryMode == EntryMode.DIALOG) {
                    Object retValue = entryDialog.showIntegerTextDialog(EntryDialog.Type.CREATE, getComponent());
                    // A null reply switches the action off and returns before any user data is
                    // attached.
                    if (retValue == null) {
                        action.setDoAction(false);
                        return;
                    }
                    // The dialog's reply is a String, parsed into a row index.
                    index = new Oid((String) retValue);
                    // An index that already has a tab is refused with an error dialog, so CREATE
                    // never adds a duplicate tab.
                    if (!dynamicTabs.containsKey(index)) {
                        indexList.add(index);
                        action.setDoAction(true);
                    } else {
                        entryDialog.showEntryExistsError(getComponent());
                        action.setDoAction(false);
                    }
                }
                actionObject = new TabUserData(null, indexList);
                action.setUserData(actionObject);
                break;
            case REMOVE:
                // Offers every dynamic index except those in notRemovableEntries.
                List<Oid> removeList = new ArrayList<Oid>(dynamicTabs.keySet());
                removeList.removeAll(notRemovableEntries);
                Object retValue = entryDialog.showListDialog(EntryDialog.Type.REMOVE, getComponent(), new EntryDialog.ListComponent(removeList));
                if (retValue != null) {
                    indexList = (List<Oid>) retValue;
                } else {
                    // On a null reply the action is switched off, but an empty TabUserData is
                    // still attached below.
                    action.setDoAction(false);
                }
                actionObject = new TabUserData(null, indexList);
                action.setUserData(actionObject);
                break;
            default:
                break;
        }
        return;
    }

    @Override
    public void doAction1(SNMPContainer.Action action) throws Exception {
        List<Oid> indexList = new ArrayList<Oid>();
        TabUserData actionObject = null;
        switch (action.getOperation()) {
            case LOAD:
                // In LOADTABS only the index list is read; it is stored for postAction1 to
                // reconcile.
                actionObject = (TabUserData) action.getUserData();
                if (actionObject.getLoadState() == TabUserData.LoadState.LOADTABS) {
                    indexList = counterModel.getIndexList(getAgent());
                    actionObject.tabbedPaneOidList = indexList;
                } else {
                    // LOAD completely via MultiDataManager
                    super.doAction1(action);
                }
                break;
            case WRITE:
                // Write all Data  via MultiDataManager
                super.doAction1(action);
                break;
            case CREATE:
                actionObject = (TabUserData) action.getUserData();
                // Replaces the requested indexes with those the entry model reports as created, so
                // postAction1 builds tabs for the indexes the agent actually used.
                for (Oid indexElement : actionObject.tabbedPaneOidList) {
                    Oid createdIndex = entryModel.create(getAgent(), indexElement);
                    indexList.add(createdIndex);
                }
                actionObject.tabbedPaneOidList = indexList;
                break;
            case REMOVE:
                actionObject = (TabUserData) action.getUserData();
                // Deletes each chosen row on the agent; postAction1 then drops their tabs.
                for (Oid index : actionObject.tabbedPaneOidList) {
                    entryModel.remove(getAgent(), index);
                }
                break;
            default:
                break;
        }
        return;
    }

    @Override
    public void postAction1(SNMPContainer.Action action) {
        TabUserData actionObject = null;
        switch (action.getOperation()) {
            case LOAD:
                actionObject = (TabUserData) action.getUserData();
                if (actionObject.getLoadState() == TabUserData.LoadState.LOADTABS) {
                    // Remove TABs which are not in LOADED TABs
                    actionObject.setLoadState(TabUserData.LoadState.LOADCONTENTS);

                    // Existing indexes missing from the loaded list lose their tabs. Example: tabs
                    // {1,2,3}, loaded {2,3,4}: tab 1 is removed.
                    List<Oid> removedOids = new ArrayList<Oid>(dynamicTabs.keySet());
                    removedOids.removeAll(actionObject.tabbedPaneOidList);
                    removeTab(removedOids);

                    // Add NEW TABs from LOADED TABs
                    actionObject.tabbedPaneOidList.removeAll(dynamicTabs.keySet());
                    // The loaded list was cut down to indexes without a tab, {4} in the example,
                    // before inserting; this alters the list the counter model returned.
                    insertTab(actionObject.tabbedPaneOidList);

                    // Prepare Loading Data for TABs
                    getDataPanel().doOperation(action, SNMPContainer.Mode.ASYNCHRON);
                } else {
                    // LOAD completely via MultiDataManager
                    super.postAction1(action);
                    // Reset after the contents pass, so the next LOAD of this action refreshes the
                    // tab list again.
                    actionObject.setLoadState(TabUserData.LoadState.LOADTABS);
                }
                break;
            case WRITE:
                // Write all Data  via MultiDataManager
                super.postAction1(action);
                break;
            case CREATE:
                actionObject = (TabUserData) action.getUserData();
                // Adds tabs for the created indexes, then starts an asynchronous LOAD so their
                // contents are read.
                insertTab(actionObject.tabbedPaneOidList);
                getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                break;
            case REMOVE:
                actionObject = (TabUserData) action.getUserData();
                removeTab(actionObject.tabbedPaneOidList);
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Returns the row indexes of the table holding the MIB variable named at construction.
     */
    public static class DefaultCounterModel implements CounterModel {

        private String mibVar;

        public DefaultCounterModel(String mibVar) {
            this.mibVar = mibVar;
        }

        public List<Oid> getIndexList(SNMPAgent agent) throws SnmpException, InterruptedException {
            return MibTableUtilities.getIndexList(agent, mibVar);
        }
    }

    /**
     * Supplies the current row indexes from the agent; called in the LOADTABS pass.
     */
    public interface CounterModel {

        public List<Oid> getIndexList(SNMPAgent agent) throws SnmpException, InterruptedException;
    }
}
