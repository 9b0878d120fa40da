package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Mib {

    public static final String PROP_MIB_DEFINITION_ADDED   = "mibDefinitionAdded";

    public static final String ROOT_NODE_CCITT_NAME        = "ccitt";

    public static final String ROOT_NODE_ISO_NAME          = "iso";

    public static final String ROOT_NODE_JOINT_ISO_CCITT_NAME = "joint-iso-ccitt";

    /**
     * The parser is a single static instance shared by every Mib. It is created from the first
     * stream and reinitialised for each later one, so this lock serialises parsing across all
     * instances.
     */
    private static final Object parserLock = new Object();

    private static Mib staticInstance;

    /**
     * Unqualified names defined by more than one loaded definition. Once a name is listed here it
     * stays out of nameToAttribute until unloadAll, so it can only be found by its
     * namespace-qualified form.
     */
    private HashSet<String> ambiguousNames = new HashSet<String>();

    private static boolean useAsSingletonAllowed = true;

    private ObjectIdentifier ccittAttrib;

    private ObjectIdentifier isoAttrib;

    private ObjectIdentifier joint_iso_ccittAttrib;

    private Hashtable<String, MIBDefinition> mibStructureToEntry = new Hashtable<String, MIBDefinition>();

    private Hashtable<String, Attribute> nameToAttribute = new Hashtable<String, Attribute>();

    private static MIBDefParser parser;

    private PropertyChangeSupport changes;

    public Mib() {
        init();
    }

    public String checkRowStatusEntries() {
        StringBuilder sb = new StringBuilder();
        Iterator it = mibStructureToEntry.values().iterator();
        while (it.hasNext()) {
            MIBDefinition mibDef = (MIBDefinition) it.next();
            sb.append(mibDef.checkRowStatusEntries());
        }
        return sb.toString();
    }

    /**
     * Builds fresh root nodes with sub ids 0, 1 and 2 and no owning definition. Attributes
     * attached under the previous roots are no longer reachable from them.
     */
    public void init() {
        // ccitt (0)
        ccittAttrib = new ObjectIdentifier(null, ROOT_NODE_CCITT_NAME);
        ccittAttrib.setSubId(0);

        // iso (1)
        isoAttrib       = new ObjectIdentifier(null, ROOT_NODE_ISO_NAME);
        isoAttrib.setSubId(1);

        // joint-iso-ccitt (2)
        joint_iso_ccittAttrib = new ObjectIdentifier(null, ROOT_NODE_JOINT_ISO_CCITT_NAME);
        joint_iso_ccittAttrib.setSubId(2);
    }

    /**
     * Registered property change listeners are kept.
     */
    public void unloadAll() {
        init();
        ambiguousNames = new HashSet<String>();
        nameToAttribute = new Hashtable<String, Attribute>();
        mibStructureToEntry = new Hashtable<String, MIBDefinition>();
    }

    /**
     * Check if the MIB is already defined.
     * 
     * @param a_mibName
     *            Name of the MIB
     */
    boolean containsMIB(String a_mibName) {
        return (mibStructureToEntry.get(a_mibName) != null);
    }

    /**
     * Check if the attribute name is unique.
     * 
     * @param a_mibName
     *            MIB-Name
     * @param a_attributeName
     *            name of the attribute
     */
    boolean containsAttribute(String a_mibName, String a_attributeName) {
        boolean found = false;
        MIBDefinition entry = getMIBDefinition(a_mibName);
        if (entry != null) {
            found = entry.containsAttribute(a_attributeName);
        }
        return found;
    }

    /**
     * @param mibName
     * MIB-Name
     * @return
     *         <code>MIBDefinition<code> definition, 
     *         <code>null</code> if no such definition can be found
     */
    public MIBDefinition getMIBDefinition(String mibName) {
        return mibStructureToEntry.get(mibName);
    }

    /**
     * Only the shared parser is used. Parsing does not change this Mib; the definitions are added
     * later by transfer.
     */
    Vector<MIBDefinition> parseStream(Reader stream) throws ParseException, TokenMgrError {
        Vector def = null;
        synchronized (parserLock) {
            if (parser == null) {
                parser = new MIBDefParser(stream);
            } else {
                parser.ReInit(stream);
            }
            def = parser.parse();
        }
        return def;
    }

    /**
     * Registers the definition and sets this Mib as its owner. It does not run performAssignment,
     * fill the name cache or fire PROP_MIB_DEFINITION_ADDED. An existing definition with the same
     * name is replaced.
     */
    public void newMIBDefinition(MIBDefinition entry) {
        mibStructureToEntry.put(entry.getName(), entry);
        entry.setOwner(this);
    }

    /**
     * After de-serialization we have to initialize the in-memory-only attribute
     * AttributeCache.
     */
    void initializeAttributeCache() {
        Iterator it = mibStructureToEntry.values().iterator();
        while (it.hasNext()) {
            MIBDefinition def = (MIBDefinition) it.next();
            initializeAttributeCache(def);
        }
    }

    /**
     * Add a new MIB-Definition.
     * 
     * @param a_entry
     *            MIB-Definition, which is to add
     */
    void addMIBDefinition(MIBDefinition a_entry) {
        // Assignment runs before the definition is registered and its names are cached.
        a_entry.performAssignment(this);
        mibStructureToEntry.put(a_entry.getName(), a_entry);
        // save the attribute information to the hashTable
        initializeAttributeCache(a_entry);
        // Old and new values are both null, and PropertyChangeSupport still delivers such an
        // event, so every listener for this property is notified on each addition.
        getPropertyChangeSupport().firePropertyChange(new PropertyChangeEvent(this, PROP_MIB_DEFINITION_ADDED, null, null));
    }

    private void initializeAttributeCache(MIBDefinition a_entry) {
        Enumeration e = a_entry.getAttributeEnumeration();
        while (e.hasMoreElements()) {
            Attribute attribute = (Attribute) e.nextElement();
            // For example, if MIB A and MIB B both define "foo", A's entry is cached. B's put
            // returns A's entry, so "foo" is removed and marked ambiguous, and a third MIB
            // defining "foo" is skipped.
            if (!ambiguousNames.contains(attribute.getName())) {
                Object soFar = nameToAttribute.put(attribute.getName(), attribute);
                if (soFar != null) {
                    // duplicate entry. Assume this is a duplicate name lookup, and
                    // remove it from the cache:
                    nameToAttribute.remove(attribute.getName());
                    ambiguousNames.add(attribute.getName());
                }
            }
        }
    }

    /**
     * @param attrName
     *            MIBFullQualifiedName with structure name or oid for the attribute
     * @return
     *         <ul>
     *         <li><code>MIBEntry<code>, if attribute could be found,
     *         <li><code>RootNode<code>, if the given name is the rootnode(iso, joint-iso-ccitt, ccitt),
     *         <li><code>null</code> otherwise
     *         </ul>
     */
    public MibAttribute getMibAttribute(ObjectName attrName) {
        return (MibAttribute) getAttribute(attrName);
    }

    /**
     * @param attrName
     * MIBFullQualifiedName with structure name or oid for the attribute
     * @return
     *         <code>Attribute<code> if attribute could be found, 
     *         <code>RootNode<code> if the given name is the rootnode(iso, joint-iso-ccitt, ccitt),
     *         <code>null</code> otherwise
     */
    public Attribute getAttribute(ObjectName attrName) {
        Attribute attribute = null;
        // An unqualified name is looked up in the cache before the root nodes, so a cached
        // attribute named "iso" is returned instead of the root. A qualified name is searched only
        // in its own definition and never falls back to the roots.
        if (!attrName.isNamespaceSet()) {
            // no namespace information was set
            // first look in attributes for an attribute
            attribute = nameToAttribute.get(attrName.getName());
            if (attribute == null) {
                // if we don't have an attribute, look into the root-nodes
                attribute = getRootNode(attrName.getName());
            }
        } else {
            // it has the form name.namespace
            MIBDefinition mibDefintion;
            if ((mibDefintion = getMIBDefinition(attrName.getNamespace())) != null) {
                attribute = mibDefintion.getAttribute(attrName.getName());
            }
        }
        return attribute;
    }

    /**
     * @param attrName
     * MIBFullQualifiedName with structure name or oid for the attribute
     * @return
     * <code>MIBEntry<code>, if attribute could be found,
     * <code>RootNode<code>, if the given name is the rootnode(iso, joint-iso-ccitt, ccitt),
     * <code>null</code>, if attribute could not be found
     */
    public MibAttribute getMibAttribute(String attrName) {
        return getMibAttribute(new ObjectName(attrName));
    }

    /**
     * @param a_name
     * Name of the root (iso, joint-iso-ccitt, ccitt)
     * @return
     *         <code>MibAttribute<code> with the given name,
     *         <code>null</code>, if there is no root attribute with the given name
     */
    private MibAttribute getRootNode(String a_name) {
        if (a_name.equals(ROOT_NODE_ISO_NAME)) {
            return isoAttrib;
        } else if (a_name.equals(ROOT_NODE_CCITT_NAME)) {
            return ccittAttrib;
        } else if (a_name.equals(ROOT_NODE_JOINT_ISO_CCITT_NAME)) {
            return joint_iso_ccittAttrib;
        }
        return null;
    }

    MibAttribute getRootNode(Oid a_oid) {
        if (isoAttrib.getObjectId().equals(a_oid)) {
            return isoAttrib;
        } else if (ccittAttrib.getObjectId().equals(a_oid)) {
            return ccittAttrib;
        } else if (joint_iso_ccittAttrib.getObjectId().equals(a_oid)) {
            return joint_iso_ccittAttrib;
        }
        return null;
    }

    /**
     * Check if name is a root node.
     * 
     * @param a_name
     *            String, which is to check
     * @return
     *         <code>true</code>, if a_name is a root node,
     *         <code>false</code> otherwise
     */
    static boolean isRootNode(String a_name) {
        if (a_name.equals(ROOT_NODE_CCITT_NAME) || a_name.equals(ROOT_NODE_ISO_NAME) || a_name.equals(ROOT_NODE_JOINT_ISO_CCITT_NAME)) {
            return true;
        }
        return false;
    }

    /**
     * @param a_attributeName
     * MIBFullQualifiedName with structure name or oid for the attribute
     * @return
     * <code>Attribute<code> if attribute could be found,
     * <code>null</code> otherwise
     * @see getAttribute(a_attributeName)
     */
    public MibAttribute getAttribute(String a_attributeName) {
        return getMibAttribute(a_attributeName);
    }

    /**
     * @param a_trapOid
     * Oid of the trap
     * @param a_specId
     * SpecId, spezifiescht the Exact Trap type
     * @return
     *         <code>Trap<code> if trap could be found 
     *         <code>null</code> else
     */
    public TrapType getTrapAttribute(Oid a_trapOid, int a_specId) {
        if (a_trapOid.beginsWith(isoAttrib.getObjectId())) {
            return isoAttrib.getTrapAttribute(a_trapOid.subOid(isoAttrib.getObjectId().getSize()), a_specId);
        } else if (a_trapOid.beginsWith(ccittAttrib.getObjectId())) {
            return ccittAttrib.getTrapAttribute(a_trapOid.subOid(ccittAttrib.getObjectId().getSize()), a_specId);
        } else if (a_trapOid.beginsWith(joint_iso_ccittAttrib.getObjectId())) {
            return joint_iso_ccittAttrib.getTrapAttribute(a_trapOid.subOid(joint_iso_ccittAttrib.getObjectId().getSize()), a_specId);
        }
        return null;
    }

    /**
     * @param a_enterpriseOidName
     * name of the enterprise
     * @param a_specId
     * SpecId, spezifiescht the Exact Trap type
     * @return
     *         <code>Trap<code> if trap could be found
     *         <code>null</code> else
     */
    public TrapType getTrapAttribute(String a_enterpriseOidName, int a_specId) {
        MibAttribute parent = getMibAttribute(a_enterpriseOidName);
        if (parent == null) {
            return null;
        }
        return parent.getTrapAttribute(a_specId);
    }

    public String toString() {
        return mibStructureToEntry.toString();
    }

    public TextualConvention getTextualConvention(String a_nameSpace, String a_name) {
        return (TextualConvention) getAttribute(new ObjectName(a_name, a_nameSpace));
    }

    public boolean isMibLoaded(String a_name) {
        return containsMIB(a_name);
    }

    public List getMibList() {
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(mibStructureToEntry.keySet());
        return list;
    }

    public MibAttribute getMibAttribute(Oid a_oid) {
        return getMibAttribute(a_oid, false);
    }

    /**
     * Exact lookup checks the roots first, then each loaded definition in table order, and returns
     * the first match. Otherwise the root is chosen by the first sub id, and the last node on the
     * deepest known path below it is returned.
     */
    public MibAttribute getMibAttribute(Oid a_oid, boolean a_exact) {
        if (a_exact) {
            if (a_oid.equals(isoAttrib.getObjectId())) {
                return isoAttrib;
            } else if (a_oid.equals(ccittAttrib.getObjectId())) {
                return ccittAttrib;
            } else if (a_oid.equals(joint_iso_ccittAttrib.getObjectId())) {
                return joint_iso_ccittAttrib;
            }
            Iterator it = mibStructureToEntry.values().iterator();
            while (it.hasNext()) {
                MIBDefinition def = (MIBDefinition) it.next();
                MibAttribute attr = def.getMibAttribute(a_oid);
                if (attr != null) {
                    return attr;
                }
            }
            return null;
        } else {
            // find the root node from the first sub id, then the deepest known node below it
            MibAttribute attribute = getRootNode(a_oid.subOid(0, 1));
            if (attribute == null) {
                return null;
            }
            List l = attribute.getDeepestPath(a_oid);
            return (MibAttribute) l.get(l.size() - 1);
        }
    }

    /**
     * @param a_attributeName
     * name of the <code>ObjectType<code>
     * @return
     * <code>ObjectType if attribute could be cast to type object<code>
     * <code>null</code> if no attribute with a_attributeName could be found
     * @throws
     * <code>ClassCastException<code> if the Object could not be cast to <code>ObjectType<code>
     */
    public ObjectType getObjectType(String a_attributeName) throws ClassCastException {
        // Throws ClassCastException when the name resolves to an attribute of another kind.
        return (ObjectType) getMibAttribute(a_attributeName);
    }

    /**
     * @param a_nameSpace
     * name where a_attributeName is located
     * @param a_attributeName
     * name of the <code>ObjectType<code>
     * @return
     * <code>ObjectType<code> if Attribute could be found and could cast to <code>ObjectType<code>
     * <code>null<code> if Attribute could bot be found
     * @throws
     * <code>ClassCastException<code> if Attribute wration could not be cast to <code>ObjectType<code>
     * @throws
     * <code>IllegalArgumentException<code> if parameter is <code>null
     */
    public ObjectType getObjectType(String a_nameSpace, String a_attributeName) throws ClassCastException, IllegalArgumentException {
        if (a_nameSpace == null || a_attributeName == null) {
            throw new IllegalArgumentException("namesapce == null || attributeName == null");
        }
        MIBDefinition def = getMIBDefinition(a_nameSpace);
        if (def == null) {
            return null;
        } else {
            // When the definition lacks the attribute, the lookup is repeated once in the
            // namespace that the definition reports for that name.
            Attribute attribute = def.getAttribute(a_attributeName);
            if (attribute == null) {
                a_nameSpace = def.getNamespace(a_attributeName);
                if (a_nameSpace == null) {
                    return null;
                } else {
                    return (ObjectType) getMIBDefinition(a_nameSpace).getAttribute(a_attributeName);
                }
            }
            return (ObjectType) attribute;
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l, String a_property) {
        getPropertyChangeSupport().addPropertyChangeListener(a_property, l);
    }

    private PropertyChangeSupport getPropertyChangeSupport() {
        if (changes == null) {
            changes = new PropertyChangeSupport(this);
        }
        return changes;
    }

    public void removePropertyChangeListener(PropertyChangeListener l, String a_property) {
        getPropertyChangeSupport().removePropertyChangeListener(a_property, l);
    }

    /**
     * Creates the shared instance on first use. setMib bypasses the singleton check, and setting
     * null makes the next call create a new instance.
     */
    public static Mib getMib() {
        checkSingletonAllowedAccess();
        if (staticInstance == null) {
            staticInstance = new Mib();
        }
        return staticInstance;
    }

    public static void setMib(Mib a_mib) {
        staticInstance = a_mib;
    }

    public static boolean isInitialized() {
        checkSingletonAllowedAccess();
        return staticInstance != null;
    }

    /**
     * The stack trace is printed before throwing so the offending caller shows up in the log.
     */
    private static void checkSingletonAllowedAccess() {
        if (!useAsSingletonAllowed) {
            new Exception().printStackTrace();
            throw new RuntimeException("Use of staticInstance as Singleton, even though Attribute useAsSingletonAllowed is false");
        }
    }
}
