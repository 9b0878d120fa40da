package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Static helpers that read and write single SNMP variables through short-lived tables.
 */
public abstract class MibTableUtilities
{
    /**
     * Pairs an entry with the varbinds for its names and values, built at construction.
     * Construction fails if an attribute is not defined.
     */
    public static class Data
    {
        Vector<VarBind> varBindList;
        DefaultMibTableEntry entry;

        public Data(DefaultMibTableEntry entry, String[] attributeNames, Object[] values)
                throws AttributeNotDefinedException
        {
            this.entry = entry;
            this.varBindList = entry.getVarBindList(Arrays.asList(attributeNames), Arrays.asList(values));
        }

        public Data(DefaultMibTableEntry entry, String attributeName, Object value)
                throws AttributeNotDefinedException
        {
            this(entry, new String[] { attributeName }, new Object[] { value });
        }
    }


    private MibTableUtilities()
    {
        // private constructor for utility class
    }

    /**
     * This method writes several objects to the agent - together in one SNMP request. Each Data element holds
     *  a MibTableEntry together with the varbinds of its attribute names and values.
     * @throws SnmpException
     */
    public static void writeValues(final Data[] data) throws SnmpException, InterruptedException
    {
        // The data array must not be empty, because the agent comes from the table of the first
        // element.
        Vector<VarBind> varbindList = new Vector<VarBind>();
        PDU pdu = new NonTrapPDU(PDU.SET_REQUEST);
        MibTable mibTable = null;
        
        // all setRequest Objects shall be in the same table
        for (int i = 0; i < data.length; i++)
        {
            Data d = data[i];
            if (i == 0)
            {
                mibTable = d.entry.getMibTable();
            }
            // Varbinds are sent in data order. The split of the response below depends on this
            // order.
            varbindList.addAll(d.varBindList);
        }
        pdu.setVarBindList(varbindList);

        NonTrapPDU responsePDU = performRequest(mibTable, pdu);

        // The response is cut back into slices of the same sizes. For data with 2 and 3 varbinds,
        // this gives [0,2) and [2,5).
        int startPos = 0;
        for (int i = 0; i < data.length; i++)
        {
            Data d = data[i];
            List<VarBind> l = responsePDU.getVarBindList().subList(startPos, startPos + d.varBindList.size());

            startPos += d.varBindList.size();
            // The entry gets a subList view of the response list, not a copy.
            d.entry.processVarBindList(l);
        }
    }

    /**
     * Returns only successful responses. No response throws TimeoutPduException, and a non-zero
     * error status throws ErrorPduException.
     */
    private static NonTrapPDU performRequest(MibTable mibTable, PDU pdu) throws SnmpException, InterruptedException
    {
        // write the data to the agent
        Message msg;
        
        // The message version follows the agent: SNMPv3 if enabled, otherwise v1.
        if (mibTable.getAgent().isSNMPv3Enabled())
        {
            msg = new MessageV3(pdu);
        }
        else
        {
            msg = new MessageV1(pdu);
        }
        
        Message responseMsg = mibTable.getAgent().performRequest(msg);

        if (responseMsg == null)
        {
            throw new TimeoutPduException(msg);
        }
        
        // The response PDU is assumed to be a NonTrapPDU.
        NonTrapPDU responsePDU = (NonTrapPDU) responseMsg.getPDU();
        if (responsePDU.getErrorStatus() != 0)
        {
            throw new ErrorPduException(responsePDU);
        }

        return responsePDU;
    }

    /**
     * Adds an attribute name in a list at the beginning.
     * @param attrNameList All Attribute names.
     * @param valuelist All attribute values.
     * @param attrName attributeName to add.
     * @param value attribute value.
     */
    public static void addAtStart(final List<String> attrNameList, final List<Object> valuelist, final String attrName,
                                  final Object value)
    {
        // The two lists are parallel, so every helper changes both at the same position.
        attrNameList.add(0, attrName);
        valuelist.add(0, value);
    }

    /**
     * Adds an attribute name in a list at the end.
     * @param attrNameList All Attribute names.
     * @param valuelist All attribute values.
     * @param attrName attributeName to add.
     * @param value attribute value.
     **/
    public static void addAtEnd(final List<String> attrNameList, final List<Object> valuelist, final String attrName,
                                final Object value)
    {
        attrNameList.add(attrName);
        valuelist.add(value);
    }

    /**
     * Removes an attribute from a List.
     * @param attrNameList All Attribute names.
     * @param valuelist All attribute values.
     * @param attributeName attribute to remove.
     */
    public static void remove(final List<String> attrNameList, final List<Object> valuelist, final String attributeName)
    {
        // The name must be in the list, because indexOf returns -1 otherwise and remove(-1)
        // throws. Only the first occurrence is affected.
        int index = attrNameList.indexOf(attributeName);

        attrNameList.remove(index);
        // index is an int, so remove(int) is chosen over remove(Object), even for the
        // List<Object>.
        valuelist.remove(index);
    }

    /**
     * Moves an Attribute in a list to the top.
     * @param attrNameList All Attribute names.
     * @param valuelist All attribute values.
     * @param attributeName attribute to move to start.
     */
    public static void moveToStart(final List<String> attrNameList, final List<Object> valuelist, final String attributeName)
    {
        int index = attrNameList.indexOf(attributeName);

        // remove returns the element it took out, which is reinserted at the front. Names and
        // values move alike and stay paired.
        attrNameList.add(0, attrNameList.remove(index));
        valuelist.add(0, valuelist.remove(index));
    }

