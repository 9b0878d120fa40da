package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.FP;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mib table for the default table access type. Syncs with the given
 * SNMP-Agent.
 */
public class DefaultMibTable extends AbstractMibTable implements Serializable {

	/**
	 * This map is keyed by MIB namespace and shared by all tables. Element 0 of a value is the oid
	 * prefix to match and element 1 its replacement. While the map is null,
	 * DefaultMibTableEntry.changeEnterpriseOid is used instead.
	 */
	private static Map<String, Oid[]> ENTERPRISE_MAP;
	private static Logger LOGGER = LogHelper.getLogger(DefaultMibTable.class.getPackage().getName());
	
	/**
	 * The lifecycle is NEW until the first reload, INITIALIZING during performReload, and IDLE
	 * once a reload ends, whether it succeeded or failed. deleteData returns the table to NEW.
	 */
	private static final int NEW = 1;
	private static final int IDLE = 2;
	private static final int INITIALIZING = 3;

	private int state = NEW;
	private SNMPAgent agent;
	private ObjectName[] attributeNames;
	private static int MAX_REPETITIONS = 2;
	/**
	 * This copies the static default at construction, so setDefaultMaxRepetitions affects only
	 * tables created afterwards.
	 */
	private int maxRepetitions = MAX_REPETITIONS;

	/**
	 * Map contains mapping to an Integer which is the index of the object in
	 * the attributeNames-Array
	 */
	private transient Map<String, Integer> attributeNameTable;
	/**
	 * These maps are built lazily by getIndexForAttributeName. Being transient, they are null
	 * again after deserialization and get rebuilt on the next lookup.
	 */
	private transient Map<ObjectName, Integer> attributeNameAndNamespaceTable;
	/**
	 * This cache is filled once, from the attribute oids present at the first getAttributeFromOid
	 * call.
	 */
	private HashMap<Oid, ObjectType> oidToAttributeNameMap;

	/** cached instance stores array of requested attributes. */
	ObjectType[] attributes;

	/** caching length of nonIndexAttributes. */
	private transient int nonIndexAttributes = -1;
	/** the index attributes of the table. */
	IndexAttribute[] indexAttributes;

	private MibAttribute parentAttribute;
	
	/**
	 * a compound matching a MIB object to the index attributes.
	 */
	public static class IndexAttribute {
		private boolean implied;
		private ObjectType attr;

		/**
		 * Instantiates a new index attribute.
		 * 
		 * @param attr
		 *            the object type
		 * @param implied
		 *            the implied-flag
		 */
		public IndexAttribute(ObjectType attr, boolean implied) {
			this.attr = attr;
			this.implied = implied;
		}

		/**
		 * get the name of the attribute.
		 * @return name of attribute.
		 */
		public String getName() {
			return getAttribute().getName();
		}
		
		/**
		 * get namespace of attribute.
		 * @return namespace of attribute.
		 */
		String getNamespace() {
			return getAttribute().getNamespace();
		}

		/**
		 * Get the Mib attribute.
		 * 
		 * @return the mib attribute
		 */
		ObjectType getAttribute() {
			return attr;
		}

		/**
		 * Returns whether this attribute is implied or not
		 * 
		 * @return the implied
		 */
		public boolean isImplied() {
			return implied;
		}
	}

	/**
	 * Constructor takes a list of attributenames as argument. This list
	 * determines the requested attributes of the table.
	 * 
	 * @param agent
	 *            the agent the table is associated with
	 * @param attributeNames
	 *            array of names for attributes.
	 *            Only attributenames of the same parent can be combined, so
	 *            attributeName should be inside the same table,
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an error with the mib or inconsistent attribute
	 *             definitions.
	 */
	public DefaultMibTable(SNMPAgent agent, String[] attributeNames) throws IllegalArgumentException {
		this(Mib.getMib(), attributeNames);
		setAgent(agent);
	}

	/**
	 * same as the {@link #DefaultMibTable(SNMPAgent, String[])} except that a
	 * position can be given in the mib, so that only a part of the table will
	 * be requested.
	 * 
	 * @param agent
	 *            the agent
	 * @param attributeNames
	 *            the attribute names
	 * @param startInstance
	 *            the start instance as an oid-fragment which is added to the
	 *            desired oids while requesting the snmp agent.
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an error with the mib or inconsistent attribute
	 *             definitions.
	 */
	public DefaultMibTable(SNMPAgent agent, String[] attributeNames, Oid startInstance) throws IllegalArgumentException {
		this(agent, attributeNames);
		this.startInstance = startInstance;
	}

	/**
	 * constructor takes name and arrays as input to set up a mibtable. Name is
	 * only for internal purpose for identifying. Syncronizes with given agent.
	 * 
	 * @param name
	 *            unique name for this table
	 * @param agent
	 *            the agent which is used for synchronizing data
	 * @param attributeNames
	 *            array of names for attributes to be requested. Only
	 *            attributenames of the same parent can be combined, so
	 *            attributeName should be inside the same table.
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an error with the mib or inconsistent attribute
	 *             definitions.
	 */
	public DefaultMibTable(SNMPAgent agent, String name, String[] attributeNames) throws IllegalArgumentException {
		this(name, attributeNames);
		setAgent(agent);
	}

	/**
	 * create a table configured by the attribute.
	 * 
	 * @param mib
	 *            the mib which defines the attribute
	 * @param attributeNames
	 *            the attribute names to request
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an error with the mib or inconsistent attribute
	 *             definitions.
	 */
	DefaultMibTable(Mib mib, String[] attributeNames) throws IllegalArgumentException {
		// parent is null when no attribute names are given, which leaves the name and
		// parentAttribute unset.
		MibAttribute parent = setAttributeNames(mib, attributeNames);
		initNameAndParentAttribute(parent);
	}

