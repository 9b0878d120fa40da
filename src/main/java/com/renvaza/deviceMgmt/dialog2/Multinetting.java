/*
 * Builds the panel that lists, edits and adds the secondary IP addresses of router interfaces. The
 * table is loaded and written through an MtTableModel over hmAgentSwitchIpSecondaryAddressEntry,
 * with the interface shown as a port in a fixed first column. New rows do not go through the
 * table. The create button asks for port, address and netmask in SecondaryAddressEntryComponent
 * and checks both addresses on the event thread. It then creates the row on the device in the
 * background and reloads the panel so the row shows up.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

/**
 * Multinetting: the secondary IP addresses of the router interfaces (m100geL3P).
 */
public class Multinetting {

	public static Component createSecondaryAddressesDialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		final MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentSwitchIpSecondaryAddressEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hmAgentSwitchIpSecondaryIfIndex"),
				Dialog2Utilities.createElement("hmAgentSwitchIpSecondaryIpAddress"),
				Dialog2Utilities.createElement("hmAgentSwitchIpSecondaryNetMask"));
		// Rows are handled through the hmAgentSwitchIpSecondaryStatus row status, and changes are
		// written row by row.
		tm.setEntryModel(new RowStatusModel("hmAgentSwitchIpSecondaryStatus"), new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// The fixed column holds the interface index, which the port renderer shows as a port
		// name.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		TableColumnModel model = tc.getTable().getColumnModel();
		//Netmask
		model.getColumn(1).setCellEditor(new TextCellEditor<InetAddress>(new TextFieldFormat.InetAddressFormat(true)));

		dp.applyModel(tc);

		final EntryDialog entryDialog = new EntryDialog();
		entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);

		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
		createButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog returns the list built by getInput, in the order port, IP address,
				// netmask, or null when the user cancels.
				List<Object> input = (List<Object>) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new SecondaryAddressEntryComponent());
				if (input == null) return;
				final String port = ((String) input.get(0)).trim();
				final InetAddress ipAddress;
				final InetAddress netMask;
				// Both addresses are parsed here, before any background work starts, so bad input
				// only shows an error and never reaches the device.
				try {
					ipAddress = InetAddressUtility.getFromHostAddress(((String) input.get(1)).trim());
					netMask = InetAddressUtility.getFromHostAddress(((String) input.get(2)).trim());
					// a netmask is a run of ones followed by zeros
					InetAddressUtility.getSuffixFromNetmask(netMask);
				} catch (Exception ex) {
					OptionPane.showMessageDialog(dp, Dialog2Utilities.getString("dialog.secondaryAddresses.errorMessage.invalidAddress"),
							Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

					public Void doInBackground() throws Exception {
						// The port text is turned into the interface index through the agent's
						// converter; this asks the agent, so it runs in the background.
						int ifIndex = dp.getAgent().getIfIndexConverter().getIfIndex(port);
						MibTable table = new DefaultMibTable(dp.getAgent(), new String[] { "hmAgentSwitchIpSecondaryStatus", "hmAgentSwitchIpSecondaryNetMask" });

						// index: interface, secondary IP address
						MibTableEntry newEntry = table.createEntry(new Oid(ifIndex + "." + ipAddress.getHostAddress()));
						// Status and netmask go in one writeValue call, the status as createAndGo
						// so the row is created and activated together.
						newEntry.writeValue(new String[] { "hmAgentSwitchIpSecondaryStatus", "hmAgentSwitchIpSecondaryNetMask" },
								new Object[] { SNMPv2_TC.RowStatus.CREATE_AND_GO, netMask });
						return null;
					}

					public void done(Void v) {
						// Reloads the table once the row has been created, so the new address
						// appears.
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});

		dp.getButtonArea().addToMainButtons(createButton, 2);

		return dp;
	}

	/**
	 * Input form of the create dialog: three labelled text fields in two parallel three-row grids,
	 * labels on the left and fields on the right.
	 */
	static class SecondaryAddressEntryComponent extends EntryDialog.InputComponent {

		private JPanel panel;

		JTextField portTextField;
		JTextField ipAddressTextField;
		JTextField netMaskTextField;

		public SecondaryAddressEntryComponent() {
			panel = new JPanel();
			portTextField = new JTextField(8);
			ipAddressTextField = new JTextField(15);
			netMaskTextField = new JTextField(15);

			final JPanel labels = new JPanel(new GridLayout(3, 1, 8, 8));
			final JPanel textFields = new JPanel(new GridLayout(3, 1, 3, 3));
			labels.add(new JLabel(Dialog2Utilities.getMibString("hmAgentSwitchIpSecondaryIfIndex")));
			textFields.add(portTextField);
			labels.add(new JLabel(Dialog2Utilities.getMibString("hmAgentSwitchIpSecondaryIpAddress")));
			textFields.add(ipAddressTextField);
			labels.add(new JLabel(Dialog2Utilities.getMibString("hmAgentSwitchIpSecondaryNetMask")));
			textFields.add(netMaskTextField);
			panel.add(labels);
			panel.add(textFields);
		}

		/**
		 * Returns the raw field texts, untrimmed, in the order the create button's listener reads
		 * them: 0 port, 1 IP address, 2 netmask.
		 */
		public Object getInput() {
			List<Object> input = new ArrayList<Object>();
			input.add(portTextField.getText());
			input.add(ipAddressTextField.getText());
			input.add(netMaskTextField.getText());
			return input;
		}

		public JComponent getComponent() {
			return panel;
		}

		/**
		 * Focus starts in the port field, the first field of the form.
		 */
		public JComponent getInitialFocusComponent() {
			return portTextField;
		}
	}
}
