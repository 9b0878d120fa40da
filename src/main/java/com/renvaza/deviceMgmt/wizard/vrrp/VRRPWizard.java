/*
 * Creates a VRRP virtual router over SNMP in steps run by the wizard framework.
 * performPreInitialization reads the interface and virtual router tables and keeps the ifIndex of
 * each ethernet or VLAN interface, and performPreView turns that list into port names for the
 * first page. setRouter and setOptions take the page input, performPreWrite parses and
 * range-checks the options, and writeSynchron writes the rows. All steps share the instance
 * fields, so each relies on the earlier ones having run and succeeded.
 */
package com.renvaza.deviceMgmt.wizard.vrrp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A wizard that makes a virtual router (vrrpOperEntry with its extension
 * hmVrrpExtEntry) on a router interface: virtual router ID, priority,
 * preemption, advertisement interval, authentication and admin state.
 */
public class VRRPWizard extends AbstractWizard {

    private final static String VRRP_OPER_ROW_STATUS = "vrrpOperRowStatus";
    private final static String VRRP_OPER_PRIORITY = "vrrpOperPriority";
    private final static String VRRP_OPER_PREEMPT_MODE = "vrrpOperPreemptMode";
    private final static String VRRP_OPER_AUTH_TYPE = "vrrpOperAuthType";
    private final static String VRRP_OPER_AUTH_KEY = "vrrpOperAuthKey";
    private final static String VRRP_OPER_ADMIN_STATE = "vrrpOperAdminState";
    private final static String HM_VRRP_EXT_ADVERT_TIMER = "hmVrrpExtAdvertTimer";
    private final static String HM_VRRP_EXT_PREEMPTION_DELAY = "hmVrrpExtPreemptionDelay";

    /** vrrpOperAdminState up(1), down(2) (VRRP-MIB, RFC 2787) */
    private static final Integer ADMIN_STATE_UP = Integer.valueOf(1);
    private static final Integer ADMIN_STATE_DOWN = Integer.valueOf(2);
    /** vrrpOperAuthType noAuthentication(1), simpleTextPassword(2) */
    private static final Integer AUTH_TYPE_NO_AUTHENTICATION = Integer.valueOf(1);
    private static final Integer AUTH_TYPE_SIMPLE_TEXT_PASSWORD = Integer.valueOf(2);
    /** TruthValue true(1), false(2) */
    private static final Integer TRUE = Integer.valueOf(1);
    private static final Integer FALSE = Integer.valueOf(2);

    /** the virtual router IDs (VRRP-MIB VrId) */
    private static final int MIN_VRID = 1;
    private static final int MAX_VRID = 255;
    /** the priorities of a router that is not the address owner (255) */
    private static final int MIN_PRIORITY = 1;
    /**
     * 255 is left out, so a priority of 255 entered on the page is refused.
     */
    private static final int MAX_PRIORITY = 254;
    /** the advertisement interval in seconds */
    private static final int MIN_ADVERT_TIMER = 1;
    private static final int MAX_ADVERT_TIMER = 255;

    /** ifType of the interfaces a virtual router can be on: ethernet, VLAN */
    private static final int IFTYPE_ETHERNET = 6;
    private static final int IFTYPE_L2VLAN = 135;

    private final DefaultMibTable ifTable;
    /**
     * Only the indexes of its rows, ifIndex followed by vrId, are used, for the duplicate check in
     * setRouter.
     */
    private final DefaultMibTable operTable;

    /**
     * Filled in performPreInitialization and handed to RouterPanel, which maps a combo box
     * position straight to a list position, so its order must match the port name list built in
     * performPreView.
     */
    private final List<Integer> ifIndexList = new ArrayList<Integer>();

    private RouterDescr routerDescr;
    private OptionsDescr optionsDescr;

    /**
     * Set together by setRouter only when all its checks pass; writeSynchron unboxes ifIndex and
     * vrId, so it needs a successful setRouter first.
     */
    private Integer ifIndex;
    private Integer vrId;
    private Integer priority;
    private boolean adminStateUp;

    private boolean preempt;
    /**
     * Raw texts from setOptions, parsed into advertTimer and preemptionDelay by performPreWrite.
     */
    private String advertTimerText;
    private String preemptionDelayText;
    private Integer advertTimer;
    private Integer preemptionDelay;
    private boolean simpleTextPassword;
    private String authKey;