	/**
	 * create a table on attribute configured on a mib together with an agent to
	 * synchronize.
	 * 
	 * @param mib
	 *            the mib, which defines the attribute
	 * @param agent
	 *            the agent, which is used for the synchronisation
	 * @param attributeNames
	 *            the attribute names
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an error with the mib or inconsistent attribute
	 *             definitions.
	 */
	public DefaultMibTable(Mib mib, SNMPAgent agent, String[] attributeNames) throws IllegalArgumentException {
		this(mib, attributeNames);
		setAgent(agent);
	}

	/**
	 * Constructor takes name and arrays as input to set up a mibtable. Name is
	 * only for internal purpose for identifying.
	 * 
	 * @param name
	 *            unique name for this table
	 * @param attributeNames
	 *            array of names for attributes to be requested. Only
	 *            attributenames of the same parent can be combined, so
	 *            attributeName should be inside the same table.
	 */
	public DefaultMibTable(String name, String[] attributeNames) throws IllegalArgumentException {
		// This constructor keeps the given name and ignores the resolved parent, so
		// parentAttribute stays null.
		setName(name);
		setAttributeNames(Mib.getMib(), attributeNames);
	}

	/**
	 * constructor takes a parent attribute as input to set up a mibtable. No
	 * attributes can be requested, so no rows created.
	 * 
	 * @param parentAttributeName
	 *            the name of an existing parent attribute.
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an error with the mib or inconsistent attribute
	 *             definitions.
	 */
	public DefaultMibTable(String parentAttributeName) throws IllegalArgumentException {
		this(Mib.getMib(), parentAttributeName);
	}

	/**
	 * constructor takes a parent attribute as input to set up a mibtable. No
	 * attributes can be requested, so no rows created.
	 * 
	 * @param mib
	 *            the parent mib where the ObjectType of the parentAttributeName
	 *            is resolved.
	 * @param parentAttributeName
	 *            the name of an existing parent attribute.
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an error with the mib or inconsistent attribute
	 *             definitions.
	 */
	public DefaultMibTable(Mib mib, String parentAttributeName) throws IllegalArgumentException {
		MibAttribute parent = mib.getMibAttribute(parentAttributeName);
		if (parent == null) {
			throw new IllegalArgumentException("No Attribute for Parent found: " + parentAttributeName);
		}
		// With no attribute names, buildPdu finds nothing to request and refreshTable fails with
		// SnmpException.
		this.attributeNames = new ObjectName[0];
		initNameAndParentAttribute(parent);
	}

	/**
	 * constructor takes only array as input to set up a mibtable. The Name of
	 * the table is set to the name of the parent attribute. The parent of the
	 * table is searched by the requested attributes.
	 * 
	 * @param attributeNames
	 *            array of names for attributes.
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an error with the mib or inconsistent attribute
	 *             definitions.
	 */
	public DefaultMibTable(String[] attributeNames) throws IllegalArgumentException {
		MibAttribute parent = setAttributeNames(Mib.getMib(), attributeNames);
		initNameAndParentAttribute(parent);
	}

	/**
	 * same as the other constructor except that a position can be given in the
	 * mib, so that only a part of the table will be requested.
	 * 
	 * @param attributeNames
	 *            the attribute names
	 * @param startInstance
	 *            the start instance as an oid-fragment which is added to the
	 *            desired oids
	 * 
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public DefaultMibTable(String[] attributeNames, Oid startInstance) throws IllegalArgumentException {

		this(attributeNames);
		this.startInstance = startInstance;

	}

	/**
	 * get new array-object with unique strings.
	 * @param attributeNames Array of attributeNames, possibly containing duplicates.
	 * @return same Array without duplicates, if there were any.
	 */
	static String[] getWithoutDuplicates(String[] attributeNames) {
		// This keeps the first occurrence of each name in order, so {a, b, a} becomes {a, b}. It
		// returns the same array instance when there are no duplicates.
		Set<String> set = new HashSet<String>(Arrays.asList(attributeNames));
		if (set.size() != attributeNames.length) {// contains duplicates
			List<String> newList = new ArrayList<String>();
			for (int i = 0; i < attributeNames.length; i++) {
				if (set.contains(attributeNames[i])) {
					newList.add(attributeNames[i]);
					set.remove(attributeNames[i]);
				}
			}
			attributeNames = newList.toArray(new String[0]);
		}
		return attributeNames;
	}

	private void initIndices(Mib mib, MibAttribute parent) {
		// Init indices if parent is table entry
		if (parent instanceof ObjectType) {
			// Only an ObjectType parent with an index list sets indexAttributes; otherwise
			// indexAttributes stays null.
			List<ObjectType.IndexElement> indexList = ((ObjectType) parent).getIndexElementList();
			if (indexList != null) {
				setIndex(mib, indexList.toArray(new ObjectType.IndexElement[indexList.size()]), parent);
			}
		}

	}

	@Override
	public MibAttribute getParentAttribute() {
		return parentAttribute;
	}
	
	private void initNameAndParentAttribute(MibAttribute parent) {
		if (parent != null) {
			setName(parent.getName());
			this.parentAttribute = parent;
		}
	}

	void setState(int state) {
		this.state = state;
	}

	/**
	 * test state of the table, the table must be filled with data to return
	 * true.
	 * 
	 * @return true, if is ready
	 */
	@Override
	public boolean isReady() {
		return state == IDLE;
	}

	/**
	 * Checks if the table did not synced with the agent.
	 * 
	 * @return true, if is new
	 */
	@Override
	public boolean isNew() {
		return state == NEW;
	}

