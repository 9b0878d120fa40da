/*
 * Shows and edits one ring coupling configuration that is read and written over SNMP, as a Swing
 * panel of constellation picture buttons, port fields and option groups. setAgent must run before
 * any load or write, because it builds the MIB tables that those operations dereference. On LOAD,
 * doAction1 fetches the interface list and refreshes the tables, and postAction1 fills the three
 * port combo boxes and then calls updateGui, which maps the first coupling row onto the controls.
 * On WRITE, preAction1 validates the input, then writeSynchron writes only the columns that differ
 * and reloads after a short pause. The component vectors and the two button-keyed hash tables are
 * shared by initGUI, actionPerformed, updateGui and the mouse handlers to show, hide, enable or
 * highlight groups of controls together.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * <code>RingCouplingPanel</code>.
 * <p>
 * Ein Configurationspanel in dem Informationen über die Konfiguration
 * des HIPER Ring coupling Feature angezeigt werden und an- bzw. abstellen
 * des Feature moeglich ist.  
 *
 */

public class RingCouplingPanel extends AbstractContainer implements ActionListener, MouseListener{

	// values for global fields
	// configuration
	private static final int RELOAD_DELAY = 500; // msec

	// input values
	private static final int CTRLMODE_OUTBAND =		1;
	/**
	 * Values of hmRingCplControlMode; updateGui combines them with the coupling mode to pick the
	 * constellation button, and writeSynchron derives them back from the chosen constellation.
	 */
	private static final int CTRLMODE_INBAND =		2;
	private static final int CTRLMODE_UNKNOWN =		3;
	private static final int CTRLMODE_LOCAL =		4;
	/**
	 * Values of hmRingCplCouplingLinks, shown by bothLinesNo (one) and bothLinesYes (both).
	 */
	private static final int LINKS_ONE =			1;
	private static final int LINKS_BOTH =			2;
	/**
	 * Values of hmRingCplNetCoupling, shown by cplModeRing and cplModeNet.
	 */
	private static final int CPL_RING =				1;
	private static final int CPL_NET =				2;
	/**
	 * Values of hmRingCplMode: the code treats MODE_SLAVEOFF as the master role, MODE_SLAVEON as
	 * the slave role, and MODE_DISABLE as coupling switched off, which disables every
	 * constellation button.
	 */
	private static final int MODE_SLAVEOFF =		1;
	private static final int MODE_SLAVEON =			2;
	private static final int MODE_DISABLE =			3;
	/**
	 * Interface operational states compared in updateGui to decide whether redundancy is granted.
	 */
	private static final int PORTOPSTATE_ACTIVE =	2;
	private static final int PORTOPSTATE_INACTIVE =	3;
	/**
	 * These follow the SNMPv2 RowStatus codes; writeSynchron parks the row as not-in-service while
	 * editing, and sets it active again only if funcOn is selected.
	 */
	private static final int ROWSTATUS_ACTIVE =			1;
	private static final int ROWSTATUS_NOTINSERVICE =	2;
	private static final int ROWSTATUS_DELETE =			6;
	/**
	 * Any hmRingCplConfigOperState other than this value ticks configOperFailed and prevents
	 * redundanceState from being ticked.
	 */
	private static final int CONFOPERSTATE_OK =		1;
	/**
	 * When hmRingCplConfigSource equals this value, hasStandbyDIP becomes true and role buttons
	 * are limited to the current role.
	 */
	private static final int CONFSOURCE_DIP =		1;
	
	
	/**
	 * Starts true in the constructor and is overwritten from hmRingCplConfigSource on each
	 * updateGui that finds a row.
	 */
	private boolean 
		hasStandbyDIP;
		/**
		 * Set by setAgent; used for the DIP switch scalar reads and for building ifTable lazily in
		 * loadSynchron.
		 */
		private AgentModel agent;
	
	// Gui Koponenten
	private Border selectedBrd,loweredBrd,raisedBrd,oneDevCfgBrd,
					 twoDevCfgMasterBrd,twoDevCfgSlaveBrd,twoDevCfgMasterCtrlBrd,twoDevCfgSlaveCtrlBrd;
	/**
	 * Keys are the five visible constellation buttons; the first table gives the panel that frames
	 * each button, the second its resting etched border. cfgNotSel is not a key, so lookups for it
	 * yield null and no panel gets highlighted.
	 */
	private Hashtable cfgPanelViaBtnHash,cfgBorderViaBtnHash;
	
	/**
	 * Read-only indicators: both check boxes are disabled in initGUI and only ever set by
	 * updateGui and resetGui.
	 */
	private JCheckBox redundanceState=null;
	private JCheckBox configOperFailed=null;
	
	/**
	 * One framing panel per constellation button, so the selection can be shown by swapping the
	 * panel border.
	 */
	private JPanel mainPanel,oneDevCfgPnl,
						   twoDevCfgMasterPnl,twoDevCfgSlavePnl,twoDevCfgMasterCtrlPnl,twoDevCfgSlaveCtrlPnl;
	
	// buttons and checkboxes
	private JRadioButton oneDevCfg=null;
	private JRadioButton twoDevCfgMaster=null;
	private JRadioButton twoDevCfgSlave=null;
	private JRadioButton twoDevCfgMasterCtrl=null;
	private JRadioButton twoDevCfgSlaveCtrl=null;
	/**
	 * Invisible member of the constellation ButtonGroup; selecting it deselects all five visible
	 * buttons, which Swing radio groups cannot do otherwise.
	 */
	private JRadioButton cfgNotSel=null; // ButtonGroup only set up with clear RadioButton

	/**
	 * Switch the coupling row on or off: funcOn maps to an active row status on write; anything
	 * else leaves the row not-in-service.
	 */
	private JRadioButton funcOn=null;
	private JRadioButton funcOff=null;
	private JRadioButton funcNotSel=null; // ButtonGroup only set up with clear RadioButton
	
	/**
	 * Redundancy mode choice; writeSynchron writes LINKS_BOTH when bothLinesYes is selected and
	 * LINKS_ONE otherwise, including when the hidden button is selected.
	 */
	private JRadioButton bothLinesNo=null;
	private JRadioButton bothLinesYes=null;
	private JRadioButton bothLinesNotSel=null; // ButtonGroup only set up with clear RadioButton

	/**
	 * Coupling mode choice; writeSynchron writes CPL_RING when cplModeRing is selected and CPL_NET
	 * otherwise.
	 */
	private JRadioButton cplModeRing=null;
	private JRadioButton cplModeNet=null;
	private JRadioButton cplModeNotSel=null; // ButtonGroup only set up with clear RadioButton
	
	
	// input fields
	private JTextField interconnSlotNo=null;
	/**
	 * Read-only text fields for mode (primary or redundant) and translated operational state of
	 * the interconnect, partner and control ports, plus the partner IP address.
	 */
	private JTextField interconnPortMode=null;
	private JTextField interconnPortState=null;
	private JTextField partnerInterconnSlotNo=null;
	private JTextField partnerInterconnPortMode=null;
	private JTextField partnerInterconnPortState=null;
	private JTextField partnerInterconnIpAddr=null;
	private JTextField controlSlotNo=null;
	private JTextField ctrlPortState=null;
	
	// Eingabe-Tabellenobjekte
	private MibTable
		hmSystemTable=null,
		hmRingCouplingTable=null,ifTable=null;
	
	
	// interne Ausgangswerte der Tabellenobjekte (bei load belegt, kann von
	// diversen Methoden verwendet werden).
	// wird mit load aktualisiert (Interfaceadministrativ-Status)
	private MibTableEntry cplPortIfEntry=null;
	
	/**
	 * Caption placed above the interconnect port combo box in the port configuration grid.
	 */
	private String portNotation="Port";
	private Vector
		translateObjList,
		partnerPortHideList,ipAddrHideList,ctrlPortHideList,
		allDisableObjs,rs2_7DisableObjs,
		slaveBtns,masterBtns,inbandBtns,outbandBtns;
	/**
	 * Obtained from the agent in setAgent; used in postAction1 to turn interface indexes into port
	 * labels and back.
	 */
	private IfIndexConverter ifIndexConverter;
	/**
	 * Interface indexes offered in the port combo boxes; replaced on every LOAD in doAction1 and
	 * consumed in postAction1.
	 */
	private java.util.List<Integer> ifIndexList = new ArrayList<Integer>();
	
