/*
 * Implements RingRedundanceModel for HIPER-Ring on top of a DefaultMibTable of hmRingRed objects.
 * setAgent must run before any other call, and loadSynchron fills the table. Getters read row 0
 * and, apart from isRingConfigured and isEntryAvailable, assume that row exists. write chooses
 * between changing only the recovery delay, switching the mode in place, deleting and recreating
 * the entry, or creating it. Creation writes MODE as CREATE, then the ports and delay, then RM or
 * RS. VLAN, nodes, round-trip delay, on/off and react-on-link-change are reported as unsupported
 * and return null.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

public class HiperringModel implements RingRedundanceModel
{
   
   protected DefaultMibTable table;

   protected static final String PRIM_IF_INDEX = "hmRingRedPrimIfIndex";
   protected static final String PRIM_IF_OPSTATE = "hmRingRedPrimIfOpState";
   protected static final String RED_IF_INDEX = "hmRingRedRedIfIndex";
   protected static final String RED_IF_OPSTATE = "hmRingRedRedIfOpState";
   protected static final String CONFIG_OPSTATE = "hmRingRedConfigOperState";
   protected static final String MODE = "hmRingRedMode";
   protected static final String OPER_STATE = "hmRingRedOperState";
   protected static final String RINGRECOVERY_DELAY = "hmRingRedRecoveryDelay";
   
   /**
    * MIB values for the recovery delay, passed to write and compared in
    * isRingRecoveryDelayChanged.
    */
   public static final Number RINGRECOVERY_DELAY_300MS = new Integer(2);
   public static final Number RINGRECOVERY_DELAY_500MS = new Integer(1);
   
   public boolean supportsRoundTripDelay()
   {
      return false;
   }
   
   public boolean supportsNodes()
   {
      return false;
   }
   
   public Number getRoundTripDelay()
   {
      return null;
   }
   
   public Number getRingRecoveryDelay()
   {
      Object ringRecoveryDelay = get(RINGRECOVERY_DELAY);
      return (Number)ringRecoveryDelay;
   }

   public Integer getRpcNodes()
   {
      return null;
   }
   
   public Integer getConfigError()
   {
      // Returns 0 when the configuration state is NO_ERROR and 1 otherwise; it needs an existing
      // entry.
      return isConfigurationOk().booleanValue() ? new Integer(0) : new Integer(1);
   }
   
   
   public void setAgent(SNMPAgent agent)
   {
      // Replaces any previous table. The column list fixes which objects loadSynchron fetches and
      // which names get and getEntry can read.
      table = new DefaultMibTable(agent, new String[] {
            PRIM_IF_INDEX, PRIM_IF_OPSTATE, RED_IF_INDEX, RED_IF_OPSTATE,
            CONFIG_OPSTATE, MODE, OPER_STATE, RINGRECOVERY_DELAY });
         
   }

   
   public void delete()
   throws InterruptedException, SnmpException
   {
      deleteEntry();
   }


   public void loadSynchron()
   throws SnmpException, InterruptedException
   {
      table.refreshTable();
   }

   
   public void write(Integer port1IfIndex, Integer port2IfIndex, Object vlanId,
                     boolean manager, boolean reactOnLinkChange, boolean function, Integer nodes, 
                     Number ringRecoveryDelay)
   throws SnmpException, InterruptedException
   {
      // vlanId, reactOnLinkChange, function and nodes are ignored. If the ports are the same and
      // only the delay differs, only the delay is written and the mode is not checked in that
      // branch.
      if (isEntryAvailable())
      {
         if (!isPrimPortChanged(port1IfIndex) && !isRedPortChanged(port2IfIndex) && isRingRecoveryDelayChanged(ringRecoveryDelay))
        {
        	 modifyRingRecoveryDelay(ringRecoveryDelay);         	
        }
        
        else if (!isPrimPortChanged(port1IfIndex) && !isRedPortChanged(port2IfIndex) && !isRingRecoveryDelayChanged(ringRecoveryDelay))
         {
            // If ports and delay are unchanged, a mode change is written in place while the entry
            // is under creation; otherwise the entry is recreated. With no mode change, nothing is
            // written.
            if (isModeChanged(manager))
            {
               if (isEntryOperStateUnderCreation(getEntry()))
               {
                  setModeOnEntry(getEntry(), manager);
               }
               else
               {
                  modifyEntry(port1IfIndex, port2IfIndex, manager, ringRecoveryDelay);
               }
            }
         }
         else
         {
            // Any port change deletes the entry and creates it again with all values.
            modifyEntry(port1IfIndex, port2IfIndex, manager, ringRecoveryDelay);
         }
      }
      else
      {
         createEntry(port1IfIndex, port2IfIndex, manager, ringRecoveryDelay);
      }      
   }

   private void createEntry(Integer port1IfIndex, Integer port2IfIndex,
                           boolean manager, Number ringRecoveryDelay)
   throws SnmpException, InterruptedException
   {
      // temporary index for the entry
      String newOid = "1.1";
      
      OidBuffer newOidBuffer = new OidBuffer();
      
      // the magic number "1" is just a dummy value
      newOidBuffer.add(1);
      // HAcK: In jedem Fall wird oben temporaerer Index 1 benutzt.
      // Diesen muss es im Hiperring nur einmal geben, da es nur eine Instanz
      // der Tabelle gibt.
      newOidBuffer.add(port1IfIndex.intValue());
      newOid = newOidBuffer.toString();
      
      try
      {
         MibTableEntry entry =
            new DefaultMibTableEntry(table, new Oid(newOid));

         try
         {
            // CREATE must succeed before the other values are written. On failure the new entry is
            // removed from the table so no phantom row remains, and the error is rethrown.
            entry.writeValue(
               MODE,
               HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.CREATE);
         }
         catch (SnmpException ie)
         {
            table.removeEntry(entry);
            throw ie;
         }

         entry.writeValue(RED_IF_INDEX, port2IfIndex);
         entry.writeValue(RINGRECOVERY_DELAY, ringRecoveryDelay);

         // Writes RM or RS only while the operating state is unknown or under creation.
         setModeOnEntry(entry, manager);
      }
      catch (AttributeNotDefinedException e)
      {
         // A missing attribute is reported to callers as an SnmpException.
         throw new SnmpException(e);
      }
   }

   private boolean isEntryOperStateUnderCreation(MibTableEntry entry)
   {
      Object v = entry.getValue(OPER_STATE);

      // A missing operating state, as on an entry just built locally, counts as under creation.
      return v == null
         ? true
         : HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.UNDER_CREATION.equals(v);
   }

   private void setModeOnEntry(MibTableEntry entry, boolean manager)
   throws InterruptedException, SnmpException
   {
      try
      {
         if (isEntryOperStateUnderCreation(entry))
         {
            entry.writeValue(MODE, getMibValueForNode(manager));
         }
      }
      catch (AttributeNotDefinedException e)
      {
         throw new SnmpException(e);
      }
   }
   
   private boolean isModeChanged(boolean manager)
   {
      // Assumes an entry exists and that MODE holds an Integer.
      return !((Integer)getEntry().getValue(MODE)).equals(getMibValueForNode(manager));
   }

   private Integer getMibValueForNode(boolean manager)
   {
      return manager
          ? HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RM
          : HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RS;
   }
   
   /**
    * Does nothing when there is no row; otherwise it removes the ring by writing DELETE into MODE.
    */
   protected void deleteEntry()
   throws InterruptedException, SnmpException
   {
      try
      {
         MibTableEntry entry = getEntry();
         if (entry != null)
         {
            getEntry().writeValue(
               MODE,
               HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.DELETE);
         }
      }
      catch (AttributeNotDefinedException e)
      {
         throw new SnmpException(e);
      }

   }

   private void modifyRingRecoveryDelay(Number ringRecoveryDelay)
   throws SnmpException, InterruptedException
   {
      getEntry().writeValue(RINGRECOVERY_DELAY,ringRecoveryDelay);
   }
   
   private void modifyEntry(Integer port1IfIndex, Integer port2IfIndex,
                              boolean manager, Number ringRecoveryDelay)
   throws SnmpException, InterruptedException
   {
      // DELETE is written through the old entry, which getEntry can find only while the table
      // still holds it. The table data is dropped after that, and then createEntry builds the new
      // row.
      deleteEntry();
      table.deleteData();
      createEntry(port1IfIndex, port2IfIndex, manager, ringRecoveryDelay);
   }

   public Boolean isRingConfigured()
   {
      // Counts loaded rows, so the answer is only as current as the last loadSynchron.
      return table.getNoOfEntries() != 0;
   }

   public Boolean isRingConfiguredAndEnabled()
   {
      // HIPER-Ring has no separate on/off here, so configured means enabled.
      return isRingConfigured();
   }

   private Object get(String name)
   {
      // Always reads row 0; callers rely on a row being present.
      MibTableEntry entry = table.getEntryAtIndex(0);
      return entry.getValue(name);
   }

   private String getDisplayValue(String attributeName)
   {
      Object value = get(attributeName);

      try
      {
         // If no display conversion is available, the raw value's toString is used.
         value = Mib.getMib().getObjectType(attributeName).convert2DisplayValue(
            value);
      }
      catch (NotConvertableException e)
      {
      }

      return value.toString();
   }

   protected boolean isEntryAvailable()
   {
      return table.getNoOfEntries() > 0;
   }

   private MibTableEntry getEntry()
   {
      // Returns null when the table is empty. The is*Changed helpers dereference the result, so
      // write calls them only after isEntryAvailable.
      return table.getNoOfEntries() >= 1 ? table.getEntryAtIndex(0) : null;
   }

   private boolean isPrimPortChanged(Object primPort)
   {
      return !((Integer)getEntry().getValue(PRIM_IF_INDEX)).equals(primPort);
   }

   private boolean isRedPortChanged(Object redPort)
   {
      return !((Integer)getEntry().getValue(RED_IF_INDEX)).equals(redPort);
   }
   
   private boolean isRingRecoveryDelayChanged(Object ringRecoveryDelay)
   {
       // Integer.equals is true only for another Integer: a delay passed as Long 2 counts as
       // changed against a stored Integer 2.
       return !((Integer)getEntry().getValue(RINGRECOVERY_DELAY)).equals(ringRecoveryDelay);
   }

   public Boolean isReactOnLinkChangeEnabled()
   {
      return null;
   }

   public Boolean isActive()
   {
      return null;
   }

   public Boolean isManager()
   {
      Integer mode = (Integer)getEntry().getValue(MODE);
      
      return HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RM.equals(mode) ?
         Boolean.TRUE : Boolean.FALSE;
   }

   public Boolean isRedundanceManagerActive()
   {
      Integer ringRedOperState =
      (Integer)getEntry().getValue(OPER_STATE);
      
      return HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_ACTIVE.equals(
         ringRedOperState) ? Boolean.TRUE : Boolean.FALSE;
   }

   public Boolean isRedundanceWarranted()
   {
      Integer redOperState =
         (Integer)getEntry().getValue(OPER_STATE);
      
        // Redundancy counts as warranted only while the manager is inactive and the configuration
        // state is NO_ERROR.
        return HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_INACTIVE.equals(
           redOperState) && isConfigurationOk();
   }

   public Boolean isConfigurationOk()
   {
      Integer operState =
         (Integer)getEntry().getValue(CONFIG_OPSTATE);
      
      return HMRING_MGMT_SNMP_MIB.HM_RING_RED_CONFIG_OPER_STATE.NO_ERROR.equals(operState);
   }

   public boolean supportsVLAN()
   {
      return false;
   }
   
   public boolean supportsReactOnLinkChange()
   {
      return false;
   }
   
   public boolean supportsOnOff()
   {
      return false;
   }

   public boolean supportsShowRedundanceManagerStatus()
   {
      return true;
   }
   
   public String getVlanID()
   {
      return null;
   }

   public Integer getPort1IfIndex()
   {
      return (Integer)get(PRIM_IF_INDEX);
   }

   public Integer getPort2IfIndex()
   {
      return (Integer)get(RED_IF_INDEX);
   }

   public String getPort1OperState()
   {
      return getDisplayValue(PRIM_IF_OPSTATE);
   }

   public String getPort2OperState()
   {
      return getDisplayValue(RED_IF_OPSTATE);
   }
}
