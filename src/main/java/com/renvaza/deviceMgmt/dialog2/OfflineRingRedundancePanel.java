package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This tabsheet is used to configure offline Redundancy
 * 
 * 
 */
public class OfflineRingRedundancePanel extends AbstractContainer {
    /** The IfIndexConverter */
    private IfIndexConverter       ifIndexConverter;

    /** The agent object */
    private AgentModel             agent;

    /** The list of available ifIndex */
    private List<Integer>          ifIndexList                   = new ArrayList<Integer>();

    /** Indicate that RPC is present */
    private boolean                withRPC;

    /** Indicate that version 1 is present */
    private boolean                withV1;

    /** Indicate that RM is present */
    private boolean                withRm;

    /** Indicate that vlan is present */
    private boolean                withVlan;

    /** The current RingRedundanceModel */
    private RingRedundanceModel    model;

    /** The model to handle the version 1 tree */
    private OfflineHiperringModel  hiperringModel                = new OfflineHiperringModel();

    /** The model to handle the version 2 tree */
    private OfflineMRPModel        mrpModel                      = new OfflineMRPModel();

    /** The model to handle the version 3 tree */
    private OfflineFHRModel        fhrModel                      = new OfflineFHRModel();

    /** The main panel */
    private JPanel                 mainPanel                     = new JPanel(new GridBagLayout());

    /** The function on Radio button */
    private JRadioButton           functionOnButton;

    /** The function off Radio button */
    private JRadioButton           functionOffButton;

    /** The radio button to select the version 1 mode */
    private JRadioButton           version1Button;

    /** The radio button to select the version 2 mode */
    private JRadioButton           version2Button;

    /** The radio button to select the version 3 mode */
    private JRadioButton           version3Button;

    /** The RM on Radio button */
    private JRadioButton           rmOnButton;

    /** The RM off Radio button */
    private JRadioButton           rmOffButton;

    /** The radio button for the MRP ring recovery delay */
    private JRadioButton           delay500Button;

    /** The radio button for the MRP ring recovery delay */
    private JRadioButton           delay200Button;

    /** The TextField to enter the MRP vlan id */
    private TextFieldEditor<Integer>       vlanTextField;

    /** The ButtonGroup for The Operation */
    private ButtonGroup            modeButtonGroup               = new ButtonGroup();

    /** The ButtonGroup for the RM */
    private ButtonGroup            rmButtonGroup                 = new ButtonGroup();

    /** The ButtonGroup for the function */
    private ButtonGroup            functionButtonGroup           = new ButtonGroup();

    /** The ButtonGroup for the ring recovery delay */
    private ButtonGroup            delayButtonGroup              = new ButtonGroup();

    /** The ComboBox to select the Primary port */
    private ComboBoxEditor.ComboBoxEditor2<String, Integer>  primaryPortComboBox   = new ComboBoxEditor.ComboBoxEditor2<String, Integer>();

    /** The ComboBox to select the Secondary port */
    private ComboBoxEditor.ComboBoxEditor2<String, Integer>  secondaryPortComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>();

    /**
     * Creates the offline ring redundancy panel.
     * 
     * @param withRPC true if RPC is present
     * @param withV1 true if version1 is present
     * @param withRm true if RM is present
     * @param withVlan true if VLAN is present
     */
    public OfflineRingRedundancePanel(boolean withRPC, boolean withV1, boolean withRm, boolean withVlan) {
        // The flags must be stored before init() runs, because init() reads them to decide which
        // buttons and panels are created at all.
        this.withRPC = withRPC;
        this.withV1 = withV1;
        this.withRm = withRm;
        this.withVlan = withVlan;
        init();
    }

