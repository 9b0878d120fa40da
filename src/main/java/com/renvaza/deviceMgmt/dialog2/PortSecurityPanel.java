/*
 * Builds a port security screen: a record with one radio choice for the group-wide port security
 * mode (MAC-based or IP-based), and a per-port table over ifEntry joined with hmPortSecurityEntry.
 * The allowed-MAC and allowed-IP columns are not read from the row itself but from a separate
 * multi-address MIB table, whose rows are matched to a port through hmPortSecMAPortID; a custom
 * editor parses space-separated text into an AddressList and a converter renders it back. On
 * write, PortBasedWrite drains the edited cells and sends the two address columns to setValueOfIp
 * or setValueOfMac, which first clear that port's slots and then fill them in order. setAgent must
 * run before a LOAD or a write, because it creates the multi-address table those steps use.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.DNDTable;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MaskBasedMacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.USERGROUP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.Point;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableRowSorter;

/**
 * Port security dialog
 * 
 */
public class PortSecurityPanel extends MultiDataManager
{

    /**
     * Column indexes follow the order of setAttributes in the constructor: 2 is
     * hmPortSecAllowedUserID, 3 is hmPortSecConnectedUserID and 4 is hmPortSecAllowedUserIPID, so
     * reordering those attributes means changing these constants.
     */
    private static final int ALLOWED_MAC_ADDRESS_COL = 2;
    private static final int CURRENT_MAC_ADDRESS_COL = 3;
    private static final int ALLOWED_IP_ADDRESS_COL = 4;

    /**
     * Renders an AddressList as its space-joined text, and a null cell value as an empty cell.
     */
    private static class MultipleAddressConverter implements Converter<MultipleAddressEditor.AddressList>
    {
        
        public String convert( MultipleAddressEditor.AddressList value ) throws Editor.InvalidValueException
        {
            return value == null ? "" : value.getAsSeparatedString();
        }
        
    }

    /**
     * Drag-and-drop helper that hands DNDTable the current-MAC and allowed-MAC column indexes, and
     * turns dropped text into a value the target column can hold.
     */
    private class PortSecurityDNDTable extends DNDTable
    {

        public PortSecurityDNDTable( JTable table )
        {
            super( table, CURRENT_MAC_ADDRESS_COL, ALLOWED_MAC_ADDRESS_COL );
        }

        @Override
        protected Object convert( String s, int col )
        {
            Object value;
            Class<?> colClass = getTable().getModel().getColumnClass( col );

            // The allowed address columns report AddressList as their class (see getColumnClass),
            // so dropped text there becomes a new MAC list holding just that one address; other
            // columns use the base conversion.
            if (colClass.equals( MultipleAddressEditor.AddressList.class ))
            {
                value = new MultipleAddressEditor.AddressList( MultipleAddressEditor.MAC_LIST );
                ((MultipleAddressEditor.AddressList) value).append( new MaskBasedMacAddress( s ) );
            }
            else
            {
                value = super.convert( s, col );
            }
            return value;
        }

    }

    /**
     * Edits an AddressList as plain text in a JTextField; the type decides whether tokens are
     * parsed as IP or MAC addresses, and maxAddresses caps how many tokens one edit may contain.
     */
    private static class MultipleAddressEditor extends DefaultCellEditor
    {
        private static final String SEPARATOR = " ";

        /**
         * Type of the table columns
         */
        public static final int IP_LIST = 1, MAC_LIST = 2;

        /**
         * Upper bound on the number of tokens; the constructor of the panel passes 50 for the MAC
         * column and 10 for the IP column.
         */
        private final int maxAddresses;


        private final int type;

        /**
         * Constructor
         * 
         * @see javax.swing.DefaultCellEditor#DefaultCellEditor(javax.swing.JTextField)
         */
        public MultipleAddressEditor( int type, int maxAddresses )
        {
            super( new JTextField() );
            // Only the two list types are accepted, so a wrong type fails when the editor is built
            // rather than when a cell is edited.
            if ((type != IP_LIST) && (type != MAC_LIST))
            {
                throw new IllegalArgumentException();
            }
            this.type = type;
            this.maxAddresses = maxAddresses;
        }

