package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;

import java.awt.Component;
import java.net.InetAddress;

import javax.swing.table.TableColumnModel;

/**
 * Tracking (m100geL3P): the tracking objects, which follow the link of an
 * interface or the answers of a pinged address, and the applications (VRRP,
 * static routes) that use them by their track ID.
 */
public class TrackingDialogs {

	/**
	 * Builds the editable table of tracking objects, with the record buttons. Column indices used
	 * below follow the order of the attributes given to setAttributes.
	 */
	public static Component createTrackingConfigurationDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
		MtTableModel tm = new MtTableModel();

		// A new row is created in the not-ready state, so its type, interface or address and
		// delays can be filled in before it is activated.
		tm.setTableName("hmTrackEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hmTrackId"),
				Dialog2Utilities.createElement("hmTrackRowStatus"),
				Dialog2Utilities.createElement("hmTrackType"),
				Dialog2Utilities.createElement("hmTrackIfIndex"),
				Dialog2Utilities.createElement("hmTrackPingIpAddress"),
				Dialog2Utilities.createElement("hmTrackUpDelay"),
				Dialog2Utilities.createElement("hmTrackDownDelay"),
				Dialog2Utilities.createElement("hmTrackOperState")
				);

		// a new tracking object takes the next free track ID and is set up before it is activated
		tm.setEntryModel(new RowStatusModel("hmTrackRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
				new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		//fix first column
		tc.setFixedColumns(1);
		// Index 3 is hmTrackIfIndex and index 4 is hmTrackPingIpAddress; reordering the attributes
		// moves these renderers and editors onto the wrong columns.
		TableColumnModel model = tc.getTable().getColumnModel();

		//interface
		model.getColumn(3).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		//ping address
		model.getColumn(4).setCellRenderer(new TextCellRenderer<InetAddress>(new Converter.InetAddressConverter(true)));
		model.getColumn(4).setCellEditor(new TextCellEditor<InetAddress>(new TextFieldFormat.InetAddressFormat(true)));

		tc.getTable().setPreferredHeaderHeight(40);

		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Lists which applications use which track ID. It offers only the load buttons and sets no
	 * entry model.
	 */
	public static Component createTrackingApplicationDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new MtTableModel();

		tm.setTableName("hmTrackApplicationEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hmTrackApplicationTrackId"),
				Dialog2Utilities.createElement("hmTrackApplicationName"),
				Dialog2Utilities.createElement("hmTrackApplicationObject")
				);

		TableContainer tc = new TableContainer(tm);
		// Keeps the track ID column fixed.
		tc.setFixedColumns(1);

		dp.applyModel(tc);
		return dp;
	}
}
