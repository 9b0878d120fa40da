/*
 * Shows one row of a MIB table as a form, where each element pairs an optional label with an
 * editor picked from its attribute's syntax and placed through the layout manager.
 * setAttributeName builds the elements and creates the widgets. If no table is set yet, it also
 * builds either a plain table or a joined table over those attribute names. Each action passes
 * through preAction1 to prepare it or clear its run flag, doAction1 to reload or write the entry
 * through the table, and postAction1 to copy values back into the editors. The instance Oid and
 * the cached entry are shared state: stepping to another instance clears the entry so that
 * getEntry fetches it again.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Container, which contains editors for MIB attributes.
 */
public class RecordContainer extends AbstractContainer {
    
    /**
     * Grid column used for labels by the default constraints; label i is placed at (LABEL_POS, i).
     */
    public final static int LABEL_POS = 1;

    /**
     * Grid column used for editors, one to the right of the labels, so each row i shows a label
     * and then its editor.
     */
    public final static int EDITOR_POS = 2;

    /**
     * The right inset is zero, so a label sits directly beside its editor, which supplies the gap
     * with its own left inset.
     */
    public static final Insets LABEL_INSETS = new Insets(3, 3, 3, 0);

    public static final Insets EDITOR_INSETS = new Insets(3, 3, 3, 3);

    /**
     * Read by setAttributeName only when client tables exist, so in that case setTableName must
     * come before it.
     */
    private String tableName;
    
    /**
     * Cached row for the current instance; null means getEntry must look it up in the table again.
     */
    protected MibTableEntry entry;

    /**
     * Index of the row shown; while null, updateElements shows default values and getEntry throws.
     */
    private Oid instance;
    
    /**
     * Set once, either by setTable or by setAttributeName, because setTable rejects a second call.
     */
    private MibTable mibTable;

    /**
     * Starts empty, so setMIBElementModifier and updateElements loop over nothing before
     * setAttributeName runs.
     */
    private Element[] elements = new Element[0];

    /**
     * Only tables added before setAttributeName take part in the join, since that is where the
     * table is built.
     */
    private List<JoinedMibTable.ClientTable> clientTables = new ArrayList<JoinedMibTable.ClientTable>();

    private LayoutManager layoutManager = new GridBagLayoutManager();
    
    /**
     * Decides for each element whether its editor is enabled, whether its value is written, and
     * which default it shows.
     */
    private MIBElementModifier elementModifier = new MIBElementModifier();
    
    /**
     * Passed unchanged, together with timeout, to writeValue on WRITE.
     */
    private Integer retries = null;
    
    private Integer timeout = null;
    
    /**
     * Carries the name/value list gathered in preAction1 over to doAction1 for WRITE.
     */
    public static class RecordUserData implements UserData {
        private TableEntryList tableEntryList;

        /**
         * Accepts null, which leaves the list null, or another RecordUserData whose list it
         * shares; any other UserData type throws with that type's class name.
         */
        public RecordUserData(UserData userData) {
            if (userData != null) {
                if (!(userData instanceof RecordUserData)) {
                    throw new IllegalArgumentException(userData.getClass().getName());
                }
                this.tableEntryList = ((RecordUserData) userData).tableEntryList;
            }           
        }

        /**
         * Only preAction1 creates one, each time with a freshly gathered list.
         */
        private RecordUserData(TableEntryList tableEntryList) {
            this.tableEntryList = tableEntryList;
        }

        protected TableEntryList getTableEntryList() {
            return tableEntryList;
        }
        
        public String toString() {
            return "RecordUserData, TableEntryList: " + tableEntryList;
        }
    }
    
    /**
     * Default policy: an element is editable and is written exactly when its MIB attribute is
     * writeable, and invalid values are never skipped; subclasses can override each hook.
     */
    public static class MIBElementModifier {
        protected boolean isReadWriteable(Element element) {
          return element.objectAttribute.isWriteable();  
        }
        
        protected boolean isEditable(Element element) {
            return isReadWriteable(element); 
        }

