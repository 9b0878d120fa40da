/*
 * Holds one parsed MIB module: a table of locally declared attributes keyed by simple name and a
 * table mapping each imported name to its source module. Each reference from a trap's enterprise,
 * an attribute's parent or an ObjectType index is resolved locally first, then through the import
 * table, and SMI root nodes are accepted without either. The semantic check validates those
 * references, prunes unreferenced and built-in imports, and confirms syntax names resolve. canLoad
 * confirms the imports exist in a given Mib. performAssignment records that Mib as owner and links
 * children to parents; checkRowStatusEntries relies on that owner.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class MIBDefinition {
    
    /**
     * Built-in SMI and ASN.1 type and root names; they are accepted as syntax names and stripped
     * from the import table.
     */
    private static final HashSet<String> DEFINED_IMPORTS = new HashSet<String>();
    
    static {
        DEFINED_IMPORTS.add("NetworkAddress");
        DEFINED_IMPORTS.add("IpAddress");
        DEFINED_IMPORTS.add("Gauge");
        DEFINED_IMPORTS.add("Counter");
        DEFINED_IMPORTS.add("TimeTicks");
        DEFINED_IMPORTS.add("Opaque");
        DEFINED_IMPORTS.add("iso");
        DEFINED_IMPORTS.add("ccitt");
        DEFINED_IMPORTS.add("joint-iso-ccitt");
        DEFINED_IMPORTS.add("Counter32");
        DEFINED_IMPORTS.add("Counter64");
        DEFINED_IMPORTS.add("Gauge32");
        DEFINED_IMPORTS.add("Integer32");
        DEFINED_IMPORTS.add("TimeTicks");
        DEFINED_IMPORTS.add("Unsigned32");
        DEFINED_IMPORTS.add("INTEGER");
        DEFINED_IMPORTS.add("OBJECTIDENTIFIER");
        DEFINED_IMPORTS.add("OCTETSTRING");
        DEFINED_IMPORTS.add("BITS");
    }
    
    private String name;
    /**
     * Imported name to source module name, after the remapping in addImport; importing the same
     * name again replaces its source.
     */
    private Hashtable<String, String> importObjects = new Hashtable<String, String>();
    /**
     * Local attributes by simple name; root nodes are never stored here.
     */
    private Hashtable<String, Attribute> nameToAttribute = new Hashtable<String, Attribute>();
    /**
     * Set through performAssignment or setOwner; checkRowStatusEntries reads it, so it must be set
     * first.
     */
    private Mib owner;

	MIBDefinition(String name) {
        super();
        this.name = name;
    }
    
    /**
     * For each local ObjectType containing a RowStatus, looks up every index name in the owner
     * under this module's name and reports the index objects that are writeable and for which
     * isParent(ot) holds. Each hit adds a line "qualifiedName: indexName" ending in a newline; no
     * hits gives an empty string.
     */
    String checkRowStatusEntries() {
        StringBuilder sb = new StringBuilder();
        for (Iterator<Attribute> it = nameToAttribute.values().iterator(); it.hasNext();) {
            Attribute attribute = it.next();
            if (attribute instanceof ObjectType) {
                ObjectType ot = (ObjectType)attribute;
                if (ot.containsRowStatus()) {
                    List<String> indexList = ot.getIndexList();
                    if (indexList != null) {
                        for (Iterator<String> iterator = indexList.iterator(); iterator.hasNext();) {
                            String indexName = iterator.next();
                            ObjectType indexElement = this.owner.getObjectType(name, indexName);
                            if (indexElement.isParent(ot) && indexElement.isWriteable()) {
                                sb.append(ot.getFullyQualifiedName() + ": " + indexElement.getName() + "\n");
                            }
                        }
                    }
                }

            }
        }

        return sb.toString();
    }
    
    public Mib getOwner() {
        return owner;
    }
    
    public void setOwner(Mib owner) {
        this.owner = owner;
    }

    public String getName() {
        return name;
    }
    
    public Enumeration<Attribute> getAttributeEnumeration() {
        return nameToAttribute.elements();
    }
    
    
    /**
     * A child gets its parent through setParent and the parent gets the child through addEntry.
     * The parent is found locally, else in mib under the import's source module. A TrapType
     * without a parent name is only added as an entry of its enterprise node, with no setParent
     * call.
     */
    void performAssignment(Mib mib) {
        setOwner(mib);
        for (Iterator it = nameToAttribute.values().iterator(); it.hasNext();) {
            Attribute attribute = (Attribute)it.next();
            if (attribute instanceof MibAttribute) {
                MibAttribute mibAttribute = (MibAttribute) attribute;
                String parentName = mibAttribute.getParentName();
                if (parentName != null) {
                    MibAttribute parent = getMibAttribute(mib, parentName);
                    parent.addEntry((MibAttribute) attribute);
                    ((MibAttribute)attribute).setParent(parent);                
                } else {
                    if (mibAttribute instanceof TrapType) {
                        parentName = ((TrapType)mibAttribute).getEnterprise();
                        MibAttribute parent = getMibAttribute(mib, parentName);
                        parent.addEntry((MibAttribute) attribute);
                    }
                }
            }
        }
    }
    
    /**
     * Throws SemanticMIBException on the first reference that is neither local, imported nor a
     * root node. Any import that a reference reaches is crossed off unUsedImports, and what stays
     * there is removed afterwards.
     */
    void semanticTestAndRemoveUnusedImports(Properties props) throws SemanticMIBException {
        /** Semantic test:
         * 1. TrapType
         * 2.   Enterprise
         *  
         */
        Set<String> unUsedImports = new HashSet<String>();
        Set<String> textualConventionSet = new HashSet<String>();
        unUsedImports.addAll(importObjects.keySet());
        // A null enterprise or parent name fails at once rather than being treated as a root.
        for (Iterator it = nameToAttribute.values().iterator(); it.hasNext();) {
            Attribute attribute = (Attribute)it.next();
            if (attribute instanceof TrapType) {
                TrapType trap = (TrapType)attribute;
                String enterprise = trap.getEnterprise();
                if (enterprise == null) {
                    throw new SemanticMIBException("TrapType <" + attribute.getFullyQualifiedName() + "> Enterprise is NULL");
                }
                if (!containsAttribute(enterprise)) {
                    String importedMIBName = importObjects.get(enterprise);
                    if (importedMIBName == null) {
                        if (isRootNode(enterprise)) {
                            continue;
                        }
                        throw new SemanticMIBException("TrapType <" + attribute.getFullyQualifiedName() +">, Could not find enterprise <" + enterprise + ">: neither locally defined nor imported");
                    }
                    unUsedImports.remove(enterprise);
                }
                // Traps leave the loop here, so the syntax, parent and index checks below never
                // apply to them.
                continue;
            }
            if (attribute instanceof ObjectType) {
                ObjectType ot = (ObjectType)attribute;
                // The syntax name is collected whether or not it was imported, so the final loop
                // can check that it resolves.
                String textualConventionName = ot.getSyntax().getName();
                String importedMIBName = importObjects.get(textualConventionName);
                if (importedMIBName != null) {
                    unUsedImports.remove(textualConventionName);
                } 
                textualConventionSet.add(textualConventionName);
            }
            if (attribute instanceof MibAttribute) {
                MibAttribute mibAttribute = (MibAttribute)attribute;
                String parentName = mibAttribute.getParentName();
                if (parentName == null) {
                    throw new SemanticMIBException("Attribute <" + attribute.getFullyQualifiedName() + "> Parent is NULL");
                }
                if (!containsAttribute(parentName)) {
                    String importedMIBName = importObjects.get(parentName);
                    if (importedMIBName == null) {
                        // A root-node parent such as iso is accepted without any import.
                        if (!isRootNode(parentName)) {
                            throw new SemanticMIBException("Attribute <" + attribute.getFullyQualifiedName() +">, Could not find parent <" + parentName + ">: neither locally defined nor imported");
                        }
                    } else {
                        unUsedImports.remove(parentName);
                    }
                }
            }
            if (attribute instanceof ObjectType) {
                ObjectType ot = (ObjectType)attribute;
                List indexList =  ot.getIndexList();
                if (indexList != null) {
                    for (Iterator indexIt = indexList.iterator(); indexIt.hasNext();) {
                        String indexName = (String)indexIt.next();
                        if (!containsAttribute(indexName)) {
                            String importedMIBName = importObjects.get(indexName);
                            if (importedMIBName == null) {
                                if (isRootNode(indexName)) {
                                    continue;
                                }
                                throw new SemanticMIBException("Attribute <" + attribute.getFullyQualifiedName() +">, Could not find Index <" + indexName + ">: neither locally defined nor imported");
                            }
                            unUsedImports.remove(indexName);
                        }
                    }
                }
            }
        }
        // Example: an import of mib-2 used as a parent stays, while an import nothing references
        // is dropped. Built-in names like Counter32 are dropped even when used, since isAsn1Type
        // accepts them later.
        importObjects.keySet().removeAll(unUsedImports);
        importObjects.keySet().removeAll(DEFINED_IMPORTS);
        
        // Runs after the pruning, so a syntax name counts only if it is built in, local or still
        // imported.
        for (Iterator<String> it = textualConventionSet.iterator(); it.hasNext();) {
            String tcName = it.next().toString();
            if (isAsn1Type(tcName)) {
                continue;
            }
            Attribute attr = getAttribute(tcName);
            if (attr == null && importObjects.get(tcName) == null) {
                throw new SemanticMIBException("MIB: " + getName() + ", TextualConvention not defined: " + tcName);
            }
        }
    }
    
    private static boolean isAsn1Type(String syntaxName) {
        return DEFINED_IMPORTS.contains(syntaxName);
    }
    
    /**
     * Each remaining import's source module must be known to mib and must define that name.
     * Otherwise it throws MIBNotFoundException for a missing module or MibException for a missing
     * name, and returns normally when all are found.
     */
    void canLoad(Mib mib) throws MibException {
        Set<String> usedImports = new HashSet<String>();
        for (Iterator it = importObjects.keySet().iterator(); it.hasNext();) {
            String importedName = (String) it.next();
            String fromMIB = getNamespace(importedName);
            if (!mib.containsMIB(fromMIB)) {
                throw new MIBNotFoundException(getName(), fromMIB, importedName);
            }
            if (!mib.containsAttribute(fromMIB, importedName)) {
                throw new MibException(getName() + ": Required Import <" + importedName + "> in <" + fromMIB + ">-MIB not found");
            }
            usedImports.add(importedName);
        }
    }
    
    private static boolean isRootNode(String attributeName) {
        return Mib.isRootNode(attributeName);
    }

    public boolean containsAttribute(String attributeName) {
        return getAttribute(attributeName) != null;
    }

    public Attribute getAttribute(String attributeName) {
        return nameToAttribute.get(attributeName);
    }

    /**
     * Linear scan of the local attributes comparing object ids; Hashtable order is unspecified, so
     * if several match, any one may be returned. Returns null when none match.
     */
    MibAttribute getMibAttribute(Oid oidPath) {
        for (Enumeration it = nameToAttribute.keys(); it.hasMoreElements();) {
            Attribute attribute = nameToAttribute.get(it.nextElement());
            if (attribute instanceof MibAttribute) {
                MibAttribute attr = (MibAttribute)attribute;
                if (attr.getObjectId().equals(oidPath)) {
                    return attr;
                }
            }
        }
        
        return null;
    }

    /**
     * Tries the local table first, then asks mib for the name qualified by its import source; for
     * a name that isn't imported, that namespace is null.
     */
    public MibAttribute getMibAttribute(Mib mib, String attributeName) {
        MibAttribute attribute = getMibAttribute(attributeName);
        if (attribute == null) {
            attribute = mib.getMibAttribute(new ObjectName(attributeName, getNamespace(attributeName)));                
        }
        return attribute;
    }

    /**
     * Returns null for names that aren't imported.
     */
    String getNamespace(String importedName) {
        return importObjects.get(importedName);
    }

    /**
     * Null when the name is absent; a local attribute that isn't a MibAttribute makes the cast
     * throw ClassCastException.
     */
    public MibAttribute getMibAttribute(String attributeName) {
        return (MibAttribute) getAttribute(attributeName);
    }

    /**
     * Each entry goes through addImport, so the legacy module remapping applies here too; keys and
     * values must be Strings or the casts throw.
     */
    void setImports(Hashtable imports) {
        for (Iterator it = imports.keySet().iterator(); it.hasNext();) {
            String importedName = (String) it.next();
            String fromMIB = (String)imports.get(importedName);
            addImport(importedName, fromMIB);
        }
    }

    /**
     * Remaps legacy modules: from RFC1213-MIB, mib-2 maps to SNMPv2-SMI, ifIndex to IF-MIB and any
     * other name to SNMPv2-TC; RFC1155-SMI maps to SNMPv2-SMI. So DisplayString imported from
     * RFC1213-MIB is recorded as coming from SNMPv2-TC.
     */
    void addImport(String importedName, String fromMIB) {
        if (fromMIB.equals("RFC1213-MIB")) {
            if (importedName.equals("mib-2")) {
                fromMIB = "SNMPv2-SMI";
            } else if (importedName.equals("ifIndex")) {
                fromMIB = "IF-MIB";
            } else {
                fromMIB = "SNMPv2-TC";
            }
        } else if ((fromMIB.equals("RFC1155-SMI"))) {
            fromMIB = "SNMPv2-SMI";
        }
        importObjects.put(importedName, fromMIB);
    }

    /**
     * Returns a new list, so changing it leaves the import table untouched.
     */
    List getImportList() {
        List<String> list = new ArrayList<String>();
        list.addAll(importObjects.keySet());
        return list;
    }

    /**
     * True as soon as one given module is an import source; an empty array gives false.
     */
    public boolean usesMIBDefinition(String[] mibDefinitionName) {
        for (int i = 0; i < mibDefinitionName.length; i++) {
            if (usesMIBDefinition(mibDefinitionName[i])) {
                return true;
            }
        }
        return false;
    }
    /**
     * Test whether this MIB imports from a MIB of the given mibModuleName.
     * @param mibModuleName name of the MIB module
     * @return true if this MIB imports from that MIB, false otherwise.
     */
    public boolean usesMIBDefinition(String mibModuleName) {
        // Matches the stored, remapped names, so an import written as RFC1155-SMI is found only
        // under SNMPv2-SMI.
        return importObjects.containsValue(mibModuleName);
    }

    /**
     * Root-node names are silently ignored. For a duplicate name, put has already replaced the
     * earlier entry before the IllegalArgumentException is thrown.
     */
    void addEntry(Attribute attribute) {
        if (!isRootNode(attribute.getName())) {
	        Attribute collidesWith = nameToAttribute.put(attribute.getName(), attribute);
	        if (collidesWith != null) {
	            throw new IllegalArgumentException("Attributename is doubled declared: " + attribute.getName());
	        }
        }
    }

    /**
     * Debug dump of the name and both tables, one per line.
     */
    public String toString()
    {       
        StringBuffer ret = new StringBuffer("MIBName: ").append(name);
        ret.append("\n").append("NameToAttribute: ").append(nameToAttribute.toString());
        ret.append("\n").append("Imported: ").append(importObjects.toString());
        ret.append("\n");

        return ret.toString();
    }

}