	/**
	 * Checks if is initializing.
	 * 
	 * @return true, if is initializing
	 */
	@Override
	public boolean isInitializing() {
		return state == INITIALIZING;
	}

	/**
	 * sets the default repetition-value for the bulk-request.
	 * 
	 * @param defaultMaxRepetitions
	 *            the new default max repetitions
	 */
	public static void setDefaultMaxRepetitions(int defaultMaxRepetitions) {
		MAX_REPETITIONS = defaultMaxRepetitions;
	}

	/**
	 * returns the value of the used repetition-value for the bulk-request.
	 * 
	 * @return the default max repetitions
	 */
	public static int getDefaultMaxRepetitions() {
		return MAX_REPETITIONS;
	}

	/**
	 * Sets the repetition-value for the bulk-request.
	 * 
	 * @param maxRepetitions
	 *            the new repetition value for the bulk-request.
	 */
	public void setInitialMaxRepetitions(int maxRepetitions) {
		this.maxRepetitions = maxRepetitions;
	}

	/**
	 * Gets the repetition-value for the bulk-request.
	 * 
	 * @return the initial max repetitions
	 */
	public int getInitialMaxRepetitions() {
		return maxRepetitions;
	}

	private void setIndex(Mib mib, ObjectType.IndexElement[] indexAttributeNames, MibAttribute parent)
			throws IllegalArgumentException {
		indexAttributes = new IndexAttribute[indexAttributeNames.length];
		for (int i = 0; i < indexAttributeNames.length; i++) {
			// Index attributes are looked up in the parent's namespace, and their oid is rewritten
			// like that of requested attributes. A missing one aborts construction.
			ObjectType attr = mib
					.getObjectType(parent.getNamespace(), indexAttributeNames[i].getName());
			if (attr != null) {
				// this is used for the communication with the agent
				attr.setObjectId(changeEnterpriseOid(attr));
			}
			else {
				throw new IllegalArgumentException("No ObjectType found for Attribute <" + indexAttributeNames[i] + "> ");
			}

			indexAttributes[i] = new IndexAttribute(attr, indexAttributeNames[i].isImplied());
		}
	}

	/**
	 * Sets the enterprise map.
	 * 
	 * @param enterpriseMap
	 *            the enterprise map
	 */
	public static void setEnterpriseMap(Map<String, Oid[]> enterpriseMap) {
		DefaultMibTable.ENTERPRISE_MAP = enterpriseMap;
	}

	private static Oid changeEnterpriseOid(ObjectType attr) {
		Oid enterpriseOid[];
		Oid completeOid = attr.getObjectId();

		if (ENTERPRISE_MAP != null) {
			if ((enterpriseOid = ENTERPRISE_MAP.get(attr.getNamespace())) != null) {
				// The oid is rewritten only when its namespace has a map entry and the oid begins
				// with element 0. That prefix is trimmed from the front and element 1 is inserted
				// there. Namespaces without an entry keep their oid.
				if (completeOid.beginsWith(enterpriseOid[0])) {
					OidBuffer o = new OidBuffer(completeOid);
					o.delete(0, enterpriseOid[0].getSize() - 1);
					o.insert(0, enterpriseOid[1]);
					completeOid = o.getOid();
				}
			}
		}
		else {
			completeOid = DefaultMibTableEntry.changeEnterpriseOid(completeOid);
		}
		return completeOid;
	}

	/**
	 * Gets the index attributes.
	 * 
	 * @return the names of the index attributes.
	 */
	public String[] getIndexAttributes() {
		String[] s = new String[indexAttributes.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = indexAttributes[i].getName();
		}
		return s;
	}

	/**
	 * Gets the index attributes as array.
	 * 
	 * @return the index attributes as array
	 */
	public IndexAttribute[] getIndexAttributesArray() {
		return indexAttributes;
	}

	/*
	 * Deletes the data of the table and resets the state to new.
	 */
	@Override
	public void deleteData() {
		super.deleteData();
		setState(NEW);
	}

	private boolean isIndexAttribute(MibAttribute attribute, String indexAttribute) {
		if (attribute instanceof ObjectType) {
			ObjectType objectTypeAttribute = (ObjectType) attribute;
			List<String> l = objectTypeAttribute.getIndexList();
			return (l == null ? false : l.contains(indexAttribute));
		}
		return false;
	}

	/*
	 * Returns true, if all attributenames are direct children of the
	 * parentAttribute or indexattributes of the parentAttribute.
	 */
	private boolean isValidTableDefinition(MibAttribute parentAttribute, String[] attributeNames) {
		boolean found;

		for (int i = 0; i < attributeNames.length; i++) {
			// Index attributes of the parent are accepted even when they are not its children.
			// Every other name must equal a child's name exactly.
			if (!isIndexAttribute(parentAttribute, attributeNames[i])) {
				found = false;
				for (Iterator<MibAttribute> it = parentAttribute.getChildList().iterator(); it.hasNext();) {
					MibAttribute child = it.next();
					if (child.getName().equals(attributeNames[i])) {
						found = true;
						break;
					}
				}

				if (!found) {
					return false;
				}
			}
		}

		return true;
	}

