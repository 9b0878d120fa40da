/*
 * Creates and removes table rows through a RowStatus column over SNMP. create checks the maximum
 * entry count, uses the given index or the lowest free one, and writes the chosen create mode to
 * the column. When synchronous creation is on, it then polls until the agent returns a value for
 * the new row. remove writes destroy to the column at the given index.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RowStatusModel extends AbstractEntryModel {

    /**
     * With 500 ms between polls, create reads at most six times, about three seconds in all,
     * before it throws "TimeOut".
     */
    private static final int POLLING_COUNT = 5;

    private static final int POLLING_TIME = 500;

    /**
     * Agent retries while polling are set to one more than the poll count, 6; the agent's previous
     * retries are restored in the finally block.
     */
    private static final Integer RETRY_COUNTER_FOR_POLLING = new Integer(POLLING_COUNT + 1);

    /**
     * Name des Attributs
     */
    protected String rowStatusName;

    public enum CreateMode {
        CREATE_AND_GO(Integer.valueOf(SNMPv2_TC.RowStatus.CREATE_AND_GO)), CREATE_AND_WAIT(
                Integer.valueOf(SNMPv2_TC.RowStatus.CREATE_AND_WAIT));

        private final Integer mode;

        private CreateMode(Integer mode) {
            this.mode = mode;
        }

        public int getValue() {
            return mode.intValue();
        }
    }

    /**
     * Unless changed, create writes createAndGo, and because syncCreate starts false, it returns
     * right after the write.
     */
    private CreateMode createMode = CreateMode.CREATE_AND_GO;

    private boolean syncCreate = false;

    protected static final Logger LOGGER = LogHelper
            .getLogger(AbstractContainer.class.getPackage().getName());

    public String getAttributeName() {
        return rowStatusName;
    }

    public RowStatusModel(String rowStatusName) {
        this.rowStatusName = rowStatusName;
    }

    public RowStatusModel(String rowStatusName, CreateMode mode) {
        this(rowStatusName);
        createMode = mode;
    }

    @Override
    public void remove(SNMPAgent agent, Oid index) throws InterruptedException, SnmpException {
        LOGGER.finer("Deleting RowStatus entry. Index: " + index + ", rowStatusName: "
                + rowStatusName);
        MibTableUtilities.setInstanceVariable(agent, rowStatusName, index, SNMPv2_TC.RowStatus.DESTROY);
    }

    /**
     * Uses a temporary one-column table on the agent and lets checkMaxEntryValue reject the
     * creation first. It returns the new row's index, which is either the index given or the next
     * free one.
     */
    @Override
    public Oid create(SNMPAgent agent, Oid index) throws InterruptedException, SnmpException,
            NoMoreEntriesAllowedException {
        MibTable table = new DefaultMibTable(agent, new String[] { rowStatusName });
        table.setName(rowStatusName + "_refreshCheckMax");
        checkMaxEntryValue(agent, table); // gibt Exception aus !
        MibTableEntry entry;
        if (index == null) {
            entry = table.createEntry(getNextFreeIndex(agent));
        } else {
            entry = table.createEntry(index);
        }
        LOGGER.log(Level.FINER,
                "Creating RowStatus entry. Index: {0}, rowStatusName: {1}, createMode: {2}",
                new Object[] { entry.getIndex(), rowStatusName, createMode });
        entry.writeValue(rowStatusName, Integer.valueOf(createMode.getValue()));
        int retries = agent.getRetries();
        if (syncCreate) {
            try {
                agent.setRetries(RETRY_COUNTER_FOR_POLLING);
                int tries = 0;
                // Trace: tries runs 0 to 5; each pass sleeps, then reads the column, and it leaves
                // as soon as the value is non-null. The pass where tries is 5 throws instead of
                // incrementing.
                do {
                    Thread.sleep(POLLING_TIME);
                    Integer ret = null;
                    ret = (Integer) MibTableUtilities.getInstanceVariable(agent, entry.getIndex(),
                            rowStatusName);
                    if (ret != null) {
                        break;
                    }
                    if (tries >= POLLING_COUNT) {
                        throw new RuntimeException("TimeOut");
                    }
                    tries++;
                } while (true);
            } finally {
                agent.setRetries(retries);
            }
        }
        return entry.getIndex();
    }

    /**
     * Reads the whole RowStatus column and returns the smallest positive index not in use; for
     * example, used rows 1, 2 and 4 give 3. A row with a multi-node index throws, and with no
     * column name the result is null. It asserts it is off the event thread because it refreshes
     * the table.
     */
    public Oid getNextFreeIndex(SNMPAgent agent) throws SnmpException, InterruptedException {
        assert !EventQueue.isDispatchThread();
        Oid nextFreeIndex = null;
        if (rowStatusName != null) {
            DefaultMibTable table = new DefaultMibTable(agent, new String[] { rowStatusName });
            table.setName(rowStatusName + "_refreshGetNextFreeIndex");
            table.refreshTable();
            List<Long> usedIndex = new ArrayList<Long>();
            Iterator<MibTableEntry> iterator = table.getIterator();
            while (iterator.hasNext()) {
                MibTableEntry entry = iterator.next();
                Oid index = entry.getIndex();
                if (index.getSize() != 1) {
                    throw new RuntimeException("Cannot evaluate a new index with an Oid length > 1");
                }
                usedIndex.add(Long.valueOf(index.getNodeAt(0)));
            }
            long freeIndex = 1L;
            while (usedIndex.contains(Long.valueOf(freeIndex))) {
                freeIndex++;
            }
            nextFreeIndex = new Oid(freeIndex);
            return nextFreeIndex;
        }
        return nextFreeIndex;
    }

    public void setCreateMode(CreateMode mode) {
        createMode = mode;
    }

    public void setSyncCreate(boolean value) {
        syncCreate = value;
    }

}
