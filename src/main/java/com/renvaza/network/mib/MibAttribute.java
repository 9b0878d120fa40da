package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * super class for ObjectType and TrapType
 */
public abstract class MibAttribute extends Attribute {

    /**
     * Name of the parent as stored by setParentName; nothing in this class resolves it into
     * parentAttrib.
     */
    private String parentName;

    /**
     * Fixed set of access levels. Instances are compared by label through equals, so a
     * deserialized copy still matches the constants.
     */
    public static class Access implements Serializable {

        static final long serialVersionUID = 1L;

        public static final Access UNSET                 = new Access("Unset");

        public static final Access NOT_ACCESSIBLE        = new Access("not accessible");

        public static final Access ACCESSIBLE_FOR_NOTIFY = new Access("accessible for notify");

        public static final Access READ_ONLY             = new Access("read only");

        public static final Access READ_WRITE            = new Access("read write");

        public static final Access READ_CREATE           = new Access("read create");

        public static final Access WRITE_ONLY            = new Access("write only");

        /**
         * typeDef and type are parallel arrays: typeDef[i] is the label of type[i]. get() relies
         * on this, so add new levels to both arrays at the same index.
         */
        public static final String[] typeDef = { UNSET.toString(), NOT_ACCESSIBLE.toString(),
                ACCESSIBLE_FOR_NOTIFY.toString(), READ_ONLY.toString(), READ_WRITE.toString(),
                READ_CREATE.toString(), WRITE_ONLY.toString() };

        public static final Access[] type = { UNSET, NOT_ACCESSIBLE, ACCESSIBLE_FOR_NOTIFY,
                READ_ONLY, READ_WRITE, READ_CREATE, WRITE_ONLY };

        private final String id;

        /**
         * Exact, case-sensitive match on the label, for example "read write". Unknown or null
         * input returns null.
         */
        public static Access get(String a_id) {
            for (int i = 0; i < typeDef.length; i++) {
                if (typeDef[i].equals(a_id)) {
                    return type[i];
                }
            }
            return null;
        }

        private Access(String a_id) {
            id = a_id;
        }

        public String toString() {
            return id;
        }