    /**
     * Initializes all GUI elements
     */
    private void init() {
        // Layout rows of mainPanel: 0 version choice, 1 the two ring ports, 2 redundancy manager,
        // 3 function and ring recovery, 4 VLAN, 5 an empty filler.
        final JPanel modePanel = new JPanel(new FlowLayout());
        modePanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
        final JPanel functionPanel = new JPanel();
        final JPanel vlanPanel = new JPanel();
        final JPanel ringReconfigPanel = new JPanel();

        // Selecting a version switches the model used by the next write and shows only the panels
        // that apply to it. Version 1 hides function and ring recovery, version 2 shows both, and
        // version 3 shows function only. The VLAN panel is only placed in the layout when withVlan
        // is set.
        ActionListener versionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (event.getSource().equals(version1Button)) {
                    model = hiperringModel;
                    functionPanel.setVisible(false);
                    ringReconfigPanel.setVisible(false);

                    if (withVlan) {
                        vlanPanel.setVisible(false);
                    }
                } else if (event.getSource().equals(version2Button)) {
                    model = mrpModel;
                    functionPanel.setVisible(true);
                    ringReconfigPanel.setVisible(true);

                    if (withVlan) {
                        vlanPanel.setVisible(true);
                    }
                } else if (event.getSource().equals(version3Button)) {
                    model = fhrModel;
                    functionPanel.setVisible(true);
                    ringReconfigPanel.setVisible(false);

                    if (withVlan) {
                        vlanPanel.setVisible(true);
                    }

                }
            }
        };

        // init JRadioButton V1
        if (withV1) {
            // version1Button exists only when withV1 is set; otherwise it stays null, and every
            // later use is guarded by withV1.
            modePanel.add(version1Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.version1.text")));
            modeButtonGroup.add(version1Button);
            version1Button.addActionListener(versionListener);
        }
        // init JRadioButton V2
        modePanel.add(version2Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.version2.text")));
        version2Button.addActionListener(versionListener);
        modeButtonGroup.add(version2Button);

        // init JRadioButton V3
        if (withRPC) {
            // version3Button exists only when withRPC is set; postAction1 clicks it only under
            // that flag.
            modePanel.add(version3Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.version3.text")));
            modeButtonGroup.add(version3Button);
            version3Button.addActionListener(versionListener);
        }

        // The version row spans both columns so the port panels below can sit side by side.
        GridBagConstraintsExt ext = new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both);
        ext.gridwidth = 2;
        mainPanel.add(modePanel, ext);


        final JPanel ringPort1Panel = new JPanel();
        ringPort1Panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.label.ringport1.text")));
        ringPort1Panel.add(primaryPortComboBox);

        ext = new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal);
        mainPanel.add(ringPort1Panel, ext);

        final JPanel ringPort2Panel = new JPanel();
        ringPort2Panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.label.ringport2.text")));
        ringPort2Panel.add(secondaryPortComboBox);
        ringPort2Panel.setPreferredSize(new Dimension(120, 60));

        ext = new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.both);
        mainPanel.add(ringPort2Panel, ext);

        // rmOnButton and rmOffButton stay null without RM support, which is why doAction1 tests
        // withRm before reading rmOnButton.
        if (withRm) {
            final JPanel rmManagerPanel = new JPanel();
            rmManagerPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.red_manager.text")));
            // init JLabel
            rmManagerPanel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.mode.text")));

            // init JRadioButton RM on
            rmManagerPanel.add(rmOnButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text")));
            // init JRadioButton RM off
            rmManagerPanel.add(rmOffButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text")));
            rmButtonGroup.add(rmOnButton);
            rmButtonGroup.add(rmOffButton);
            // RM off is default
            rmButtonGroup.setSelected(rmOffButton.getModel(), true);

            ext = new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.both);
            ext.gridwidth = 2;
            mainPanel.add(rmManagerPanel, ext);
        }

        // The function panel is built unconditionally; the version listener decides whether it is
        // visible.
        functionPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
        // init JRadioButton on
        functionPanel.add(functionOnButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text")));
        // init JRadioButton off
        functionPanel.add(functionOffButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text")));
        functionButtonGroup.add(functionOnButton);
        functionButtonGroup.add(functionOffButton);
        // function off is default
        functionButtonGroup.setSelected(functionOffButton.getModel(), true);
        ext = new GridBagConstraintsExt(new Point(0, 3), GridBagConstraintsExt.Fill.both);
        mainPanel.add(functionPanel, ext);

        ringReconfigPanel.setLayout(new BoxLayout(ringReconfigPanel, BoxLayout.Y_AXIS));
        ringReconfigPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.ringrecovery.text")));
        // init JRadioButton 500 ms
        ringReconfigPanel.add(delay500Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_500ms.text")));
        // init JRadioButton 200 ms
        ringReconfigPanel.add(delay200Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_200ms.text")));
        // The ring recovery panel stays hidden until version 2 is selected, because only the MRP
        // write sends a delay.
        ringReconfigPanel.setVisible(false);

        delayButtonGroup.add(delay500Button);
        delayButtonGroup.add(delay200Button);
        // 500 ms is default
        delayButtonGroup.setSelected(delay500Button.getModel(), true);
        ext = new GridBagConstraintsExt(new Point(1, 3), GridBagConstraintsExt.Fill.both);
        mainPanel.add(ringReconfigPanel, ext);

        if (withVlan) {
            // MRP vlan Component
            vlanPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.vlan.text")));
            vlanPanel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.vlanid.text")));
            // vlanTextField is only created here, so getVlanID() must check withVlan before
            // touching it.
            vlanPanel.add(vlanTextField = new TextFieldEditor<Integer>(new TextFieldFormat.IntegerFormat(5)));

            ext = new GridBagConstraintsExt(new Point(0, 4), GridBagConstraintsExt.Fill.both);
            ext.gridwidth = 2;
            mainPanel.add(vlanPanel, ext);
        }

        // The filler takes all remaining vertical weight and keeps the real rows packed at the
        // top.
        ext = new GridBagConstraintsExt(new Point(0, 5), GridBagConstraintsExt.WEIGHTY_ALL);
        mainPanel.add(new JPanel(), ext);
    }

    /**
     * pre action1
     * 
     */
    @Override
    protected void preAction1(SNMPContainer.Action action) {
        // A write with the same port chosen twice is cancelled before doAction1 runs, and the user
        // sees an error instead.
        if (action.getOperation().equals(Operation.WRITE)) {
            if (primPortEqualsRedPort()) {
                action.setDoAction(false);
                OptionPane.showMessageDialog(mainPanel, Dialog2Utilities.getString("dialog.hiperring.errorMessage.secondaryPortEqualsPrimary"),
                        Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * The doAction method. loads the agent values and ports.
     * 
     */
    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception {
        // On load, only the models for the available versions are read. The port list excludes
        // entries rejected by the VLAN and LAG-member filter.
        if (action.getOperation().equals(Operation.LOAD)) {
            // Version 1 is available
            if (withV1) {
                hiperringModel.loadSynchron();
            }
            // Version 2 is available
            mrpModel.loadSynchron();
            // Version 3 is available
            if (withRPC) {
                fhrModel.loadSynchron();
            }
            ifIndexList = BaseDialogUtilities.getIfIndexList(agent, Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
        } else if (action.getOperation().equals(Operation.WRITE)) {
            // model must already be set by a previous load or a version click. RM is sent as false
            // when there is no RM panel. The delay is encoded as 1 for 500 ms and 2 for 200 ms,
            // and it is null for every model except MRP.
            model.write((Integer)primaryPortComboBox.getValue(), (Integer)secondaryPortComboBox.getValue(),
                    getVlanID(), withRm ? rmOnButton.isSelected() : false, false,
                    functionOnButton.isSelected(), null, (model == mrpModel) ? delay500Button.isSelected() ? 1 : 2 : null);
        }
    }

    /**
     * postAction method
     * 
     */
    @Override
    protected void postAction1(SNMPContainer.Action action) {
        // Version priority: an active MRP ring wins, then version 1, then version 3. If no ring is
        // active, version 3 is chosen when RPC exists, otherwise version 2.
        if (action.getOperation().equals(Operation.LOAD)) {
            /*
             * set the version mode (order is important)
             */

            if (mrpModel.isRingConfiguredAndEnabled()) {
                // doClick(0) fires the version listener, so panel visibility follows the chosen
                // model exactly as if the user had clicked.
                version2Button.doClick(0);
                model = mrpModel;
            } else if (withV1 && hiperringModel.isRingConfiguredAndEnabled()) {
                version1Button.doClick(0);
                model = hiperringModel;
            } else if (withRPC && fhrModel.isRingConfiguredAndEnabled()) {
                version3Button.doClick(0);
                model = fhrModel;
            } else {
                if (withRPC) {
                    version3Button.doClick(0);
                    model = fhrModel;
                } else {
                    version2Button.doClick(0);
                    model = mrpModel;
                }
            }


            /*
             * set rm mode
             */

            if (model.isManager() && withRm) {
                // This only switches RM on; the off state comes from the default selected in
                // init().
                rmButtonGroup.setSelected(rmOnButton.getModel(), true);
            }

            /*
             * set the MRP values
             */

            if (model instanceof MRPModel || model instanceof FHRModel) {
                // An empty VLAN string leaves the field untouched. Any other string must be a
                // decimal integer, or parseInt throws.
                if (!model.getVlanID().isEmpty() && withVlan) {
                    vlanTextField.setValue(Integer.parseInt(model.getVlanID()));
                }

                if (model.isActive()) {
                    functionButtonGroup.setSelected(functionOnButton.getModel(), true);
                }
            }

            if (model instanceof MRPModel) {
                Number delay = model.getRingRecoveryDelay();
                if (delay != null) {
                    // A delay of 1 selects 500 ms and any other value selects 200 ms. A null delay
                    // keeps the current selection.
                    if (delay.intValue() == 1) {
                        delayButtonGroup.setSelected(delay500Button.getModel(), true);
                    } else {
                        delayButtonGroup.setSelected(delay200Button.getModel(), true);
                    }
                }
            }

            // set the ring ports

            primaryPortComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
            // The port entries are rebuilt on every load from the ifIndex list fetched in
            // doAction1.
            primaryPortComboBox.setEntryList(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter));

            Integer ifIndex = model.getPort1IfIndex();
            if (ifIndex != null) {
                primaryPortComboBox.setValue(ifIndex);
            }

            secondaryPortComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
            secondaryPortComboBox.setEntryList(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter));

            ifIndex = model.getPort2IfIndex();
            if (ifIndex != null) {
                // Port values are ifIndex numbers, so a model without a second port falls back to
                // ifIndex 2.
                secondaryPortComboBox.setValue(ifIndex);
            } else {
                // default second port
                secondaryPortComboBox.setValue(new Integer(2));
            }
        }
    }

    /**
     * Sets the agent on all models.
     */
    @Override
    public void setAgent(AgentModel agent) {
        // All three models get the agent even if their version is hidden. This must run before the
        // first load, because doAction1 and postAction1 use agent and ifIndexConverter.
        hiperringModel.setAgent(agent);
        mrpModel.setAgent(agent);
        fhrModel.setAgent(agent);
        this.agent = agent;
        ifIndexConverter = agent.getIfIndexConverter();
    }

    /**
     * Returns the main panel.
     */
    @Override
    public Container getComponent() {
        return mainPanel;
    }

    /*
     * private methods
     */

    /**
     * returns the vlan id or 0 if no vlan support is available
     * 
     * @return the vlan id
     */
    private Integer getVlanID() {
        // Returns 0 without VLAN support or with an empty field. Otherwise the text is parsed, and
        // non-numeric text throws NumberFormatException.
        return (!withVlan) ? new Integer(0) : (vlanTextField.getText().equals("")) ? new Integer(0) : new Integer(vlanTextField.getText());
    }

    /**
     * if selected primary port is equal the selected secondary port the method returns true otherwise false
     * 
     * @return true if primary port is equal to secondary port
     */
    private boolean primPortEqualsRedPort() {
        // Compares the selected ifIndex values by equals, so equal boxed numbers count as the same
        // port.
        return primaryPortComboBox.getValue().equals(secondaryPortComboBox.getValue());
    }
}
