/*
 * Keeps a device configuration as a JAXB-bound tree rooted at EmptyConfigRoot, checked against a
 * bundled XSD, alongside a ReferenceConfig that supplies the order of MIBs and the node
 * definitions for each one. parseStream reads XML and converts names to their universal form, and
 * writeConfig converts them to OEM form, marshals, then converts them back. Lookups and creation
 * resolve a MIB attribute to its parent node name, ask refConfig for that node's MIB position, and
 * use the same position in both the reference and the config MIB lists. This object observes every
 * child it hands out and re-notifies its own observers, and upload and download load a reference
 * file before passing the work to SNMPUpload or SNMPDownload.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.deviceMgmt.embeddedConfig.Configuration;
import com.renvaza.deviceMgmt.embeddedConfig.ParseException;
import com.renvaza.deviceMgmt.embeddedConfig.StandardNameMapper;
import com.renvaza.deviceMgmt.embeddedConfig.UniversalNameMapper;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Child;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfConfigData;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigAttribute;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigEntry;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigMib;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigRoot;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Scalar;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Table;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Attribute;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Node;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfigMib;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfigRoot;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

public class XmlConfig extends Observable implements Configuration,
        Observer {

    /**
     * The configuration tree, set by parseStream or download; most methods dereference it, so they
     * need one of those calls first.
     */
    private EmptyConfigRoot root;
    /**
     * The same schema is given to both the unmarshaller and the marshaller, so invalid XML is
     * rejected on reading and an invalid tree is refused on writing.
     */
    private Schema schema;
    private Marshaller marshaller;
    private Unmarshaller unmarshaller;
    /**
     * The default mapper is cast to StandardNameMapper here, and parseStream and writeConfig cast
     * it again for refConfig, so any mapper passed to setUniversalNameMapper must also be a
     * StandardNameMapper for those calls.
     */
    private UniversalNameMapper mapper = (StandardNameMapper) CompanyDefaults
            .getOEMObject("company.platformNameMapper");    
    /**
     * Its root gives the MIB order used by getMibPos and the nodes that say which table columns to
     * include.
     */
    ReferenceConfig refConfig = new ReferenceConfig();

	/**
	 * Static list shared by all instances, describing tables whose entries are made by writing a
	 * create variable; each model names that variable, the status column used to find the table,
	 * the entry name, and the column defaults written into a new entry.
	 */
	public static final List<Platform4Model> platform4ModelList = new ArrayList<Platform4Model>();

	static {
		// SnmpCommunityConfigEntry
		platform4ModelList.add(new Platform4Model("hmAgentSnmpCommunityCreate", "hmAgentSnmpCommunityStatus","hmAgentSnmpCommunityConfigEntry",
				new Platform4Model.Default<OctetString>("hmAgentSnmpCommunityName", new OctetString("<new>")),
				new Platform4Model.Default<>("hmAgentSnmpCommunityIPAddress", InetAddressUtility.NULL_ADDRESS),
				new Platform4Model.Default<>("hmAgentSnmpCommunityIPMask", InetAddressUtility.NULL_ADDRESS),
				new Platform4Model.Default<Integer>("hmAgentSnmpCommunityAccessMode", 1),
				new Platform4Model.Default<Integer>("hmAgentSnmpCommunityStatus", 3)
				)); 
		// hmAgentSnmpTrapReceiverConfigEntry
		platform4ModelList.add(new Platform4Model("hmAgentSnmpTrapReceiverCreate", "hmAgentSnmpTrapReceiverStatus","hmAgentSnmpTrapReceiverConfigEntry",
				new Platform4Model.Default<OctetString>("hmAgentSnmpTrapReceiverCommunityName", new OctetString("public")),
				new Platform4Model.Default<>("hmAgentSnmpTrapReceiverIPAddress",InetAddressUtility.NULL_ADDRESS),
				new Platform4Model.Default<Integer>("hmAgentSnmpTrapReceiverStatus",3)
				));
	}
	
    /**
     * Any failure while building the JAXB context or loading the schema resource that sits next to
     * this class is rethrown unchecked, so an object is never built without its schema.
     */
    public XmlConfig() {
        try
        {
            JAXBContext context = JAXBContext.newInstance(EmptyConfigRoot.class);
            unmarshaller = context.createUnmarshaller();
            marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            SchemaFactory schemaFactory  = SchemaFactory.newInstance (XMLConstants.W3C_XML_SCHEMA_NS_URI);
            schema = schemaFactory.newSchema (XmlConfig.class.getResource (
                    "empty_config_xml_schema.xsd"
            ));
            unmarshaller.setSchema (schema);
            marshaller.setSchema (schema);
        }
        catch (Exception ex)
        {
            throw new RuntimeException (ex);
        }
    }
    /**
     * Reads refConfig's root directly, so it holds whatever reference file setReferenceConfigFile
     * loaded last.
     */
    public ReferenceConfigRoot getReferenceConfigRoot() {
        return refConfig.root;
    }
    public EmptyConfigRoot getEmptyConfigRoot() {
        return root;
    }

    /**
     * Always throws; this configuration type does not take an interface index converter.
     */
    public void setIfIndexConverter (IfIndexConverter converter)
    {
        throw new UnsupportedOperationException ("setIfIndexConverter");
    }
    /**
     * Collects every scalar named after the attribute's parent node and every entry of each table
     * with that name; for a status column this gives all entries of its table, and the list is
     * empty if nothing matches.
     */
    public List<ConfigInterface> getItemList (String mibAttributeName) {
        try       
        {
            List<ConfigInterface> list = new ArrayList<ConfigInterface>();
            ObjectType ot = Mib.getMib().getObjectType (mibAttributeName);
            MibAttribute parent = ot.getParent();
            String nodeName = parent.getName();

            // The position from the reference config indexes the config's MIB list too, so both
            // lists must keep the same MIB order.
            int mibPos = refConfig.getMibPos(nodeName);            
            EmptyConfigMib mib = root.getConfigData().getMIB().get(mibPos);
            
            /* search for scalars */
            for (Scalar scalar : mib.getScalars()) {
                if (scalar.getName().equals(nodeName)) {
                	list.add(scalar);
                }            
            }        
            
            for (Table table : mib.getTables()) {
                if (table.getName().equals (nodeName)) {                    
                    for (EmptyConfigEntry entry : table.getEntries()) {
                        list.add (entry);
                    }
                }
            }
            return list;
        }
        catch (Exception ex)
        {
            // Any failure, including an attribute name the MIB does not know, surfaces as an
            // unchecked exception.
            throw new RuntimeException (ex);
        }
    }
    /**
     * root is assigned only after unmarshal returns, so a failed parse leaves the previous tree in
     * place and raises ParseException.
     */
    public void parseStream (Reader stream) throws 
            ParseException, ValidatorException {
        try {
            root = (EmptyConfigRoot) unmarshaller.unmarshal (stream);
        } catch (Exception ex) {
            throw new ParseException (ex);
        }
        // The tree and the reference config are turned into universal names so later lookups by
        // universal MIB names match.
        reverseOEM();
        refConfig.reverseOemize((StandardNameMapper)mapper);
    }

    /**
     * For a create variable of a Platform4Model, a new defaulted entry is added first; an existing
     * item is then returned if found, otherwise a scalar or table entry is created for the name
     * and index.
     */
    public ConfigInterface createObject(String configVarName, Oid index) {
        try {
        	
        	Platform4Model platform4Model = getPlatform4Model(configVarName);
        	if (platform4Model != null) {
        		createPlatform4Entry(platform4Model);
        	}
        	
            ConfigInterface ci = getItem(configVarName, index);
            if (ci != null) {
                return ci;
            }
            ObjectType ot = Mib.getMib().getObjectType (configVarName);
            MibAttribute parent = ot.getParent();
            String nodeName = parent.getName();

            int mibPos = refConfig.getMibPos(nodeName);            
            Node node = refConfig.root.getConfigData().getMIB().get(mibPos).getNodeByName(nodeName);
                        
            EmptyConfigMib mib = root.getConfigData().getMIB().get(mibPos);   
            /* if it is no table entry ...*/
            if (index.equals(new Oid(0)) && !isPlatform4EntryVariable(configVarName)) {
                Scalar scalar = null;
                if (
                    !mib.containsScalar(nodeName)
                   ) {
                    scalar = new Scalar(mib);                    
                    scalar.setName (nodeName);
                    add (scalar); // Observer
                    mib.addScalar (scalar);
                } else {
                    scalar = mib.getScalarByName(nodeName);
                }
                // A new attribute is added on every call that reaches here, whether the scalar was
                // just made or already existed.
                scalar.addAttribute (new EmptyConfigAttribute(configVarName));    
                return scalar;
            } else {
                // The table is made on first use, shaped by the reference node.
                Table table = mib.getTableByName(nodeName);                
                  if (table == null) {
                	  mib.addTable(table = createTable(nodeName, node));
                }
                // When the table lists the attribute, getItem above has already returned any entry
                // at this index, so this entry fills an index it did not find.
                EmptyConfigEntry entry = new EmptyConfigEntry (table, index);
               
                table.addEntry (entry);
                return entry;
            }
	    }
	    catch (Exception e)
	    {
	        // The message carries the variable name and index so a failing call can be traced back
	        // to its input.
	        throw new RuntimeException(
	                "ConfigVarName: <" + configVarName + ">, Index <" + index + ">"
	                , e);
	    }
      
    }
    
    /**
     * Here configVarName is itself a table node name, not a column name; the table is made if
     * missing, and no entry is added.
     */
    public void initTable(String configVarName) {
        try {            
            int mibPos = refConfig.getMibPos(configVarName);            
            Node node = refConfig.root.getConfigData().getMIB().get(mibPos).getNodeByName(configVarName);
            EmptyConfigMib mib = root.getConfigData().getMIB().get(mibPos);   
            
            Table table = mib.getTableByName(configVarName);                
              if (table == null) {
            	  mib.addTable(table = createTable(configVarName, node));
            }
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Returns the first scalar holding the attribute, or the entry at the given index in the first
     * table holding it, and null otherwise; each object found is registered with this observer
     * before it is returned.
     */
    public ConfigInterface getItem(String mibAttributeName, Oid index) {            
        try {
            ObjectType ot = Mib.getMib().getObjectType(mibAttributeName);
            MibAttribute parent = ot.getParent();
            String nodeName = parent.getName();
                        
            int mibPos = refConfig.getMibPos(nodeName);            
            EmptyConfigMib mib = root.getConfigData().getMIB().get(mibPos);
            
            // A missing MIB in the config means the attribute has no item.
            if (mib == null) { // no MIB entry in the config
            	return null;
            }
            
            for (Scalar scalar : mib.getScalars()) { // search for scalars 
                if (scalar.containsAttribute (mibAttributeName)) {
                    add(scalar);
                    return scalar;
                }            
            }        
            
            for (Table table : mib.getTables()) {
                if (table.containsAttribute (mibAttributeName)) {
                    add(table);

                    // If the table lists the attribute but has no entry at this index, null is
                    // returned and no other table is searched.
                    EmptyConfigEntry entry = table.getEntryByIndex(index.toString());  // CAN BE NULL
                    if( entry != null)
	                    	add(entry);
                    return entry;
                }
            }
            return null;
        } catch (Exception ex) {
            throw new RuntimeException (ex);
        }
    }

    /**
     * Names are switched to OEM form only while marshalling; the finally block restores universal
     * names even when marshalling fails, and any marshal error becomes a ValidatorException with
     * null first arguments.
     */
    public void writeConfig (PrintStream ps, String message) 
            throws ValidatorException {
        oemize();   
        refConfig.oemize((StandardNameMapper)mapper);
        try {   
            marshaller.marshal (root,ps);    
        } catch (Exception ex) {
            throw new ValidatorException (null, null, ex);
        } finally {
            reverseOEM();  
            refConfig.reverseOemize((StandardNameMapper)mapper);
        }
    }
    
    /**
     * Scalars leave their MIB and entries leave their table; other item types are skipped,
     * observers are notified once after the loop, and an empty list notifies nobody.
     */
    public void remove(List<ConfigInterface> l) {
        if (!l.isEmpty()) {
            for (ConfigInterface ci : l) {
                if (ci instanceof Scalar) {
                    Scalar s = (Scalar) ci;
                    EmptyConfigMib mib = s.getParentMib();
                    mib.removeScalar(s);
                } else if (ci instanceof EmptyConfigEntry) {
                    EmptyConfigEntry e = (EmptyConfigEntry) ci;
                    Table t = e.getParentTable();
                    t.removeEntry(e);

                }
            }
            
            setChanged();
            notifyObservers();
        }
    }
    
    /**
     * The reference file is a classpath resource with the extension appended, so "ref/x" loads
     * "ref/x.ocf"; any failure is rethrown unchecked.
     */
    public void setReferenceConfigFile (String path) {        
        try {           
            refConfig.parseStream(XmlConfig.class.getResourceAsStream(path + "." + getExtension()));
        } catch (Exception ex) {
            throw new RuntimeException (ex);
        }              
    }
    
    public String getExtension() {
        return "ocf";
    }     

    public void setUniversalNameMapper (UniversalNameMapper mapper) {
        this.mapper = mapper;
    }

    UniversalNameMapper getUniversalNameMapper () {
        return mapper;
    }

    /**
     * Loads the reference file, replaces root with the parsed data, then runs an SNMP upload over
     * this configuration and returns its result.
     */
    public String upload (SNMPAgent agent, String referenceConfigPath, Reader data)
       throws Exception 
    {
        setReferenceConfigFile (referenceConfigPath);
        parseStream (data);
        SNMPUpload upload = new SNMPUpload
                (agent, this);
        return upload.run();
    }

    /**
     * Builds a fresh root holding one empty MIB per reference MIB, in reference order so MIB
     * positions match, copies the reference header, and lets SNMPDownload fill it from the agent.
     */
    public void download (SNMPAgent agent, String referenceConfigPath) 
            throws Exception {
        setReferenceConfigFile (referenceConfigPath);
        root = new EmptyConfigRoot ();
        EmptyConfConfigData configData = new EmptyConfConfigData();        
        for (
                ReferenceConfigMib mib : getReferenceConfigRoot().getConfigData().getMIB()
            ) {            
            configData.addMib(new EmptyConfigMib(mib.getName()));
        }
        root.setConfigHeader(getReferenceConfigRoot().getConfigHeader());
        root.setConfigData(configData);
       
        SNMPDownload download = new SNMPDownload 
                (agent, this);
        download.run();
    }
    
    /**
     * Passes any change in an observed child on to this object's own observers.
     */
    public void update (Observable o, Object arg) {
        setChanged();
        notifyObservers ();
    }

    void add (Child child) {
        child.addObserver (this);
    }

    

    
    /**
     * Renames MIBs, scalars, tables and their attributes to OEM names; table entries are not
     * touched, and the tree stays in OEM form until reverseOEM runs.
     */
    public void oemize() {
        EmptyConfConfigData data = root.getConfigData();
        for (EmptyConfigMib mib : data.getMIB()) {
            mib.setName (mapper.getMibName(mib.getName()));
            for (Scalar s : mib.getScalars()) {
                s.setName(mapper.getAttributeName(s.getName()));
                for (EmptyConfigAttribute a : s.getAttributes()) {
                    a.setName (mapper.getAttributeName(a.getName()));
                }
            }
            for (Table t : mib.getTables()) {                
                t.setName(mapper.getAttributeName(t.getName()));
                for (EmptyConfigAttribute a : t.getAttributes()) {                    
                    a.setName (mapper.getAttributeName(a.getName()));
                }                
            }
        }
    }
    /**
     * Inverse of oemize, giving universal names to the same parts of the tree.
     */
    private void reverseOEM() {
        EmptyConfConfigData data = root.getConfigData();
        for (EmptyConfigMib mib : data.getMIB()) {
            mib.setName (mapper.getUniveralMibName(mib.getName()));
            for (Scalar s : mib.getScalars()) {
                s.setName(mapper.getUniversalName(s.getName()));
                for (EmptyConfigAttribute a : s.getAttributes()) {
                    a.setName (mapper.getUniversalName(a.getName()));
                }
            }
            for (Table t : mib.getTables()) {                
                t.setName(mapper.getUniversalName(t.getName()));
                for (EmptyConfigAttribute a : t.getAttributes()) {                                        
                    a.setName (mapper.getUniversalName(a.getName()));
                }                
            }
        }
    }    

    /**
     * Matches on the create variable name only; returns null when no model uses this name.
     */
    private Platform4Model getPlatform4Model(String varName) {
    	for (Platform4Model model : platform4ModelList) {
    		if(model.createEntryName.equals(varName)) {
    			return model;
    		}
    	}
    	return null;
	}
    /**
     * True when the name is a default column of any model, for example
     * hmAgentSnmpTrapReceiverIPAddress.
     */
    protected boolean isPlatform4EntryVariable(String variableName) {
    	
    	for (Platform4Model platform4Model : platform4ModelList) {
    		for (Platform4Model.Default<?> defaultValue : platform4Model.getDefaultValues()) {
    			if (defaultValue.getAttrName().equals(variableName)) {
    				return true;
    			}
    		}
    	}
    	
		return false;
	}
    
    protected boolean isPlatform4CreateVariable(String variableName) {
    	
    	for (Platform4Model platform4Model : platform4ModelList) {
    		if (platform4Model.getCreateEntryName().equals(variableName)) {
    			return true;
    		}
    	}
    	
		return false;
	}
	/**
	 * The table is found through the status column's parent node, made if missing, and given one
	 * new entry at the lowest free index, filled with the model's defaults.
	 */
	private void createPlatform4Entry(Platform4Model model) throws MibException {
		
		ObjectType ot = Mib.getMib().getObjectType (model.statusName);
        MibAttribute parent = ot.getParent();
        String nodeName = parent.getName();
        
		int mibPos = refConfig.getMibPos(nodeName);            
        Node node = refConfig.root.getConfigData().getMIB().get(mibPos).getNodeByName(nodeName);
                    
        EmptyConfigMib mib = root.getConfigData().getMIB().get(mibPos);   

        Table table = mib.getTableByName(nodeName);                
          if (table == null) {
        	  mib.addTable(table = createTable(nodeName, node));
        }
        
        // The index is chosen before the new entry is added, so the entries already in the table
        // decide it.
        Oid nextFreeIndex = getNextFreeIndex(model);
		
		EmptyConfigEntry entry = new EmptyConfigEntry (table, nextFreeIndex);
		for (Platform4Model.Default<?> d : model.defaultValues) {
			entry.writeValue(d.attrName, d.attrValue);
		}
        table.addEntry (entry);
		
			
	}
	
	/**
	 * Columns come from generateAttributes, then each reference-node attribute of type INCLUDE is
	 * added and every other listed attribute is removed; with no node, the generated columns stay
	 * as they are.
	 */
	private Table createTable(String nodeName, Node node) throws MibException {
		Table table = new Table();
        table.setName (nodeName);        
        // The table is observed from creation, so later changes to it reach this object's
        // observers.
        add (table);
        table.generateAttributes();    
        
        if (node != null) { // node may be missing in the reference config
	        for (Object object : node.getAttributes()) {
	            Attribute attr = (Attribute)object;
	            if (attr.getType().equals (Attribute.Type.INCLUDE)) {
	                table.addAttribute (new EmptyConfigAttribute(
	                        attr.getName()));
	            } else {
	                table.removeAttribute (attr.getName());
	            }
	        }            
        }
        
        
       return table;  
	}	
	
	/**
	 * Gathers the indices of all entries in the status column's table and counts up from 0 until
	 * an unused one appears; used indices 0, 1 and 3 give Oid 2.
	 */
	private Oid getNextFreeIndex(Platform4Model model) {
		Oid nextFreeIndex = null;
		ArrayList<Oid> usedIndex = new ArrayList<Oid>();
		for (ConfigInterface i : getItemList(model.statusName)) {
			EmptyConfigEntry e = (EmptyConfigEntry)i;
			usedIndex.add(e.getIndex());
		}
	
		int freeIndex = 0;
		while(usedIndex.contains(nextFreeIndex = new Oid(freeIndex))) {
			freeIndex++;
		}
		return nextFreeIndex;
	}
    
    /**
     * Lists the attribute names of every scalar and table across all MIBs, keeping duplicates,
     * with entries not included.
     */
    List<String> getVariablenNames() {
        List<String> s = new ArrayList<String>();
        for(EmptyConfigMib mib : root.getConfigData().getMIB()) {
           
            for(Scalar scalar : mib.getScalars()) {
                for(EmptyConfigAttribute a : scalar.getAttributes()) {
                    s.add(a.getName());
                }
            }
            
            for(Table table : mib.getTables()) {
                for(EmptyConfigAttribute a : table.getAttributes()) {
                    s.add(a.getName());
                }
            }
        }
        return s;
    }
    /**
     * Describes one table created through a create variable, as listed in platform4ModelList.
     */
    public static class Platform4Model {
		@SuppressWarnings("rawtypes")
		public static class Default<V> {
			private String attrName;
			private V attrValue;

			public Default(String attrName, V attrValue) {
				super();
				this.attrName = attrName;
				this.attrValue = attrValue;
			}

			public String getAttrName() {
				return attrName;
			}
			
		}

		private String createEntryName;
		private String statusName;
		private String entryName;
		private List<Default<?>> defaultValues = new ArrayList<Default<?>>();

		 
	    public Platform4Model(String createEntryName, String statusName,
				String entryName, Default<?>... defaultValues) {
			super();
			this.createEntryName = createEntryName;
			this.statusName = statusName;
			this.entryName = entryName;
			// Arrays.asList gives a fixed-size list backed by the varargs array, so adding or
			// removing defaults later throws UnsupportedOperationException.
			this.defaultValues = Arrays.asList(defaultValues);

		}

	    public String getEntryName() {
			return entryName;
		}
	    
	    public String getStatusName() {
			return statusName;
		}
	    
	    public String getCreateEntryName() {
			return createEntryName;
		}
	    
	    public List<Default<?>> getDefaultValues() {
			return defaultValues;
		}
		
	
	}
}
