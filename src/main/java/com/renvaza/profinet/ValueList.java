/*
 * Builds the value list of named enumerations that map text ids to numeric values, keeping only
 * those whose ID was registered in the shared IDS set. Other builders add referenced names to IDS
 * while producing submodules, so this list must be constructed after them. The constructor creates
 * every candidate item and the overridden addChild drops the rest. Several enumerations are built
 * once and handed to more than one item.
 */
package com.renvaza.profinet;

import java.util.HashSet;
import java.util.Set;

/**
 * IDS is public so that classes elsewhere in the package can fill it; it is static and shared by
 * every instance, and this class never removes entries, so names persist across instances.
 */
public class ValueList extends StandardElement {

    /** Occurring IDs */
    public static final Set<String> IDS = new HashSet<String>();

    /**
     * Every addChild call below runs the overridden filter, so an item whose ID is absent from IDS
     * is silently dropped; with IDS empty the list ends up with no children.
     */
    ValueList(final GSDMLVersion configuration) {
        // @formatter:off
        final StandardElement notAv_ok_error = new Assignments(configuration,
                new Assign(configuration, "T_DevStatus_NotAvailable", "0"),
                new Assign(configuration, "T_DevStatus_Ok", "1"),
                new Assign(configuration, "T_DevStatus_Error", "2"));

        // Same shape as the set above but with value 2 meaning failed instead of error; used for
        // power, temperature and fan items.
        final StandardElement notAv_ok_failed = new Assignments(configuration,
                new Assign(configuration, "T_DevStatus_NotAvailable", "0"),
                new Assign(configuration, "T_DevStatus_Ok", "1"),
                new Assign(configuration, "T_DevStatus_Failed", "2"));

        // Used for the two contact items: 1 closed, 2 open.
        final StandardElement notAv_closed_open = new Assignments(configuration,
                new Assign(configuration, "T_DevStatus_NotAvailable", "0"),
                new Assign(configuration, "T_DevStatus_Closed", "1"),
                new Assign(configuration, "T_DevStatus_Open", "2"));

        // Same values as the next set but with port status text ids; the next set carries port
        // parameter text ids and serves the admin state item.
        final StandardElement notAv_inactive_active = new Assignments(configuration,
                new Assign(configuration, "T_PortStatus_NotAvailable", "0"),
                new Assign(configuration, "T_PortStatus_Inactive", "1"),
                new Assign(configuration, "T_PortStatus_Active", "2"));

        final StandardElement notAv_inactive_active_PortParam = new Assignments(configuration,
                new Assign(configuration, "T_PortParams_NotAvailable", "0"),
                new Assign(configuration, "T_PortParams_Inactive", "1"),
                new Assign(configuration, "T_PortParams_Active", "2"));

        // Only two entries and no not-available value: 0 not connected, 1 connected.
        final StandardElement notAv_notConnected_connected = new Assignments(configuration,
                new Assign(configuration, "T_PortStatus_NotConnected", "0"),
                new Assign(configuration, "T_PortStatus_Connected", "1"));

        // Each device parameter item gets its own two-entry assignment where 0 is no alarm and 1
        // names the alarm.
        addChild(new ValueItem(configuration, "R_DevParams_Status",
                new Assignments(configuration,
                        new Assign(configuration, "T_DevParams_NoAlarm", "0"),
                        new Assign(configuration, "T_DevParams_ProcAlarmStatus", "1"))));
        addChild(new ValueItem(configuration, "R_DevParams_Power",
                new Assignments(configuration,
                        new Assign(configuration, "T_DevParams_NoAlarm", "0"),
                        new Assign(configuration, "T_DevParams_DiagAlarmPower", "1"))));
        addChild(new ValueItem(configuration, "R_DevParams_Temp",
                new Assignments(configuration,
                        new Assign(configuration, "T_DevParams_NoAlarm", "0"),
                        new Assign(configuration, "T_DevParams_DiagAlarmACA", "1"))));
        addChild(new ValueItem(configuration, "R_DevParams_ACA",
                new Assignments(configuration,
                        new Assign(configuration, "T_DevParams_NoAlarm", "0"),
                        new Assign(configuration, "T_DevParams_DiagAlarmACA", "1"))));
        addChild(new ValueItem(configuration, "R_DevParams_Module",
                new Assignments(configuration,
                        new Assign(configuration, "T_DevParams_NoAlarm", "0"),
                        new Assign(configuration, "T_DevParams_DiagAlarmModule", "1"))));


        // From here shared assignment objects are reused: one notAv_ok_error instance backs the
        // Overall, Module, ACA, HiperRing, RingCoupling and Connection items.
        addChild(new ValueItem(configuration, "R_DevStatus_Overall", notAv_ok_error));
        addChild(new ValueItem(configuration, "R_DevStatus_Power1", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Power2", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Power3", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Power4", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Power5", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Power6", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Power7", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Power8", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Contact1", notAv_closed_open));
        addChild(new ValueItem(configuration, "R_DevStatus_Contact2", notAv_closed_open));
        addChild(new ValueItem(configuration, "R_DevStatus_Temp", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Fan", notAv_ok_failed));
        addChild(new ValueItem(configuration, "R_DevStatus_Module", notAv_ok_error));
        addChild(new ValueItem(configuration, "R_DevStatus_ACA", notAv_ok_error));
        addChild(new ValueItem(configuration, "R_DevStatus_HiperRing", notAv_ok_error));
        addChild(new ValueItem(configuration, "R_DevStatus_RingCoupling", notAv_ok_error));
        addChild(new ValueItem(configuration, "R_DevStatus_Connection", notAv_ok_error));
        // Value 2 means plugged both here and in the link alarm item.
        addChild(new ValueItem(configuration, "R_PortParams_Alarms", new Assignments(configuration,
                new Assign(configuration, "T_PortParams_AlarmsOff", "0"),
                new Assign(configuration, "T_PortParams_AlarmsOn", "1"),
                new Assign(configuration, "T_PortParams_AlarmsPlugged", "2"))));
        addChild(new ValueItem(configuration, "R_PortParams_AlarmLink", new Assignments(configuration,
                new Assign(configuration, "T_PortParams_NoAlarm", "0"),
                new Assign(configuration, "T_PortParams_DiagAlarmLinkDown", "1"),
                new Assign(configuration, "T_PortParams_AlarmsPlugged", "2"))));
        addChild(new ValueItem(configuration, "R_PortParams_AlarmRate", new Assignments(configuration,
                new Assign(configuration, "T_PortParams_NoAlarm", "0"),
                new Assign(configuration, "T_PortParams_DiagAlarmUpperLimit", "1"))));
        // Admin state uses the parameter-prefixed set, while the port status items below use the
        // status-prefixed one.
        addChild(new ValueItem(configuration, "R_PortParams_AdminState", notAv_inactive_active_PortParam));
        addChild(new ValueItem(configuration, "R_PortStatus_Port", notAv_inactive_active));
        addChild(new ValueItem(configuration, "R_PortStatus_Link", new Assignments(configuration,
                new Assign(configuration, "T_PortStatus_NotAvailable", "0"),
                new Assign(configuration, "T_PortStatus_Down", "1"),
                new Assign(configuration, "T_PortStatus_Up", "2"))));
        // Six values; for example a reported 3 maps to the T_PortStatus_100M text id.
        addChild(new ValueItem(configuration, "R_PortStatus_Rate", new Assignments(configuration,
                new Assign(configuration, "T_PortStatus_NotAvailable", "0"),
                new Assign(configuration, "T_PortStatus_Unknown", "1"),
                new Assign(configuration, "T_PortStatus_10M", "2"),
                new Assign(configuration, "T_PortStatus_100M", "3"),
                new Assign(configuration, "T_PortStatus_1G", "4"),
                new Assign(configuration, "T_PortStatus_10G", "5"))));
        addChild(new ValueItem(configuration, "R_PortStatus_Duplex", new Assignments(configuration,
                new Assign(configuration, "T_PortStatus_NotAvailable", "0"),
                new Assign(configuration, "T_PortStatus_HD", "1"),
                new Assign(configuration, "T_PortStatus_FD", "2"))));
        addChild(new ValueItem(configuration, "R_PortStatus_AutoNeg", new Assignments(configuration,
                new Assign(configuration, "T_PortStatus_NotAvailable", "0"),
                new Assign(configuration, "T_PortStatus_No", "1"),
                new Assign(configuration, "T_PortStatus_Yes", "2"))));
        // AutoMDI, AutoPol and Clients share one notAv_inactive_active instance with the Port
        // item.
        addChild((new ValueItem(configuration, "R_PortStatus_AutoMDI", notAv_inactive_active)));
        addChild((new ValueItem(configuration, "R_PortStatus_AutoPol", notAv_inactive_active)));
        addChild(new ValueItem(configuration, "R_PortStatus_Clients", notAv_inactive_active));
        addChild((new ValueItem(configuration, "R_PortStatus_Connection", notAv_notConnected_connected)));
        // Placed last but uses the same failed-style assignment as Power1 to Power8.
        addChild(new ValueItem(configuration, "R_DevStatus_Power", notAv_ok_failed));
        // @formatter:on
    }

    /**
     * Declared final so subclasses cannot change the filtering that the constructor relies on.
     */
    @Override
    final void addChild(final StandardElement e) {
        if (e instanceof ValueItem) {
            final ValueItem vi = (ValueItem) e;
            // ValueItem passes its ID as the only attribute row, so [0][1] is the ID value; with
            // IDS holding R_PortStatus_Link, that item is kept and R_PortStatus_Rate is dropped.
            if (IDS.contains(vi.attributes[0][1])) {
                super.addChild(e); // only add elements that are needed
            }
        } else {
            // Non-ValueItem children pass through unfiltered.
            super.addChild(e);
        }
    }

}
