/*
 * Swing panel for viewing and editing a device's ring redundancy over SNMP, using one of three
 * protocol models chosen by version radio buttons. A LOAD runs in two steps. In the background it
 * fetches the port list and the VLAN limit, loads every model, the ARC tables and the DIP-switch
 * state. Then, on the event thread, it builds the port combo boxes and clicks a version, whose
 * listener rebuilds the whole form through initGui and fills it from the chosen model. A WRITE
 * validates the form, takes a snapshot of it as user data, writes it through the current model
 * (plus ARC scalars for MRP) and then reloads. The DIP-switch state decides whether the
 * redundancy-manager controls and the delete button are enabled, and two ARC buttons lead to a
 * wizard.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.wizard.arc.ARCWizard;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class RingRedundancePanel extends AbstractContainer 
{
	/**
	 * Paired insets for radio-button/label pairs: the button gets NO_RSPACE and its label
	 * NO_LSPACE, so the two sit flush while keeping 3-pixel gaps on the other sides.
	 */
	private static final Insets NO_LSPACE = new Insets(3, 0, 3, 3);
	private static final Insets NO_RSPACE = new Insets(3, 3, 3, 0);

	/**
	 * Protocol model the form currently shows and writes; it points at one of the three models
	 * below and stays null until a version button's action runs, which is why initGui stops after
	 * the version row while it is null.
	 */
	private RingRedundanceModel model;
	
	/**
	 * Each of the three protocol models gets the agent in setAgent and is loaded in loadSynchron;
	 * they outlive GUI rebuilds, so switching versions keeps each model's loaded data.
	 */
	private HiperringModel hiperringModel = new HiperringModel();
	
	private MRPModel mrpModel = new MRPModel();
	
	private FHRModel fhrModel = new FHRModel();
	
	/**
	 * Created in setAgent with the two DIP-switch columns and read only by isDipRedundancyActive.
	 */
	private MibTable dipSwitchTable;
	
	private JLabel configErrorLabel;
	
	private JCheckBox redundanceState;
	
	private JCheckBox configOperFailed;
	
	private JCheckBox advancedModeCheckBox;
	
	private JTextField opStatePrimaryTextField;
	
	private JTextField opStateSecondaryTextField;
	
	private JTextField roundTripDelayTextField;	
	
	private AgentModel agent;
	
	private JRadioButton stateRedManagerActive;
	
	private JRadioButton stateRedManagerInactive;
	
	private JRadioButton stateRedManagerNoRedManager;
	
	private JRadioButton version1Button;
	
	private JRadioButton version2Button;
	
	private JRadioButton version3Button;
	
	private JRadioButton arcClientOff;
	
	private JRadioButton arcClientRead;
	
	private JRadioButton arcClientReadWrite;
	
	private JRadioButton arcManagerOn;
	
	private JRadioButton arcManagerOff;
	
	private ButtonGroup arcClientButtonGroup;
	
	private ButtonGroup arcManagerButtonGroup;
	
	private JPanel mainPanel;

	private JPanel rmPanel;
	
	private JPanel rmConfPanel;
	
	private JPanel nodesPanel;
	
	private JRadioButton redModeOn;
	
	private JRadioButton redModeOff;
	
	private JRadioButton redModeUnknown;
	
	private JRadioButton funcOn;

	private JRadioButton funcOff;
	
	private JRadioButton funcNotSel;
	
	private JRadioButton ringrecoveryMrrp200ms;
	
	private JRadioButton ringrecoveryMrrp500ms;
	
	private JRadioButton ringrecoveryMrrpNotSel;
	
	private JRadioButton ringrecoveryHiper300ms;
	
	private JRadioButton ringrecoveryHiper500ms;

	private JRadioButton ringrecoveryHiperNotSel;
	
	private IfIndexConverter converter;

	private JTextField vlanTextField;
	
	private JTextField nodesTextField;
	
	/**
	 * Upper bound for the VLAN ID, read from dot1qMaxVlanId on each LOAD; while it is null,
	 * isVlanIDinRange rejects every value.
	 */
	private Integer maxVlanId = null;

	/**
	 * Shared delete button; updateRMStatus enables it together with the manager controls according
	 * to activate.
	 */
	final JButton button = new JButton(Dialog2Utilities.getString("dialog.hiperring.button.delete"));
	
	private final boolean rmVisible;

	private final boolean showVlanId;

	private final boolean withHiperRingV1;

	private final boolean withRPC;

	/**
	 * False until loadSynchron runs, then true when the DIP switches do not take over redundancy
	 * (see isDipRedundancyActive); it gates the redundancy-manager controls and the delete button.
	 */
	private boolean activate = false;
	
	/**
	 * Only the five-argument constructor can clear this; it decides whether ARC panels are built,
	 * ARC tables loaded and ARC scalars written.
	 */
	private boolean withARCFunc = true;

	private JPanel arcClientPanel;

	private JPanel arcManagerPanel;

	/**
	 * Built anew in postAction1 for every LOAD from ifIndexList; initGui only places them, so a
	 * LOAD must have run before any non-null model is shown.
	 */
	private ComboBoxEditor.ComboBoxEditor2<String,Integer> primaryPortComboBox;
	
	private ComboBoxEditor.ComboBoxEditor2<String,Integer> secondaryPortComboBox;
	
	/**
	 * Port ifIndexes fetched in LOAD's background step and turned into combo entries in
	 * postAction1.
	 */
	private List<Integer> ifIndexList = new ArrayList<Integer>();

	/**
	 * Single-column tables for the ARC admin statuses; showARCData reads their entry at index 0.
	 */
	private DefaultMibTable arcManagerConfigTable = new DefaultMibTable(
			new String[]{"hmArcManagerAdminStatus"});

	private DefaultMibTable arcClientConfigTable = new DefaultMibTable(
			new String[]{"hmArcClientAdminStatus"});
	
	/**
	 * The four-argument form leaves withARCFunc at true. initGui runs here with model still null,
	 * so only the version selector is built.
	 */
	public RingRedundancePanel(final boolean rmVisible, final boolean showVlanId, final boolean withRPC, 
			final boolean withHiperRingV1)
	{
		mainPanel = new JPanel(new BorderLayout());
		this.rmVisible = rmVisible;
		this.showVlanId = showVlanId;
		this.withRPC = withRPC;
		this.withHiperRingV1 = withHiperRingV1;
		initGui();
	}
	
	public RingRedundancePanel(final boolean rmVisible, final boolean showVlanId, final boolean withRPC, 
			final boolean withHiperRingV1, final boolean withARC)
	{
		mainPanel = new JPanel(new BorderLayout());
		this.rmVisible = rmVisible;
		this.showVlanId = showVlanId;
		this.withRPC = withRPC;
		this.withHiperRingV1 = withHiperRingV1;
		this.withARCFunc = withARC;
		initGui();
	}
	
	/**
	 * Wires the shared delete button: a click deletes the current model's ring configuration in
	 * the background and, when that finishes, requests an asynchronous LOAD so the form shows the
	 * device's resulting state.
	 */
	public JButton getDeleteButton(final DataPanel dp)
	{
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(button)
				{

					@Override
					public Void doInBackground() throws Exception
					{
						model.delete();
						return null;
					}
					
					@Override
					public void done(Void v)
					{
						dp.doOperation(Operation.LOAD,SNMPContainer.Mode.ASYNCHRON);
					}
					
				});
			}
		});
		return button;
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows an error dialog and yields
	 * false: the ports must differ, the VLAN ID must not exceed maxVlanId, and each port must be a
	 * physical or link-aggregation port. Both port values are read up front so the later checks
	 * see the same values.
	 */
	private boolean isConfigurationOk()
	{
		assert EventQueue.isDispatchThread();
		
		final Integer primPort = (Integer)primaryPortComboBox.getValue();
		final Integer secPort = (Integer)secondaryPortComboBox.getValue();
		
		if (primPortEqualsRedPort())
		{
			return showMessageDialog(mainPanel,Dialog2Utilities.getString("dialog.hiperring.errorMessage.secondaryPortEqualsPrimary"));
		}
		
		if (!isVlanIDinRange())
		{
			return showMessageDialog(mainPanel,Dialog2Utilities.getFormattedString("dialog.hiperring.errorMessage.vlanOutOfRange",
					new Object[]{maxVlanId}));
		}
		
		if (!(isPhysicalPort(primPort) || isLAGPort(primPort)))
		{
			return showMessageDialog(mainPanel,Dialog2Utilities.getFormattedString("dialog.hiperring.errorMessage.noPhysicalPort",
					new Object[] {primPort}));
		}
		
		if (!(isPhysicalPort(secPort) || isLAGPort(secPort)))
		{
			return showMessageDialog(mainPanel,Dialog2Utilities.getFormattedString("dialog.hiperring.errorMessage.noPhysicalPort",
					new Object[] {secPort}));
		}
		return true;
	}

	/**
	 * Always returns false, so callers can show the error and report failure in a single return
	 * statement.
	 */
	private boolean showMessageDialog(final JPanel mainPanel, final String message)
	{
		OptionPane.showMessageDialog(mainPanel,message,
					Dialog2Utilities.getString("global.string.error"),JOptionPane.ERROR_MESSAGE);
			
		return false;
	}
	
	/**
	 * Example: with maxVlanId 4042, text "100" passes and "4043" fails; an empty field counts as 0
	 * and passes, as there is no lower bound here.
	 */
	private boolean isVlanIDinRange()
	{
		if (maxVlanId != null && getVlanID().intValue() <= maxVlanId.intValue())
			return true;
		else 
			return false;
	}
	
	/**
	 * Empty text maps to 0; any other text goes through the Integer constructor, which throws
	 * NumberFormatException if it is not a decimal integer.
	 */
	private Integer getVlanID()
	{
		return vlanTextField.getText().equals("") ? new Integer(0) : new Integer(vlanTextField.getText());
	}
	
	/**
	 * Same rule as getVlanID: empty text means 0.
	 */
	private Integer getNodes()
	{
		return nodesTextField.getText().equals("") ? new Integer(0) : new Integer(nodesTextField.getText()); 
	}
	
	/**
	 * Delegates to whichever model is current; from doAction1 this runs off the event thread, so
	 * it reads only the snapshot, never the widgets.
	 */
	private void write(final RingRedundanceUserData userData) throws Exception
	{
		model.write(userData.primPort, userData.redPort, userData.vlanId, userData.manager, 
				userData.advancedModecheckBox, userData.function, userData.nodes, userData.ringRecoveryDelay);
	}
	
	/**
	 * null, as from an empty combo value, counts as not physical; otherwise the agent's ifIndex
	 * converter decides, so setAgent must have run first.
	 */
	private boolean isPhysicalPort(Integer port)
	{
		if (port == null)
		{
			return false;
		}
		return converter.isPhysicalPort(port.intValue());
	}

	private boolean isLAGPort(Integer port)
	{
		if (port == null)
		{
			return false;
		}
		return converter.isLinkAggregationPort(port.intValue());
	}
	
	private boolean primPortEqualsRedPort()
	{
		return primaryPortComboBox.getValue().equals(secondaryPortComboBox.getValue());
	}
	
	/**
	 * Shared by all three version buttons. It points model at the clicked version and rebuilds the
	 * whole form, because which panels show depends on the model's supports answers; showData and
	 * updateRMStatus must follow, since initGui creates fresh, empty widgets.
	 */
	ActionListener versionListener = new ActionListener() 
	{
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource().equals(version1Button))
			{
				model = hiperringModel;
			}
			else if (event.getSource().equals(version2Button))
			{
				model = mrpModel;
			}
			else if (event.getSource().equals(version3Button))
			{
				model = fhrModel;
			}
			initGui();
			showData();
			updateRMStatus();
		}
	};
	
	/**
	 * Rebuilds everything under mainPanel from scratch on each call, replacing every widget field
	 * except the port combo boxes, so listeners and values from the previous build are discarded.
	 * Panel visibility follows rmVisible, showVlanId and the current model's capabilities; with a
	 * null model only the version row is built.
	 */
	private void initGui()
	{
		
		int ypos = 0;
		int compNo = 0;
		
		mainPanel.removeAll();
		
		JPanel contentPanel;
		mainPanel.add(BorderLayout.NORTH, contentPanel = new JPanel(new GridBagLayout()));
		
		JPanel selectionPanel = new JPanel(new GridBagLayout());
		selectionPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.version.text")));
		
		// Created and grouped even when hidden, so the selection code below and versionListener
		// can treat all three versions alike.
		version1Button = new JRadioButton();
		version1Button.setName("version1Button");
		if (withHiperRingV1)
		{
			ViewUtils.placeComponent(selectionPanel,version1Button,compNo++,0,NO_RSPACE);
			ViewUtils.placeComponent(selectionPanel,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.version1.text")),compNo++,0,NO_LSPACE);
		}
		
		ViewUtils.placeComponent(selectionPanel,version2Button = new JRadioButton(),compNo++,0,NO_RSPACE);
		version2Button.setName("version2Button");
		ViewUtils.placeComponent(selectionPanel,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.version2.text")),compNo++,0,NO_LSPACE);
		ViewUtils.placeComponent(contentPanel,selectionPanel,0,ypos++,2,1);

		version3Button = new JRadioButton();
		version3Button.setName("version3Button");
		if (withRPC)
		{
			ViewUtils.placeComponent(selectionPanel,version3Button,compNo++,0,NO_RSPACE);
			ViewUtils.placeComponent(selectionPanel,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.version3.text")),compNo++,0,NO_LSPACE);
			ViewUtils.placeComponent(contentPanel,selectionPanel,0,ypos++,2,1);
		}

		ButtonGroup bg = new ButtonGroup();
		bg.add(version1Button);
		bg.add(version2Button);
		bg.add(version3Button);
		// Marks the button matching the current model; with model null none is selected.
		version1Button.setSelected(model instanceof HiperringModel);
		version2Button.setSelected(model instanceof MRPModel);
		version3Button.setSelected(model instanceof FHRModel);
		version1Button.addActionListener(versionListener);
		version2Button.addActionListener(versionListener);
		version3Button.addActionListener(versionListener);
		
		// The constructor's call stops here: the rest needs a model and the port combo boxes,
		// which exist only after a LOAD.
		if (model == null)
		{
			return;
		}
		
		JPanel p;
		
		p = new JPanel(new GridLayout(0,2));
		p.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.label.ringport1.text")));
		p.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.port.text")));
		p.add(primaryPortComboBox);
		primaryPortComboBox.setName("portPrimaryComboBox");
		
		p.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.opstate.text")));
		p.add(opStatePrimaryTextField = new JTextField());
		opStatePrimaryTextField.setName("opStatePrimaryTextField");
		opStatePrimaryTextField.setEnabled(false);
		ViewUtils.placeComponent(contentPanel,p,0,ypos);
		p.setPreferredSize(new Dimension(170,p.getPreferredSize().height));
		
		p = new JPanel(new GridLayout(0,2));
		p.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.label.ringport2.text")));
		p.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.port.text")));
		
		p.add(secondaryPortComboBox);
		
		secondaryPortComboBox.setName("portSecondaryComboBox");
		p.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.opstate.text")));
		p.add(opStateSecondaryTextField = new JTextField());
		opStateSecondaryTextField.setName("opStateSecondaryTextField");
		opStateSecondaryTextField.setEnabled(false);
	
		p.setPreferredSize(new Dimension(170,p.getPreferredSize().height));
		ViewUtils.placeComponent(contentPanel,p,1,ypos);
		
		ypos++;
		
		JPanel managerPanel = new JPanel(new GridBagLayout());
		managerPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.red_state.text")));

		ViewUtils.placeComponent(managerPanel,stateRedManagerActive = new JRadioButton(),0,0,NO_RSPACE);
		stateRedManagerActive.setName("stateRedManagerActiveButton");
		ViewUtils.placeComponent(managerPanel,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.red_manager_active.text")),1,0,NO_LSPACE);

		ViewUtils.placeComponent(managerPanel,stateRedManagerInactive = new JRadioButton(),2,0,NO_RSPACE);
		stateRedManagerInactive.setName("stateRedManagerInactiveButton");
		ViewUtils.placeComponent(managerPanel,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.red_manager_inactive.text")),3,0,NO_LSPACE);

		// Hidden group member selected when the model reports no redundancy-manager state, so both
		// visible buttons can appear cleared.
		stateRedManagerNoRedManager = new JRadioButton("");
		stateRedManagerNoRedManager.setName("stateRedManagerNoRedManagerButton");
		stateRedManagerNoRedManager.setVisible(false);
		
		ViewUtils.placeComponent(contentPanel,managerPanel,0,ypos++,2,1);
		// Shown only when rmVisible is true and the model supports manager status; the buttons
		// only display state and are disabled below.
		managerPanel.setVisible(rmVisible ? model.supportsShowRedundanceManagerStatus() : false);

		stateRedManagerActive.setEnabled(false);
		stateRedManagerInactive.setEnabled(false);
		
		bg = new ButtonGroup();
		bg.add(stateRedManagerActive);
		bg.add(stateRedManagerInactive);
		bg.add(stateRedManagerNoRedManager);
		
		rmConfPanel = new JPanel(new GridBagLayout());

		rmConfPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.red_manager_config.text")));
		
		ViewUtils.placeComponent(rmConfPanel,advancedModeCheckBox = new JCheckBox(),0,1,NO_RSPACE);
		advancedModeCheckBox.setName("advancedModeCheckBox");
		ViewUtils.placeComponent(rmConfPanel,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.advanced_mode.text")),1,1,NO_LSPACE);
		
		ViewUtils.placeComponent(contentPanel,rmConfPanel,0,ypos++,2,1);
		rmConfPanel.setVisible(rmVisible ? model.supportsReactOnLinkChange() : false);
		
		rmPanel = new JPanel(new GridBagLayout());

		rmPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.red_manager.text")));
		ViewUtils.placeComponent(rmPanel,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.mode.text")),0,0);
		ViewUtils.placeComponent(rmPanel,redModeOn = new JRadioButton(),1,0,NO_RSPACE);
		redModeOn.setName("redModeOnButton");
		ViewUtils.placeComponent(rmPanel,new JLabel(Dialog2Utilities.getString("global.radiobutton.on.text")),2,0,NO_LSPACE);
		ViewUtils.placeComponent(rmPanel,redModeOff = new JRadioButton(),3,0,NO_RSPACE);
		redModeOff.setName("redModeOffButton");
		ViewUtils.placeComponent(rmPanel,new JLabel(Dialog2Utilities.getString("global.radiobutton.off.text")),4,0,NO_LSPACE);
		
		// Hidden and preselected so the mode group starts with neither On nor Off chosen; showData
		// selects it again when isManager() is null.
		redModeUnknown = new JRadioButton();
		redModeUnknown.setName("redModeUnknownButton");
		redModeUnknown.setVisible(false);
		redModeUnknown.setSelected(true);
		
		ViewUtils.placeComponent(contentPanel,rmPanel,0,ypos++,2,1);
		rmPanel.setVisible(rmVisible);
		
		bg = new ButtonGroup();
		bg.add(redModeOn);
		bg.add(redModeOff);
		bg.add(redModeUnknown);
	
		redModeOn.setEnabled(true);
		redModeOff.setEnabled(true);
		redModeUnknown.setEnabled(true);
		
		p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.ringrecovery.text")));
		// Hiperring recovery choice; the hidden NotSel member stands for no value and is the
		// initial selection. The panel shows only for the Hiperring model with rmVisible.
		ViewUtils.placeComponent(p,ringrecoveryHiper500ms = new JRadioButton(),0,0,NO_RSPACE);
		ringrecoveryHiper500ms.setName("ringrecoveryHiper500msButton");
		ViewUtils.placeComponent(p,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_standard.text")),1,0,NO_LSPACE);
		ViewUtils.placeComponent(p,ringrecoveryHiper300ms = new JRadioButton(),0,1,NO_RSPACE);
		ringrecoveryHiper300ms.setName("ringrecoveryHiper300msButton");
		ViewUtils.placeComponent(p,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_accelerated.text")),1,1,NO_LSPACE);
		bg = new ButtonGroup();
		bg.add(ringrecoveryHiper500ms);		
		bg.add(ringrecoveryHiper300ms);		
		bg.add(ringrecoveryHiperNotSel = new JRadioButton());
		ringrecoveryHiperNotSel.setName("ringrecoveryHiperNotSelButton");
		ringrecoveryHiperNotSel.setSelected(true);
		ringrecoveryHiperNotSel.setVisible(false);
		ViewUtils.placeComponent(contentPanel,p,0,ypos);
		p.setVisible(model == hiperringModel && rmVisible);
		
		// On/Off for the ring function, with hidden funcNotSel for an unknown state; the panel
		// shows only if the model supports on/off.
		p = new JPanel(new GridBagLayout());;
		p.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
		ViewUtils.placeComponent(p,funcOn = new JRadioButton(),0,0,NO_RSPACE);
		funcOn.setName("funcOnButton");
		ViewUtils.placeComponent(p,new JLabel(Dialog2Utilities.getString("global.radiobutton.on.text")),1,0,NO_LSPACE);
		ViewUtils.placeComponent(p,funcOff = new JRadioButton(),0,1,NO_RSPACE);
		funcOff.setName("funcOffButton");
		ViewUtils.placeComponent(p,new JLabel(Dialog2Utilities.getString("global.radiobutton.off.text")),1,1,NO_LSPACE);
		bg = new ButtonGroup();
		bg.add(funcOn);		
		bg.add(funcOff);
		bg.add(funcNotSel = new JRadioButton());
		funcNotSel.setName("funcNotSelButton");
		funcNotSel.setSelected(true);
		funcNotSel.setVisible(false);
		ViewUtils.placeComponent(contentPanel,p,0,ypos);
		p.setVisible(model.supportsOnOff());
		
		// MRP recovery choice, laid out like the Hiperring one and shown only for the MRP model
		// with rmVisible.
		p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.ringrecovery.text")));
		ViewUtils.placeComponent(p,ringrecoveryMrrp500ms = new JRadioButton(),0,0,NO_RSPACE);
		ringrecoveryMrrp500ms.setName("ringrecoveryMrrp500msButton");
		ViewUtils.placeComponent(p,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_500ms.text")),1,0,NO_LSPACE);
		ViewUtils.placeComponent(p,ringrecoveryMrrp200ms = new JRadioButton(),0,1,NO_RSPACE);
		ringrecoveryMrrp200ms.setName("ringrecoveryMrrp200msButton");
		ViewUtils.placeComponent(p,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_200ms.text")),1,1,NO_LSPACE);
		
		bg = new ButtonGroup();
		bg.add(ringrecoveryMrrp500ms);		
		bg.add(ringrecoveryMrrp200ms);
		bg.add(ringrecoveryMrrpNotSel = new JRadioButton());
		ringrecoveryMrrpNotSel.setName("ringrecoveryMrrpNotSelButton");
		ringrecoveryMrrpNotSel.setSelected(true);
		ringrecoveryMrrpNotSel.setVisible(false);
		ViewUtils.placeComponent(contentPanel,p,1,ypos);
		p.setVisible(model == mrpModel && rmVisible);
		
		p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.ringinformation.text")));
		
		redundanceState = new JCheckBox();
		redundanceState.setName("redundanceStateCheckBox");
		configOperFailed = new JCheckBox();
		configOperFailed.setName("configOperFailed");
		configOperFailed.setEnabled(false);
		redundanceState.setEnabled(false);
		
		
		// roundTripDelayTextField exists only when the model supports round-trip delay, and
		// showData writes to it only under the same check.
		if (model.supportsRoundTripDelay())
		{
			ViewUtils.placeComponent(p,new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.roundtripdelay.text")),0,2,NO_LSPACE);
			ViewUtils.placeComponent(p,roundTripDelayTextField = new JTextField(4),1,2,NO_RSPACE);
			roundTripDelayTextField.setEnabled(false);
		}
		// The ring-information panel is placed only when it has the round-trip field to show.
		if (model.supportsRoundTripDelay())
		{
			ViewUtils.placeComponent(contentPanel,p,1,ypos);
		}
		ypos++;
		
		p = new JPanel(new GridLayout(0,2));
		p.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.vlan.text")));
		
		p.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.vlanid.text")));
		// Integer-formatted VLAN field; its panel is shown only when showVlanId is set and the
		// model supports VLANs.
		p.add(vlanTextField = new TextFieldEditor<Integer>(new TextFieldFormat.IntegerFormat(0)));
		vlanTextField.setName("vlanIdTextField");
		ViewUtils.placeComponent(contentPanel,p,0,ypos++,2,1);
		
		p.setVisible(showVlanId ? model.supportsVLAN() : false);
		
		// Created even when nodes are unsupported, so getNodes and showData can always reference
		// it.
		nodesTextField = new TextFieldEditor<Integer>(new TextFieldFormat.IntegerFormat(0));
		
		if (model.supportsNodes())
		{
			nodesPanel = new JPanel(new GridLayout(0,2));
			nodesPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.nodes.text")));
			
			nodesPanel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.number.text")));
			nodesPanel.add(nodesTextField);
			ViewUtils.placeComponent(contentPanel,nodesPanel,0,ypos++,2,1);
			
			// Visibility follows which radio fired the last item event: any event from redModeOn
			// shows the nodes panel, any from redModeOff hides it. Switching from On to Off, the
			// button group deselects On first and selects Off last, so the panel ends hidden.
			ItemListener nodeListener = new ItemListener() 
			{
				@Override
				public void itemStateChanged(ItemEvent e) 
				{
					if (e.getSource().equals(redModeOn))
					{
						nodesPanel.setVisible(true);
					}
					else
					{
						nodesPanel.setVisible(false);
					}
				}
			};
			
			redModeOn.addItemListener(nodeListener);
			redModeOff.addItemListener(nodeListener);
		}
		
		// Status line for configuration errors or the redundancy-guaranteed note; it starts as a
		// single space so it already has text height before showData fills it.
		p = new JPanel(new GridLayout(1,1));
		p.setBorder(BorderFactory.createTitledBorder("Information"));
		
		p.add(configErrorLabel = new JLabel(" "));
		ViewUtils.placeComponent(contentPanel,p,0,ypos++,2,1);
		
		if (withARCFunc)
		{
			// Two alternative ARC panels; updateARC shows at most one of them, and both start
			// hidden.
			arcClientPanel = new JPanel(new FlowLayout());
			arcClientPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.arc.text")));
			
			arcClientOff = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text"));
			arcClientPanel.add(arcClientOff);
			arcClientRead = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.radiobutton.arc_read.text"));
			arcClientPanel.add(arcClientRead);
			arcClientReadWrite = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.radiobutton.arc_readwrite.text"));
			arcClientPanel.add(arcClientReadWrite);
			
			arcClientButtonGroup = new ButtonGroup();	
			arcClientButtonGroup.add(arcClientOff);
			arcClientButtonGroup.add(arcClientRead);
			arcClientButtonGroup.add(arcClientReadWrite);
			
			ViewUtils.placeComponent(contentPanel,arcClientPanel,0,ypos++,2,1);
			arcClientPanel.setVisible(false);
			
			arcManagerPanel = new JPanel(new FlowLayout());
			arcManagerPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.arc.text")));
			
			arcManagerOn = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text"));
			arcManagerPanel.add(arcManagerOn);
			arcManagerOff = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text"));
			arcManagerPanel.add(arcManagerOff);
			
			arcManagerButtonGroup = new ButtonGroup();
			arcManagerButtonGroup.add(arcManagerOn);
			arcManagerButtonGroup.add(arcManagerOff);
			
			JButton arcAssistentButton = new JButton(Dialog2Utilities.getString("dialog.hiperring.button.wizard.text"));
			JButton arcCheckButton = new JButton(Dialog2Utilities.getString("dialog.hiperring.button.diagnostics.text"));
			
			// Read once at build time and captured by both buttons' background runs.
			final DataPanel dp = getDataPanel();
			
			// The wizard button runs ARCBackgroundRunner with configuration enabled; the
			// diagnostics button below runs it with false.
			arcAssistentButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						dp.runInBackground(new ARCBackgroundRunner(dp,true));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});

			arcCheckButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						dp.runInBackground(new ARCBackgroundRunner(dp,false));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			
			// Any change of manager mode, function or MRP version selection re-evaluates which ARC
			// panel shows.
			ItemListener arcListener = new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					updateARC();
				}
			};
			
			redModeOn.addItemListener(arcListener);
			redModeOff.addItemListener(arcListener);
			version2Button.addItemListener(arcListener);
			funcOn.addItemListener(arcListener);
			funcOff.addItemListener(arcListener);
			
			arcManagerPanel.add(arcAssistentButton);
			arcManagerPanel.add(arcCheckButton);
			ViewUtils.placeComponent(contentPanel,arcManagerPanel,0,ypos++,2,1);
			arcManagerPanel.setVisible(false);
		}		
		mainPanel.validate();
		Container parent = mainPanel.getParent();
		
		if (parent != null)
		{
			parent.repaint();
		}
	}
	
	
	/**
	 * Opens the ARC wizard owned by the window that holds this panel, handing it the manager panel
	 * and the agent.
	 */
	private void showARCWizard(boolean withConfig) {
		Component c = SwingUtilities.getRoot(mainPanel);
		ARCWizard wizard = new ARCWizard(c,withConfig);
		wizard.run(arcManagerPanel,agent);	
	}

	/**
	 * Example: with MRP selected, mode On and function On, the manager panel shows; with MRP and
	 * either one Off, the client panel shows; any other version hides both.
	 */
	private void updateARC() {
		if (version2Button.isSelected())
		{
		boolean manager = redModeOn.isSelected() && funcOn.isSelected();
			arcManagerPanel.setVisible(manager);
			arcClientPanel.setVisible(!manager);
		}
		else
		{
			arcManagerPanel.setVisible(false);
			arcClientPanel.setVisible(false);
		}
	}

	/**
	 * Must run before LOAD: it sets the converter used for port checks and combo entries, gives
	 * every model and ARC table the agent, and creates the DIP-switch table.
	 */
	@Override
	public void setAgent(AgentModel agent) throws AttributeNotDefinedException
	{
		this.agent = agent;	
		converter = this.agent.getIfIndexConverter();
		hiperringModel.setAgent(agent);
		mrpModel.setAgent(agent);
		fhrModel.setAgent(agent);
		arcManagerConfigTable.setAgent(agent);
		arcClientConfigTable.setAgent(agent);
		
		dipSwitchTable = new DefaultMibTable(agent,new String[]{"hmDIPSwitchRSRedundancyManager","hmDIPSwitchRSStandby"});
		
		super.setAgent(agent);
	}
	
	/**
	 * Runs in LOAD's background step. FHR data is loaded only with RPC support and the ARC tables
	 * only with ARC; activate is computed last from the DIP switches.
	 */
	private void loadSynchron() throws Exception
	{
		hiperringModel.loadSynchron();
		mrpModel.loadSynchron();
		if (withRPC)
		{
			fhrModel.loadSynchron();
		}
		if (withARCFunc)
		{
			arcManagerConfigTable.refreshTable();
			arcClientConfigTable.refreshTable();
		}	
		activate = !isDipRedundancyActive();
	}
	
	/**
	 * Picks the version to show: the first of MRP, Hiperring and FHR whose ring is configured and
	 * enabled, otherwise FHR when RPC is supported, else MRP. doClick fires the version listener
	 * even on an already selected button, so the form is rebuilt and filled before the repeated
	 * showData and updateRMStatus below.
	 */
	private void showValues()
	{
		assert EventQueue.isDispatchThread();
	
		if (mrpModel.isRingConfiguredAndEnabled())
		{
			version2Button.doClick();
		}
		else if (hiperringModel.isRingConfiguredAndEnabled())
		{
			version1Button.doClick();
		}
		else if (withRPC && fhrModel.isRingConfiguredAndEnabled())
		{
			version3Button.doClick();
		}
		else
		{
			if (withRPC)
			{
				version3Button.doClick();
			}
			else
			{
				version2Button.doClick();
			}
		}
		showData();
		updateRMStatus();
	
	}
	
	/**
	 * Client status ENABLED selects read/write, DISABLED selects off, and any other value selects
	 * read-only; manager status ENABLED selects on, anything else off.
	 */
	private void showARCData() {
		if (withARCFunc)
		{		
			Integer status = arcClientConfigTable.getEntryAtIndex(0).getIntegerValue("hmArcClientAdminStatus");
			ButtonModel bm = status.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.ENABLED) ? 
					arcClientReadWrite.getModel() : status.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.DISABLED) ?
									arcClientOff.getModel() : arcClientRead.getModel();
			arcClientButtonGroup.setSelected(bm, true);
			
			status = arcManagerConfigTable.getEntryAtIndex(0).getIntegerValue("hmArcManagerAdminStatus");
			bm = status.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.ENABLED) ? arcManagerOn.getModel() : arcManagerOff.getModel();
			arcManagerButtonGroup.setSelected(bm, true);
		}
	}
	
	/**
	 * Fills the freshly built widgets from the current model, or calls showDefaultValues when no
	 * ring is configured. Null values from the model select the hidden placeholder buttons or
	 * leave fields as they were.
	 */
	private void showData() 
	{
		assert EventQueue.isDispatchThread();
		Integer ifIndex;
		Boolean function;
		Boolean manager;
		String opState;
		
		showARCData();
		if (model.isRingConfigured())
		{			
			if (model.supportsRoundTripDelay())
			{
				roundTripDelayTextField.setText(model.getRoundTripDelay().toString());
			}
			
			if (model.supportsNodes())
			{
				nodesTextField.setText(model.getRpcNodes().toString());	
			}
			
			if (model.supportsVLAN())
			{
				vlanTextField.setText(model.getVlanID());
			}
			// Error codes 1 to 4 each map to their own red message; a null or any other code
			// leaves the label's text unchanged.
			if (!model.isConfigurationOk())
			{
				Integer configError = model.getConfigError();
				if (configError != null)
				{
					if (configError == 1)
					{
						configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.configurationError"));
						configErrorLabel.setForeground(Color.RED);
					}
					else if (configError == 2)
					{
						configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.errorLinkPort"));
						configErrorLabel.setForeground(Color.RED);						
					}
					else if (configError == 3)
					{
						configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.errorSingleSideReceive"));
						configErrorLabel.setForeground(Color.RED);						
					}
					else if (configError == 4)
					{
						configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.errorAnotherRM"));
						configErrorLabel.setForeground(Color.RED);						
					}
				}
			}
			else if (model.isRedundanceWarranted())
			{
				configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.redundanceGuaranteed"));
				configErrorLabel.setForeground(Color.BLACK);
			}
			else
			{
				configErrorLabel.setText("");
			}
			
			configOperFailed.setSelected(!model.isConfigurationOk());
			redundanceState.setSelected(model.isRedundanceWarranted());

			// isReactOnLinkChangeEnabled may return null, which unchecks the box.
			advancedModeCheckBox.setSelected(model.isReactOnLinkChangeEnabled() == null ? false : model.isReactOnLinkChangeEnabled().booleanValue());

			// Example for MRP: a delay equal to its 500 ms constant selects the 500 button, and
			// any other value selects 200. Other models compare against the Hiperring 500 ms
			// constant and otherwise select 300 ms. A null delay selects both hidden placeholders.
			Number ringRecoveryDelay = model.getRingRecoveryDelay();

			if (ringRecoveryDelay == null)
			{
				ringrecoveryMrrpNotSel.setSelected(true);
				ringrecoveryHiperNotSel.setSelected(true);
			}
			else
			{
				if (model instanceof MRPModel)
				{
                    if (ringRecoveryDelay.equals(MRPModel.RINGRECOVERY_DELAY_500MS))
                    {
						ringrecoveryMrrp500ms.setSelected(true);
                    }
                    else
                    {
						ringrecoveryMrrp200ms.setSelected(true);
                    }
				}
				else
				{
					if (ringRecoveryDelay.equals(HiperringModel.RINGRECOVERY_DELAY_500MS))
					{
						ringrecoveryHiper500ms.setSelected(true);
					}
					else
					{
						ringrecoveryHiper300ms.setSelected(true);
					}
				}
			}

			function = model.isActive();

			if (function == null)
			{
				funcNotSel.setSelected(true);
			}
			else if (function.booleanValue())
			{
				funcOn.setSelected(true);
			}
			else
			{
				funcOff.setSelected(true);
			}

			manager = model.isManager();

			if (manager == null)
			{
				redModeUnknown.setSelected(true);
			}
			else if (manager.booleanValue())
			{
				redModeOn.setSelected(true);
			}
			else
			{
				redModeOff.setSelected(true);
			}

			// A null ifIndex or state leaves the combo box or text field as it was.
			ifIndex = model.getPort1IfIndex();

			if (ifIndex != null)
			{
				primaryPortComboBox.setValue(ifIndex);
			}

			ifIndex = model.getPort2IfIndex();
			if (ifIndex != null)
			{
				secondaryPortComboBox.setValue(ifIndex);
			}

			opState = model.getPort1OperState();
			if (opState != null)
			{
				opStatePrimaryTextField.setText(opState);
			}

			opState = model.getPort2OperState();
			if (opState != null)
			{
				opStateSecondaryTextField.setText(opState);
			}
			
			Boolean redundanceManagerActive = model.isRedundanceManagerActive();
			if (redundanceManagerActive == null)
			{
				stateRedManagerNoRedManager.setSelected(true);
			}
			else if (redundanceManagerActive.booleanValue())
			{
				stateRedManagerActive.setSelected(true);
			}
			else
			{
				stateRedManagerInactive.setSelected(true);
			}
		}
		else
		{
			showDefaultValues();
		}
	}
	
	/**
	 * Order matters: redModeUnknown is selected first and then replaced by redModeOff, so Off is
	 * what shows. The advanced-mode box starts checked and the VLAN ID starts at 0.
	 */
	private void showDefaultValues()
	{
		redModeUnknown.setSelected(true);
		funcOff.setSelected(true);
		redundanceState.setSelected(false);
		configOperFailed.setSelected(false);
		opStatePrimaryTextField.setText("");
		opStateSecondaryTextField.setText("");
		vlanTextField.setText("0");
		stateRedManagerNoRedManager.setSelected(true);
		advancedModeCheckBox.setSelected(true);
		redModeOff.setSelected(true);
		ringrecoveryHiper500ms.setSelected(true);
		ringrecoveryMrrp500ms.setSelected(true);
		
		// Moves the second port off the first entry when there are at least two, so the ring ports
		// can start on different entries.
		if (secondaryPortComboBox.getItemCount() > 1)
		{
			secondaryPortComboBox.setSelectedIndex(1);
		}		
	}
	
	/**
	 * Makes SNMP requests, so it runs only from the background load. It returns true when
	 * DIP-switch entries exist, the manager or standby switch reads OFF, and the DIP-switch admin
	 * state is TRUE; no entries means false.
	 */
	private boolean isDipRedundancyActive() throws Exception
	{
		dipSwitchTable.refreshTable();
		if (dipSwitchTable.getNoOfEntries() == 0)
		{
			return false;
		}
		
		MibTableEntry entry = dipSwitchTable.getScalarEntry0();
		return (HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.OFF.equals(entry.getValue("hmDIPSwitchRSRedundancyManager")) ||
				HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.OFF.equals(entry.getValue("hmDIPSwitchRSStandby"))) &&
				MibTableUtilities.getScalarVariable(getAgent(),"hmDIPSwitchAdminState").equals(SNMPv2_TC.TruthValue.TRUE);
	}
	
	/**
	 * Enables or disables only the direct children of the manager and advanced-mode panels, plus
	 * the delete button, all according to activate.
	 */
	private void updateRMStatus()
	{
		button.setEnabled(activate);
		Component[] cps = rmPanel.getComponents();
		int s = cps.length;
		for (int i = 0; i < s; i++)
		{
			cps[i].setEnabled(activate);
		}
		
		cps = rmConfPanel.getComponents();
		s = cps.length;
		for (int i = 0; i < s; i++)
		{
			cps[i].setEnabled(activate);
		}
	}
	
	/**
	 * Snapshot of the form taken on the event thread (isConfigurationOk asserts this before
	 * preAction1 builds it), so the background write never reads widgets. The ARC fields default
	 * to client enabled and manager disabled and are read from the form only for MRP with ARC.
	 */
	private class RingRedundanceUserData implements UserData
	{
	    private Integer primPort;

	    private Integer redPort;

	    private Object vlanId;

	    private boolean manager;
	    
	    private boolean advancedModecheckBox;
	    
	    private Integer nodes;
	    
	    private boolean function;
	    
	    private Number ringRecoveryDelay;

		private Integer arcClientAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.ENABLED;

		private Integer arcManagerAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.DISABLED;

		RingRedundanceUserData()
		{
			primPort = (Integer)primaryPortComboBox.getValue();
			redPort = (Integer)secondaryPortComboBox.getValue();
			vlanId = getVlanID();
			manager = redModeOn.isSelected();
			advancedModecheckBox = advancedModeCheckBox.isSelected();
			// nodes stays null when the model has no node count.
			if (model.supportsNodes()) 
			{
				nodes = getNodes();
			}
			function = funcOn.isSelected();
			if (model instanceof MRPModel)
			{
				// For MRP: 200 ms if that button is selected; otherwise the 500 ms constant when
				// the 500 button or the hidden Hiperring placeholder is selected; else null.
				// Hiperring chooses between 300 ms and 500 ms the same way, and other models send
				// null.
				ringRecoveryDelay = ringrecoveryMrrp200ms.isSelected() ? MRPModel.RINGRECOVERY_DELAY_200MS : 
					ringrecoveryMrrp500ms.isSelected() || ringrecoveryHiperNotSel.isSelected() ? MRPModel.RINGRECOVERY_DELAY_500MS : null;
			}
			else
			{
				if (model instanceof HiperringModel)
				{
					ringRecoveryDelay = ringrecoveryHiper300ms.isSelected() ? HiperringModel.RINGRECOVERY_DELAY_300MS : 
						ringrecoveryHiper500ms.isSelected() || ringrecoveryHiperNotSel.isSelected() ? HiperringModel.RINGRECOVERY_DELAY_500MS : null;
				}
				else {
					ringRecoveryDelay = null;
				}
			}
			if (withARCFunc && model instanceof MRPModel)
			{
				// Read/write maps to ENABLED, read to CHECK_ONLY and anything else to DISABLED;
				// the manager's On maps to ENABLED, otherwise DISABLED.
				arcClientAdminStatus = arcClientButtonGroup.getSelection().equals(arcClientReadWrite.getModel()) ? 
											HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.ENABLED : 
												arcClientButtonGroup.getSelection().equals(arcClientRead.getModel()) ?
														HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.CHECK_ONLY : HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.DISABLED ;
				arcManagerAdminStatus = arcManagerButtonGroup.getSelection().equals(arcManagerOn.getModel()) ?
												HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.ENABLED : HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.DISABLED;
			}
		}
	}

	/**
	 * For WRITE, a failed check cancels the action before any user data is attached; on success
	 * the snapshot carries the form to doAction1.
	 */
	@Override
	protected void preAction1(final SNMPContainer.Action action)
	{
		switch (action.getOperation())
		{
		case WRITE:
			if (!isConfigurationOk())
			{
				action.setDoAction(false);
				break;
			}
			action.setUserData(new RingRedundanceUserData());
			break;
		default:
			break;
		}
	}
	
	/**
	 * WRITE stores the ring settings through the current model, then writes the two ARC scalars
	 * only for MRP with ARC. LOAD gathers the port list, the maximum VLAN ID and all model data;
	 * postAction1 then puts them on screen.
	 */
	@Override
	protected void doAction1(final SNMPContainer.Action action) throws Exception
	{
		switch (action.getOperation())
		{
		case WRITE:
			write((RingRedundanceUserData)action.getUserData());  
			if (withARCFunc && model instanceof MRPModel)
			{
				MibTableUtilities.setScalarVariable(agent, "hmArcManagerAdminStatus", ((RingRedundanceUserData)action.getUserData()).arcManagerAdminStatus);
				MibTableUtilities.setScalarVariable(agent, "hmArcClientAdminStatus", ((RingRedundanceUserData)action.getUserData()).arcClientAdminStatus);
			}
			break;
		case LOAD:
			ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(),Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
			maxVlanId = (Integer)MibTableUtilities.getScalarVariable(getAgent(),"dot1qMaxVlanId");
			loadSynchron();
			break;
		default:
			break;
		}
	}
	
	/**
	 * WRITE triggers an asynchronous reload so the form shows what the device now holds. LOAD must
	 * create the port combo boxes before showValues, because the version click inside it rebuilds
	 * the GUI and places them.
	 */
	@Override
	protected void postAction1(final SNMPContainer.Action action)
	{
		switch(action.getOperation())
		{
		case WRITE:
			getDataPanel().doOperation(Operation.LOAD,SNMPContainer.Mode.ASYNCHRON);
			break;
		case LOAD:
			secondaryPortComboBox = new ComboBoxEditor.ComboBoxEditor2<>(BaseDialogUtilities.createPortList(ifIndexList,converter),
					new ComboBoxConverter.PortConverter(converter));

			secondaryPortComboBox.setEditable(true);		
			
			primaryPortComboBox = new ComboBoxEditor.ComboBoxEditor2<>(BaseDialogUtilities.createPortList(ifIndexList,converter),
					new ComboBoxConverter.PortConverter(converter));
			
			primaryPortComboBox.setEditable(true);	
			showValues();
			break;
		default:
			break;
		}
	}
	
	@Override
	public Container getComponent()
	{
		return mainPanel;
	}
	
	/**
	 * Used by both ARC buttons. It checks in the background whether ARC is ready, then on
	 * completion opens the wizard, or first offers to apply the form and enable ARC management.
	 */
	class ARCBackgroundRunner extends DataPanel.AbstractBackgroundRunner<Boolean> {

		private DataPanel parent;
		
		private boolean withConfig;

		public ARCBackgroundRunner(DataPanel parent, boolean withConfig) {
			super(parent);
			this.parent = parent;
			this.withConfig = withConfig;
		}

		/**
		 * True only when the ARC manager admin scalar is ENABLED and the freshly loaded MRP model
		 * reports active, manager, and a ring that is configured and enabled.
		 */
		@Override
		public Boolean doInBackground() throws Exception {
			mrpModel.loadSynchron();
			return MibTableUtilities.getScalarVariable(agent, "hmArcManagerAdminStatus").equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.ENABLED) &&
				mrpModel.isActive() && mrpModel.isManager() && mrpModel.isRingConfiguredAndEnabled();
		}

		/**
		 * If ARC is not ready and the form passes its checks, OK in the confirm dialog writes the
		 * current form, sets the ARC manager to ENABLED and then opens the wizard; Cancel or a
		 * failed check ends here.
		 */
		@Override
		public void done(Boolean v) {
			if (!v)
			{
				if (isConfigurationOk())
				{
					if (OptionPane.showConfirmDialog(mainPanel, Dialog2Utilities
							.getString("dialog.hiperring.errorMessage.ARCWizard"), 
							Dialog2Utilities.getString("global.string.question"), 
							JOptionPane.OK_CANCEL_OPTION, 
							JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION)
					{
						// Taken here on the event thread, before the nested background run that
						// writes it.
						final RingRedundanceUserData redundanceData = new RingRedundanceUserData();
						parent.runInBackground(
								new DataPanel.AbstractBackgroundRunner<Void>(parent) {
									@Override
									public Void doInBackground() throws Exception
									{
										write(redundanceData);  
										MibTableUtilities.setScalarVariable(agent, "hmArcManagerAdminStatus", HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.ENABLED);
										return null;
									}
									@Override
									public void done(Void dummy)
									{
										showARCWizard(withConfig);
									}
								});
					}
				}				
			}
			else
			{
				showARCWizard(withConfig);
			}
		}
		
	};
}