    /**
     * Moves an Attribute in a list to the end.
     * @param attrNameList All Attribute names.
     * @param valuelist All attribute values.
     * @param attributeName attribute to move to end.
     */
    public static void moveToEnd(final List<String> attrNameList, final List<Object> valuelist, final String attributeName)
    {
        int index = attrNameList.indexOf(attributeName);

        attrNameList.add(attrNameList.remove(index));
        valuelist.add(valuelist.remove(index));
    }

    /**
     * Sets a single object to a SNMP scalar variable.
     * @param agent the agent to be used
     * @param attributeName the attribute to set
     * @param value the new value of the attribute
     * @throws SnmpException if an <i>Error occured during Request</i>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     */
    public static void setScalarVariable(final SNMPAgent agent, final String attributeName, final Object value)
            throws SnmpException, InterruptedException
    {
        // A new one-attribute table is built for each call and is discarded afterwards.
        DefaultMibTable table = new DefaultMibTable(agent, new String[] { attributeName });
        MibTableEntry entry = table.createScalarEntry();

        entry.writeValue(attributeName, value);
    }

    /**
     * Sets an array of objects to several SNMP scalar variables. The advantage of this method is that only one SNMP request package is used.
     * @param agent the agent to be used
     * @param attributeNames an array of attribute names
     * @param values an array of attribute values - must be in the same order as the attribute names array
     * @throws SnmpException if an <i>Error occured during Request</i>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     */
    public static void setScalarVariables(final SNMPAgent agent, final String[] attributeNames, final Object[] values)
            throws SnmpException, InterruptedException
    {
        // All names share one table and one entry, so they are written in a single request. Values
        // must be in the order of the names.
        DefaultMibTable table = new DefaultMibTable(agent, attributeNames);
        MibTableEntry entry = table.createScalarEntry();

        entry.writeValue(attributeNames, values);
    }

    /**
     * Reads the value of a single attribute. At first a new DefaultMibTable with one empty scalar entry is constructed, and then the value of
     * the attribute is loaded from the agent. This methods only works with "0-Instances", respectively it does not work with other tables.
     * @param agent the agent to be used 
     * @param attributeName  the attribute to be read
     * @throws SnmpException if an <i>Error occured during Request</i>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     */
    public static Object getScalarVariable(final SNMPAgent agent, final String attributeName)
            throws SnmpException, InterruptedException
    {
        DefaultMibTable nvStateTable = new DefaultMibTable(agent, new String[] { attributeName });
        MibTableEntry entry = nvStateTable.createScalarEntry();

        return entry.reloadValue(attributeName);
    }

    /**
     * Sets a value of a single instance of a table attribute. At first, a value is added in an not-initiated state to the table and then the
     * value will be set from values list, at last the value will be set to active state.
     * @param agent the agent to be used
     * @param attributeName the attribute name to be used
     * @param index the index of of the entry to be added
     * @param value the value to be assigned to the instance
     * @throws SnmpException if an <i>Error occured during Request</i>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     */
    public static void setInstanceVariable(final SNMPAgent agent, final String attributeName, final Oid index, final Object value)
            throws SnmpException, InterruptedException
    {
        DefaultMibTable table = new DefaultMibTable(agent, new String[] { attributeName });
        // The entry is made for the given index without reading the agent first.
        MibTableEntry entry = table.createEntry(index);

        entry.writeValue(attributeName, value);
    }

    /**
     * Sets an array values to a single instance of several attributes in a table. At first, a value is added in an not-initiated state to the
     * table and then the values will be set from values list, at last the value will be set to active state.
     * @param agent the agent to be used
     * @param attributeNames a field of string constants that are the attribute names
     * @param index the index of of the entry to be added
     * @param values an array of values to be assigned to the instance
     * @throws SnmpException if an <i>Error occured during Request</i>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     */
    public static void setInstanceVariables(final SNMPAgent agent, final String[] attributeNames, final Oid index, final Object[] values)
            throws SnmpException, InterruptedException
    {
        DefaultMibTable table = new DefaultMibTable(agent, attributeNames);
        MibTableEntry entry = table.createEntry(index);

        entry.writeValue(attributeNames, values);
    }

    /**
     * Reads the value of a single attribute for a table entry, described through his index.
     * @param agent the agent to be used
     * @param index the index to read the values of the entry
     * @param attributeName the name of the attribute to read the values
     * @throws SnmpException if an <i>Error occured during Request</i>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     */
    public static Object getInstanceVariable(final SNMPAgent agent, final Oid index, final String attributeName) 
    		throws SnmpException, InterruptedException
    {
        DefaultMibTable nvStateTable = new DefaultMibTable(agent, new String[] { attributeName });
        MibTableEntry entry = nvStateTable.createEntry(index);

        return entry.reloadValue(attributeName);
    }

    /**
     * Returns a list of all entries' indices of the desired table
     * @param agent the agent to be used
     * @param tableAttribute the table for which the indices are wanted
     * @return a list of all table indices of the desired table, that exist in the agent
     * @throws SnmpException if an <i>Error occured during Request</i>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     */
    public static List<Oid> getIndexList(final SNMPAgent agent, final String tableAttribute) 
    		throws SnmpException, InterruptedException
    {
        List<Oid> indexList = new Vector<Oid>();
        DefaultMibTable table = new DefaultMibTable(agent, new String[] { tableAttribute });

        // The rows are loaded from the agent before iterating. An empty table gives an empty list.
        table.refreshTable();
        Iterator<MibTableEntry> iterator = table.getIterator();
        while (iterator.hasNext())
        {
            MibTableEntry entry = iterator.next();

            indexList.add(entry.getIndex());
        }

        return indexList;
    }


}