        /**
         * 
         * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, int, int)
         */
        @Override
        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row,
                                                      int column )
        {
            // The cell value must be an AddressList; the text field is seeded with its
            // space-joined form.
            return super.getTableCellEditorComponent( table, ((AddressList) value).getAsSeparatedString(),
                    isSelected, row, column );
        }

        /**
         * 
         * @see javax.swing.DefaultCellEditor#getCellEditorValue()
         */
        @Override
        public Object getCellEditorValue()
        {
            // Splits the text on spaces; StringTokenizer treats a run of spaces as one delimiter,
            // so empty text yields an empty list and no empty tokens arise.
            Object value = super.getCellEditorValue();
            AddressList ret = null;

            StringTokenizer addresses = new StringTokenizer( (String) value, SEPARATOR );
            // Rejects the whole edit when there are too many tokens; for the IP column, eleven
            // addresses format the message with 10 and 11.
            if (addresses.countTokens() > maxAddresses)
            {
                MessageFormat form = new MessageFormat(
                        Dialog2Utilities.getString( "dialog.portSecurity.errorMessage.tooManyAddressesErrorText" ) );
                String txt = form.format( new Object[] {
                        new Integer( maxAddresses ), new Integer( addresses.countTokens() ) } );
                throw new Editor.InvalidValueException( new RuntimeException( txt ) );
            }
            // Each token is parsed in order, and the first one that fails aborts the edit with an
            // InvalidValueException whose message names that token.
            ret = new AddressList( type );
            while (addresses.hasMoreElements())
            {
                String address = addresses.nextToken();
                if (type == IP_LIST)
                {
                    try
                    {
                        ret.append( InetAddressUtility.getFromHostAddress( address ) );
                    }
                    catch (UnknownHostException e)
                    {
                        MessageFormat form = new MessageFormat( Dialog2Utilities
                                .getString( "dialog.portSecurity.errorMessage.invalidAddressErrorText" ) );
                        String txt = form.format( new Object[] { address } );
                        throw new Editor.InvalidValueException( new RuntimeException( txt ) );
                    }
                    
                }
                else if (type == MAC_LIST)
                {
                    try
                    {
                        // A token that parses to the null address still counts toward the limit
                        // above, but append leaves it out of the list.
                        ret.append( new MaskBasedMacAddress( address ) );
                    }
                    catch (IllegalArgumentException e)
                    {
                        MessageFormat form = new MessageFormat( Dialog2Utilities
                                .getString( "dialog.portSecurity.errorMessage.invalidAddressErrorText" ) );
                        String txt = form.format( new Object[] { address } );
                        throw new Editor.InvalidValueException( new RuntimeException( txt ) );
                    }
                }
            }
            return ret;
        }

        /**
         * Holds addresses of one kind: each append overload refuses the other kind with
         * IllegalArgumentException and drops the null address, so the list holds only real
         * addresses.
         */
        public static class AddressList
        {
            private final int type;
            private Vector addressList = new Vector();
            
            AddressList( int type ) throws IllegalArgumentException
            {
                if ((type != IP_LIST) && (type != MAC_LIST))
                {
                    throw new IllegalArgumentException();
                }
                this.type = type;
            }

            /**
             * Pads past the end with the null address of the list's type, so writers can read slot
             * positions beyond the list size; a list of two addresses returns the null address for
             * get(3). Because the constructor allows only the two types, the result is never null.
             */
            public Object get( int index )
            {
                Object value = null;
                if (index < addressList.size())
                {
                    value = addressList.get( index );
                }
                else
                {
                    if (type == IP_LIST)
                    {
                        value = InetAddressUtility.NULL_ADDRESS;
                    }
                    else if (type == MAC_LIST)
                    {
                        value = MaskBasedMacAddress.NULL_ADDRESS_MASK;
                    }
                }
                return value;
            }
            void append( MacAddress address ) throws IllegalArgumentException
            {
                if (type == IP_LIST)
                {
                    throw new IllegalArgumentException();
                }
                // This overload compares against MacAddress.NULL_ADDRESS, while the
                // MaskBasedMacAddress overload below uses checkNullAddress.
                if (!address.equals( MacAddress.NULL_ADDRESS ))
                {
                    addressList.add( address );
                }
            }

