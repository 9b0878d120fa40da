/*
 * Builds a trap configuration panel with a record of global trap flags and, in online mode only, a
 * table of trap receivers below it. The flags are shown as check boxes with load and write
 * buttons. The port-security flag is added only when the constructor gets the exact string
 * "withPortSec", and that same test decides whether a sixth check-box editor is set. All layout
 * and wiring happens in the constructor, and the nested converter only changes how the receiver
 * index column is shown.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.Platform4Model;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * This panel handles the global trap table.
 *
 */
public class TrapPanel extends MultiDataManager {

    public TrapPanel(String portSec) {
        // Defaults to online mode, which also adds the receiver table.
        this(portSec, WebInterfaceMode.online);
    }

    public TrapPanel(String     portSec,
                     WebInterfaceMode m) {
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("hmAgentSnmpAuthenticationTrapFlag"));
        elements.add(Dialog2Utilities.createElement("hmAgentSnmpLinkUpDownTrapFlag"));
        elements.add(Dialog2Utilities.createElement("hmAgentSnmpSpanningTreeTrapFlag"));
        elements.add(Dialog2Utilities.createElement("hmAgentSnmpChassisTrapFlag"));
        elements.add(Dialog2Utilities.createElement("hmAgentSnmpL2RedundancyTrapFlag"));

        // The match is exact and case-sensitive, and any other string leaves the flag out. The
        // record then holds five elements instead of six.
        if (portSec.equals("withPortSec"))
            elements.add(new BaseElement("hmAgentSnmpPortSecurityTrapFlag",
                                         Dialog2Utilities.getMibString("hmAgentSnmpPortSecurityTrapFlag")));

        final BaseElement[] elementsArray = new BaseElement[elements.size()];
        elements.toArray(elementsArray);

        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString(
                        "global.string.configuration"), new Point(0, 0), 0, 1, 2, 3, 4, 5)));
        // All flags share the single instance Oid(0).
        rc.setInstance(new Oid(0));
        rc.setAttributeName(elementsArray);

        final int[] checkBoxColumns = new int[] { 0, 1, 2, 3, 4, 5 };

        for (final int i : checkBoxColumns) {
            // Stops before index 5 when the port-security element was not added, so editors are
            // set only on element positions 0 to 4.
            if ((i == 5) && !portSec.equals("withPortSec"))
                break;

            rc.setEditor(i, CheckBoxEditor.createStdCheckBoxEditor());
        }

        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

        // Offline, the record takes the vertical weight and is anchored to the top. Online, it
        // keeps default constraints and the receiver table below it gets the space.
        if (m.isOffline()) {
            this.add(rc,
                     new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.WEIGHTY_ALL,
                                               GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        } else {
            this.add(rc,
                     new GridBagConstraintsExt(new Point(0, 0)));
        }

        if (m.isOnline()) {
            MtTableModel tm = new MtTableModel();
            tm.setTableName("hmAgentSnmpTrapReceiverConfigEntry");
            tm.setAttributes(Dialog2Utilities.createElement("hmAgentSnmpTrapReceiverIndex"),
                             Dialog2Utilities.createElement("hmAgentSnmpTrapReceiverIPAddress"),
                             Dialog2Utilities.createElement("hmAgentSnmpTrapReceiverCommunityName"),
                             Dialog2Utilities.createElement("hmAgentSnmpTrapReceiverStatus")
                             );
            // New receiver rows are created through hmAgentSnmpTrapReceiverCreate with "public" as
            // the default community. The status attribute goes to the create model with 4 and to
            // the write model with 3.
            tm.setEntryModel(new Platform4Model("hmAgentSnmpTrapReceiverCreate", new OctetString("public"),
                                                "hmAgentSnmpTrapReceiverStatus", 4),
                             new Dialog2Utilities.Platform4BasedWrite("hmAgentSnmpTrapReceiverStatus", 3));
            // Names the attribute that holds the maximum number of receiver entries.
            tm.getEntryModel().setMaxEntryAttributeName("hmAgentSnmpTrapReceiverMaxEntries");

            TableContainer tc = new TableContainer(tm);
            // Column 0 is the receiver index, and IndexConverter shows it one higher, so a stored
            // 0 appears as 1.
            tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<Integer>(new IndexConverter()));
            // Column 3 is the status attribute, shown and edited as an enabled-status check box.
            tc.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            tc.getTable().getColumnModel().getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

            // Placed below the record at grid row 1, taking the remaining width and height from
            // the top.
            this.add(tc,
                     new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
                                               GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        }
    }


    /**
     * Turns an index into text by adding one, so 0 becomes "1" and 4 becomes "5". A null index
     * fails when it is unboxed.
     */
    static class IndexConverter implements Converter<Integer> {
        @Override
        public String convert(Integer t) throws Editor.InvalidValueException {
            return new Integer(t + 1).toString();
        }
    }
}