        /**
         * Equality depends only on the label, so an Access read back from a stream equals the
         * matching constant.
         */
        public boolean equals(Object a_object) {
            if (a_object == null || !(a_object instanceof Access)) {
                return false;
            }
            Access a = (Access) a_object;
            if (a.id.equals(id)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Orders attributes by ascending sub id. Every element must be a MibAttribute, or the cast
     * throws ClassCastException.
     */
    public static class SubIdComparator<T> implements Comparator<T> {

        public int compare(T a_arg0, T a_arg1) {
            MibAttribute a1 = (MibAttribute) a_arg0;
            MibAttribute a2 = (MibAttribute) a_arg1;
            return a1.subId - a2.subId;
        }
    }

    /**
     * Orders attributes lexicographically by fully qualified name, using String.compareTo.
     */
    public static class NameComparator implements Comparator {

        public int compare(Object a_arg0, Object a_arg1) {
            String name1 = ((MibAttribute) a_arg0).getFullyQualifiedName();
            String name2 = ((MibAttribute) a_arg1).getFullyQualifiedName();
            return name1.compareTo(name2);
        }
    }

    private String reference = "";

    private int subId;

    /**
     * When set, this value takes precedence over the OID that getObjectId would otherwise build
     * from the parent chain.
     */
    Oid oid;

    private MibAttribute parentAttrib;

    private StatusType status;

    private Access access;

    /**
     * This can be multiline and should be formated properly.
     */
    private String description = "";

    /**
     * Both collections are transient, so they are null after deserialization. getChildList and
     * getTrapMibAttribute recreate them empty on demand, so always reach them through those
     * getters.
     */
    private transient Vector<MibAttribute> childMibAttribute; // May not be saved!

    private transient Hashtable<Long, MibAttribute> trapMibAttribute; // May not be saved

    void setParentName(String a_parent) {
        parentName = a_parent;
    }

    String getParentName() {
        return parentName;
    }

    /**
     * Keeps the entries of a_object that are also children of this node, in a_object's order.
     * Membership is decided by equals.
     */
    public List<ObjectType> getAttributeList(ObjectType[] a_object) {
        Vector<ObjectType> v = new Vector<ObjectType>(Arrays.asList(a_object));
        v.retainAll(getChildList());
        return v;
    }

    public TrapType getTrapAttribute(int a_id) {
        // Traps are keyed by their sub id as a Long. Returns null when no trap is registered under
        // a_id.
        return (TrapType) getTrapMibAttribute().get(new Long(a_id));
    }

    /**
     * Walks down the children one sub id at a time until the trap OID is used up, then looks up
     * a_trapId in the node it reached. Example: OID 3.5 with trap id 2 passes 5 to child 3, and
     * that child passes an empty OID to its child 5, which looks up trap 2. Returns null if no
     * path yields a trap.
     */
    TrapType getTrapAttribute(Oid a_trapOid, int a_trapId) {
        if (a_trapOid.getSize() == 0) {
            return getTrapAttribute(a_trapId);
        } else {
            Iterator it = getChildList().iterator();
            while (it.hasNext()) {
                MibAttribute attr = (MibAttribute) it.next();
                Oid subId = new Oid(attr.subId);
                if (a_trapOid.beginsWith(subId)) {
                    TrapType m = attr.getTrapAttribute(a_trapOid.subOid(subId.getSize()), a_trapId);
                    if (m != null) {
                        return m;
                    }
                }
            }
            // error since OID is not found
            return null;
        }
    }

    /**
     * Access starts as UNSET rather than null, so the isReadable and isWriteable checks can call
     * equals directly.
     */
    private void init() {
        setAccess(Access.UNSET);
        status = StatusType.UNSET;
    }

    MibAttribute(MIBDefinition a_mibDef, String a_name) {
        super(a_mibDef, a_name);
        init();
    }

    /**
     * @return
     * <code>true</code> if AccessType is one of
     * <ul>
     * <li><code>Access.READ_WRITE<code>
     * <li><code>Access.WRITE_ONLY<code>
     * <li><code>Access.READ_CREATE<code>
     * </ul>
     * <code>false</code>otherwise
     */
    public boolean isWriteable() {
        return access.equals(Access.READ_WRITE) || access.equals(Access.WRITE_ONLY)
        || access.equals(Access.READ_CREATE);
    }

    /**
     * @return
     * <code>true</code> if AccessType is <code>Access.WRITE_ONLY<code>
     * <code>false</code>otherwise
     */
    public boolean isWriteOnly() {
        return access.equals(Access.WRITE_ONLY);
    }

    /**
     * WRITE_ONLY, NOT_ACCESSIBLE, ACCESSIBLE_FOR_NOTIFY and UNSET all return false.
     */
    public boolean isReadable() {
        return access.equals(Access.READ_ONLY) || access.equals(Access.READ_WRITE)
        || access.equals(Access.READ_CREATE);
    }

    /**
     * Add a new ChildMibAttribute to this Attribute.
     * 
     * @param a_childAttribute
     *            to add, not <code>null</code>
     */
    void addEntry(MibAttribute a_childAttribute) {
        if (a_childAttribute == null) {
            throw new IllegalArgumentException("ChildMibAttribute is null");
        }
        // Traps are keyed by sub id, so a second trap with the same sub id replaces the first.
        // Other children are appended and the list is re-sorted, which keeps getSortedList in sub
        // id order.
        if (a_childAttribute.isTrap()) {
            getTrapMibAttribute().put(new Long(a_childAttribute.subId), a_childAttribute);
        } else {
            getChildList().add(a_childAttribute);
            Collections.sort(getChildList(), new SubIdComparator());
        }
    }

    void removeEntry(MibAttribute a_childAttribute) {
        // A trap is removed by its sub id, so whatever trap currently holds that sub id goes.
        // Other children are removed by equals.
        if (a_childAttribute.isTrap()) {
            getTrapMibAttribute().remove(new Long(a_childAttribute.subId));
        } else {
            getChildList().remove(a_childAttribute);
        }
    }

    /**
     * Get the traps of this Attribute, keyed by their sub id; created on first use.
     * 
     * @return table of trap attributes, never <code>null<code>
     */
    private Hashtable<Long, MibAttribute> getTrapMibAttribute() {
        if (trapMibAttribute == null) {
            trapMibAttribute = new Hashtable<Long, MibAttribute>();
        }
        return trapMibAttribute;
    }

    /**
     * @return Returns the access.
     */
    public Access getAccess() {
        return access;
    }

    /**
     * @return all child attributes or empty List if there are none
     */
    public List<MibAttribute> getChildList() {
        if (childMibAttribute == null) {
            childMibAttribute = new Vector<MibAttribute>();
        }
        return childMibAttribute;
    }

    /**
     * Several children may share a sub id. This returns all of them so that getDeepestPath can try
     * each one.
     */
    private List<MibAttribute> getChildList(long a_subId) {
        Vector<MibAttribute> v = new Vector<MibAttribute>();
        Iterator it = getChildList().iterator();
        while (it.hasNext()) {
            MibAttribute attribute = (MibAttribute) it.next();
            if (attribute.subId == a_subId) {
                v.add(attribute);
            }
        }
        return v;
    }

    public String getFormatedDescription() {
        return description;
    }

    /**
     * @param a_oid
     * Oid, to look for (a_oid consist of the parent oids + current oid + sub oids)
     * @return
     *         All MibATtribute objects on the path from this node to the last existing child element
     */
    List<MibAttribute> getDeepestPath(Oid a_oid) {
        // The first node of a_oid is this node's own sub id, so it is dropped. Example: at this
        // node, 3.1.4 searches the children with sub id 1 using 1.4.
        OidBuffer oid = new OidBuffer(a_oid.subOid(1));
        List<MibAttribute> longestPath = new Vector<MibAttribute>();
        if (oid.getSize() > 0) {
            // walk all childs an search the deepest path
            Iterator it = getChildList(oid.getNodeAt(0)).iterator();
            while (it.hasNext()) {
                MibAttribute attribute = (MibAttribute) it.next();
                List<MibAttribute> currentPath = attribute.getDeepestPath(oid.getOid());
                // The comparison is strictly greater, so among equally long paths the first one
                // found is kept.
                if (currentPath.size() > longestPath.size()) {
                    longestPath.clear();
                    longestPath.addAll(currentPath);
                }
            }
        }
        // longestPath forms the longest path in the main structure
        Vector<MibAttribute> v = new Vector<MibAttribute>();
        // The result always starts with this node, so it has at least one element even when
        // nothing below matches.
        v.add(this);
        v.addAll(longestPath);
        return v;
    }

    /**
     * Follows the same convention as getDeepestPath: the first node is this node's sub id.
     * Example: 2.1.7, where child 1 exists but has no child 7, yields "name.childName.7".
     */
    String getMibPathNameFromOid(Oid a_oid) {
        OidBuffer oid = new OidBuffer(a_oid);
        // drop the sub id of this node
        oid.removeAt(0);
        if (oid.getSize() == 0) {
            return getName();
        }
        MibAttribute attr = getMibAttribute((int) (oid.getNodeAt(0)));
        if (attr != null) {
            return getName() + "." + attr.getMibPathNameFromOid(oid.getOid());
        } else {
            return getName() + "." + oid.toString();
        }
    }

    /**
     * Returns the first child with this sub id, or null if there is none.
     */
    public MibAttribute getMibAttribute(int a_subId) {
        Iterator it = getChildList().iterator();
        while (it.hasNext()) {
            MibAttribute attribute = (MibAttribute) it.next();
            if (attribute.subId == a_subId) {
                return attribute;
            }
        }
        return null;
    }

    public void setObjectId(Oid a_oid) {
        oid = a_oid;
    }

    /**
     * Get the Oid, like <code>1.2.3.4<code> of the attribute
     * @return
     *         <code>Oid<code> 
     */
    public Oid getObjectId() {
        // sometimes mibEntry hasn't a parent therefore get the to the root entry
        if (oid != null) {
            return oid;
        }
        // With no explicit oid, the OID is built recursively from the parent chain. A node without
        // a parent yields only its own sub id.
        return parentAttrib == null ? new Oid(subId) : new Oid(parentAttrib.getObjectId(), subId);
    }

    public boolean isParent(MibAttribute parent) {
        return parentAttrib.equals(parent);
    }

    /**
     * Throws MibException rather than returning null when no parent has been set.
     */
    public MibAttribute getParent() throws MibException {
        if (parentAttrib == null) {
            throw new MibException("Parent-MibAttribute from <" + getName() + "> not found");
        }
        return parentAttrib;
    }

    public MibAttribute[] getSortedList() {
        // The list is already in sub id order because addEntry re-sorts it on every insert.
        return getChildList().toArray(new MibAttribute[0]);
    }

    public TrapType[] getSortedTrapList() {
        // Hashtable has no order, so traps are sorted on every call. Each call returns a new
        // array.
        TrapType[] attr = getTrapMibAttribute().values().toArray(new TrapType[0]);
        Arrays.sort(attr, new SubIdComparator());
        return attr;
    }

    public StatusType getStatusType() {
        return status;
    }

    /**
     * @return Returns the subId.
     */
    public int getSubId() {
        return subId;
    }

    /**
     * @return
     * <ul>
     * <li><code>true</code> if instance is of <code>TrapType<code>
     * <li><code>false<code> otherwise
     * </ul>
     */
    private boolean isTrap() {
        return this instanceof TrapType;
    }

    /**
     * @param a_access
     * The access to set.
     */
    public void setAccess(Access a_access) {
        if (a_access == null) {
            throw new IllegalArgumentException("access can\u00b4t be null, use UNSET for undefined access instead");
        }
        access = a_access;
    }

    /**
     * @param a_access
     * The access to set.
     */
    void setAccess(String a_access) {
        // Unknown or null labels become UNSET instead of failing, so access is never null.
        Access a = Access.get(a_access);
        access = a == null ? Access.UNSET : a;
    }

    /**
     * @param a_description
     * A description to set.
     */
    void setDescription(String a_description) {
        // The text is stored only after formatDescriptionText has processed it.
        description = formatDescriptionText(a_description);
    }

    /**
     * @param a_parent
     * The parent to set.
     */
    void setParent(MibAttribute a_parent) {
        if (a_parent == null) {
            throw new IllegalArgumentException(getName() + ": Parent is null");
        }
        parentAttrib = a_parent;
    }

    /**
     * @param a_reference
     * The reference to set.
     */
    void setReference(String a_reference) {
        if (a_reference == null) {
            throw new IllegalArgumentException("Reference-String is null");
        }
        reference = a_reference;
    }

    /**
     * @return Returns the reference.
     */
    public String getReference() {
        return reference;
    }

    /**
     * @param a_status
     * The status to set.
     */
    void setStatusType(StatusType a_status) {
        status = a_status;
    }

    /**
     * @param a_id
     * The subId to set.
     */
    void setSubId(int a_id) {
        subId = a_id;
    }

    public String toString() {
        // For example ":name(4)".
        return ":" + getFullyQualifiedName() + "(" + subId + ")";
    }

    /**
     * Serialize this object.
     * 
     * @param out
     *            input/output stream
     * @throws IOException
     *             if exception occurs.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the qualified name, the explicit oid and the access are written. Sub id, parent,
        // status, description, reference and children are not written.
        out.writeUTF(getFullyQualifiedName());
        out.writeObject(oid);
        out.writeObject(getAccess());
    }

    /**
     * Deserialize this object.
     * 
     * @param in
     *            input/output stream
     * @throws IOException
     *             if exception occurs.
     * @throws ClassNotFoundException
     *             if exception occurs.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields must be read in the same order writeObject wrote them. A null access in the
        // stream makes setAccess throw IllegalArgumentException.
        setName(in.readUTF());
        oid = (Oid) in.readObject();
        setAccess((Access) in.readObject());
    }
}