        /**
         * Read-only attributes are left out of the list that getWriteableElements builds for the
         * write.
         */
        protected boolean isPartOfSetPDU(Element element) {
            return isReadWriteable(element); 
        }

        public Object getDefaultValue(Element element) {
            return element.objectAttribute.getDefaultValue();
        }
        
        /**
         * Returning true lets getWriteableElements skip an element whose editor value fails
         * validation instead of cancelling the whole write.
         */
        public boolean ignoreIfInvalidValue(Element element) {
            return false;
        }
    }
    
    /**
     * One attribute on the form: its MIB object type, the editor created by init, and the layout
     * constraints for its label and editor.
     */
    public static class Element extends BaseElement {
        private ObjectType objectAttribute;

        private Editor editor;
        
        private Object labelConstraints;

        private Object editorConstraints;
        
        /**
         * True when setAttributeName should compute grid constraints from the element's position;
         * the four-argument constructor clears it because it supplies its own constraints.
         */
        private boolean initWithDefaultValues;

        /**
         * Looks up the object type in the global MIB, so an unknown attribute name fails here with
         * IllegalArgumentException rather than later during layout.
         */
        public Element(String attributeName, String label) {
        	super(attributeName, label);
            objectAttribute = Mib.getMib().getObjectType(attributeName);
            if (objectAttribute == null) {
                throw new IllegalArgumentException("No ObjectType-Definition found for: " + attributeName);
            }
            initWithDefaultValues = true;
        }

        public Element(String attributeName, Object labelConstraints, Object editorConstraints, String label) {
        	this(attributeName, label);
        	
        	this.labelConstraints = labelConstraints;
        	this.editorConstraints = editorConstraints;
        	this.initWithDefaultValues = false;
        }
        
        /**
         * Keeps instances that are already Element and wraps any other BaseElement by name and
         * text, which gives it default constraints; order is kept, and that order fixes each
         * element's row.
         */
        private static Element[] morphInto(BaseElement... elements) {
        	List<Element> l = new ArrayList<Element>();
        	for(BaseElement be : elements) {
        		l.add((be instanceof Element) ? (Element)be : 
        			new Element(be.getObjectTypeName(), be.getText()));
        	}
        	return l.toArray(new Element[l.size()]);
        }
    }

    /**
     * Builds the whole form at once; the other two constructors need a later call to
     * setAttributeName.
     */
    public RecordContainer(BaseElement... elements) {
        setAttributeName(elements);
    }

    public RecordContainer() {
    }