    /**
     * Creates a new VRRP wizard.
     *
     * @param parent
     *            Parent {@link Component}
     */
    public VRRPWizard(final Component parent) {
        super(parent);
        ifTable = new DefaultMibTable(new String[] {"ifType"});
        operTable = new DefaultMibTable(new String[] {VRRP_OPER_ROW_STATUS});
    }

    @Override
    protected void performPreInitialization() throws Exception {
        // The agent must be set before refreshTable can read the device.
        ifTable.setAgent(agent);
        ifTable.refreshTable();
        operTable.setAgent(agent);
        operTable.refreshTable();

        for (Iterator<MibTableEntry> it = ifTable.getIterator(); it.hasNext();) {
            MibTableEntry entry = it.next();
            Integer ifType = entry.getIntegerValue("ifType");
            // Entries without an ifType, or with any other type, are skipped and never offered on
            // the first page.
            if (ifType != null && (ifType.intValue() == IFTYPE_ETHERNET || ifType.intValue() == IFTYPE_L2VLAN)) {
                ifIndexList.add(entry.getIntegerValue("ifIndex"));
            }
        }
    }

    @Override
    protected boolean performPreView() {
        List<String> ports = new ArrayList<String>();
        // Port names are built in the same order as ifIndexList, so position i in both lists
        // refers to the same interface.
        for (Integer i : ifIndexList) {
            ports.add(agent.getIfIndexConverter().getPortID(i.intValue()));
        }
        routerDescr = new RouterDescr(ifIndexList, ports);
        optionsDescr = new OptionsDescr();
        registerWizardPanel(RouterDescr.IDENTIFIER, routerDescr);
        registerWizardPanel(OptionsDescr.IDENTIFIER, optionsDescr);
        setCurrentPanel(RouterDescr.IDENTIFIER);
        setTitle(Utilities.getString("wizard.title"));
        return true;
    }

    /**
     * Takes the virtual router of the first page: an interface, a virtual
     * router ID not used on it yet and a priority.
     *
     * @return false (with a message) if it is refused
     */
    boolean setRouter(Integer ifIndex, String vrIdText, String priorityText, boolean adminStateUp) {
        // RouterPanel gives null when no interface is selected, for example when no ethernet or
        // VLAN interface was found.
        if (ifIndex == null) {
            showErrorMessageDialog(Utilities.getString("message.title.error"),
                    Utilities.getString("message.noInterface"));
            return false;
        }
        // The range is inclusive, so "0" or "256" is refused with the bounds shown in the message.
        Integer id = parse(vrIdText, MIN_VRID, MAX_VRID);
        if (id == null) {
            showErrorMessageDialog(Utilities.getString("message.title.error"), Utilities.getFormattedString(
                    "message.invalidVrId", new Object[] {vrIdText, MIN_VRID, MAX_VRID}));
            return false;
        }
        // For ifIndex 5 and vrId 10 the index is 5.10, compared with each row read at start; rows
        // created on the device since then are not seen.
        Oid index = new Oid(new int[] {ifIndex.intValue(), id.intValue()});
        for (Iterator<MibTableEntry> it = operTable.getIterator(); it.hasNext();) {
            if (index.equals(it.next().getIndex())) {
                showErrorMessageDialog(Utilities.getString("message.title.error"),
                        Utilities.getFormattedString("message.vrIdInUse", new Object[] {id}));
                return false;
            }
        }
        // The priority is checked only after the duplicate check; any refusal returns before the
        // fields below, so earlier accepted values stay as they were.
        Integer prio = parse(priorityText, MIN_PRIORITY, MAX_PRIORITY);
        if (prio == null) {
            showErrorMessageDialog(Utilities.getString("message.title.error"), Utilities.getFormattedString(
                    "message.invalidPriority", new Object[] {priorityText, MIN_PRIORITY, MAX_PRIORITY}));
            return false;
        }
        this.ifIndex = ifIndex;
        this.vrId = id;
        this.priority = prio;
        this.adminStateUp = adminStateUp;
        return true;
    }

    /**
     * Takes the options of the second page.
     */
    void setOptions(boolean preempt, String advertTimer, String preemptionDelay, boolean simpleTextPassword,
            String authKey) {
        // Stores the texts unparsed, so bad input is reported only when performPreWrite runs.
        this.preempt = preempt;
        this.advertTimerText = advertTimer;
        this.preemptionDelayText = preemptionDelay;
        this.simpleTextPassword = simpleTextPassword;
        this.authKey = authKey;
    }