	/**
	 * Each combo box shows port strings but its value is the interface index Integer; the entry
	 * list and converter are set after each load in postAction1, and writeSynchron reads the
	 * values back as Integers.
	 */
	private ComboBoxEditor.ComboBoxEditor2<String, Integer> interconnPortComboBox=new ComboBoxEditor.ComboBoxEditor2<String, Integer>();
	private ComboBoxEditor.ComboBoxEditor2<String, Integer> partnerInterconnPortComboBox=new ComboBoxEditor.ComboBoxEditor2<String, Integer>();
	private ComboBoxEditor.ComboBoxEditor2<String, Integer> controlPortComboBox=new ComboBoxEditor.ComboBoxEditor2<String, Integer>();

	/**
	 * Konstruktor; initialisiert das User-Interface.
	 */
	public RingCouplingPanel() {
		// initGUI builds every component once; later loads only change values, visibility and
		// enabled states.
		hasStandbyDIP=true;
		portNotation="Port";
		initGUI();
	}

	// initialisiert das User-Interface  
	private void initGUI(){
		// mrow and mcol are grid positions inside mainPanel: row 0 holds the constellation panel,
		// row 1 the port configuration, row 2 four small panels side by side.
		int mrow=0,mcol=0;
		// noLSpace drops the left inset so a label sits tight against the radio button to its
		// left; noRSpace drops the right inset of that button.
		Insets noSpace=new Insets(0,0,0,0),noLSpace=new Insets(3,0,3,3),noRSpace=new Insets(3,3,3,0);

		mainPanel=new JPanel(new GridBagLayout());

		// translateObjList collects borders and labels that carry translated text; allDisableObjs
		// holds everything enabled or disabled together; rs2_7DisableObjs is disabled in addition
		// for RS2_7 products; the three hide lists drive visibility and control-port enabling in
		// actionPerformed.
		translateObjList=new Vector();
		partnerPortHideList=new Vector();
		ipAddrHideList=new Vector();
		ctrlPortHideList=new Vector();
		allDisableObjs=new Vector();
		rs2_7DisableObjs=new Vector();
		slaveBtns=new Vector();
		masterBtns=new Vector();
		inbandBtns=new Vector();
		outbandBtns=new Vector();
		cfgPanelViaBtnHash=new Hashtable();
		cfgBorderViaBtnHash=new Hashtable();
		
		
		// Created early because its preferred height ph sizes all text fields further down,
		// keeping the rows aligned.
		redundanceState=new JCheckBox();
		
		int irow=0,icol=0;

		// OneMICEOnePort Panel
		Color highlight=Color.white, // RadioButton border color
			  shadow=Color.darkGray; // RadioButton border color

		// First section: one row of five picture buttons, each in its own framing panel, all in
		// one ButtonGroup together with the hidden cfgNotSel.
		JPanel p=new JPanel(new GridBagLayout());
		TitledBorder border;
		
		p.setBorder(border=BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.ringcoupling.frame.constellation.text")));
		translateObjList.add(border);

		ButtonGroup bg=new ButtonGroup();
		// selectedBrd marks the chosen constellation, loweredBrd is shown while the mouse is
		// pressed on a button, and raisedBrd while it hovers.
		selectedBrd=BorderFactory.createBevelBorder(BevelBorder.LOWERED,highlight,shadow);
		loweredBrd=BorderFactory.createBevelBorder(BevelBorder.LOWERED,highlight,shadow);
		raisedBrd=BorderFactory.createBevelBorder(BevelBorder.RAISED,highlight,shadow);

		String oneDevCfgGif="Symbole1RailSwitch.gif",
			twoDevCfgMasterGif="Symbole2MICE_OFF.gif",twoDevCfgSlaveGif="Symbole2MICE_ON.gif";
		// JRadioButton
		oneDevCfgPnl=new JPanel(new GridBagLayout());
		// The etched border is kept in a field and in cfgBorderViaBtnHash so mouseExited and
		// actionPerformed can restore it.
		oneDevCfgPnl.setBorder(oneDevCfgBrd=BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		ViewUtils.placeComponent(p,oneDevCfgPnl,icol,irow);
		icol++;
		ViewUtils.placeComponent(oneDevCfgPnl,
				(oneDevCfg=new JRadioButton(ViewUtils.getImage("/data/image/"+oneDevCfgGif))),0,0,noSpace);
		oneDevCfg.addMouseListener(this);
		oneDevCfg.addActionListener(this);
		oneDevCfg.setActionCommand("chooseConstellation");
		// Role groups used by updateGui: slaveBtns holds oneDevCfg, twoDevCfgSlave and
		// twoDevCfgSlaveCtrl; masterBtns holds twoDevCfgMaster and twoDevCfgMasterCtrl; inbandBtns
		// holds the three without a control port, and outbandBtns the two control-port ones.
		slaveBtns.add(oneDevCfg);
		inbandBtns.add(oneDevCfg);
		bg.add(oneDevCfg);
		cfgPanelViaBtnHash.put(oneDevCfg,oneDevCfgPnl);
		cfgBorderViaBtnHash.put(oneDevCfg,oneDevCfgBrd);

		// JRadioButton
		twoDevCfgMasterPnl=new JPanel(new GridBagLayout());
		twoDevCfgMasterPnl.setBorder(twoDevCfgMasterBrd=
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		ViewUtils.placeComponent(p,twoDevCfgMasterPnl,icol,irow);
		icol++;
		ViewUtils.placeComponent(twoDevCfgMasterPnl,
				(twoDevCfgMaster=new JRadioButton(ViewUtils.getImage("/data/image/"+twoDevCfgMasterGif))),0,0,noSpace);
		twoDevCfgMaster.addMouseListener(this);
		twoDevCfgMaster.addActionListener(this);
		twoDevCfgMaster.setActionCommand("chooseConstellation");
		masterBtns.add(twoDevCfgMaster);
		inbandBtns.add(twoDevCfgMaster);
		bg.add(twoDevCfgMaster);
		cfgPanelViaBtnHash.put(twoDevCfgMaster,twoDevCfgMasterPnl);
		cfgBorderViaBtnHash.put(twoDevCfgMaster,twoDevCfgMasterBrd);
	
		// JRadioButton
		twoDevCfgSlavePnl=new JPanel(new GridBagLayout());
		twoDevCfgSlavePnl.setBorder(twoDevCfgSlaveBrd=
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		ViewUtils.placeComponent(p,twoDevCfgSlavePnl,icol,irow);
		icol++;
		ViewUtils.placeComponent(twoDevCfgSlavePnl,
				(twoDevCfgSlave=new JRadioButton(ViewUtils.getImage("/data/image/"+twoDevCfgSlaveGif))),0,0,noSpace);
		twoDevCfgSlave.addMouseListener(this);
		twoDevCfgSlave.addActionListener(this);
		twoDevCfgSlave.setActionCommand("chooseConstellation");
		slaveBtns.add(twoDevCfgSlave);
		inbandBtns.add(twoDevCfgSlave);
		bg.add(twoDevCfgSlave);
		cfgPanelViaBtnHash.put(twoDevCfgSlave,twoDevCfgSlavePnl);
		cfgBorderViaBtnHash.put(twoDevCfgSlave,twoDevCfgSlaveBrd);

		// JRadioButton
		twoDevCfgMasterCtrlPnl=new JPanel(new GridBagLayout());
		twoDevCfgMasterCtrlPnl.setBorder(twoDevCfgMasterCtrlBrd=
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		ViewUtils.placeComponent(p,twoDevCfgMasterCtrlPnl,icol,irow);
		icol++;
		ViewUtils.placeComponent(twoDevCfgMasterCtrlPnl,
				(twoDevCfgMasterCtrl=new JRadioButton(ViewUtils.getImage("/data/image/Symbole2MICE_OFF_Steuer.gif"))),0,0,noSpace);
		twoDevCfgMasterCtrl.addMouseListener(this);
		twoDevCfgMasterCtrl.addActionListener(this);
		twoDevCfgMasterCtrl.setActionCommand("chooseConstellation");
		masterBtns.add(twoDevCfgMasterCtrl);
		outbandBtns.add(twoDevCfgMasterCtrl);
		bg.add(twoDevCfgMasterCtrl);
		cfgPanelViaBtnHash.put(twoDevCfgMasterCtrl,twoDevCfgMasterCtrlPnl);
		cfgBorderViaBtnHash.put(twoDevCfgMasterCtrl,twoDevCfgMasterCtrlBrd);

		// JRadioButton
		twoDevCfgSlaveCtrlPnl=new JPanel(new GridBagLayout());
		twoDevCfgSlaveCtrlPnl.setBorder(twoDevCfgSlaveCtrlBrd=
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		ViewUtils.placeComponent(p,twoDevCfgSlaveCtrlPnl,icol,irow);
		icol++;
		ViewUtils.placeComponent(twoDevCfgSlaveCtrlPnl,
				(twoDevCfgSlaveCtrl=new JRadioButton(ViewUtils.getImage("/data/image/Symbole2MICE_ON_Steuer.gif"))),0,0,noSpace);
		twoDevCfgSlaveCtrl.addMouseListener(this);
		twoDevCfgSlaveCtrl.addActionListener(this);
		twoDevCfgSlaveCtrl.setActionCommand("chooseConstellation");
		slaveBtns.add(twoDevCfgSlaveCtrl);
		outbandBtns.add(twoDevCfgSlaveCtrl);
		bg.add(twoDevCfgSlaveCtrl);
		cfgPanelViaBtnHash.put(twoDevCfgSlaveCtrl,twoDevCfgSlaveCtrlPnl);
		cfgBorderViaBtnHash.put(twoDevCfgSlaveCtrl,twoDevCfgSlaveCtrlBrd);

		// hidden button to clear the selection
		bg.add(cfgNotSel=new JRadioButton());
		cfgNotSel.setVisible(false);
		cfgNotSel.addActionListener(this);
		cfgNotSel.setActionCommand("chooseConstellation");

		// Anzeige constellation
		ViewUtils.placeComponent(mainPanel,p,0,mrow,4,1);
		mrow++;

		// Port Config
		irow=0;
		icol=0;
		int iwidth=0,smpWidth=0;
		
		// portLength, portDimension and ipAddrDimension are not used for any component below; ph
		// is, for the text field heights.
		int ph=redundanceState.getPreferredSize().height;
		int	
			portLength=1,
			modeWidth=55,
			stateWidth=90;

		Dimension
			portDimension=new Dimension(15,ph),
			ipAddrDimension=new Dimension(20,ph);

		// Port Config
		p=new JPanel(new GridBagLayout());
		p.setBorder(border=BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.ringcoupling.frame.portconfig.text")));
		translateObjList.add(border);

		// erste Zeile
		irow++;
		
		// Interconnect Port GruppenindexNummer.Portnummer
		JLabel L;
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.interconn_port.text"))),icol,irow);
		icol++;
		translateObjList.add(L);
		allDisableObjs.add(L);
		ViewUtils.placeComponent(p,interconnPortComboBox,icol,irow,1,1);
		icol++;
		smpWidth++;
		allDisableObjs.add(interconnPortComboBox);
		
		// Label über Interconnect Portnummern
		irow--;
		// Trace: label at column 0 and combo box at column 1 leave icol at 2 and smpWidth at 1, so
		// the caption lands at column 2-1=1, row 0, one column wide.
		ViewUtils.placeComponent(p,(L=new JLabel(portNotation)),icol-smpWidth,irow,smpWidth,1);
		L.setHorizontalAlignment(SwingConstants.CENTER);
		allDisableObjs.add(L);
		irow++;
		// Column layout shared by all three rows: 0 label, 1 combo box, 2 vertical separator, 3
		// and 4 mode label and field, 5 and 6 state label and field, giving iwidth 7.
		ViewUtils.placeComponent(p,new JSeparator(SwingConstants.VERTICAL),icol,irow);
		icol++; // SeparatorWidth - always

		// Interconnect Port Mode
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.portmode.text"))),icol,irow);
		icol++;
		translateObjList.add(L);
		allDisableObjs.add(L);
		ViewUtils.placeComponent(p,
				(interconnPortMode=new JTextField()),
				icol,irow);
		icol++;
		interconnPortMode.setPreferredSize(new Dimension(modeWidth,ph));
		interconnPortMode.setEnabled(false);

		// Interconnect Port Oper State
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.portstate.text"))),icol,irow);
		icol++;
		translateObjList.add(L);
		allDisableObjs.add(L);
		ViewUtils.placeComponent(p,
				(interconnPortState=new JTextField()),
				icol,irow);
		icol++;
		interconnPortState.setPreferredSize(new Dimension(stateWidth,ph));
		interconnPortState.setEnabled(false);

		// iwidth keeps the widest row so the horizontal separators added at the end span the full
		// grid.
		if(icol>iwidth)iwidth=icol;

		// --------------------------------------------------------
		// Zweite Zeile
		irow++;
		icol=0;
		// sep1row (row 2 here) stays empty until a horizontal separator is placed into it after
		// all rows are known.
		int sep1row=irow;
		
		// Partner Interconnect Port GruppenindexNummer.Portnummer
		irow++;
		icol=0;
		ViewUtils.placeComponent(p,
				(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.partner_interconn_port.text"))),icol,irow);
		icol++;
		translateObjList.add(L);
		allDisableObjs.add(L);

		irow++;
		ViewUtils.placeComponent(p,partnerInterconnPortComboBox,icol,irow);
		icol++;
		// partnerPortHideList is shown only for the one-device constellation; ipAddrHideList only
		// for the other constellations, see actionPerformed.
		partnerPortHideList.add(partnerInterconnPortComboBox);
		allDisableObjs.add(partnerInterconnPortComboBox);
		
		irow--;
		// Partner label and combo box take rows 3 and 4 in column 0 and 1, so this separator at
		// row 3 spans both rows.
		ViewUtils.placeComponent(p,new JSeparator(SwingConstants.VERTICAL),icol,irow, 1, 2);
		icol++; // SeparatorWidth - always

		// Partner Interconnect Port Mode
		int colFor2ndLine = icol;
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.portmode.text"))),icol,irow);
		icol++;
		translateObjList.add(L);
		allDisableObjs.add(L);
		ViewUtils.placeComponent(p,
				(partnerInterconnPortMode=new JTextField()),
				icol,irow);
		icol++;
		partnerInterconnPortMode.setPreferredSize(new Dimension(modeWidth,ph));
		partnerInterconnPortMode.setEnabled(false);
		
		// Interconnect Port Oper State
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.portstate.text"))),icol,irow);
		icol++;
		translateObjList.add(L);
		allDisableObjs.add(L);
		rs2_7DisableObjs.add(L);
		ViewUtils.placeComponent(p,
				(partnerInterconnPortState=new JTextField()),
				icol,irow);
		icol++;
		partnerInterconnPortState.setPreferredSize(new Dimension(stateWidth,ph));
		partnerInterconnPortState.setEnabled(false);

		// Partner Interconnect IP Addr
		irow++;
		icol = colFor2ndLine;	
		// Label covers columns 3 and 4 and the field columns 5 and 6, ending at icol 7 like the
		// first row.
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.ipaddress.text"))),icol,irow,2,1);
		icol+=2;
		L.setHorizontalAlignment(SwingConstants.CENTER);
		translateObjList.add(L);
		ipAddrHideList.add(L);
		allDisableObjs.add(L);
		rs2_7DisableObjs.add(L);
		ViewUtils.placeComponent(p,
				(partnerInterconnIpAddr=new JTextField()),icol,irow,2,1);
		icol+=2;
		partnerInterconnIpAddr.setPreferredSize(new Dimension(100,ph));
		partnerInterconnIpAddr.setEnabled(false);
		ipAddrHideList.add(partnerInterconnIpAddr);

		if(icol>iwidth)iwidth=icol;

		// --------------------------------------------------------
		// Dritte Zeile
		irow++;
		icol=0;
		// sep2row (row 5 here) is the second empty separator row, between partner and control port
		// rows.
		int sep2row=irow;
		
		// Control Port GruppenindexNummer.Portnummer
		irow++;
		icol=0;
		ViewUtils.placeComponent(p,
				(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.control_port.text"))),icol,irow);
		icol++;
		translateObjList.add(L);
		// ctrlPortHideList is used only for enabling: actionPerformed disables it unless a
		// control-port constellation is selected.
		ctrlPortHideList.add(L);
		allDisableObjs.add(L);

		ViewUtils.placeComponent(p,controlPortComboBox,icol,irow);
		icol++;
		ctrlPortHideList.add(controlPortComboBox);
		allDisableObjs.add(controlPortComboBox);

		ViewUtils.placeComponent(p,new JSeparator(SwingConstants.VERTICAL),icol,irow);
		icol++; // SeparatorWidth - always
		
		// leave the port mode columns empty
		icol++;
		icol++;
		
		// Control Port OperState
		ViewUtils.placeComponent(p,
				(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.portstate.text"))),icol,irow);
		icol++;
		translateObjList.add(L);
		allDisableObjs.add(L);
		ctrlPortHideList.add(L);
		
		ViewUtils.placeComponent(p,
				(ctrlPortState=new JTextField()),
				icol,irow);
		icol++;
		ctrlPortState.setPreferredSize(new Dimension(stateWidth,ph));
		ctrlPortState.setEnabled(false);
		ctrlPortHideList.add(ctrlPortState);
		
		if(icol>iwidth)iwidth=icol;

		// Trennlinien
		irow++;
		icol=0;
		// Drawn last because iwidth is only final once all three rows have been laid out.
		ViewUtils.placeComponent(p,new JSeparator(JSeparator.HORIZONTAL),0,sep2row,iwidth,1);
		ViewUtils.placeComponent(p,new JSeparator(JSeparator.HORIZONTAL),0,sep1row,iwidth,1);
		
		// Anzeige Config
		ViewUtils.placeComponent(mainPanel,p,0,mrow,4,1);
		mrow++;
		
		// functon, redundancy, coupling mode
		p=new JPanel(new GridBagLayout());
		p.setBorder(border=BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
		translateObjList.add(border);

		// Labels are separate components from the buttons, so both the buttons and the labels are
		// added to allDisableObjs.
		ViewUtils.placeComponent(p,(funcOn=new JRadioButton()),0,0,noRSpace);		
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("global.radiobutton.on.text"))),1,0,noLSpace);
		translateObjList.add(L);
		allDisableObjs.add(L);

		ViewUtils.placeComponent(p,(funcOff=new JRadioButton()),0,1,noRSpace);
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("global.radiobutton.off.text"))),1,1,noLSpace);
		translateObjList.add(L);
		allDisableObjs.add(L);

		allDisableObjs.add(funcOn);
		allDisableObjs.add(funcOff);
		
		bg=new ButtonGroup();
		bg.add(funcOn);
		bg.add(funcOff);
		
		// keine Selektion
		bg.add(funcNotSel=new JRadioButton());
		funcNotSel.setVisible(false);

		// on off row 0
		ViewUtils.placeComponent(mainPanel,p,mcol,mrow);
		mcol++;
		
		// infos
		// upper Informations Panel
		p=new JPanel(new GridBagLayout());
		// This title is a literal and is not added to translateObjList.
		p.setBorder(BorderFactory.createTitledBorder("Information"));


		// redundanceState and configOperFailed are indicators only; updateGui fills them, and only
		// for non-RS2_7 products.
		ViewUtils.placeComponent(p,redundanceState,0,0,noRSpace);
		redundanceState.setEnabled(false);
		ViewUtils.placeComponent(p,
					(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.redundance_granted.text"))),1,0,noLSpace);
		translateObjList.add(L);
		allDisableObjs.add(L);
		rs2_7DisableObjs.add(L);

		ViewUtils.placeComponent(p,configOperFailed=new JCheckBox(),0,1,noRSpace);
		configOperFailed.setEnabled(false);
		ViewUtils.placeComponent(p,
					(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.config_operstate.text"))),1,1,noLSpace);
		translateObjList.add(L);
		allDisableObjs.add(L);
		rs2_7DisableObjs.add(L);

		ViewUtils.placeComponent(mainPanel,p,mcol,mrow);
		mcol++;

		// link count row 1
		p=new JPanel(new GridBagLayout());
		p.setBorder(border=BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.ringcoupling.frame.redundancy_mode.text")));
		translateObjList.add(border);

		ViewUtils.placeComponent(p,(bothLinesNo=new JRadioButton()),0,0);
		allDisableObjs.add(bothLinesNo);
		rs2_7DisableObjs.add(bothLinesNo);
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.redundant_ring.text"))),1,0,noLSpace);
		translateObjList.add(L);
		allDisableObjs.add(L);

		ViewUtils.placeComponent(p,(bothLinesYes=new JRadioButton()),0,1);
		allDisableObjs.add(bothLinesYes);
		rs2_7DisableObjs.add(bothLinesYes);
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.extended_redundancy.text"))),1,1,noLSpace);
		translateObjList.add(L);
		allDisableObjs.add(L);

		bg=new ButtonGroup();
		bg.add(bothLinesNo);
		bg.add(bothLinesYes);
		// keine Selektion
		bg.add(bothLinesNotSel=new JRadioButton()); 
		bothLinesNotSel.setVisible(false);

		ViewUtils.placeComponent(mainPanel,p,mcol,mrow);
		mcol++;
		
		// Ring/Net mode row 1
		p=new JPanel(new GridBagLayout());
		p.setBorder(border=BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.ringcoupling.frame.coupling_mode.text")));
		translateObjList.add(border);

		ViewUtils.placeComponent(p,(cplModeRing=new JRadioButton()),0,0);
		allDisableObjs.add(cplModeRing);
		rs2_7DisableObjs.add(cplModeRing);
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.mode_ring.text"))),1,0,noLSpace);
		translateObjList.add(L);
		allDisableObjs.add(L);

		ViewUtils.placeComponent(p,(cplModeNet=new JRadioButton()),0,1);
		allDisableObjs.add(cplModeNet);
		rs2_7DisableObjs.add(cplModeNet);
		ViewUtils.placeComponent(p,(L=new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.mode_net.text"))),1,1,noLSpace);
		translateObjList.add(L);
		allDisableObjs.add(L);

		// keine Selektion
		bg=new ButtonGroup();
		bg.add(cplModeRing);
		bg.add(cplModeNet);
		// Hidden member for coupling modes other than CPL_RING or CPL_NET.
		bg.add(cplModeNotSel=new JRadioButton());
		cplModeNotSel.setVisible(false);

		// no, link count, coupling mode row 1
		ViewUtils.placeComponent(mainPanel,p,mcol,mrow);
		mcol++;
		
		// row is used, reset column to 0, increase row
		mrow++;
		mcol=0;
	}

	
	/**
	 * Sicherheitsvorgang zum Zuruecksetzen. Loest alle editierten Moeglichkeiten im Panel.
	 */
	private void resetGui(){
		// doClick fires actionPerformed, which disables all inputs and selects funcOn, cplModeRing
		// and bothLinesYes as defaults; the hidden-button selections below then clear those
		// defaults, so they must come after this click.
		cfgNotSel.doClick();
		setTextVal(interconnSlotNo,"");
		interconnPortMode.setText("");
		interconnPortState.setText("");
		setTextVal(partnerInterconnSlotNo,"");
		partnerInterconnIpAddr.setText("");
		partnerInterconnPortMode.setText("");
		partnerInterconnPortState.setText("");
		
		setTextVal(controlSlotNo,"");
		setTextVal(ctrlPortState,"");
		
		// setSelected on the hidden buttons fires no ActionEvent, so these calls do not re-enter
		// actionPerformed.
		funcNotSel.setSelected(true);
		cplModeNotSel.setSelected(true);
		bothLinesNotSel.setSelected(true);
		redundanceState.setSelected(false);
		configOperFailed.setSelected(false);
	}

	
	/**
	 * Aktualisiert die Gui. Wird im Wesentlichen nach einem load-Vorgang ausgefuehrt.
	 */
	private void updateGui(){
		// Reset first so values from a previous load do not linger when the table is empty or
		// reading fails half way.
		resetGui();

		try {
			// Only the first row of the coupling table is shown and edited.
			if(hmRingCouplingTable.getNoOfEntries()!=0){
				MibTableEntry entry=hmRingCouplingTable.getEntryAtIndex(0);
				
				Integer iVal=(Integer)entry.getValue("hmRingCplMode");
				int cplMode=iVal.intValue();
				// A mode other than these three codes leaves both isSlave and isMaster false,
				// which later leads to cfgNotSel being clicked.
				boolean cplIsOff=cplMode==MODE_DISABLE,
						isSlave=cplMode==MODE_SLAVEON,
						isMaster=cplMode==MODE_SLAVEOFF;
				
				iVal=(Integer)entry.getValue("hmRingCplConfigSource");
				hasStandbyDIP=iVal.intValue()==CONFSOURCE_DIP;
				
				if(cplIsOff){
					setObjsEnabled(slaveBtns,false);
					setObjsEnabled(masterBtns,false);
				}else{
					
					// With a DIP configuration source only the buttons of the current role stay
					// enabled, otherwise all of them; e.g. cplMode 2 (slave) with hasStandbyDIP
					// true enables slaveBtns and disables masterBtns.
					if(!isRS2_7()){


						setObjsEnabled(slaveBtns,isSlave || !hasStandbyDIP);
						setObjsEnabled(masterBtns,isMaster || !hasStandbyDIP);
					}else{
						// wenn hasStandbyDip
						setObjsEnabled(inbandBtns,false);
						setObjsEnabled(outbandBtns,false);
						if(hasStandbyDIP){
							if(twoDevCfgSlaveCtrl!=null) twoDevCfgSlaveCtrl.setEnabled(isSlave);
							if(twoDevCfgMasterCtrl!=null) twoDevCfgMasterCtrl.setEnabled(isMaster);
						}
					}
				}
				iVal=(Integer)entry.getValue("hmRingCplControlMode");
				int ctrlMode=iVal.intValue();
				// Mapping to a constellation: slave with local control gives oneDevCfg; master
				// with local or inband gives twoDevCfgMaster; slave inband gives twoDevCfgSlave;
				// outband gives the control variant of the role. E.g. cplMode 1 with ctrlMode 4
				// selects twoDevCfgMaster; unknown control mode falls through to cfgNotSel.
				boolean isLocal=ctrlMode==CTRLMODE_LOCAL,
						isInband=ctrlMode==CTRLMODE_INBAND,
						isOutband=ctrlMode==CTRLMODE_OUTBAND,
						ctrlUnknown=ctrlMode==CTRLMODE_UNKNOWN, 
						clickLocal=(isSlave && isLocal),
						click2M=(isMaster && (isLocal || isInband)),
						click2S=(isSlave && isInband),
						click2MC=(isMaster && isOutband),
						click2SC=(isSlave && isOutband);

				// Each click runs actionPerformed, which resets funcOn, cplModeRing and
				// bothLinesYes to defaults; the lines below overwrite them with the device values,
				// so this order must hold.
				if(clickLocal){
					oneDevCfg.doClick();
				}else{
					if(click2M){
						twoDevCfgMaster.doClick();
					}else{
						if(click2S){
							twoDevCfgSlave.doClick();
						}else{
							if(click2MC){
								clickButton(twoDevCfgMasterCtrl);
							}else{
								if(click2SC){
									clickButton(twoDevCfgSlaveCtrl);
								}else{
									cfgNotSel.doClick();
								}
							}
						}
					}
				}
				
				iVal=(Integer)entry.getValue("hmRingCplRowStatus");
				// Only an active row status shows as on; not-in-service or any other value shows
				// as off.
				switch(iVal.intValue()){
					case ROWSTATUS_ACTIVE: {
						funcOn.setSelected(true);
						break;
					}
					default:
						funcOff.setSelected(true);
						break;
				}

				// Runs after the on/off radio buttons are set so that, when both DIP switch states
				// are ON, it can clear and lock them.
				checkDipSwitchState();
				
				iVal=(Integer)entry.getValue("hmRingCplConfigOperState");
				int confOperState=iVal.intValue();
				if(!isRS2_7())configOperFailed.setSelected(confOperState!=CONFOPERSTATE_OK);

				iVal=(Integer)entry.getValue("hmRingCplInterconnIfOpState");
				// The MIB display value of the state becomes the suffix of the translation key for
				// the shown text.
				String sVal=Mib.getMib().getObjectType("hmRingCplInterconnIfOpState").
							convert2DisplayValue(iVal);
				interconnPortState.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.ifopstate_"+sVal));
				
				int iconnState=iVal.intValue();

				iVal=(Integer)entry.getValue("hmRingCplPartnerInterconnIfOpState");
				sVal=Mib.getMib().getObjectType("hmRingCplPartnerInterconnIfOpState").
							convert2DisplayValue(iVal);
				if(!isRS2_7())partnerInterconnPortState.setText(
						Dialog2Utilities.getString("dialog.ringcoupling.text.ifopstate_"+sVal));
				
				int piconnState=iVal.intValue();
				boolean redundanceOk;
				// A slave expects its partner port active and its own interconnect inactive, a
				// master the reverse; e.g. master with interconnect 2 and partner 3 gives true
				// before the further checks below.
				if(isSlave){
					interconnPortMode.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.redundant"));
					partnerInterconnPortMode.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.primary"));
					// partner ok, interconn fail
					redundanceOk=piconnState==PORTOPSTATE_ACTIVE &&
								iconnState==PORTOPSTATE_INACTIVE;
				}else{
					interconnPortMode.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.primary"));
					partnerInterconnPortMode.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.redundant"));
					// interconn ok, partner fail
					redundanceOk= iconnState==PORTOPSTATE_ACTIVE &&
								piconnState==PORTOPSTATE_INACTIVE;
				}

				// Redundancy also needs the configuration operational state to be OK.
				redundanceOk=redundanceOk && confOperState==CONFOPERSTATE_OK;
				// cplPortIfEntry is null when loadSynchron could not resolve the interface entry;
				// the administrative status is then left out of the check.
				if(cplPortIfEntry!=null){
					// wenn der administrative Zustand UP ist dann mit einbeziehen
					boolean isUp=((Integer)cplPortIfEntry.getValue("ifAdminStatus")).intValue()==1; // ifAdminStatus up
					redundanceOk=redundanceOk && isUp;
				}
				if(!isRS2_7())redundanceState.setSelected(redundanceOk);
				

				iVal=(Integer)entry.getValue("hmRingCplCouplingLinks");
				switch(iVal.intValue()){
					case LINKS_ONE: {
						bothLinesNo.setSelected(true);
						break;
					}
					case LINKS_BOTH: {
						bothLinesYes.setSelected(true);
						break;
					}
					default:
						bothLinesNotSel.setSelected(true);
						break;
				}

				iVal=(Integer)entry.getValue("hmRingCplNetCoupling");
				switch(iVal.intValue()){
					case CPL_RING: {
						cplModeRing.setSelected(true);
						break;
						}
					case CPL_NET: {
						cplModeNet.setSelected(true);
						break;
					}
					default:{
						cplModeNotSel.setSelected(true);
						break;
					}
				}
				// Group IDs go to the slot fields through the null-safe setTextVal; the combo
				// boxes are set by interface index and show the converted port label.
				iVal=(Integer)entry.getValue("hmRingCplInterconnGroupID");
				setTextVal(interconnSlotNo,iVal.toString());
				iVal=(Integer)entry.getValue("hmRingCplInterconnIfIndex");
				interconnPortComboBox.setValue(iVal.intValue());

				iVal=(Integer)entry.getValue("hmRingCplPartnerInterconnGroupID");
				setTextVal(partnerInterconnSlotNo,iVal.toString());
				iVal=(Integer)entry.getValue("hmRingCplPartnerInterconnIfIndex");
				partnerInterconnPortComboBox.setValue(iVal.intValue());

				// The partner IP address is turned into display text by the MIB object type, like
				// the operational states above.
				Object oVal=entry.getValue("hmRingCplPartnerIpAddr");
				if(!isRS2_7())partnerInterconnIpAddr.setText(Mib.getMib().getObjectType("hmRingCplPartnerIpAddr").
							convert2DisplayValue(oVal));
				
				iVal=(Integer)entry.getValue("hmRingCplControlGroupID");
				setTextVal(controlSlotNo,iVal.toString());
				
				iVal=(Integer)entry.getValue("hmRingCplControlIfIndex");
				controlPortComboBox.setValue(iVal.intValue());
				
				iVal=(Integer)entry.getValue("hmRingCplControlIfOpState");
				sVal=Mib.getMib().getObjectType("hmRingCplControlIfOpState").
							convert2DisplayValue(iVal);
				if(!isRS2_7())setTextVal(ctrlPortState, Dialog2Utilities.getString("dialog.ringcoupling.text.ifopstate_"+sVal));
			}else{
				// no entry yet: use slot 1 as placeholder
				String slot="1";
				setTextVal(interconnSlotNo,slot);
				setTextVal(partnerInterconnSlotNo,slot);
				setTextVal(controlSlotNo,slot);
			}
		} catch (Exception e) {
			// Any failure, such as a missing column value, shows an exception dialog anchored at
			// cplModeNet; controls set before the failure keep their new values.
			BaseDialogUtilities.showExceptionDialog(cplModeNet, e);
		}
	}
	
	/**
	 * Only for products HmProduct.isMS accepts: reads two DIP switch scalars from the agent, and
	 * when both are ON clears the function selection and disables on and off. It never re-enables
	 * them; actionPerformed does that through allDisableObjs before calling this method again.
	 */
	private void checkDipSwitchState(){
		try{

			if(HmProduct.isMS(hmSystemTable.getScalarEntry0().getIntegerValue("hmSysProduct"))){
				Integer configDipStatus = (Integer) MibTableUtilities.getScalarVariable(agent,"hmDIPSwitchMICEConfig");
				Integer softwareDipStatus = (Integer) MibTableUtilities.getScalarVariable(agent,"hmDIPSwitchAdminState");
				
				if(softwareDipStatus.equals(HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.ON) && configDipStatus.equals(HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.ON)){
					funcNotSel.setSelected(true);
					funcOn.setEnabled(false);
					funcOff.setEnabled(false);
				}
			}
		}catch(Exception ex){
			BaseDialogUtilities.showExceptionDialog(getComponent(), ex);
		}
	}
	
	/**
	 * Funktion, um synchron nur eine Methode verwenden zu muessen.
	 * Warten bis das nachgeladene objekt gesetzt wurde. Wird nach dem
	 * Schreiben gebraucht, um nur einmal den Ladebefehl senden zu muessen und
	 * Updates immer wieder anzuzeigen.
	 *  
	 */
	private void loadSynchronAfterXmsec(int milliSeconds)throws Exception{
		// Sleeps the calling thread for the given time (RELOAD_DELAY, 500 ms, when called from
		// writeSynchron) and then reloads the tables; the Thread.currentThread() result is
		// discarded.
		Thread.currentThread();
		Thread.sleep(milliSeconds);
		loadSynchron();
	}
	
	/**
	 * Refreshes the tables in array order; the first exception stops the loop and propagates to
	 * the caller.
	 */
	private void refreshTable(MibTable tables[]) throws Exception {
		for (int i = 0; i < tables.length; i++) 
			tables[i].refreshTable();
	}
	    
	/**
	 * Single-table and single-entry overloads just wrap their argument into a one-element array.
	 */
	private void refreshTable(MibTable tab) throws Exception {
		refreshTable(new MibTable[] { tab });
	}
	
	private void reloadEntry(MibTableEntry[] entry) throws Exception {
		for(int i=0; i<entry.length; i++)
			entry[i].reload();
	}
	
	private void reloadEntry(MibTableEntry entry) throws Exception {
		reloadEntry(new MibTableEntry[] { entry });
	}
	
	private void loadSynchron()throws Exception{
		 // hmSystemTable and hmRingCouplingTable are refreshed on each load; both must exist, so
		 // setAgent has to run first.
		 refreshTable(new MibTable[]{ hmSystemTable, hmRingCouplingTable });
		 
		 // ifTable is built and refreshed only once, with the ifAdminStatus column only; later
		 // loads refresh just the selected entry through reloadEntry.
		 if (ifTable == null && agent != null) {
			 ifTable = new DefaultMibTable(agent,
					 new String[]{ "ifAdminStatus"});
			 refreshTable(ifTable);
		 }
		 
		 try {
			 if(hmRingCouplingTable.getNoOfEntries()!=0) {
				 MibTableEntry cplTableEntry = hmRingCouplingTable.getEntryAtIndex(0);
				 // writeSynchron builds the row index as 1.<interconnect ifIndex>, so an Oid taken
				 // from the end of the index selects the matching ifTable entry.
				 Oid ifEntryInst = cplTableEntry.getIndex().getOidFromEnd(1);
				 cplPortIfEntry = ifTable.getEntry(ifEntryInst);
				 reloadEntry(cplPortIfEntry);
			 }
		 }
		 catch (Exception e) {
			 // Any lookup or reload failure clears cplPortIfEntry, so updateGui then ignores the
			 // administrative status.
			 cplPortIfEntry = null;
		 }
	}
	
	private void writeSynchron() throws Exception{
		 boolean success = true;
		 try {
		 
			// Refreshes first so the row count and the compared column values reflect the device,
			// not the last load.
			refreshTable(new MibTable[] {hmRingCouplingTable});
			if (hmRingCouplingTable.getNoOfEntries() == 0) {
				// A missing row is created with index 1.<interconnect ifIndex> and status
				// not-in-service, then the table is refreshed so the new row becomes entry 0.
				String newInst="1";
				newInst=newInst+"."+((Integer)interconnPortComboBox.getValue()).toString();
				MibTableEntry entry = hmRingCouplingTable.getOrCreateEntry(new Oid(newInst));
				entry.writeValue("hmRingCplRowStatus", new Integer(ROWSTATUS_NOTINSERVICE));
				refreshTable(new MibTable[] { hmRingCouplingTable });
			}
			if (hmRingCouplingTable.getNoOfEntries() != 0) {
				MibTableEntry entry = hmRingCouplingTable.getEntryAtIndex(0);
				// The row is parked as not-in-service before its columns are changed; it becomes
				// active again only at the end, if funcOn is selected.
				entry.writeValue("hmRingCplRowStatus", new Integer(ROWSTATUS_NOTINSERVICE));
				
				Integer iVal = (Integer)interconnPortComboBox.getValue();
				// The interconnect ifIndex is part of the row index, so a new interconnect port
				// means deleting the row and recreating it; e.g. row 1.5 with combo value 7 is
				// deleted and 1.7 created, then row 0 is read again.
				if (!iVal.equals((Integer) entry.getValue("hmRingCplInterconnIfIndex"))) {
					entry.writeValue("hmRingCplRowStatus", new Integer(ROWSTATUS_DELETE));
					String newInst="1";
					newInst=newInst+"."+((Integer)interconnPortComboBox.getValue()).toString();
					entry = hmRingCouplingTable.getOrCreateEntry(new Oid(newInst));
					entry.writeValue("hmRingCplRowStatus", new Integer(ROWSTATUS_NOTINSERVICE));
					refreshTable(new MibTable[] { hmRingCouplingTable });
					entry = hmRingCouplingTable.getEntryAtIndex(0);
				}
			
				// Each column is written only when the desired value differs from the value just
				// read back.
				iVal = bothLinesYes.isSelected() ? new Integer(LINKS_BOTH) : new Integer(LINKS_ONE);
				if(!iVal.equals((Integer)entry.getValue("hmRingCplCouplingLinks")))
					entry.writeValue("hmRingCplCouplingLinks",iVal);
			
				iVal = cplModeRing.isSelected() ? new Integer(CPL_RING) : new Integer(CPL_NET);
				if(!iVal.equals((Integer)entry.getValue("hmRingCplNetCoupling")))
					entry.writeValue("hmRingCplNetCoupling", iVal);
				
				iVal = (Integer)entry.getValue("hmRingCplControlMode");
				int ctrlMode = iVal.intValue();
				boolean isInband = ctrlMode==CTRLMODE_INBAND,
						isOutband = ctrlMode==CTRLMODE_OUTBAND;
				// Control mode comes from the constellation: local for the one-device button,
				// outband for the two control-port buttons, inband for the rest.
				iVal = isLocalDesired() ? new Integer(CTRLMODE_LOCAL) :
					isCtrlPortDesired() ? new Integer(CTRLMODE_OUTBAND) :
						new Integer(CTRLMODE_INBAND);
				boolean goInband = iVal.intValue()==CTRLMODE_INBAND,
						goOutband = iVal.intValue()==CTRLMODE_OUTBAND,
						inOutChange = (isInband && goOutband) ||
							(isOutband && goInband);
				// if this is true the ctrlmode shall not be changed any more
				boolean noCtrlmodeTouch = false;
		
				if (!noCtrlmodeTouch) {
					if(iVal.intValue()!=ctrlMode)
						entry.writeValue("hmRingCplControlMode", iVal);
				}
			 
				// Master constellations write MODE_SLAVEOFF, all others, including the one-device
				// button, write MODE_SLAVEON.
				iVal = isMasterDesired() ? new Integer(MODE_SLAVEOFF) : new Integer(MODE_SLAVEON);
				if (iVal != null && !iVal.equals((Integer)entry.getValue("hmRingCplMode")))
					entry.writeValue("hmRingCplMode", iVal);
			
				// The partner interconnect port is written only for the one-device constellation,
				// and the control port only for control-port constellations, matching which fields
				// are visible or enabled.
				if(isLocalDesired()){
					iVal = (Integer)partnerInterconnPortComboBox.getValue();
					if (!iVal.equals((Integer)entry.getValue("hmRingCplPartnerInterconnIfIndex")))
						entry.writeValue("hmRingCplPartnerInterconnIfIndex", iVal);
				}
			
				if(isCtrlPortDesired()){
					iVal = (Integer)controlPortComboBox.getValue();
					if (!iVal.equals((Integer)entry.getValue("hmRingCplControlIfIndex")))
						entry.writeValue("hmRingCplControlIfIndex", iVal);
				}
			
				if(funcOn.isSelected()){
					entry.writeValue("hmRingCplRowStatus",new Integer(ROWSTATUS_ACTIVE));
				}
			}
		 } catch (Exception ex) {
			success = false;
			// Any failure is rethrown wrapped in IllegalArgumentException, so the delayed reload
			// below runs only after a complete write.
			throw new IllegalArgumentException(ex);
		 }
		 if (success)
			 loadSynchronAfterXmsec(RELOAD_DELAY);
	}
	
	/**
	 * The row deletion runs in doInBackground of the runner passed to dp.runInBackground; done
	 * then asks dp for an asynchronous LOAD so the panel is redrawn from the device. Nothing is
	 * deleted when the table is empty.
	 */
	public JButton getDeleteButton(final DataPanel dp) {
		JButton button = new JButton(Dialog2Utilities.getString("dialog.ringcoupling.button.delete"));
		button.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getDataPanel()) { 
					public Void doInBackground() throws Exception {
						RingCouplingPanel.this.refreshTable(new MibTable[] { hmRingCouplingTable });
						if (hmRingCouplingTable.getNoOfEntries() != 0) {
							MibTableEntry entry = hmRingCouplingTable.getEntryAtIndex(0);
							entry.writeValue("hmRingCplRowStatus", new Integer(ROWSTATUS_DELETE));
						}
						return null;
					}
					public void done(Void v) {
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);	
					}	
				});
			}
		});
		return button;
	}
	
	/**
	 * @see ActionListener
	 */
	public void actionPerformed(ActionEvent e){
		String command=e.getActionCommand();
		Object source=e.getSource();
		
		// Only the constellation buttons and cfgNotSel send this command, so other actions are
		// ignored.
		if(command.equals("chooseConstellation")){
			// Every choice resets function, coupling mode and redundancy mode to on, ring and both
			// links, replacing earlier user choices.
			funcOn.setSelected(true);			
			cplModeRing.setSelected(true);
			bothLinesYes.setSelected(true);
			
			Vector visibles=new Vector(),unVisibles=new Vector();
			Vector enabled=new Vector(),disabled=new Vector();
			
			// Starts with everything visible and every input enabled, then moves the items to hide
			// or disable into the second vectors.
			visibles.addAll(partnerPortHideList);
			visibles.addAll(ipAddrHideList);
			
			enabled.addAll(allDisableObjs);
			if(cfgNotSel.isSelected()){
				disabled.addAll(allDisableObjs);
			}else{
				// sichtbar ?
				if(isLocalDesired()){
					unVisibles.addAll(ipAddrHideList);
				}else{
					unVisibles.addAll(partnerPortHideList);
				}
				
				// enabled?
				if(!isCtrlPortDesired())disabled.addAll(ctrlPortHideList);
			    if(isRS2_7())disabled.addAll(rs2_7DisableObjs);
			}
			
			// tausch der visibels und unvisibels
			visibles.removeAll(unVisibles);
			unVisibles.removeAll(visibles);
			enabled.removeAll(disabled);
			disabled.removeAll(enabled);
			
			setObjsVisible(visibles,true);
			setObjsVisible(unVisibles,false);
			setObjsEnabled(enabled,true);
			setObjsEnabled(disabled,false);
			
			// The master constellations mark the interconnect port as primary and the partner as
			// redundant; every other choice, including cfgNotSel, shows the reverse.
			if(isMasterDesired()){
				interconnPortMode.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.primary"));
				partnerInterconnPortMode.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.redundant"));
			}else{
				interconnPortMode.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.redundant"));
				partnerInterconnPortMode.setText(Dialog2Utilities.getString("dialog.ringcoupling.text.primary"));
			}
			
			// reset borders, then mark the selected constellation
			oneDevCfgPnl.setBorder(oneDevCfgBrd);
			twoDevCfgMasterPnl.setBorder(twoDevCfgMasterBrd);
			twoDevCfgSlavePnl.setBorder(twoDevCfgSlaveBrd);
			if(twoDevCfgMasterCtrlPnl!=null)twoDevCfgMasterCtrlPnl.setBorder(twoDevCfgMasterCtrlBrd);
			if(twoDevCfgSlaveCtrlPnl!=null)twoDevCfgSlaveCtrlPnl.setBorder(twoDevCfgSlaveCtrlBrd);

			Object panel=cfgPanelViaBtnHash.get(source);
			if(panel!=null && panel instanceof JComponent){
				((JComponent)panel).setBorder(selectedBrd);
			}
			
			// Runs last so a DIP switch lock overrides the function buttons just enabled above.
			checkDipSwitchState();//look after the dip switch state
		}
	}

	/**
	 * @see MouseListener
	 */
	public void mouseClicked(MouseEvent ev){
	}
	/**
	 * Pressed, entered and exited only change the frame of an enabled, unselected constellation
	 * button; any exception, such as a source with no panel, is ignored and the frame just stays
	 * as it is.
	 */
	public void mousePressed(MouseEvent ev){
		JComponent panel;
		try{
			Object source=ev.getSource();
			AbstractButton b=(AbstractButton)source;
			if(b.isEnabled() && !b.isSelected()){
				panel=(JComponent)cfgPanelViaBtnHash.get(source);
				panel.setBorder(loweredBrd);
			}
		}catch(Exception ex){
		}
	}
	public void mouseExited(MouseEvent ev){
		JComponent panel;
		try{
			Object source=ev.getSource();
			AbstractButton b=(AbstractButton)source;
			if(b.isEnabled() && !b.isSelected()){
				panel=(JComponent)cfgPanelViaBtnHash.get(source);
				Border border=(Border)cfgBorderViaBtnHash.get(source);
				panel.setBorder(border);
			}
		}catch(Exception ex){
		}
	}
	public void mouseReleased(MouseEvent ev){
		
	}
	public void mouseEntered(MouseEvent ev){
		JComponent panel;
		try{
			Object source=ev.getSource();
			AbstractButton b=(AbstractButton)source;
			if(b.isEnabled() && !b.isSelected()){
				panel=(JComponent)cfgPanelViaBtnHash.get(source);
				panel.setBorder(raisedBrd);
			}
		}catch(Exception ex){
		}
	}
	
	private boolean isInputValid(){
		// The assertion checks the event dispatch thread only when assertions are enabled.
		assert EventQueue.isDispatchThread();
		
		boolean valid = true;
		// Checks stop at the first failure, which shows its message: no constellation, then equal
		// interconnect and partner ports for the one-device case, then equal interconnect and
		// control ports for control-port constellations on non-RS2_7 products.
		if (cfgNotSel.isSelected()) {
			showMessageDialog("dialog.ringcoupling.error.noConfigurationSelected.text");
			valid = false;
		} else if (isLocalDesired() 
				&& areValuesEqual(interconnPortComboBox, partnerInterconnPortComboBox)) {
			showMessageDialog("dialog.ringcoupling.error.couplingAndPartnerPortEqual.text");
			valid = false;
		} else if (isCtrlPortDesired() 
				&& !isRS2_7() 
				&& areValuesEqual(interconnPortComboBox, controlPortComboBox)) {
			showMessageDialog("dialog.ringcoupling.error.couplingAndControlPortEqual.text");
			valid = false;
		}
		return valid;
	}
	
	private void showMessageDialog(String msgToken){
		OptionPane.showMessageDialog(mainPanel, Dialog2Utilities.getString(msgToken),
				Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
	}
	
	private boolean isSelected(JToggleButton b){
		// Null-safe selection test returning false for a null button.
		return b!=null?b.isSelected():false;
	}
	
	/**
	 * Compares the interface index values of two combo boxes with equals on the first one's value.
	 */
	private boolean areValuesEqual(ComboBoxEditor editor1, ComboBoxEditor editor2) {
		return editor1.getValue().equals(editor2.getValue());
	}
	
	private boolean isLocalDesired(){
		return oneDevCfg.isSelected();
	}
	
	private boolean isMasterDesired(){
		return twoDevCfgMaster.isSelected() || isSelected(twoDevCfgMasterCtrl);
	}
	
	private boolean isCtrlPortDesired(){
		return isSelected(twoDevCfgMasterCtrl) || isSelected(twoDevCfgSlaveCtrl);
	}
	
	/**
	 * Counts hmSysProduct values 1 through 9 as RS2_7; returns false when the system table does
	 * not exist yet or the value is missing.
	 */
	private boolean isRS2_7(){
		if (hmSystemTable != null) {
			MibTableEntry entry = hmSystemTable.getEntryAtIndex(0);
			Integer iVal = (Integer)entry.getValue("hmSysProduct");
			if (iVal != null && iVal.intValue() >= 1 && iVal.intValue() < 10)
				return true;
		}
		return false;
	}

	/**
	 * Ruft bei einem Button doClick() auf, ohne auf null testen zu muessen.
	 */
	private void clickButton(JToggleButton b){
		if(b!=null){
			b.doClick();
		}
	}
	
	/**
	 * Setzt bei einem Textfeld NurLesen Feld setText(string), ohne auf null testen zu muessen.
	 * 
	 */
	private void setTextVal(JTextComponent t, String sVal){
		if(t!=null){
			t.setText(sVal);
		}
	}
	
	/**
	 * Setzt die Visiblitaet bei allen Komponenten, die in einem Vektor stehen.
	 * 
	 */
	private void setObjsVisible(Vector o, boolean b){
		// Entries that are not JComponents are skipped, and a null vector does nothing;
		// setObjsEnabled below follows the same rules.
		Object obj;
		if(o!=null){
			for(int i=0;i<o.size();i++){
				obj=o.elementAt(i);
				if(obj instanceof JComponent){
					((JComponent)obj).setVisible(b);
				}
			}
		}
	}
	
	/**
	 * Setzt die Enable-Eigenschaft bei allen Komponenten, die in einem Vektor stehen.
	 * 
	 */
	private void setObjsEnabled(Vector o, boolean b){
		Object obj;
		if(o!=null){
			for(int i=0;i<o.size();i++){
				obj=o.elementAt(i);
				if(obj instanceof JComponent){
					((JComponent)obj).setEnabled(b);
				}
			}
		}
	}

	/**
	 * Must run before any LOAD or WRITE: it builds the system table with hmSysProduct and the
	 * coupling table with all columns read by updateGui and compared by writeSynchron.
	 */
	public void setAgent(AgentModel agent) throws AttributeNotDefinedException {
		this.agent = agent; 
		hmSystemTable = new DefaultMibTable(
				agent,
				new String[] { "hmSysProduct"
				});
		hmRingCouplingTable = new DefaultMibTable(
				agent,
				new String[]{"hmRingCplInterconnGroupID", "hmRingCplInterconnIfIndex", "hmRingCplInterconnIfOpState", "hmRingCplControlGroupID", 
						"hmRingCplControlIfIndex", "hmRingCplControlIfOpState", "hmRingCplControlMode", "hmRingCplPartnerIpAddr", 
						"hmRingCplPartnerInterconnGroupID", "hmRingCplPartnerInterconnIfIndex", "hmRingCplPartnerInterconnIfOpState", "hmRingCplOperState",
						"hmRingCplMode", "hmRingCplRowStatus", "hmRingCplConfigOperState", "hmRingCplCouplingLinks",
						"hmRingCplExtendedDiag", "hmRingCplNetCoupling", "hmRingCplConfigSource"
				});
		ifIndexConverter = this.agent.getIfIndexConverter();
	}
	
	/**
	 * Reports modified data unconditionally, whatever the controls hold.
	 */
	public boolean isDataModified(){
		return true;
	}

	/**
	 * On WRITE, failed validation clears the action's do flag so the write does not run; other
	 * operations pass through unchanged.
	 */
	protected void preAction1(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action action) {
		switch(action.getOperation()) {
			case WRITE: 
				if (!isInputValid())
					action.setDoAction(false);
				break;	
		}
	}

	/**
	 * LOAD first collects the interface indexes through the filter from Dialog2Utilities, then
	 * refreshes the MIB tables; WRITE sends the whole form through writeSynchron.
	 */
	protected void doAction1(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action action) throws Exception {
		switch(action.getOperation()) {
			case WRITE: writeSynchron();
						break;
			case LOAD: 
				ifIndexList = Dialog2Utilities.getIfIndexList(
						agent, Dialog2Utilities.createVlanOtherMemberOfLAGAndLAGFilter());
				loadSynchron();
				break;
		}
	}

	protected void postAction1(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action action) {
		switch(action.getOperation()) {
			case LOAD: 
				// One port list built from ifIndexList is shared by all three combo boxes, each
				// with its own converter between port label and interface index.
				List<String> portList = BaseDialogUtilities.createPortList(this.ifIndexList, this.ifIndexConverter);
				interconnPortComboBox.setEntryList(portList);
				interconnPortComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
				interconnPortComboBox.setEditable(true);
				
				partnerInterconnPortComboBox.setEntryList(portList);
				partnerInterconnPortComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
				partnerInterconnPortComboBox.setEditable(true);
				
				controlPortComboBox.setEntryList(portList);
				controlPortComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
				controlPortComboBox.setEditable(true);
				
				// updateGui runs after the combo boxes have their lists and converters, because it
				// sets them by interface index.
				updateGui();
				
				break;
		}
	}
	
	/**
	 * Returns mainPanel, which is also the parent for the error and exception dialogs.
	 */
	public Container getComponent() {
		return mainPanel;
	}

}
