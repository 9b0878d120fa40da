/*
 * Copies live agent data into an XmlConfig. For each node named by the reference configuration, it
 * reads that node's variables from the SNMP agent as a table. It then writes each row's values
 * into config objects keyed by the row index. Values the validator rejects are still written,
 * through writeValueForce.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Node;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class SNMPDownload {
    private XmlConfig config;
    private SNMPAgent agent;

    public SNMPDownload(SNMPAgent agent, XmlConfig config) {
        if (agent == null || config == null)
            throw new IllegalArgumentException();

        this.agent = agent;
        this.config = config;
    }

    /**
     * The assert keeps this off the Swing event thread, but it is checked only when assertions are
     * enabled.
     */
    void run() throws Exception {
        assert !EventQueue.isDispatchThread();

        for (String tableName : config.refConfig.getNodeNames()) {

            // Uses the first MIB that contains the name, so a name repeated across MIBs always
            // resolves to that first MIB's node.
            Node node = config.refConfig.root.getConfigData().getMIB().get(
                    config.refConfig.getMibPos(tableName)).getNodeByName(tableName);
            // Only table nodes are initialized before their rows are written.
            if(node.isTable()){
                 config.initTable(tableName);
            }
                        
            List<String> variableNames = config.refConfig.getVariablenNamesForTable(tableName);
            DefaultMibTable table = new DefaultMibTable(agent,
                    variableNames.toArray(new String[variableNames.size()]));
            table.setName(tableName);
            // A table that fails to load stops the whole download; the wrapped message lists the
            // table and its variables.
            try {
                table.refreshTable();
            } catch (Exception ex) {
                throw new IllegalArgumentException("Could not load table: " +
                        tableName + " with mibvars: " + Arrays.deepToString(variableNames.toArray(new String[0])), ex);
            }
            Iterator<MibTableEntry> it = table.getIterator();
            while (it.hasNext()) {
                MibTableEntry entry = it.next();
                for (String variableName : variableNames) {
                    // Each variable of each row gets its own createObject call with that row's
                    // index.
                    ConfigInterface ci = config.createObject(variableName, entry.getIndex());
                    try{
                        ci.writeValue(variableName, entry.getValue(variableName));
                    }
                    catch(ValidatorException ex){
                        System.out.println("ValidatorException occured, write forced (variableName: " + variableName + " value: " + entry.getValue(variableName) + ")");
                        ci.writeValueForce(variableName, entry.getValue(variableName));
                    }
                }

            }
        }
    }
}