	MibAttribute setAttributeNames(Mib mib, String[] attributeNames) throws IllegalArgumentException {

		// Removing duplicates before sizing keeps attributes and attributeNames aligned by
		// position.
		attributeNames = getWithoutDuplicates(attributeNames);
		attributes = new ObjectType[attributeNames.length];
		this.attributeNames = new ObjectName[attributeNames.length];

		MibAttribute parent = null;

		ObjectType attr = null;

		Set<MibAttribute> parentSet = new HashSet<MibAttribute>(attributeNames.length);

		for (int i = 0; i < attributeNames.length; i++) {
			try {
				attr = mib.getObjectType(attributeNames[i]);
				if (attr == null) {
					throw new IllegalArgumentException("Attribute <" + attributeNames[i] + "> not found in MIB");
				}
			}
			catch (ClassCastException e) {
				throw new IllegalArgumentException("Attribute is not an ObjectType <" + attributeNames[i] + "> ");
			}

			// The rewritten oid is the one used in requests and in the oid-to-attribute cache.
			attr.setObjectId(changeEnterpriseOid(attr));

			try {
				parentSet.add(attr.getParent());
			}
			catch (MibException e) {
				throw new IllegalArgumentException();
			}
			this.attributes[i] = attr;
			this.attributeNames[i] = new ObjectName(attr.getName(), attr.getNamespace());
		}

		// With several parents, a parent whose children and index cover all names is tried first.
		// Only if none exists are the parents checked for augment or index bindings.
		if (parentSet.size() > 1) {
			parent = getParentFromSingleTableDefinition(parentSet, attributeNames);

			if (parent == null) {
				parent = getParentFromManyTableDefinition(parentSet, attributes);
			}
		}
		else {
			// With no attribute names the set is empty, and toArray into a length-1 array sets
			// element 0 to null, so parent is null.
			parent = parentSet.toArray(new MibAttribute[1])[0];
		}

		initIndices(mib, parent);

		return parent;
	}

	/*
	 * Returns a parent that defines a table which holds all attributeNames.
	 */
	private MibAttribute getParentFromSingleTableDefinition(Set<MibAttribute> parentSet, String[] attributeNames) {
		MibAttribute parent;

		for (Iterator<MibAttribute> it = parentSet.iterator(); it.hasNext();) {
			parent = it.next();

			if (isValidTableDefinition(parent, attributeNames)) {
				return parent;
			}
		}

		return null;
	}

	/*
	 * Returns the non-augmenting parent to which all other parents are bound,
	 * either by augmenting it or by using its index attributes.
	 */
	private MibAttribute getParentFromManyTableDefinition(Set<MibAttribute> parentSet, ObjectType[] attributes)
			throws IllegalArgumentException {
		IllegalArgumentException throwable = null;
		IllegalArgumentException lastError = null;
		MibAttribute attr;
		List<ObjectType> nonAugmentParentList = getNonAugmentObjectTypeList(parentSet);// Parents
																						// without
																						// augments
		ObjectType nonAugmentParent;
		// Without a non-augmenting parent, no candidate exists to bind the others to.
		if (nonAugmentParentList.isEmpty()) {
			throw new IllegalArgumentException("AttributeNames have different parents"
					+ Arrays.asList(attributeNames).toString());
		}
		// Candidates are tried in HashSet order. The first one that every other parent binds to
		// wins; otherwise the error from the last candidate tried is thrown.
		for (Iterator<ObjectType> it = nonAugmentParentList.iterator(); it.hasNext();) {
			nonAugmentParent = it.next();

			// The copy keeps removing this candidate from affecting the next candidate's check.
			Set<MibAttribute> pS = new HashSet<MibAttribute>(parentSet);// copy
			pS.remove(nonAugmentParent);
			for (Iterator<MibAttribute> it2 = pS.iterator(); it2.hasNext();) {
				attr = it2.next();
				// A non-ObjectType parent aborts at once, unlike other binding failures, which
				// only rule out the current candidate.
				if (!(attr instanceof ObjectType)) {
					throw new IllegalArgumentException("Binding for Augments only valid for ObjectType-Parents");
				}
				ObjectType ot = (ObjectType) attr;
				if (!nonAugmentParent.getName().equals(ot.getAugments())) {
					// A parent without AUGMENTS binds only if its requested attributes are all
					// index attributes of the candidate.
					if (ot.getAugments() == null) {// indexAttributes
						// presumption: same namespace in binding
						if (!nonAugmentParent.areIndexAttributes(ot.getAttributeList(attributes))) {
							throwable = new IllegalArgumentException("Not an Index Attribute");
						}
					}
					else {
						throwable = new IllegalArgumentException("Binding for Augments failed, Parentname <" + nonAugmentParent.getName() + ">, required name <"
								+ ot.getAugments() + ">");
					}
				}
			}
			if (throwable == null) {
				return (nonAugmentParent);
			}
			else {
				lastError = throwable;
				throwable = null;
			}
		}
		throw lastError;
	}

	private List<ObjectType> getNonAugmentObjectTypeList(Set<MibAttribute> set) {
		List<ObjectType> l = new ArrayList<ObjectType>();
		for (Iterator<MibAttribute> it = set.iterator(); it.hasNext();) {
			MibAttribute attr = it.next();
			if (attr instanceof ObjectType) {
				ObjectType ot = (ObjectType) attr;
				if (ot.getAugments() == null) {
					l.add(ot);
				}

			}
		}
		return (l);
	}

	/**
	 * gets the names of the requested attributes.
	 * 
	 * @return array of names of attributes
	 */
	@Override
	public String[] getAttributeNames() {
		String[] ret = new String[attributeNames.length];
		for (int i = 0; i < attributeNames.length; i++) {
			ret[i] = attributeNames[i].getName();
		}
		return ret;
	}

	public ObjectType[] getAttributes() {
		return attributes;
	}

	/**
	 * sets the agent to the table which should be used for syncronisation.
	 * 
	 * @param agent
	 *            the new agent
	 */
	@Override
	public void setAgent(SNMPAgent agent) {
		this.agent = agent;
	}

