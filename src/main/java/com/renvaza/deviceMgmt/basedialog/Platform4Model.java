package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Platform4Model extends AbstractEntryModel {

    private static final int POLLING_COUNT = 5;
    private static final int POLLING_TIME = 500;
    private static final Integer RETRY_COUNTER_FOR_POLLING = new Integer(6);
    private String createEntryName;
    private Object valueForNewEntry;
    private String statusName;
    private Object destroyValue;
    private boolean syncRemove = false;

    /**
     * Creates a new model for an entry
     * @param createEntryName the name of the create entry <files name>Admin
     * @param valueForNewEntry value for the new entry (index for entries with an index)
     * @param statusName the name of the status variable
     * @param destroyValue value which causes a remove 
     */
    public Platform4Model(String createEntryName, Object valueForNewEntry, String statusName, Object destroyValue) {
        this.createEntryName = createEntryName;
        this.valueForNewEntry = valueForNewEntry;
        this.statusName = statusName;
        this.destroyValue = destroyValue;
    }

    /**
     * Removes the entry specified by the index in the agent.
     * With syncRemove set, polls until the entry is gone.
     */
    @Override
    public void remove(SNMPAgent agent, Oid index) throws InterruptedException, SnmpException {
        MibTable table = new DefaultMibTable(agent, new String[]{statusName});
        MibTableEntry entry = table.createEntry(index);
        entry.writeValue(statusName, destroyValue);
        int retries = agent.getRetries();
        if (syncRemove) {
            try {
                // Polling reads use a separate retry count for the duration of the loop.
                agent.setRetries(RETRY_COUNTER_FOR_POLLING);
                int tries = 0;
                while (true) {
                    Thread.sleep(POLLING_TIME);
                    Integer ret = (Integer) MibTableUtilities.getInstanceVariable(agent, index, statusName);
                    // A null status read means the entry no longer exists.
                    if (ret == null) {
                        return;
                    }
                    // Checked after the read, so up to six reads are made, each after a 500 ms
                    // sleep. Only after about 3 s with the entry still present is a "TimeOut"
                    // RuntimeException thrown.
                    if (tries >= POLLING_COUNT) {
                        throw new RuntimeException("TimeOut");
                    }
                    ++tries;
                }
            } finally {
                // Restores the agent's original retry count even when polling times out or the
                // sleep is interrupted.
                agent.setRetries(retries);
            }
        }
    }

    /**
     * Creates an entry in the table specified by index in the agent.
     * If the model has been created by an index a valid index must be specified. For
     * other models the index can be null
     */
    @Override
    public Oid create(SNMPAgent agent, Oid index) throws InterruptedException, SnmpException,
            NoMoreEntriesAllowedException, MibTableEntryException {

        MibTable table = new DefaultMibTable(agent, new String[]{statusName});
        table.refreshTable();
        checkMaxEntryValue(agent, table);
        // Snapshot of the existing indexes, taken before the write, so the created row can be
        // found by difference afterwards.
        List<Oid> indexlist = new ArrayList<Oid>();
        Iterator<MibTableEntry> it = table.getIterator();
        while (it.hasNext()) {
            indexlist.add(it.next().getIndex());
        }
        MibTable createTable = new DefaultMibTable(agent, new String[]{createEntryName});
        MibTableEntry entry = createTable.createEntry(new Oid(0));
        // Without an explicit index, the model's configured value is written instead.
        entry.writeValue(createEntryName, (index == null) ? valueForNewEntry : index);
        table.refreshTable();
        it = table.getIterator();
        List<Oid> newlist = new ArrayList<Oid>();
        while (it.hasNext()) {
            Oid newIndex = it.next().getIndex();
            if (!indexlist.contains(newIndex)) {
                newlist.add(newIndex);
            }
        }
        // Returns the new index only when exactly one index appeared between the two reads. If
        // none appeared, or several did (for example, rows added by another writer meanwhile), it
        // returns null.
        if (newlist.size() == 1) {
            return newlist.get(0);
        }
        return null;
    }

    /**
     *
     * @return name of the status variable
     */
    @Override
    public String getAttributeName() {
        return statusName;
    }

    public void setSyncRemove(boolean value) {
        syncRemove = value;
    }
}