    /**
     * Checks the options before they are written.
     */
    @Override
    protected boolean performPreWrite() {
        // "0" or "300" gives null and is refused, while "255" is accepted.
        advertTimer = parse(advertTimerText, MIN_ADVERT_TIMER, MAX_ADVERT_TIMER);
        if (advertTimer == null) {
            showErrorMessageDialog(Utilities.getString("message.title.error"), Utilities.getFormattedString(
                    "message.invalidAdvertTimer", new Object[] {advertTimerText, MIN_ADVERT_TIMER, MAX_ADVERT_TIMER}));
            return false;
        }
        // The upper bound Integer.MAX_VALUE allows any non-negative int; "-1" is refused, and a
        // number beyond the int range fails parseInt and is refused too.
        preemptionDelay = parse(preemptionDelayText, 0, Integer.MAX_VALUE);
        if (preemptionDelay == null) {
            showErrorMessageDialog(Utilities.getString("message.title.error"), Utilities.getFormattedString(
                    "message.invalidPreemptionDelay", new Object[] {preemptionDelayText}));
            return false;
        }
        // A key is required only for simple text password; with no authentication any leftover key
        // text is ignored.
        if (simpleTextPassword && authKey.length() == 0) {
            showErrorMessageDialog(Utilities.getString("message.title.error"),
                    Utilities.getString("message.noAuthKey"));
            return false;
        }
        return true;
    }

    /**
     * Creates the virtual router, sets its extension and then its admin state.
     */
    @Override
    protected boolean writeSynchron() throws Exception {
        // The same ifIndex.vrId index addresses the row in all three tables written below.
        Oid index = new Oid(new int[] {ifIndex.intValue(), vrId.intValue()});

        // The lists stay parallel: each name is added together with its value, so the arrays built
        // from them line up position by position.
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        names.add(VRRP_OPER_ROW_STATUS);
        values.add(SNMPv2_TC.RowStatus.CREATE_AND_GO);
        names.add(VRRP_OPER_PRIORITY);
        values.add(priority);
        names.add(VRRP_OPER_PREEMPT_MODE);
        values.add(preempt ? TRUE : FALSE);
        names.add(VRRP_OPER_AUTH_TYPE);
        values.add(simpleTextPassword ? AUTH_TYPE_SIMPLE_TEXT_PASSWORD : AUTH_TYPE_NO_AUTHENTICATION);
        // With no authentication the key column is left out of the write entirely.
        if (simpleTextPassword) {
            names.add(VRRP_OPER_AUTH_KEY);
            values.add(new OctetString(authKey));
        }
        DefaultMibTable table = new DefaultMibTable(agent, names.toArray(new String[0]));
        // The new row is created with createAndGo together with its priority, preempt mode, auth
        // type and key, all in one call.
        table.createEntry(index).writeValue(names.toArray(new String[0]), values.toArray());

        DefaultMibTable extTable = new DefaultMibTable(agent, new String[] {HM_VRRP_EXT_ADVERT_TIMER,
                HM_VRRP_EXT_PREEMPTION_DELAY});
        // The extension row shares the index of the row just created and is written after it.
        extTable.createEntry(index).writeValue(new String[] {HM_VRRP_EXT_ADVERT_TIMER, HM_VRRP_EXT_PREEMPTION_DELAY},
                new Object[] {advertTimer, preemptionDelay});

        DefaultMibTable adminTable = new DefaultMibTable(agent, new String[] {VRRP_OPER_ADMIN_STATE});
        // The admin state is written last; if an earlier write throws, the exception leaves the
        // method and this write is never made.
        adminTable.createEntry(index).writeValue(VRRP_OPER_ADMIN_STATE, adminStateUp ? ADMIN_STATE_UP : ADMIN_STATE_DOWN);
        return true;
    }

    /**
     * @return the number of the text if it lies in the range, else null
     */
    private static Integer parse(String text, int min, int max) {
        try {
            // A null text also makes parseInt throw NumberFormatException, so it gives null like
            // any non-number.
            int value = Integer.parseInt(text);
            // Both bounds are inclusive: with min 1 and max 255, "255" gives 255 and "256" gives
            // null.
            return value < min || value > max ? null : Integer.valueOf(value);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }
}