	ObjectType getAttributeFromOid(Oid oid) throws AttributeNotDefinedException {

		// build the cache lazily, keyed by the oid
		if (oidToAttributeNameMap == null) {
			oidToAttributeNameMap = new HashMap<Oid, ObjectType>(attributes.length);
			for (int i = 0; i < attributes.length; i++) {
				Oid o = attributes[i].getObjectId();
				oidToAttributeNameMap.put(o, attributes[i]);
			}
		}

		ObjectType ot = oidToAttributeNameMap.get(oid);
		if (ot != null) {
			return ot;
		}
		throw new AttributeNotDefinedException("No Attributename for Oid <" + oid + "> found");
	}

	public boolean containsAttributeName(String attributeName) {
		
		try {
			getIndexForAttributeName(attributeName);
			return true;
		} catch (AttributeNotDefinedException e) {
			// Index attributes count as contained even though they are not requested columns.
			return isIndexAttribute(attributeName);
		}
	}

	@Override
	public void refreshTable(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, "TableName {0}", getName());
		try {
			// SNMPv3 agents are walked with GETBULK; all others with SNMPv1 GETNEXT.
			if (agent.isSNMPv3Enabled()) {
				startSynchronV3(retries, timeout);
			}
			else {
				startSynchronV1(retries, timeout);
			}
		}
		catch (SnmpException e) {
			// State is still INITIALIZING here when buildPdu found nothing to request, because
			// that exception is thrown before performReload's try and no cleanup ran. Other
			// failures have already set IDLE, so listeners receive initFailed only once.
			if (state == INITIALIZING) {
				fireInitFailed(new InitEvent(this, -1));
				setState(IDLE);
			}
			throw e;
		}
		if (LOGGER.isLoggable(Level.FINEST))
			LOGGER.finest(dumpEntries());
	}

	@Override
	public void refreshTable() throws SnmpException, InterruptedException {
		refreshTable(Integer.valueOf(agent.getRetries()), Integer.valueOf(agent.getTimeout()));
	}

	/*
	 * prepare a getBulkMessage.
	 */
	private void startSynchronV3(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
		performReload(getBulkMessageV3(), retries, timeout);
	}

	/*
	 * prepare a getBulkMessage.
	 */
	private void startSynchronV2(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
		performReload(getBulkMessageV2(), retries, timeout);
	}

	/*
	 * prepare a getMessage.
	 */
	private void startSynchronV1(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
		performReload(getNextRequestMessageV1(), retries, timeout);
	}

	/*
	 * main-method to retrieve datas from the agent. From a given message to
	 * send to the agent, request all datas by always repeat the request for
	 * next value of the table. Calling the tables processMessage we get a
	 * message as return object. Each new message will be send again till the
	 * returned message is null. Each message is checked for an error-status.
	 * Error-status 0 and 2 (noSuchName) are accepted, any other error-status
	 * or a timeout removes the not refreshed entries and throws an exception.
	 */
	private synchronized void performReload(final Message message, final Integer retries, final Integer timeout)
			throws SnmpException, InterruptedException {
		Message msg = message;
		Oid firstOid;
		setState(INITIALIZING);
		firstOid = buildPdu(msg.getPDU());
		if (firstOid == null) {
			throw new SnmpException("Table: " + getName() + ", nothing to request (empty varbind list) or " + "contains only index attributes");
		}

		// This is a snapshot of the current rows. Every row seen in a response is taken out, and
		// rows still left when the walk ends no longer exist at the agent and are removed.
		@SuppressWarnings("unchecked")
		HashSet<MibTableEntry> entriesToRefresh = new HashSet<MibTableEntry>(tableEntries);
		try{
		do {

			Message responseMsg = agent.performRequest(msg, retries, timeout);
			// A null response is treated as a timeout.
			if (responseMsg != null) {

				// processMessage runs before the status check. For a nonzero status it has already
				// removed stale rows, notified listeners and set IDLE, so the cleanup after
				// ErrorPduException does not fire initFailed again.
				msg = processMessage(msg, responseMsg, firstOid, entriesToRefresh);

				// Status 2 (noSuchName) was handled as the end of the walk and left msg null, so
				// only other nonzero statuses abort.
				if (responseMsg.getNonTrapPDU().getErrorStatus() != 0 && responseMsg.getNonTrapPDU().getErrorStatus() != 2) {
					throw new ErrorPduException(responseMsg.getNonTrapPDU());
				}

			}
			else {
				cleanup(entriesToRefresh);
				throw new TimeoutPduException(msg);
			}

		}
		while (msg != null);
		}catch (SnmpException snmpE){
			cleanup(entriesToRefresh);
			throw snmpE;
		}
	}

	private void cleanup(HashSet entriesToDelete) {
		removeEntries(entriesToDelete);
		final int actualState = state;
		setState(IDLE);
		// Listeners are notified only if no earlier step already finished the reload, which avoids
		// a duplicate initFailed.
		if (actualState == INITIALIZING) {
			fireInitFailed(new InitEvent(this, -1));
		}

	}

	/*
	 * The MIB-Tables uses a fixed value for max-repetition, so this has to be
	 * set before the request.
	 */
	private MessageV2c getBulkMessageV2() {
		NonTrapPDU pdu = new NonTrapPDU(PDU.GETBULK_REQUEST);
		pdu.setMaxRepetitions(maxRepetitions);
		return (new MessageV2c(pdu));
	}

	/*
	 * prepare a getMessage.
	 */
	private MessageV1 getNextRequestMessageV1() {
		return (new MessageV1(new NonTrapPDU(PDU.GETNEXT_REQUEST)));
	}

	/*
	 * The MIB-Tables uses a fixed value for max-repetition, so this has to be
	 * set before the request.
	 */
	private MessageV3 getBulkMessageV3() {
		MessageV3 bulkMsg;
		NonTrapPDU bulkPdu;
		bulkMsg = (new MessageV3(bulkPdu = new NonTrapPDU(PDU.GETBULK_REQUEST)));
		bulkPdu.setNonRepeaters(0);
		bulkPdu.setMaxRepetitions(maxRepetitions);
		return (bulkMsg);
	}

	/*
	 * Check if the attribute by the given name is an index attribute.
	 */

	boolean isIndexAttribute(String attributeName) {

		if (indexAttributes == null) {
			return false;
		}

		ObjectName indexAttributeName = new ObjectName(attributeName);
		for (int i = 0; i < indexAttributes.length; i++) {
			if (indexAttributes[i].getName().equals(indexAttributeName.getName())) {
				// Namespace is not set
				if (!indexAttributeName.isNamespaceSet()) {
					return true;
				}
				if (indexAttributes[i].getNamespace().equals(indexAttributeName.getNamespace()))
					return true;
			}
		}
		return false;
	}

	private boolean isRequestable(int attributeIndex) {
		// Index values are taken from the instance oid, so index columns and unreadable columns
		// are never requested.
		return getAttributes()[attributeIndex].isReadable() && !isIndexAttribute(getAttributes()[attributeIndex].getName());
	}

	private Oid buildPdu(PDU pdu) {

		OidBuffer oid;
		Oid firstOid = null;

		for (int i = 0; i < attributeNames.length; i++) {
			oid = new OidBuffer(getAttributes()[i].getObjectId());
			// only request readable non-indexAttributes
			if (isRequestable(i)) {
				if (startInstance != null) {
					// Appending startInstance to every requested oid makes the walk begin after
					// that instance.
					oid.add(startInstance);
				}
				if (firstOid == null) {
					// used for bulk (MaxRepetitions) to exclude unwanted
					// Attributes
					firstOid = oid.getOid();
				}
				pdu.addVarBind(new VarBind(oid.getOid()));
			}
		}
		return firstOid;
	}

	/**
	 * write MibTable to a String.
	 * 
	 * @return Table with all data entries for debug and test purpose
	 */
	@Override
	public String toString() {
		return FP.forAllElementsToString(FP.ToString.INSTANCE, tableEntries).toString();
	}

	/**
	 * Adds a new entry to the table, the given entry must not be part of the
	 * table data, otherwise the exception is thrown.
	 * 
	 * @param newEntry
	 *            the new entry, which must belong to this table.
	 * @throws IllegalArgumentException
	 *             if the newEntry is not associated with this table or an
	 *             entry with the same instance exists.
	 */
	public void addEntry(MibTableEntry newEntry) throws IllegalArgumentException {
		// The entry must have been created for this very table instance.
		if (newEntry.getMibTable() != this) {
			throw new IllegalArgumentException("cannot manage an entry from another table");
		}
		int index = getIndexForEntry(newEntry.getIndex());
		if (index < 0) {
			final int oldEntryCount = tableEntries.size();
			// Inserting at -index-1 keeps the sort order binary search depends on; an equal index
			// throws instead.
			tableEntries.add(-index - 1, newEntry);
			changes.firePropertyChange("EntryCount", oldEntryCount, tableEntries.size());
		}
		else {
			throw new IllegalArgumentException("Entry with Instance exists: " + newEntry.getIndex());
		}
	}

	/**
	 * Unlike getOrCreateEntry, this inserts a new entry into the table and fires EntryCount.
	 */
	private DefaultMibTableEntry getOrCreateEntry0(final Oid instance) {
		DefaultMibTableEntry entry;
		final int index = this.getIndexForEntry(instance);
		if (index < 0) {
			entry = new DefaultMibTableEntry(this, instance);
			final int oldEntryCount = tableEntries.size();
			tableEntries.add(-index - 1, entry);
			changes.firePropertyChange("EntryCount", oldEntryCount, tableEntries.size());
		}
		else {
			entry = (DefaultMibTableEntry) tableEntries.get(index);
		}
		return entry;
	}
	
	@Override
	public MibTableEntry getOrCreateEntry(final Oid instance) {
		final int index = this.getIndexForEntry(instance);
		// A newly created entry is not added to the table; addEntry does that.
		return index < 0 ? createEntry(instance) : (DefaultMibTableEntry) tableEntries.get(index);
	}
	
	@Override
	public MibTableEntry createEntry(final Oid instance) {
		return new DefaultMibTableEntry(this, instance);
	}

	private void removeEntries(HashSet entriesToDelete) {
		synchronized (getTableLock()) {
			Iterator it = entriesToDelete.iterator();
			while (it.hasNext()) {
				removeEntry((MibTableEntry) it.next());
			}
		}
	}

	/**
	 * Removes the entry addressed by the instance oid.
	 *
	 * @param indexOfEntry
	 *            the instance oid of the table entry
	 * @return true, if successful
	 */
	public boolean removeEntry(Oid indexOfEntry) {
		return removeEntry(indexOfEntry, 1);
	}

	/**
	 * Removes the first entry which matches the index with the specified start
	 * or ending.
	 *
	 * @param indexOfEntry
	 *            the index to remove
	 * @param compare
	 *            controls the search. If 1 the entry with the given index is
	 *            removed, if 2 an entry whose index begins with the given
	 *            index is removed, if 3 an entry whose index ends with the
	 *            given index is removed.
	 * @return true, if successful
	 */
	public boolean removeEntry(Oid indexOfEntry, int compare) {
		boolean found = false;
		final int oldEntryCount = tableEntries.size();
		// compare values other than 1, 2 or 3 remove nothing and return false. Only the first
		// match in index order is removed.
		if (compare != 1) {
			synchronized (getTableLock()) {
				for (final Iterator it = tableEntries.iterator(); it.hasNext();) {
					final MibTableEntry entry = (MibTableEntry) it.next();
					final Oid entryOid = entry.getIndex();
					if ((compare == 2 && entryOid.beginsWith(indexOfEntry)) || (compare == 3 && entryOid.endsWith(indexOfEntry))) {
						it.remove();
						found = true;
						break;
					}
				}
			}
		}
		else {
			final int pos = getIndexForEntry(indexOfEntry);
			if (pos >= 0) {
				tableEntries.remove(pos);
				found = true;
			}
		}
		// This fires even when nothing was removed; PropertyChangeSupport drops it when the counts
		// are equal.
		changes.firePropertyChange("EntryCount", oldEntryCount, tableEntries.size());
		return found;
	}

	@Override
	public void removeEntry(MibTableEntry entryToDelete) {
		final int oldEntryCount = tableEntries.size();
		tableEntries.remove(entryToDelete);
		changes.firePropertyChange("EntryCount", oldEntryCount, tableEntries.size());
	}

	private void processErrorPdu(NonTrapPDU p, HashSet entriesToDelete) {
		removeEntries(entriesToDelete);
		// noSuchName ends a SNMPv1 GETNEXT walk at the end of the MIB view, so it counts as
		// success; any other status is a failure.
		if (p.getErrorStatus() == 2) {
			fireInitOk(new InitEvent(this));
		}
		else {
			fireInitFailed(new InitEvent(this));
		}
		setState(IDLE);
	}

	private Message processMessage(Message sendMsg, Message recMsg, Oid firstOid, HashSet<MibTableEntry> entriesToRefresh) throws SnmpException {
		// process a received message and return the next message to send,
		// or null if there is nothing more to request.
		NonTrapPDU pdu;
		Message nextMsg = null;

		pdu = (NonTrapPDU) recMsg.getPDU();

		if (pdu.getErrorStatus() == 0) {
			nextMsg = processCorrectMessage(sendMsg, recMsg, firstOid, entriesToRefresh);
		}
		else {
			processErrorPdu(pdu, entriesToRefresh);
		}

		return (nextMsg);
	}

	int getAttributeNamesLengthWithoutIndexAttributes() {
		// -1 means not yet computed. The count covers all non-index attributes, readable or not.
		if (nonIndexAttributes == -1) {
			nonIndexAttributes = 0;
			for (int i = 0; i < attributes.length; i++) {
				if (!isIndexAttribute(attributes[i].getName()))
					nonIndexAttributes++;
			}
		}
		return nonIndexAttributes;
	}

	/*
	 * For each oid in the sended varBindList there has to exist a varBind in
	 * the received varBindList. Further this varBind has to be unequal
	 * "end-of-mib", otherwise the agent has returned incomplete data.
	 * Oids greater than given has to be returned, otherwise agent has got a
	 * bug.
	 */
	private boolean isValidVarBindList(List<VarBind> sendVarBindList, List<VarBind> receivedVarBindList) {
		Iterator<VarBind> sendIt = sendVarBindList.iterator();
		Iterator<VarBind> recIt = receivedVarBindList.iterator();

		while (sendIt.hasNext()) {
			VarBind sendVb = sendIt.next();
			if (recIt.hasNext()) {
				VarBind recVb = recIt.next();
				if (recVb.isEndOfMibView()) {
					LOGGER.warning("Received VarBindList contains EndOfMibView-Values");
					return false;
				}
				// GETNEXT must advance, so each returned oid has to be strictly greater than the
				// one sent.
				if (recVb.getOid().isLessOrEqualThen(sendVb.getOid())) {
					LOGGER.warning("Received VarBindList contains wrong Oids, maybe getNext-Error Problem of Agent?");
					return false;
				}
			}
			else {
				LOGGER.warning("Received VarBindList does not contain enough elements");
				return false;
			}
		}
		return true;
	}

	private Message processCorrectMessage(Message sendMessage, Message receivedMessage, Oid firstOid, HashSet<MibTableEntry> entriesToDelete) throws SnmpException {
		boolean inTable = true;
		NonTrapPDU receivedPDU;
		List<VarBind> recNonRepVbList;
		Message nextMsg = null;
		int offset;
		List<VarBind> sendVbList;
		List<VarBind> receivedVbList;
		int elements;
		VarBind vb;
		DefaultMibTableEntry entry;
		Vector<VarBind> vars;
		OidBuffer instance = null;

		receivedPDU = (NonTrapPDU) receivedMessage.getPDU();
		sendVbList = sendMessage.getPDU().getVarBindList();
		receivedVbList = receivedPDU.getVarBindList();
		try {
			// A response holds up to maxRepetitions rows of N varbinds, where N is the non-index
			// attribute count, and row k starts at k*N. For example, with N = 3 and maxRepetitions
			// 2, rows start at offsets 0 and 3 of 6 varbinds. A GETNEXT response of N varbinds
			// yields one row.
			for (elements = 0; elements < maxRepetitions && (elements * getAttributeNamesLengthWithoutIndexAttributes()) < receivedVbList.size(); elements++) {
				offset = elements * getAttributeNamesLengthWithoutIndexAttributes();
				// The slice width is the sent varbind count, and a response too short for it
				// raises SnmpException.
				if (offset + sendVbList.size() > receivedVbList.size()) {
					throw new SnmpException("received PDU is missing " + (offset + sendVbList.size() - receivedVbList.size()) + " elements",
							3);
				}
				recNonRepVbList = receivedVbList.subList(offset, offset + sendVbList.size());
				vb = recNonRepVbList.get(0);
				instance = new OidBuffer(vb.getOid());

				if (!vb.getOid().beginsWith(firstOid)) {
					inTable = false;
					break;
				}
				if (!isValidVarBindList(sendVbList, recNonRepVbList)) {
					inTable = false;
					break;
				}
				instance.cutFromStart(firstOid.getSize());
				if (startInstance != null) {
					// add possible start.
					instance.insert(0, startInstance);
				}

				entry = getOrCreateEntry0(instance.getOid());
				// A row seen in this response is not stale and must survive the final removal.
				entriesToDelete.remove(entry);
				try {
					entry.processVarBindList(recNonRepVbList);
				}
				catch (IllegalArgumentException e) {
					// values the entry does not accept are ignored
				}

			}
			// last Entry contains values, so next request is to do.
			if (inTable && !receivedVbList.isEmpty()) {
				// still in table, so read next
				if (state == INITIALIZING) {
					// The next request keeps the protocol version of the received message.
					if (receivedMessage instanceof MessageV3) {
						nextMsg = getBulkMessageV3();
					}
					else if (receivedMessage instanceof MessageV2c) {
						nextMsg = getBulkMessageV2();
					}
					else {// default case
						nextMsg = getNextRequestMessageV1();
					}
					vars = new Vector<VarBind>();
					for (int i = 0; i < attributes.length; i++) {
						// only request readable non-indexAttributes
						if (isRequestable(i)) {
							OidBuffer inst = new OidBuffer();
							// Each requested oid is the attribute oid followed by the last row's
							// full instance, so GETNEXT or GETBULK resumes after that row. Outside
							// INITIALIZING, nextMsg stays null and the loop ends.
							inst.add(instance);// continue after the last received instance
							vars.add(new VarBind(new Oid(new Oid[] { attributes[i].getObjectId(), inst.getOid() })));

						}
					}
					nextMsg.getPDU().setVarBindList(vars);
				}
				return (nextMsg);
			}

			// State is set to IDLE before initOk fires, so listeners already see isReady() as
			// true.
			if (state == INITIALIZING) {// no more oids with prefix of table
				removeEntries(entriesToDelete);
				setState(IDLE);
				fireInitOk(new InitEvent(this));
			}
			else {
				setState(IDLE);
			}

		}
		catch (Exception t) {
			// Every failure, including the SnmpException above, is wrapped so the message names
			// the table.
			throw new SnmpException("Table: " + getName() + ", processing of received message failed", t);
		}
		return (nextMsg);
	}

	@Override
	public void destroy() {
		if (agent != null) {
			agent = null;
		}

	}

	String getAttributeNameForIndexPos(int pos) {
		return (attributeNames[pos].getName());
	}

	int getIndexForAttribute(Attribute attribute) {
		for (int i = 0; i < attributes.length; i++) {
			// Attributes are compared by fully qualified name; -1 means the attribute is not
			// requested.
			if (attributes[i].getFullyQualifiedName().equals(attribute.getFullyQualifiedName())) {
				return (i);
			}
		}
		return (-1);
	}

	ObjectType getAttribute(String attributeName) throws AttributeNotDefinedException {

		return (attributes[getIndexForAttributeName(attributeName)]);
	}

	ObjectType getFromAllAttribute(String attributeName) throws AttributeNotDefinedException {
		ObjectType found = null;
		if (indexAttributes != null) {
			for (int i = 0; i < indexAttributes.length; i++) {
				// Index attributes are searched first, by plain name only.
				if (indexAttributes[i].getName().equals(attributeName)) {
					found = indexAttributes[i].getAttribute();
					break;
				}
			}
		}
		if (found == null)
			found = attributes[getIndexForAttributeName(attributeName)];

		return (found);
	}

	int getIndexForAttributeName(String attributeName) throws AttributeNotDefinedException {
		int i;

		// check, if the map is not yet initialized
		// done once, when the first attribute is requested from the table
		if (attributeNameTable == null) {
			attributeNameTable = Collections.synchronizedMap(new HashMap<String, Integer>());
			for (i = 0; i < attributeNames.length; i++) {
				// For plain names shared by several namespaces the last position wins; qualified
				// names are resolved through the second map.
				attributeNameTable.put(attributeNames[i].getName(), new Integer(i));
			}

			// for multiple augmenting attributes
			attributeNameAndNamespaceTable = Collections.synchronizedMap(new HashMap<ObjectName, Integer>());
			for (i = 0; i < attributeNames.length; i++) {

				attributeNameAndNamespaceTable.put(attributeNames[i],
						new Integer(i));
			}
		}
		final ObjectName objectName = new ObjectName(attributeName);
		// A namespace-qualified name must match both name and namespace; a plain name matches by
		// name alone.
		final Integer index = objectName.isNamespaceSet() ?
				attributeNameAndNamespaceTable.get(objectName)
				: attributeNameTable.get(attributeName);
		if (index != null)
			return index.intValue();

		throw new AttributeNotDefinedException(attributeName);
	}

	/**
	 * Get the agent the table is associated with.
	 * 
	 * @return the agent
	 */
	@Override
	public SNMPAgent getAgent() {
		return agent;
	}

	/**
	 * Clones are not supported.
	 * 
	 * @exception CloneNotSupportedException
	 *                always.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Adds a new entry to the table.
	 * 
	 * @param instance
	 *            the instance
	 */
	@Override
	public void addEntry(final Oid instance) throws IllegalArgumentException {
		addEntry(createEntry(instance));
	}

}
