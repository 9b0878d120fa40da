/*
 * Builds the LLDP panel, which has a scalar on/off switch for hmLLDPAdminStatus above a tabbed
 * area of neighbor tables. The constructor flags decide whether the main LLDP tab gets a
 * row-filter checkbox and whether a second LLDP-MED tab is added. Each tab is a TableContainer
 * driven by an MtTableModel whose master table is joined to client tables through postfix key
 * expressions. Per-column renderers display ports and management addresses, and
 * RemManAddrConverter formats 4-byte addresses as dotted text.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JCheckBox;
import javax.swing.table.TableRowSorter;

public class LLDPPanel extends MultiDataManager
{   
    /**
     * When true, initGUI creates no checkbox, so no row sorter is ever installed on the LLDP
     * table.
     */
    private boolean withoutHideFdbEntries;
    /**
     * When true, initGUI adds a second tab built by createLLDPMedContainer.
     */
    private boolean withLLDPMed;
    
    public LLDPPanel(boolean withoutHideFdbEntries, boolean withLLDPMed)
    {
        this.withoutHideFdbEntries = withoutHideFdbEntries;
        this.withLLDPMed = withLLDPMed;
        // Both flags must be stored before this call, because initGUI reads them while it builds
        // the components.
        initGUI();
    }
    
    private void initGUI()
    {
        // Creates a RecordContainer for the attribute hmLLDPAdminStatus.
        RecordContainer adminStatus = new RecordContainer(
                        new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0)));
        adminStatus.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hmLLDPAdminStatus"));
        // The radio buttons write the value 1 for on and 2 for off.
        adminStatus.setEditor(0, new RadioButtonEditor(
                        new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1,
                                        Dialog2Utilities.getString("global.radiobutton.on.text")),
                                        new MibEnum.Entry(2,
                                                        Dialog2Utilities.getString("global.radiobutton.off.text")) })));
        // The attribute is a scalar, so it is addressed with instance 0 rather than a table index.
        adminStatus.setInstance(new Oid(0));

        // Creates an MtTableModel and initializes it. With keys for the client
        // table lldpRemManAddrEntry.
        MtTableModel tm = new MtTableModel();
        tm.setTableName("lldpRemEntry");
        // The postfix expression builds each client key from the master row: "lldpRemTimeMark"
        // plus "." gives "T.", the port number plus "." gives "P.", the next + joins them into
        // "T.P.", and the final + appends the index, giving "T.P.I".
        tm.addClientTable("lldpRemManAddrEntry", 2,
                        "\"lldpRemTimeMark\" getValue \".\" + \"lldpRemLocalPortNum\" getValue \".\" + + \"lldpRemIndex\" getValue +");
        tm.setAttributes(Dialog2Utilities.createElement("lldpRemLocalPortNum"),
                        Dialog2Utilities.createElement("lldpRemChassisId"),
                        Dialog2Utilities.createElement("lldpRemManAddr"),
                        Dialog2Utilities.createElement("lldpRemPortDesc"),
                        Dialog2Utilities.createElement("lldpRemSysName"),
                        Dialog2Utilities.createElement("lldpRemSysDesc"),
                        Dialog2Utilities.createElementWithoutLabel("lldpRemManAddrIfSubtype"),
                        Dialog2Utilities.createElementWithoutLabel("lldpRemPortId")
                        );

        TableContainer tc = new TableContainer(tm);
        tc.setButtonSet(Operation.LOAD_BUTTON_SET);
        // The first attribute, lldpRemLocalPortNum, moves into the fixed table, so the main
        // table's column 1 is lldpRemManAddr, which gets the address converter.
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<OctetString>(new RemManAddrConverter()));

        // Hides the columns lldpRemPortId and lldpRemManAddrIfSubtype.
        tc.getTable().removeColumn(tc.getTable().getColumnModel().getColumn(6));
        // Column 6 is removed first so that index 5 still points at lldpRemManAddrIfSubtype. The
        // hidden attributes stay in the model, which lets the filter below still read
        // lldpRemPortId.
        tc.getTable().removeColumn(tc.getTable().getColumnModel().getColumn(5));
        
        MultiDataManager md = new MultiDataManager();
        if (!withoutHideFdbEntries)
        {
            // The box is created selected so that the setSelected(false) call further down
            // produces a real state change.
            final JCheckBox fdbOnly = new JCheckBox(
                            Dialog2Utilities.getString("dialog.lldp.checkbox.fdb.text"), true);
            fdbOnly.addItemListener(new ItemListener()
            {
    
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    switch (e.getStateChange())
                    {
                    case (ItemEvent.SELECTED):
                        // Selecting the box removes both sorters, so every row is shown again.
                        tc.getFixedTable().setRowSorter(null);
                        tc.getTable().setRowSorter(null);
                        break;
                    case (ItemEvent.DESELECTED):
                        // The filter tests whether lldpRemPortId equals "FDB". One sorter instance
                        // is shared by the fixed and main tables so their rows stay aligned.
                        TableRowSorter<MtTableModel> sorter = Dialog2Utilities
                                        .createUPNFilter(
                                                        (MtTableModel)tc.getTable().getModel(),
                                                        "\"lldpRemPortId\" getValue \"FDB\" ==");
                        tc.getFixedTable().setRowSorter(sorter);
                        tc.getTable().setRowSorter(sorter);
                        break;
                    default:
                    }
                }
            });
            // This runs after the listener is registered, so it fires DESELECTED and the filter is
            // active when the panel first opens.
            fdbOnly.setSelected(false);
            md.getComponent().add(fdbOnly,
                            new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.both));
        }
        // The table fills row 0 and takes all the extra space, and the checkbox, if present, sits
        // below it in row 1.
        md.add(tc, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        TabbedPaneManager tabbed = new TabbedPaneManager();
        tabbed.addTab(md, Dialog2Utilities.getString("dialog.lldp.frame.title.lldp"), null, null);
        if(withLLDPMed)
        {
            tabbed.addTab(createLLDPMedContainer(), Dialog2Utilities.getString("dialog.lldp.frame.title.lldpMed"), null, null);
        }
        add(adminStatus, new GridBagConstraintsExt(new Point(0, 0)));
        // The status frame sits in row 0 at its natural size, and the tabbed area below it takes
        // all remaining space.
        add(tabbed, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    }

    /**
     * Builds the LLDP-MED tab from lldpXMedRemCapabilitiesEntry, joining media-policy rows by the
     * master index plus ".1.64" and inventory rows by the master index as is.
     */
    private TableContainer createLLDPMedContainer()
    {
        MtTableModel tm = new MtTableModel();
        tm.setTableName("lldpXMedRemCapabilitiesEntry");
        tm.addClientTable("lldpXMedRemMediaPolicyEntry", "masterIndex \".1.64\" +");
        tm.addClientTable("lldpXMedRemInventoryEntry", "masterIndex");
        tm.setAttributes(
                        Dialog2Utilities.createElement("lldpRemLocalPortNum"),
                        Dialog2Utilities.createElement("lldpXMedRemDeviceClass"),
                        Dialog2Utilities.createElement("lldpXMedRemMediaPolicyVlanID"),
                        Dialog2Utilities.createElement("lldpXMedRemMediaPolicyPriority"),
                        Dialog2Utilities.createElement("lldpXMedRemMediaPolicyDscp"),
                        Dialog2Utilities.createElement("lldpXMedRemMediaPolicyUnknown"),
                        Dialog2Utilities.createElement("lldpXMedRemMediaPolicyTagged"),
                        Dialog2Utilities.createElement("lldpXMedRemHardwareRev"),
                        Dialog2Utilities.createElement("lldpXMedRemFirmwareRev"),
                        Dialog2Utilities.createElement("lldpXMedRemSoftwareRev"),
                        Dialog2Utilities.createElement("lldpXMedRemSerialNum"),
                        Dialog2Utilities.createElement("lldpXMedRemMfgName"),
                        Dialog2Utilities.createElement("lldpXMedRemModelName"),
                        Dialog2Utilities.createElement("lldpXMedRemAssetID")
                        );
        
        TableContainer tc = new TableContainer(tm);
        tc.setButtonSet(Operation.LOAD_BUTTON_SET);
        // As on the LLDP tab, lldpRemLocalPortNum becomes the fixed column and gets the port
        // renderer.
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0)
        		.setCellRenderer(new TextCellRenderer.PortCellRenderer());
        return tc;
    }
    
    private static class RemManAddrConverter implements Converter<OctetString>
	{
		@Override
		public String convert(OctetString value) throws Editor.InvalidValueException
		{
			String address = "0.0.0.0";
			try
			{
				if (value != null)
				{
					if (value.getLength() == 4)
					{
						address = InetAddress.getByAddress(value.getBytes()).getHostAddress();
					}
				}
				return address;
			}
			catch (UnknownHostException e)
			{
				// The lookup exception is wrapped so the renderer receives the converter's
				// declared exception type.
				throw new Editor.InvalidValueException(e);
			}
		}
	}
}