    public RecordContainer(AbstractLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Rejects null and re-evaluates the enabled state of every existing editor, so the new policy
     * takes effect immediately.
     */
    public void setMIBElementModifier(MIBElementModifier elementModifier) {
        if (elementModifier == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        this.elementModifier = elementModifier;
        
        for (Element element : elements) {
            element.editor.setEnabled(elementModifier.isEditable(element));
        }
    }
    
    public static GridBagConstraintsExt createLabelConstraints(Point point) {
        return new GridBagConstraintsExt(point, LABEL_INSETS, GridBagConstraintsExt.WEIGHTX_ALL,
                GridBagConstraintsExt.Anchor.line_start, GridBagConstraintsExt.Fill.horizontal);
    }

    public static GridBagConstraintsExt createEditorConstraints(Point point) {
        return new GridBagConstraintsExt(point, EDITOR_INSETS, GridBagConstraintsExt.WEIGHTX_ALL,
                GridBagConstraintsExt.Anchor.line_start, GridBagConstraintsExt.Fill.horizontal);
    }
    
    /**
     * For example, attribute sysName at index 2 gives "editor2_sysName".
     */
    private static String getEditorComponentName(String attributeName, int index) {
        return "editor" + index + "_" + attributeName;
    }

    protected void setLayoutManager(AbstractLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }
    
    public void setTableName(String tableName) {
        if (tableName == null) {
            throw new IllegalArgumentException("tableName == null");
        }
        this.tableName = tableName;
    }

    private String getTableName() {
        return tableName;
    }

    /**
     * The client table has an effect only if it is added before setAttributeName creates the
     * table.
     */
    public void addClientTable(String tableName, String expression) {
        clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName), expression));
    }

    public void addClientTable(String tableName, int entryPosition) {
        clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName), entryPosition));
    }

    public void setEnabled(boolean enabled) {
    }

    /**
     * Decides whether doAction1 runs by setting the action's doAction flag. PREVIOUS and NEXT step
     * the instance's last node by one and drop the cached entry; for example, instance 5 with NEXT
     * becomes 6, and doAction1 then fetches that row. REMOVE never proceeds here and only shows a
     * warning when the table has no RowStatus column. WRITE gathers editor values and does not run
     * if any value is invalid.
     */
    public void preAction1(Action action) {
        LOGGER.fine(action.toString());
        switch (action.getOperation()) {
        case PREVIOUS:
        case NEXT:
            long lastNode = instance.getLastNode();
            if (action.getOperation() == Operation.PREVIOUS) {
                lastNode--;
            } else {
                lastNode++;
            }
            // The new instance is built from the stepped last node alone.
            instance = new Oid(lastNode);
            // Clearing the cached entry makes getEntry in doAction1 look up the row for the new
            // instance.
            entry = null;
            action.setDoAction(true);
            break;
        case REMOVE:
            String rowStatusName = getRowStatusAttributeName();
            if (rowStatusName == null) {
                JOptionPane.showMessageDialog(getComponent(), "Cannot remove entry, no RowStatus defined");
            }
            action.setDoAction(false);
            break;
        case LOAD:   
            action.setDoAction(true);
            break;
        case WRITE:
            TableEntryList tableEntryList = getWriteableElements();    
            if (tableEntryList != null) {
                action.setUserData(new RecordUserData(tableEntryList));
            } else {
                action.setDoAction(false);
            }
            break;
        default:
            action.setDoAction(false);
            break; 
        }
    }

    /**
     * Performs the table access for the action. If the property recordContainer.doAction1.sleep is
     * set, it first waits that many milliseconds. PREVIOUS, NEXT and LOAD reload the entry,
     * resolving it through getEntry if needed. WRITE sends the names and values gathered in
     * preAction1 with the configured retries and timeout. Other operations do nothing, and
     * exceptions pass to the caller.
     */
    public void doAction1(Action action) throws Exception {
        LOGGER.fine(action.toString());
        String sleepTime = (String) PROPERTIES.get("recordContainer.doAction1.sleep");
        if (sleepTime != null) {
            Thread.sleep(Integer.parseInt(sleepTime));
        }
        // Only WRITE reads this, and for other operations it may be null.
        RecordUserData userData = (RecordUserData) action.getUserData();
        switch (action.getOperation()) {
        case PREVIOUS:
        case NEXT:
        case LOAD:
            getEntry().reload(); // forced to reload
            break;
        case WRITE:
            getEntry().writeValue(userData.getTableEntryList().getNameList(),
                    userData.getTableEntryList().getValueList(),
                    retries, timeout); 
            break;
        }
    }
    
    /**
     * Collects a name/value pair for each element that the modifier puts into the write. At the
     * first invalid editor value that the modifier does not ignore, it shows an error dialog and
     * returns null, which preAction1 treats as cancelling the write. It asserts the event thread
     * because it reads Swing editors and shows a dialog.
     */
    protected TableEntryList getWriteableElements() {
        assert EventQueue.isDispatchThread();
        // null == invalid
        TableEntryList tl = new TableEntryList();
        for (Element element : elements) {
            if (elementModifier.isPartOfSetPDU(element)) {
                try {
                    Object setValue = element.editor.getValue();
                    tl.add(getAttributeName(element), setValue);
                } catch (Editor.InvalidValueException iv) {
                    if (!elementModifier.ignoreIfInvalidValue(element)) {
                        iv.setSource(element);
                        BaseDialogUtilities.showExceptionDialog(getComponent(), iv);
                        tl = null;
                        break;
                    }   
                }
            }
        }
        return tl;
    }

    /**
     * Copies the current entry's values, or the defaults when no instance is set, back into the
     * editors.
     */
    public void postAction1(Action action) {
        LOGGER.fine(action.toString());
        updateElements();
    }

    /**
     * Gets or creates the row for the current instance from the table and caches it; it throws
     * IllegalStateException while no instance is set. It needs the table, so setAttributeName or
     * setTable must have run first.
     */
    public MibTableEntry getEntry() {
        if (instance == null) {
            throw new IllegalStateException("Can´t return Entry, because Instance is NULL");
        }
        if (entry == null) {
            entry = mibTable.getOrCreateEntry(instance);
            setEntry(entry);
        }
        return entry;
    }
    
    /**
     * Without an instance, each editor gets its element's default value, and null defaults are
     * skipped so the existing content stays. With an instance, each editor gets the entry's value
     * for its attribute, and the entry is fetched first if it is not cached.
     */
    public void updateElements() {
        assert EventQueue.isDispatchThread();
        if (instance == null) {
            for (Element element : elements) {
                Object defValue = elementModifier.getDefaultValue(element);
                if (defValue != null) {
                    element.editor.setValue(defValue);
                }
            }
        } else {
            if (entry == null) {
                getEntry();
            }
            for (Element element : elements) {
                element.editor.setValue(entry.getValue(element.getObjectTypeName()));
            }
        }
    }

    public void setEntry(MibTableEntry entry) {
        this.entry = entry;
    }

    /**
     * Does not clear the cached entry, so getEntry keeps returning the current one until setEntry
     * replaces it.
     */
    public void setInstance(Oid instance) {
        this.instance = instance;
    }

    public Container getComponent() {
        return layoutManager.getRootComponent();
    }

    /**
     * Replaces the elements, gives each one default constraints where requested, and stamps its
     * index into any GridBagConstraintsExt; with three default elements, the labels go to (1,0),
     * (1,1), (1,2) and the editors to (2,0), (2,1), (2,2). If no table is set, it then builds one
     * over the attribute names: a plain table, or a joined table on tableName when client tables
     * exist. An already set table must contain every attribute, otherwise IllegalArgumentException
     * is thrown.
     */
    public void setAttributeName(BaseElement... elements) throws IllegalArgumentException {
    	this.elements = Element.morphInto(elements);
    	
        // assign index
        for (int i = 0; i < elements.length; i++) {
            Element e = this.elements[i];
            if (e.initWithDefaultValues) {
                e.labelConstraints = createLabelConstraints(new Point(LABEL_POS, i));
                e.editorConstraints = createEditorConstraints(new Point(EDITOR_POS, i));
            }
            Object constraints = e.labelConstraints;
            if (constraints instanceof GridBagConstraintsExt) {
                ((GridBagConstraintsExt) constraints).index = i;
            }
            constraints = e.editorConstraints;
            if (constraints instanceof GridBagConstraintsExt) {
                ((GridBagConstraintsExt) constraints).index = i;
            }
        }
        // init adds each label and editor with the constraints assigned above, so it must run
        // after them.
        init();
        
        String[] attributeNames = getAttrNames().toArray(new String[0]);
        if (mibTable == null) {
            if (clientTables.isEmpty()) {
                // simple table with snmpgetXXX
                setTable(new DefaultMibTable(attributeNames));
            } else {
                JoinedMibTable jtab = new JoinedMibTable("", new DefaultMibTable(getTableName()),
                        clientTables.toArray(new JoinedMibTable.ClientTable[0]));
                jtab.setAttributes(attributeNames);
                setTable(jtab);
            }
        } else {
            // A table supplied earlier through setTable is kept, but only if it covers every
            // attribute the form shows.
            List<String> mibTableAttributeNames = Arrays.asList(getTable().getAttributeNames());
            if (!mibTableAttributeNames.containsAll(getAttrNames())) {
                throw new IllegalArgumentException("MibTable does not contain required Attributes");  
            }
        }
    }
    
    
    /**
     * The table must already be set, since the agent is passed on to it.
     */
    public void setAgent(AgentModel agent) {
        super.setAgent(agent);
        getTable().setAgent(agent);
    }
    
    public void setRetries(Integer retries) {
        this.retries = retries;
    }
    
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    /**
     * Attribute names in element order, which matches the form's rows.
     */
    protected List<String> getAttrNames() {
        List<String> attrNames = new ArrayList<String>();
        for (int i = 0; i < elements.length; i++) {
            attrNames.add(elements[i].getObjectTypeName());
        }
        return attrNames;
    }

    /**
     * May succeed only once and rejects null; setAttributeName calls it itself when no table
     * exists yet.
     */
    public void setTable(MibTable mibTable) throws IllegalArgumentException, IllegalStateException {
        if (mibTable == null) {
            throw new IllegalArgumentException("mibTable is null");
        }
        if (this.mibTable != null) {
            throw new IllegalStateException("mibTable is already set");
        }
        this.mibTable = mibTable;
    }

    public MibTable getTable() {
        return mibTable;
    }

    /**
     * For each element, adds a label only when the element has both label constraints and text. It
     * then creates an editor: for an enumerated syntax, a combo box filled from the enumeration
     * entries with a renderer built from the same entries; otherwise, a text field formatted for
     * the attribute. setEditor then puts the editor in place of any previous one.
     */
    private void init() {
        for (int i = 0; i < elements.length; i++) {
            Element el = elements[i];
            String attrName = el.getObjectTypeName();

            if (el.labelConstraints != null) {
            	if(el.getText() != null) {
	                JLabel label = new JLabel(el.getText());
	                label.setName("label_" + attrName);
	                add(label, el.labelConstraints);
            	}
            }            
            
            /****** Editor ******/
            Editor editor = el.editor;
            if (el.objectAttribute.getSyntax().isEnum()) {
                ComboBoxEditor<Integer> cb = new ComboBoxEditor<Integer>();
                editor = cb;
                List<Entry<Integer, String>> entryList = 
                    EditorUtilities.convertMibEnumToEntryList(el.objectAttribute.getSyntax().getEnum());
                for (Entry<Integer, String> e : entryList) {
                    cb.addItem(e.getValue());
                }
                cb.setRenderer(new MapRenderer<>(entryList));
            } else {
                editor = new TextFieldEditor<>(new TextFieldFormat.MIBFormat(attrName));
            }
            setEditor(i, editor);
        }
    }
    
    public Editor getEditor(int index) {
        return getElement(index).editor;
    }
    
    /**
     * Removes the old editor's component from the layout before adding the new one under the
     * element's editor constraints. It also applies the modifier's editable state and names the
     * editor editor<index>_<attribute>. An out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setEditor(int index, Editor newEditor) {
        Element e = getElement(index);
        if (e.editor != null) {
            remove(e.editor.getComponent());   
        }
        e.editor = newEditor;
        e.editor.setEnabled(elementModifier.isEditable(e));
        newEditor.setName(getEditorComponentName(e.getObjectTypeName(), index));
        add(e.editor.getComponent(), e.editorConstraints);
    }
    
    private void add(JComponent component, Object constraints) {
        layoutManager.add(component, constraints);
    }

    private void remove(JComponent component) {
        layoutManager.remove(component);
    }
    
    protected Element getElement(int index) {
        return elements[index];
    }

    private String getAttributeName(Element element) {
        return element.getObjectTypeName();
    }
    
    /**
     * Scans the columns under the table's parent attribute and returns the name of the first one
     * with RowStatus syntax, or null if none has it; every child is cast to ObjectType.
     */
    private String getRowStatusAttributeName() {
        for (MibAttribute mibAttribute : getTable().getParentAttribute().getChildList()) {
            ObjectType ot = (ObjectType) mibAttribute;
            if (ot.getSyntax().isRowStatus()) {
                return ot.getName();
            }
        }
        return null;
    }

}
