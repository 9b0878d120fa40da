/*
 * Shows the state of one switch port by reading SNMP MIB table entries for the interface through
 * an AgentModel and passing the results to the inherited indicator setters. setIndex stores the
 * interface and MAU instance indexes, and setAgent stores the agent and calls updateDisplay.
 * updateDisplay does nothing until both are present, then runs the per-table update methods in a
 * fixed order and repaints. Each table read goes through update, which turns a failed lookup into
 * null, so the indicator keeps its previous value for that table. Speed comes from
 * ifEntry/ifXEntry or, when useMauVariables is set, from the MAU type mapped through MAU_TYPES.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.net.InetAddress;

import javax.swing.SwingConstants;

public class IfMauViewPanel extends IfMauIndicator
{
    // Constants ======================================================================================================
    public static final long serialVersionUID = 6009599004426267490L;
    
    /**
     * MAU type OIDs that updateIfMauEntry reports as full duplex (setDuplexMode(2)); an ifMauType
     * value is compared with each entry using Oid.equals.
     */
    private static final Oid[]  FULL_DUPLEX         = new Oid[]
        {
            new Oid("1.3.6.1.2.1.26.4.11"), new Oid("1.3.6.1.2.1.26.4.13"), new Oid("1.3.6.1.2.1.26.4.16"),
            new Oid("1.3.6.1.2.1.26.4.18"), new Oid("1.3.6.1.2.1.26.4.20"), new Oid("1.3.6.1.2.1.26.4.22"),
            new Oid("1.3.6.1.2.1.26.4.24"), new Oid("1.3.6.1.2.1.26.4.26"), new Oid("1.3.6.1.2.1.26.4.30"),
            new Oid("1.3.6.1.2.1.26.4.31"), new Oid("1.3.6.1.2.1.26.4.32"), new Oid("1.3.6.1.2.1.26.4.33"),
            new Oid("1.3.6.1.2.1.26.4.34"), new Oid("1.3.6.1.2.1.26.4.35"), new Oid("1.3.6.1.2.1.26.4.36"),
            new Oid("1.3.6.1.2.1.26.4.37"), new Oid("1.3.6.1.2.1.26.4.38"), new Oid("1.3.6.1.2.1.26.4.39"),
            new Oid("1.3.6.1.2.1.26.4.40")
        };
    /**
     * MAU type OIDs reported as half duplex (setDuplexMode(1)); this list is searched before
     * FULL_DUPLEX.
     */
    private static final Oid[]  HALF_DUPLEX         = new Oid[]
        {
            new Oid("1.3.6.1.2.1.26.4.10"), new Oid("1.3.6.1.2.1.26.4.12"), new Oid("1.3.6.1.2.1.26.4.15"),
            new Oid("1.3.6.1.2.1.26.4.17"), new Oid("1.3.6.1.2.1.26.4.21"), new Oid("1.3.6.1.2.1.26.4.23"),
            new Oid("1.3.6.1.2.1.26.4.25"), new Oid("1.3.6.1.2.1.26.4.29")
        };
    
    private       AgentModel    agent;
    /**
     * Single-node instance holding the interface index; its last node is also used as a plain int
     * for the port name, the LAG lookup and the STP instance.
     */
    protected     Oid           ifIndex;
    /**
     * Two-node instance (ifIndex, ifMauIndex) used for the ifMauEntry and ifMauAutoNegEntry
     * lookups.
     */
    private       Oid           ifMauIndex;
    private boolean showConnectionParameter = false;
    /**
     * When true, speed is derived from the ifMauType of MAU 1 of the interface instead of from
     * ifSpeed/ifHighSpeed.
     */
    private boolean useMauVariables = false;
    
    // Constructors ===================================================================================================
    public IfMauViewPanel(boolean showConnectionParameter, boolean useMauVariables, boolean showForwardingState)
    {
    	this.showConnectionParameter = showConnectionParameter;
        // showForwardingState is inherited; the shorter constructors pass true for it.
        this.showForwardingState     = showForwardingState;
        this.useMauVariables         = useMauVariables;
    	
        // With connection parameters shown, the text sits centred below the icon with no gap
        // between them.
        if (isShowConnectionParameter())
        {            
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setIconTextGap(0);
        }
    }    
    public IfMauViewPanel(boolean showConnectionParameter, boolean useMauVariables)
    {
    	this (showConnectionParameter, useMauVariables, true);
    }    
    public IfMauViewPanel(boolean showConnectionParameter)
    {
    	this (showConnectionParameter, false);
    }    
    public IfMauViewPanel()
    {
        // Defaults: no connection parameters, no MAU variables, forwarding state shown.
        this (false);
    }
    
    /**
     * Gives callers the inherited tool-tip text without the port line that the override below
     * prepends.
     */
    public StringBuffer superBuildToolTipText(StringBuffer sb)
    {
    	return super.buildToolTipText(sb);
    }
    
    protected StringBuffer buildToolTipText(StringBuffer sb) 
    {
    	// The port name comes from the last node of ifIndex through the agent's index converter,
    	// so setAgent and setIndex must both have been called, otherwise agent or ifIndex is null.
    	sb.append("Port: "+agent.getIfIndexConverter().getPortID((int)ifIndex.getLastNode()));
    	sb.append("\n");
    	return superBuildToolTipText(sb);
    }
    
    private boolean isShowConnectionParameter()
    {
        return showConnectionParameter;
    }

    // Public =========================================================================================================

    public void setAgent(AgentModel agent)
    {
        // Checked only when assertions are enabled; call setIndex first, because updateDisplay
        // skips all reads while the indexes are null.
        assert agent != null;
        
        this.agent = agent;
        updateDisplay();
    }
    
	  /**
	   * Does not refresh the display; call updateDisplay or setAgent afterwards. Example:
	   * setIndex(5, 1) gives ifIndex 5 and ifMauIndex 5.1.
	   */
	  public void setIndex(int ifIndex, int ifMauIndex)
	  {
	      this.ifIndex    = new Oid(ifIndex);
	      this.ifMauIndex = new Oid(new int[] {ifIndex, ifMauIndex});
	  }
	   
	    
	  public void updateDisplay()
	  {
	      // setIndex sets both indexes together, so in practice this waits for both setIndex and
	      // setAgent.
	      if ((agent != null) && ((ifIndex != null) || (ifMauIndex != null)))
	      {
	          // Order matters: updateIfXEntry runs after updateIfEntry, so its setSpeed result
	          // replaces the ifEntry one whenever ifXEntry is readable. updateLAG runs after
	          // updateBlockingState, so a LAG member shows the LAG's forwarding state.
	          updateIpInterfaceEntry();
	          updateIfEntry();
	          updateIfXEntry();
	          updateIfMauEntry();
	          updateIfMauAutoNegEntry();
	          updateBlockingState();
	          updateLAG();
	          
	          repaint();
	      }
	  }
	  
    /**
     * Finds the LAG detail entry whose member ifIndex equals this port; a failed lookup marks the
     * port as no LAG member with an empty LAG port name. For a member, the LAG's own ifIndex gives
     * the LAG port name and an STP forwarding state, which replaces the per-port value; a null
     * state becomes -1.
     */
    private void updateLAG()
    {
        try
        {
            MibTableEntry lagEntry = null;
          
            try 
            {
                lagEntry = agent.getTable("hmAgentLagDetailedConfigEntry").getEntry("hmAgentLagDetailedIfIndex", new Integer((int) ifIndex.getLastNode()));
            } 
            catch (MibTableEntryException e) {}
            setLAGMemberPort(lagEntry != null);
            setLAGPort((lagEntry == null) ? "" : agent.getIfIndexConverter().getPortID(((Integer) lagEntry.getValue("hmAgentLagDetailedLagIndex")).intValue()));
            
            if (lagEntry != null)
            {
                MibTableEntry entry = agent.getTable("hmAgentStpMstPortEntry").getEntry("ifIndex", (Integer)lagEntry.getValue("hmAgentLagDetailedLagIndex"));
                Integer blockingState = (Integer) entry.getValue("hmAgentStpMstPortForwardingState");
                if (blockingState == null)
                {
                    setBlocking(-1);
                }
                else
                {
                    setBlocking(blockingState);
                }
            }
        }
        catch (AttributeNotDefinedException e) 
        {
            // An undefined attribute is rethrown as an unchecked exception, while a
            // MibTableEntryException just ends the update.
            throw new RuntimeException();
        } 
        catch (MibTableEntryException e) {}
    }

	  private void updateIpInterfaceEntry()
	  {
	      
	      // When the routing interface entry is missing, router mode and address keep their
	      // earlier values.
	      MibTableEntry ipInterfaceEntry = update("hmAgentSwitchIpInterfaceEntry", ifIndex);
	      if (ipInterfaceEntry != null)
	      {
	          Integer enabled = (Integer) ipInterfaceEntry.getValue("hmAgentSwitchIpInterfaceRoutingMode");
	          // Routing mode 1 marks the port as a router port; null or any other value clears it.
	          setRouter((enabled != null) && (enabled.intValue() == 1));

	          // Set ip Addr.:
	          setRouterIpAddress((InetAddress) ipInterfaceEntry.getValue("hmAgentSwitchIpInterfaceIpAddress"));
	      }
	  }
	  
	    
	  private void updateBlockingState()
	  {
	      // The STP port instance is 0 followed by the interface number, e.g. ifIndex 5 gives 0.5;
	      // a null forwarding state is shown as -1.
	      MibTableEntry hmAgentStpMstPortEntry = update("hmAgentStpMstPortEntry",new Oid("0."+ifIndex.getLastNode()));
		        
	      if (hmAgentStpMstPortEntry != null)
	      {
	          Integer blockingState = (Integer) hmAgentStpMstPortEntry.getValue("hmAgentStpMstPortForwardingState");
	          if (blockingState == null)
	          {
	              setBlocking(-1);
	          }
	          else
	          {
	              setBlocking(blockingState);
	          }
	      }
	  }
	    
    private void updateIfMauEntry()
    {
        boolean mauTypeSet = false;
        // The ifMauMediaAvailable value that counts as link up.
        final int operational = 3;

        MibTableEntry ifMauEntry = update("ifMauEntry", ifMauIndex);

        if (ifMauEntry != null)
        {
            // set Link State:
            Integer ifMauStatus = (Integer) ifMauEntry.getValue("ifMauMediaAvailable");
            if (ifMauStatus == null)
            {
                setLinkState(-1);
            }
            else
            {
                // 3 gives link state 1, any other value 2, and null gives -1.
                setLinkState(ifMauStatus.intValue() == operational ? 1 : 2);
            }

            // set DuplexMode:
            Oid ifMauType = (Oid) ifMauEntry.getValue("ifMauType");
            
            // Without a MAU type the duplex mode keeps its previous value.
            if (ifMauType == null)
            {
                return;
            }

            for (int i = 0; i < HALF_DUPLEX.length; i++)
            {
                if (ifMauType.equals(HALF_DUPLEX[i]))
                {
                    // HALF_DUPLEX:
                    setDuplexMode(1);
                    mauTypeSet = true;
                    break;
                }
            }

            if (!mauTypeSet)
            {
                for (int i = 0; i < FULL_DUPLEX.length; i++)
                {
                    if (ifMauType.equals(FULL_DUPLEX[i]))
                    {
                        // FULL_DUPLEX:
                        setDuplexMode(2);
                        mauTypeSet = true;
                        break;
                    }
                }
            }

            // An OID in neither list, e.g. 1.3.6.1.2.1.26.4.14, gives -1.
            if (mauTypeSet == false)
            {
                // unknown:
                setDuplexMode(-1);
            }
        }
    }
    
  /**
   * Auto-negotiation admin status 1 maps to 1, any other value to 2 and null to -1; a missing
   * entry leaves the previous state.
   */
  private void updateIfMauAutoNegEntry()
  {
      MibTableEntry ifMauAutoNegEntry = update("ifMauAutoNegEntry", ifMauIndex);
      if (ifMauAutoNegEntry != null)
      {
          Integer autoNegAdminStatus = (Integer) ifMauAutoNegEntry.getValue("ifMauAutoNegAdminStatus");

          if (autoNegAdminStatus == null)
          {
              setAutoNeg(-1);
          }
          else
          {
              setAutoNeg(autoNegAdminStatus.intValue() == 1 ? 1 : 2);
          }
      }
  }
  
  /**
   * Maps the string form of an ifMauType OID to a speed in the units of ifHighSpeed (Mbit/s), both
   * kept as strings. The 0.0 and 0.1 rows give -1, the same value returned for an OID that is not
   * listed.
   */
  private static final String[][] MAU_TYPES = 
  {
      {"-1", "0.0"},
      {"10", "1.3.6.1.2.1.26.4.1"    },
      {"10" , "1.3.6.1.2.1.26.4.2"    },
      {"10" , "1.3.6.1.2.1.26.4.3"    },
      {"10" , "1.3.6.1.2.1.26.4.4"    },
      {"10" , "1.3.6.1.2.1.26.4.5"    },
      {"10" , "1.3.6.1.2.1.26.4.6"    },
      {"10" , "1.3.6.1.2.1.26.4.7"    },
      {"10" , "1.3.6.1.2.1.26.4.8"    },
      {"10" , "1.3.6.1.2.1.26.4.9"    },
      {"10" , "1.3.6.1.2.1.26.4.10"   },
      {"10" , "1.3.6.1.2.1.26.4.11"   },
      {"10" , "1.3.6.1.2.1.26.4.12"   },
      {"10" , "1.3.6.1.2.1.26.4.13"   },
      {"100", "1.3.6.1.2.1.26.4.14"   },
      {"100", "1.3.6.1.2.1.26.4.15"   },
      {"100", "1.3.6.1.2.1.26.4.16"   },
      {"100", "1.3.6.1.2.1.26.4.17"   },
      {"100", "1.3.6.1.2.1.26.4.18"   },
      {"100", "1.3.6.1.2.1.26.4.19"   },
      {"100", "1.3.6.1.2.1.26.4.20"   },
      {"1000", "1.3.6.1.2.1.26.4.21"  },
      {"1000", "1.3.6.1.2.1.26.4.22"  },
      {"1000", "1.3.6.1.2.1.26.4.23"  },
      {"1000", "1.3.6.1.2.1.26.4.24"  },
      {"1000", "1.3.6.1.2.1.26.4.25"  },
      {"1000", "1.3.6.1.2.1.26.4.26"  },
      {"1000", "1.3.6.1.2.1.26.4.27"  },
      {"1000", "1.3.6.1.2.1.26.4.28"  },
      {"1000", "1.3.6.1.2.1.26.4.29"  },
      {"1000", "1.3.6.1.2.1.26.4.30"  },
      {"10000", "1.3.6.1.2.1.26.4.31" },
      {"10000", "1.3.6.1.2.1.26.4.32" },
      {"10000", "1.3.6.1.2.1.26.4.33" },
      {"10000", "1.3.6.1.2.1.26.4.34" },
      {"10000", "1.3.6.1.2.1.26.4.35" },
      {"10000", "1.3.6.1.2.1.26.4.36" },
      {"10000", "1.3.6.1.2.1.26.4.37" },
      {"10000", "1.3.6.1.2.1.26.4.38" },
      {"10000", "1.3.6.1.2.1.26.4.39" },
      {"10000", "1.3.6.1.2.1.26.4.40" },
      {"-1", "0.1"}, // unknown
  };

  /**
   * Linear search comparing the OID's string form with the second column; the first match's speed
   * is parsed to int, otherwise -1.
   */
  private int getSpeedFromOid(String oid)
  {
      for (int i=0; i<MAU_TYPES.length; i++)
      {
          if (MAU_TYPES[i][1].equals(oid))
          {
              return Integer.parseInt(MAU_TYPES[i][0]);
          }
      }
      
      return -1;
  }
  
  /**
   * A null type gives null, so the caller shows speed -1; otherwise the table speed times factor,
   * e.g. type ...26.4.16 gives 100, or 100000000 with factor 1000000 as updateIfEntry expects.
   */
  private Object getMauSpeed(Object mauType, int factor)
  {
      if (mauType == null)
      {
          return null;
      }
      return new Integer(getSpeedFromOid(mauType.toString()) * factor);
  }
  
    private void updateIfXEntry()
    {
    	MibTableEntry ifXEntry;
    	
    	if (!useMauVariables)
    	{
    		ifXEntry = update("ifXEntry", ifIndex);
    	}
    	else
    	{
    		// With MAU variables the entry is the ifMauEntry of MAU 1 of this interface, instance
    		// ifIndex followed by 1.
    		ifXEntry = update("ifMauEntry", new Oid(new Oid[] {ifIndex, new Oid(1) }));
    	}
    	
        if (ifXEntry != null)
        {
            Number speed;
            
        	if (useMauVariables)
            {
            	speed = (Number) getMauSpeed(ifXEntry.getValue("ifMauType"), 1);
            }
            else
            {
                speed = (Number) ifXEntry.getValue("ifHighSpeed");
            }
        // set Speed:
            if (speed != null)
            {
                // Speed codes: 10 gives 1, 100 gives 2, 1000 gives 3 and 10000 gives 4; any other
                // value or null gives -1.
                if (speed.intValue() == 100)
                {
                    setSpeed(2);
                }
                else if (speed.intValue() == 10)
                {
                    setSpeed(1);
                }
                else if (speed.intValue() == 1000)
                {
                    setSpeed(3);
                }
                else if (speed.intValue() == 10000)
                {
                    setSpeed(4);
                }
                else
                {
                    setSpeed(-1);
                }
            }
            else
            {
                setSpeed(-1);
            }
        }
    }

    /**
     * Sets the admin state (ifAdminStatus 1 gives 1, other values 2, null -1) and a speed from
     * ifSpeed in bit/s or from the MAU type scaled by 1000000. Only 10, 100 and 1000 Mbit/s match
     * here. Nothing is set when ifEntry itself is missing, even if the MAU entry exists.
     */
    private void updateIfEntry()
    {
        MibTableEntry ifEntry = update("ifEntry", ifIndex);
        MibTableEntry ifSpeedEntry;
        final int up  = 1;
        
    	if (!useMauVariables)
    	{
    		ifSpeedEntry = ifEntry;
    	}
    	else
    	{
    		ifSpeedEntry = update("ifMauEntry", new Oid(new Oid[] {ifIndex, new Oid(1) }));
    	}

        if (ifEntry != null)
        {
            // set admin state:
            Integer adminStatus = (Integer) ifEntry.getValue("ifAdminStatus");

            if (adminStatus == null)
            {
                setAdminState(-1);
            }
            else
            {
                setAdminState(adminStatus.intValue() == up ? 1 : 2);
            }

            // set Speed:
            Number speed = null;
            if (useMauVariables && (ifSpeedEntry != null))
            {
            	speed = (Number) getMauSpeed(ifSpeedEntry.getValue("ifMauType"), 1000000);
            }
            else if (ifSpeedEntry != null)
            {
                speed = (Number) ifSpeedEntry.getValue("ifSpeed");
            }
            if (speed != null)
            {
                if (speed.intValue() == 100000000)
                {
                    setSpeed(2);
                }
                else if (speed.intValue() == 10000000)
                {
                    setSpeed(1);
                }
                else if (speed.intValue() == 1000000000)
                {
                    setSpeed(3);
                }
                else
                {
                    setSpeed(-1);
                }
            }
            else
            {
                setSpeed(-1);
            }
        }
    }

    /**
     * Looks up one instance of the named table in the agent; a lookup exception gives null, which
     * every caller treats as leave the display unchanged.
     */
    private MibTableEntry update(String mibTableName, Oid instance)
    { 
        MibTableEntry entry = null;
        
        assert instance != null;
        assert agent != null;
        assert agent.getTable(mibTableName) != null;
        
        try
        {
            entry = agent.getTable(mibTableName).getEntry(instance);
        }
        catch (MibTableEntryException e)
        {
            entry = null;
        }
        
        return entry;
    }
}