            void append( MaskBasedMacAddress address ) throws IllegalArgumentException
            {
                if (type == IP_LIST)
                {
                    throw new IllegalArgumentException();
                }
                if (!MaskBasedMacAddress.checkNullAddress( address ))
                {
                    addressList.add( address );
                }
            }

            void append( InetAddress address ) throws IllegalArgumentException
            {
                if (type == MAC_LIST)
                {
                    throw new IllegalArgumentException();
                }
                if (!address.equals( InetAddressUtility.NULL_ADDRESS ))
                {
                    addressList.add( address );
                }
            }

            /**
             * Joins entries with single spaces, adding a separator only once something is already
             * written; only MaskBasedMacAddress and InetAddress entries are emitted, entries of
             * any other class are skipped.
             */
            String getAsSeparatedString()
            {
                StringBuffer sb = new StringBuffer();
                for (Iterator it = addressList.iterator(); it.hasNext();)
                {
                    Object address = it.next();
                    if (address instanceof MaskBasedMacAddress)
                    {
                        if (sb.length() != 0)
                        {
                            sb.append( SEPARATOR );
                        }
                        sb.append( ((MaskBasedMacAddress) address).toFormattedString() );
                        continue;
                    }
                    if (address instanceof InetAddress)
                    {
                        if (sb.length() != 0)
                        {
                            sb.append( SEPARATOR );
                        }
                        sb.append( ((InetAddress) address).getHostAddress() );
                    }
                }
                return sb.toString();
            }
        }
    }

    /**
     * Table model whose address columns are rebuilt from multipleAddressEntryTable on each read,
     * unless the cell holds a pending edit.
     */
    private static class PortSecurityTableModel extends MtTableModel
    {
        /**
         * Created in setAgent and null until then; holds the address, mask, IP and port-ID columns
         * of the multi-address table.
         */
        private DefaultMibTable multipleAddressEntryTable;

        /**
         * Takes edited cells from the front of the modified list until it is empty; the finally
         * block empties the list even when a write throws, so edits not yet written are dropped
         * and not retried.
         */
        private class PortBasedWrite implements WriteModel
        {
            /**
             * 
             * @see com.renvaza.deviceMgmt.basedialog.MtTableModel.WriteModel#write(com.renvaza.deviceMgmt.basedialog.MtTableModel)
             */
            public void write( MtTableModel tableModel ) throws InterruptedException, SnmpException
            {
                try
                {
                    while (tableModel.getModifiedValues().size() > 0)
                    {
                        CellValue cell = (CellValue) tableModel.getModifiedValues().remove( 0 );

                        // The two address columns fan out to several rows of the multi-address
                        // table; every other column is written as a single attribute on the row's
                        // own entry.
                        switch (cell.getCol())
                        {
                        case ALLOWED_IP_ADDRESS_COL:
                            setValueOfIp( cell.getEntry(), "hmPortSecMAAllowedUserIPIDs",
                                 (MultipleAddressEditor.AddressList) cell.getValue(), multipleAddressEntryTable );
                            break;
                        case ALLOWED_MAC_ADDRESS_COL:
                            setValueOfMac( cell.getEntry(), "hmPortSecMAAllowedUserIDs",
                            		"hmPortSecMAAllowedUserIDMask", (MultipleAddressEditor.AddressList) cell.getValue(), multipleAddressEntryTable );
                            break;
                            default:
                                cell.getEntry().writeValue( cell.getPropertyName(), cell.getValue() );
                        }
                    }
                }
                finally
                {
                    tableModel.getModifiedValues().clear();
                }
            }
        }

        /**
         * Constructor
         */
        public PortSecurityTableModel()
        {
            // Passes null as the entry model and installs PortBasedWrite as the write model.
            setEntryModel( null, new PortBasedWrite() );
        }

        @Override
        public void setAgent( SNMPAgent agent ) throws IllegalStateException
        {
            super.setAgent( agent );
            // The multi-address table is built only for the first agent; later calls to setAgent
            // keep the table that was built first.
            if (multipleAddressEntryTable == null)
            {
                multipleAddressEntryTable = new DefaultMibTable( agent, new String[] { "hmPortSecMAAllowedUserIDs",
                        "hmPortSecMAAllowedUserIDMask", "hmPortSecMAAllowedUserIPIDs", "hmPortSecMAPortID" } );
                multipleAddressEntryTable.setInitialMaxRepetitions( 20 );
            }
        }

        /**
         * 
         * @see com.renvaza.deviceMgmt.basedialog.MtTableModel#doAction(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action)
         */
        @Override
        public void doAction( SNMPContainer.Action action ) throws Exception
        {
            super.doAction( action );
            // Only a LOAD refreshes the multi-address table; other operations leave its cached
            // entries as they are.
            if (action.getOperation().equals( Operation.LOAD ))
            {
                multipleAddressEntryTable.refreshTable();
            }
        }

        private void setValueOfIp( MibTableEntry entry, String attributeName, MultipleAddressEditor.AddressList addressList,
                                   DefaultMibTable mibTable ) throws InterruptedException,
                                                             AttributeNotDefinedException,
                                                             SnmpException
        {
            // The slots are the multi-address rows whose port ID matches this ifEntry row (see
            // getPortTableList).
            List<?> portTable = getPortTableList( entry );

            int pos = 0;
            for (Iterator it = portTable.iterator(); it.hasNext();)
            {
                MibTableEntry maPortEntry = (MibTableEntry) it.next();
                InetAddress a = (InetAddress) addressList.get( pos );

                InetAddress nullAddress = InetAddressUtility.NULL_ADDRESS;
                InetAddress oldIP = null;
                // When reading the current value throws MibTableEntryException, the new address is
                // written at once and logged; oldIP stays null, so the clearing step below is
                // skipped for that slot.
                try
                {
                    oldIP = (InetAddress) mibTable.getEntry( maPortEntry.getIndex() ).getValue( attributeName );
                }
                catch (MibTableEntryException ex)
                {
                    maPortEntry.writeValue( attributeName, a );
                    Logger.getLogger( PortSecurityPanel.class.getName() ).log( Level.SEVERE, null, ex );
                }
                if (oldIP != null && !oldIP.equals( nullAddress ))
                {
                    maPortEntry.writeValue( attributeName, nullAddress );
                       
                }
                pos++;
            }

            pos = 0;
            for (Iterator it = portTable.iterator(); it.hasNext();)
            {
                MibTableEntry maPortEntry = (MibTableEntry) it.next();
                InetAddress a = (InetAddress) addressList.get( pos );
                if (!a.equals( InetAddressUtility.NULL_ADDRESS ))
                {
                    maPortEntry.writeValue( attributeName, a );
                }
                pos++;
            }
        }

        /**
         * Same two-pass scheme as setValueOfIp, with the address and the mask written as separate
         * attributes. The first pass clears the address when it is not all zeros and the mask when
         * it differs from the null address's mask; oldMask stays -1 when it could not be read,
         * which skips clearing the mask.
         */
        private void setValueOfMac( MibTableEntry entry, String attributeNameForAddress, 
        		String attributeNameForMask, MultipleAddressEditor.AddressList addressList, 
        		DefaultMibTable mibTable ) throws InterruptedException,
        		AttributeNotDefinedException, SnmpException 
        {
        	List<?> portTable = getPortTableList( entry );

        	int pos = 0;
        	for (Iterator it = portTable.iterator(); it.hasNext();)
        	{
        		MibTableEntry maPortEntry = (MibTableEntry) it.next();
        		MaskBasedMacAddress a = (MaskBasedMacAddress) addressList.get( pos );

        		MaskBasedMacAddress nullAddress = new MaskBasedMacAddress("00:00:00:00:00:00/48");
        		MacAddress oldMac = null;
        		int oldMask = -1;
        		try
        		{
        			oldMac = new MacAddress(mibTable.getEntry( maPortEntry.getIndex() ).getOctetStringValue( attributeNameForAddress ));
        			oldMask = mibTable.getEntry( maPortEntry.getIndex() ).getIntegerValue(attributeNameForMask);
        		}
        		catch (MibTableEntryException ex)
        		{
        			// On a failed read, the new address and mask are written straight away and the
        			// error is logged.
        			maPortEntry.writeValue( attributeNameForAddress, a.getAddress() );
        			maPortEntry.writeValue( attributeNameForMask, Integer.valueOf(a.getMask()));
        			Logger.getLogger( PortSecurityPanel.class.getName() ).log( Level.SEVERE, null, ex );
        		}

        		if (oldMac != null && !oldMac.equals( new MacAddress("00:00:00:00:00:00") ))
        		{
        			maPortEntry.writeValue( attributeNameForAddress, nullAddress.getAddress() );
        		}
        		
        		if (oldMask != -1 && oldMask != nullAddress.getMask())
        		{
        			maPortEntry.writeValue( attributeNameForMask, Integer.valueOf(nullAddress.getMask()));
        		}

        		pos++;
        	}

        	pos = 0;
        	for (Iterator it = portTable.iterator(); it.hasNext();)
        	{
        		MibTableEntry maPortEntry = (MibTableEntry) it.next();
        		MaskBasedMacAddress a = (MaskBasedMacAddress) addressList.get( pos );
        		// Whether a slot is written depends only on the MAC part; a non-zero address is
        		// written together with its mask, whatever the mask is.
        		if (!a.getAddress().equals(new MacAddress("00:00:00:00:00:00")))
        		{
        			maPortEntry.writeValue( attributeNameForAddress, a.getAddress() );
        			maPortEntry.writeValue( attributeNameForMask, Integer.valueOf(a.getMask()));
        		}
        		pos++;
        	}
        }

        /**
         * Selects the multi-address rows whose hmPortSecMAPortID equals the last node of the
         * ifEntry index; a row whose index ends in 5 matches rows with port ID 5.
         */
        private List<?> getPortTableList( MibTableEntry entry )
        {
            return multipleAddressEntryTable.getEntry( new String[] { "hmPortSecMAPortID" },
                    new Object[] { new Integer( (int) entry.getIndex().getLastNode() ) } );
        }

        /**
         * Builds the cell value by reading every slot row of the port: for MAC lists it pairs each
         * OctetString address with its Integer mask, and any other value is cast to InetAddress.
         * Slots holding the null address are dropped by append, so empty slots do not appear; for
         * IP lists the mask attribute name is null and never read.
         */
        private MultipleAddressEditor.AddressList getValueOf( int row, String attributeNameForAddress, String attributeNameForMask, int type )
        {
          MultipleAddressEditor.AddressList ret = new MultipleAddressEditor.AddressList( type );
          
            MibTableEntry entry = getEntryAtIndex( row );
            List<?> portTable = getPortTableList( entry );
            Object mask = null;
            for (Iterator it = portTable.iterator(); it.hasNext();)
            {
                MibTableEntry maPortEntry = (MibTableEntry) it.next();
                Object o = maPortEntry.getValue( attributeNameForAddress );
                if (type == MultipleAddressEditor.MAC_LIST)
                {
                    mask = maPortEntry.getValue( attributeNameForMask );
                }
                if (o instanceof OctetString)
                {
                    ret.append( new MaskBasedMacAddress( (OctetString) o, ((Integer) mask).intValue() ) ) ;
                }
                else
                {
                    ret.append( (InetAddress) o );
                }
            }
            return ret;
        }

        /**
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        @Override
        public Class<?> getColumnClass( int columnIndex )
        {
            // Reporting AddressList for both address columns is what lets the drag-and-drop
            // conversion and the sorter comparators receive lists.
            switch (columnIndex)
            {
            case ALLOWED_IP_ADDRESS_COL:
            case ALLOWED_MAC_ADDRESS_COL:
                return MultipleAddressEditor.AddressList.class;

            default:
                return super.getColumnClass( columnIndex );
            }
        }

        /**
         * 
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        @Override
        public Object getValueAt( int row, int column )
        {
            Object value = null;
            switch (column)
            {
            case ALLOWED_MAC_ADDRESS_COL:
                // An edited cell shows the pending AddressList held by the base model; an unedited
                // one is rebuilt from the multi-address table on every call.
                if (isCellModified( row, column ))
                {
                    value = super.getValueAt( row, column );
                }
                else
                {
                    value = getValueOf( row, "hmPortSecMAAllowedUserIDs", "hmPortSecMAAllowedUserIDMask", MultipleAddressEditor.MAC_LIST );
                }
                break;
            case ALLOWED_IP_ADDRESS_COL:
                if (isCellModified( row, column ))
                {
                    value = super.getValueAt( row, column );
                }
                else
                {
                    value = getValueOf( row, "hmPortSecMAAllowedUserIPIDs", null, MultipleAddressEditor.IP_LIST );
                }
                break;
            default:
                value = super.getValueAt( row, column );
                break;
            }
            return value;
        }
    }

    /**
     * Constructor
     * 
     */
    public PortSecurityPanel()
    {
        // The record edits the single instance 0 of hmUserGroup inside a frame with a localized
        // title, using load and write buttons.
        RecordContainer rc = new RecordContainer( new FrameLayoutManager( new FrameLayoutManager.Frame( Dialog2Utilities
                .getString( "dialog.portSecurity.frame.configuration" ), new GridBagConstraintsExt(
                new Point( 0, 0 ), GridBagConstraintsExt.Fill.both ), Integer.valueOf( 0 ) ) ) );

        rc.setTableName( "hmUserGroup" );
        rc.setInstance( new Oid( 0 ) );
        rc.setButtonSet( Operation.LOAD_WRITE_BUTTON_SET );

        // One attribute with a hidden label; editor 0 is a radio pair that maps the MAC-based and
        // IP-based mode values to localized labels.
        rc.setAttributeName( Dialog2Utilities.createElementUnvisibleLabel( "hmUserGroupPortSecurityMode" ) );
        rc.setEditor( 0, new RadioButtonEditor( new MibEnum( new MibEnum.Entry[] {
                new MibEnum.Entry( USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED.intValue(), Dialog2Utilities
                        .getString( "dialog.portSecurity.frame.configuration.mac_based" ) ),
                new MibEnum.Entry( USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE.intValue(), Dialog2Utilities
                        .getString( "dialog.portSecurity.frame.configuration.ip_based" ) ) } ) ) );

        add( rc, new GridBagConstraintsExt( new Point( 0, 0 ) ) );

        PortSecurityTableModel tm = new PortSecurityTableModel();

        // Rows come from ifEntry joined with hmPortSecurityEntry; the sorter returned by
        // createUPNFilter gets the comparators below and is then installed on the table.
        tm.setTableName( "ifEntry" );
        tm.addClientTable( "hmPortSecurityEntry", "1 \".\" + masterIndex +" );
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter( tm, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER );
        // This order fixes the column indexes: 0 is the port, rendered by PortCellRenderer, and 2,
        // 3 and 4 match the constants at the top of the class.
        tm.setAttributes( Dialog2Utilities.createElement( "ifIndex" ),
                Dialog2Utilities.createElement( "hmPortSecPortStatus" ),
                Dialog2Utilities.createElement( "hmPortSecAllowedUserID" ),
                Dialog2Utilities.createElement( "hmPortSecConnectedUserID" ),
                Dialog2Utilities.createElement( "hmPortSecAllowedUserIPID" ),
                Dialog2Utilities.createElement( "hmPortSecDynamicLimit" ),
                Dialog2Utilities.createElement( "hmPortSecDynamicCount" ),
                Dialog2Utilities.createElement( "hmPortSecAction" ) );

        TableContainer tc = new TableContainer( tm );
        tc.getTable().getColumnModel().getColumn( 0 ).setCellRenderer( new TextCellRenderer.PortCellRenderer() );

        // The MAC list editor accepts at most 50 addresses and the IP list editor at most 10; both
        // columns render through MultipleAddressConverter.
        tc.getTable().getColumnModel().getColumn( ALLOWED_MAC_ADDRESS_COL ).setCellEditor(
                new MultipleAddressEditor( MultipleAddressEditor.MAC_LIST, 50 ) );
        tc.getTable().getColumnModel().getColumn( ALLOWED_MAC_ADDRESS_COL ).setCellRenderer(
                new TextCellRenderer<MultipleAddressEditor.AddressList>( new MultipleAddressConverter() ) );

        tc.getTable().getColumnModel().getColumn( ALLOWED_IP_ADDRESS_COL ).setCellEditor(
                new MultipleAddressEditor( MultipleAddressEditor.IP_LIST, 10 ) );
        tc.getTable().getColumnModel().getColumn( ALLOWED_IP_ADDRESS_COL ).setCellRenderer(
                new TextCellRenderer<MultipleAddressEditor.AddressList>( new MultipleAddressConverter() ) );
        tc.getTable().setPreferredHeaderHeight( 40 );

        /*
         * Sortierung
         */
        sorter.setComparator( ALLOWED_MAC_ADDRESS_COL, new Comparator<MultipleAddressEditor.AddressList>()
        {
            
            public int compare( MultipleAddressEditor.AddressList o1, MultipleAddressEditor.AddressList o2 )
            {
                Object a = o1.get( 0 );
                Object b = o2.get( 0 );
                if( a == null )
                    a = "";
                if( b == null )
                    b = "";
                
                return a.toString().compareTo( b.toString() );
            }
        } );

        sorter.setComparator( ALLOWED_IP_ADDRESS_COL, new Comparator<MultipleAddressEditor.AddressList>()
        {
            private long getIpAddress( InetAddress addr )
            {
                long ret=0;
                byte[] raw = addr.getAddress();
                ret = ( raw[0] & 0xFFL ) << 24 |(raw[1] & 0xFFL) << 16 | ( raw[2] & 0xFFL ) << 8 | (raw[3] & 0xFFL) & 0xFFFFFFFFL;
                
                return ret;
            }
            
            // Compares the first addresses numerically; an empty list gets the IP null address
            // from get(0) and sorts by that address's value.
            public int compare( MultipleAddressEditor.AddressList o1, MultipleAddressEditor.AddressList o2 )
            {
                InetAddress a = (InetAddress) o1.get( 0 );
                InetAddress b = (InetAddress) o2.get( 0 );
                
                long da = getIpAddress( a );
                long db = getIpAddress( b );
                
                if( da > db )
                    return 1;
                if( da < db )
                    return -1;
                
                return 0;
            }
        } );
        tc.getTable().setRowSorter( sorter );
        // Building the drag-and-drop helper with the table is all that is needed; the reference is
        // not used afterwards.
        @SuppressWarnings( "unused" )
        PortSecurityDNDTable dnd = new PortSecurityDNDTable( tc.getTable() );

        // The port table goes below the mode record, at grid row 1, and takes all spare space in
        // both directions.
        add( tc, new GridBagConstraintsExt( new Point( 0, 1 ), GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both ) );

    }
}
