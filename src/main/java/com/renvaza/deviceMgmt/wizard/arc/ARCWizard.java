package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.snmp.table.DefaultMibTable;

import java.awt.Component;

/**
 * Wizard that runs the ARC check and shows its results. When withConfig is set, it also registers
 * the configuration panel and the configuration result panel.
 */
public class ARCWizard extends AbstractWizard {

    /**
     * Attribute name for attribute <code>hmArcManagerAction</code>.
     */
    static final String ATTR_ARC_MANAGER_ACTION =
            "hmArcManagerAction";

    /**
     * Attribute name for attribute <code>hmArcManagerActionResult</code>.
     */
    static final String ATTR_ARC_MANAGER_ACTION_RESULT =
            "hmArcManagerActionResult";

    /**
     * Attribute name for attribute <code>hmArcCheckStatusType</code>.
     */
    static final String ATTR_ARC_CHECK_STATUS_TYPE =
            "hmArcCheckStatusType";

    /**
     * Attribute name for attribute <code>hmArcCheckStatusClassification</code>.
     */
    static final String ATTR_ARC_CHECK_STATUS_CLASSIFICATION =
            "hmArcCheckStatusClassification";

    /**
     * Attribute name for attribute <code>hmArcCheckStatusDeviceIp</code>.
     */
    static final String ATTR_ARC_CHECK_STATUS_DEVICE_IP =
            "hmArcCheckStatusDeviceIp";

    /**
     * Attribute name for attribute <code>hmArcCheckStatusInfo</code>.
     */
    static final String ATTR_ARC_CHECK_STATUS_INFO =
            "hmArcCheckStatusInfo";

    /**
     * The configuration table of the ARC manger
     */
    private DefaultMibTable arcManagerConfigTable;

    /**
     * The detailed status of the ARC manager
     */
    private DefaultMibTable arcManagerStatusTable;

    /**
     * The descriptor for the welcome panel
     */
    ARCCheckDescriptor arcWelcomeDescriptor;

    /**
     * The descriptor for the ARC result panel
     */
    ARCResultDescriptor arcResultDescriptor;

    /**
     * The descriptor for the ARC configuration panel
     */
    ARCConfigDescriptor arcConfigDescriptor;

    /**
     * The descriptor for the ARC configuration result panel
     */
    ARCConfigResultDescriptor arcConfigResultDescriptor;

    /**
     * True if the configuration of redundancy managers is allowed through the
     * wizard
     */
    private boolean withConfig;

    /**
     * Constructs an ARCWizard.
     * 
     * @param parent
     *            the component that serves as parent for the dialogs created
     *            from this wizard
     * @param withConfig
     *            determines whether configuration of ARC participants is allowed
     *            through the wizard
     */
    public ARCWizard(Component parent, boolean withConfig) {
        super(parent);
        this.withConfig = withConfig;
    }

    /**
     * @see com.renvaza.deviceMgmt.wizard.AbstractWizard#performPreInitialization()
     */
    @Override
    protected void performPreInitialization() throws Exception {
        // Both tables are bound to the agent here, before performPreView hands them to the
        // descriptors. The column names must match the attribute names read by ARCUtilities.
        arcManagerConfigTable = new DefaultMibTable(this.agent, new String[] {
                ATTR_ARC_MANAGER_ACTION, ATTR_ARC_MANAGER_ACTION_RESULT });
        arcManagerStatusTable = new DefaultMibTable(this.agent, new String[] {
                ATTR_ARC_CHECK_STATUS_TYPE, ATTR_ARC_CHECK_STATUS_CLASSIFICATION,
                ATTR_ARC_CHECK_STATUS_INFO, ATTR_ARC_CHECK_STATUS_DEVICE_IP });
        /**
         * Trace the tables to the buffer.
         */
        arcManagerConfigTable.refreshTable();
        // Both tables are refreshed before any panel exists, so the first panel starts with loaded
        // data.
        arcManagerStatusTable.refreshTable();
    }

    @Override
    protected boolean performPreView() {

        // All descriptors share the same two table instances, so a refresh or change made by one
        // panel is seen by the others.
        arcWelcomeDescriptor = new ARCCheckDescriptor(this.arcManagerConfigTable,
                this.arcManagerStatusTable);
        // The result descriptor gets the withConfig flag as well, because the configuration panels
        // exist only when it is true.
        arcResultDescriptor = new ARCResultDescriptor(this.arcManagerConfigTable,
                this.arcManagerStatusTable, this.withConfig);

        // These identifiers must match the names used in setCurrentPanel and by the descriptors
        // when they navigate.
        this.registerWizardPanel("ARCCheck", arcWelcomeDescriptor);
        this.registerWizardPanel("ARCResult", arcResultDescriptor);
        // Without configuration rights, the ARCConfig and ARCConfigResult panels are never
        // registered, and their descriptor fields stay null.
        if (withConfig) {
            arcConfigDescriptor = new ARCConfigDescriptor(this.arcManagerConfigTable,
                    this.arcManagerStatusTable);
            arcConfigResultDescriptor = new ARCConfigResultDescriptor(
                    this.arcManagerConfigTable, this.arcManagerStatusTable);
            this.registerWizardPanel("ARCConfig",
                    arcConfigDescriptor);
            this.registerWizardPanel("ARCConfigResult",
                    arcConfigResultDescriptor);
        }

        // The wizard always opens on the check panel, whatever withConfig is.
        this.setCurrentPanel("ARCCheck");
        this.setTitle(ARCUtilities.getString("wizard.title"));

        return true;
    }

    @Override
    protected boolean writeSynchron() {
        // Always true for this wizard.
        return true;
    }

}
