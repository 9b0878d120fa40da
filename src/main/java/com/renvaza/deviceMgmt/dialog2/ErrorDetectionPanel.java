/*
 * Runs a rule-based check of a device's configuration over SNMP and shows the outcome as counts
 * per level plus a table of triggered rules. Rules are read from a bundled XML resource and parsed
 * once, on the first doAction1. Each run then clears them, binds them to a fact built from the
 * agent and its SNMP address, interprets them with the inference engine and hands the result to
 * the printer. postAction1 reads that result back through printer.collectRuleIds to fill the table
 * and the counts, then resets the parser and the engine. setAgent must come before doAction1
 * because it sets targetIp.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.detection.ErrorTablePanel;
import com.renvaza.detection.RuleTableModel;
import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.HiInferenceEngine;
import com.renvaza.detection.rules.HiRulesFacade;
import com.renvaza.detection.rules.InferenceEngine;
import com.renvaza.detection.rules.Printer;
import com.renvaza.detection.rules.SequentialMibFact;
import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Error detection panel
 */
public class ErrorDetectionPanel extends AbstractContainer {

	
	private ErrorTablePanel errorTablePanel;
	private SummaryPanel summaryPanel;
	/**
	 * Holds the result of the last interpretation; fillTable, setSummary and the selection
	 * listener all read rule ids, levels and messages from it.
	 */
	private Printer printer = new Printer();
	private InferenceEngine engine = new HiInferenceEngine();
	private HiRulesFacade facade;
	/**
	 * Set by setAgent from the agent's address and SNMP port; null until then.
	 */
	private InetSocketAddress targetIp = null;
	/**
	 * Parsed rule set, built once by initErrorDetection and reused by every later run.
	 */
	private Interpretable assembledRules;
	
	/**
	 * Set only after initErrorDetection returns without throwing, so the XML is parsed once; if
	 * parsing throws, it stays false and the next run tries again.
	 */
	private boolean initFlag;
	
	private JPanel mainPanel;
	
	/**
	 * The summary is wrapped in its own default-layout panel, so it keeps its preferred size
	 * instead of stretching across the NORTH region.
	 */
	public ErrorDetectionPanel() {
		errorTablePanel = new ErrorTablePanel();
		summaryPanel = new SummaryPanel();
		mainPanel = new JPanel(new BorderLayout());
		
		JPanel p = new JPanel();
		p.add(summaryPanel);
		mainPanel.add(p, BorderLayout.NORTH);
		mainPanel.add(errorTablePanel, BorderLayout.CENTER);
	}
	
	/**
	 * Parsing follows a fixed sequence: set parseables, parse, then assemble. The stream comes
	 * from the classpath and is null if the resource is absent.
	 */
	private void initErrorDetection() throws Exception {
		InputStream in = ErrorDetectionPanel.class.getResourceAsStream("/com/renvaza/detection/rules/xml/default_rules.xml"); //$NON-NLS-1$
		facade = new HiRulesFacade(in);
		facade.setParseables();			
		facade.parse();
		assembledRules = facade.assembleRules();
	}
	
	@Override
	public void setAgent(AgentModel agent) {		
		super.setAgent(agent);
		targetIp = new InetSocketAddress(agent.getInetAddress(),
				agent.getSnmpPortNo());
	}
	
	@Override
	public Container getComponent() {
		return mainPanel;
	}
	
	/**
	 * Builds a fresh model with one row per rule id from the printer: the id, the level as text,
	 * and the message.
	 */
	private void fillTable() {
		RuleTableModel model = new RuleTableModel();
		for (String s : printer.collectRuleIds().keySet()) {
			model.addRowValue(s,
					printer.collectRuleIds().get(s).getLevel().toString(), printer
							.collectRuleIds().get(s).getMessage());
		}

		ListSelectionModel rowSM = errorTablePanel.getTable().getSelectionModel();
		rowSM.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		//Listener showing the fired messages of the selected rules
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
    	    public void valueChanged(ListSelectionEvent e) {
    	        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    	        if (!lsm.isSelectionEmpty()) {
    	        	StringBuilder builder = new StringBuilder();
    	        	Vector<Integer> selectedIndeces = new Vector<Integer>();
    	        	// Multiple-interval selection can leave gaps, so this scans from the lowest to
    	        	// the highest selected row and keeps only the rows that are selected; for
    	        	// example, rows 1 and 3 give min 1 and max 3, and row 2 is skipped.
    	        	for (int i = lsm.getMinSelectionIndex();
		        	     i <= lsm.getMaxSelectionIndex(); i++) {
		        	    if (lsm.isSelectedIndex(i)) {
		        	    	// Converts view rows to model rows so the lookup stays correct when
		        	    	// the table is sorted or filtered.
		        	    	selectedIndeces.add(Integer.valueOf(errorTablePanel.getTable().convertRowIndexToModel(i)));
		        	    }
		        	  }
    	        	for (Integer i : selectedIndeces) {
		        		// Column 0 of the model holds the rule id, which keys back into the
		        		// printer's map; ids that are not in the map are skipped.
		        		Rule rule = printer.collectRuleIds().get((String) errorTablePanel.getTableModel().getValueAt(i, 0));
		        		if (rule != null) {
		        			for (String message : rule.getFiredMessages()) {
		        				builder.append(message).append("\n"); //$NON-NLS-1$
		        			}
		        		}
    	        	}
    	        	errorTablePanel.setMessageText(builder.toString());
    	        }
    	    }
		});
		
		// The new model replaces whatever the previous run left in the table.
		errorTablePanel.setTableModel(model);
		errorTablePanel.setColumnSize();			
		
	}

	/**
	 * Counts rules by level; any level other than Error or Warning counts as information. For
	 * example, levels Error, Warning, Error give 2, 1 and 0.
	 */
	private void setSummary() {
		int error = 0;
		int warning = 0;
		int information = 0;

		for (String s : printer.collectRuleIds().keySet()) {			
			if (printer.collectRuleIds().get(s).getLevel().equals(Rule.Level.Error)) {
				error++;
			} else if (printer.collectRuleIds().get(s).getLevel().equals(
					Rule.Level.Warning)) {
				warning++;
			} else {
				information++;
			}
		}
		summaryPanel.setError(error);
		summaryPanel.setWarning(warning);
		summaryPanel.setInformation(information);
	}
	
	/**
	 * Three rows, for errors, warnings and information, each with a label, a read-only
	 * right-aligned count and a status icon.
	 */
	class SummaryPanel extends JPanel {
		private JTextField error = new JTextField(5);
		private JTextField warning = new JTextField(5);
		private JTextField information = new JTextField(5);
		private JLabel errorIconLabel = new JLabel();
		private JLabel warningIconLabel = new JLabel();
		private JLabel informationIconLabel = new JLabel();

		public SummaryPanel() {
			error.setEditable(false);
			warning.setEditable(false);
			information.setEditable(false);

			error.setHorizontalAlignment(JTextField.RIGHT);
			warning.setHorizontalAlignment(JTextField.RIGHT);
			information.setHorizontalAlignment(JTextField.RIGHT);

			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
					.getString("dialog.configurationErrors.frame.summary.title"))); //$NON-NLS-1$

			JPanel p = new JPanel(new GridBagLayout());

			p.add(new JLabel(Dialog2Utilities
					.getString("dialog.configurationErrors.error.string")), //$NON-NLS-1$
					new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.line_start));
			p.add(error, new GridBagConstraintsExt(new Point(1, 0), new Insets(3,3,3,3), GridBagConstraintsExt.Fill.horizontal));
			p.add(errorIconLabel, new GridBagConstraintsExt(new Point(2, 0), new Insets(3,3,3,3), GridBagConstraintsExt.Fill.horizontal));

			p.add(new JLabel(Dialog2Utilities
					.getString("dialog.configurationErrors.warning.string")), //$NON-NLS-1$
					new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.line_start));
			p.add(warning, new GridBagConstraintsExt(new Point(1, 1), new Insets(3,3,3,3), GridBagConstraintsExt.Fill.horizontal));
			p.add(warningIconLabel, new GridBagConstraintsExt(new Point(2, 1), new Insets(3,3,3,3), GridBagConstraintsExt.Fill.horizontal));

			p.add(new JLabel(Dialog2Utilities
					.getString("dialog.configurationErrors.information.string")), //$NON-NLS-1$
					new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Anchor.line_start));
			p.add(information, new GridBagConstraintsExt(new Point(1, 2), new Insets(3,3,3,3), GridBagConstraintsExt.Fill.horizontal));
			p.add(informationIconLabel, new GridBagConstraintsExt(new Point(2, 2), new Insets(3,3,3,3), GridBagConstraintsExt.Fill.horizontal));

			add(p, new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Anchor.line_start));
		}

		/**
		 * Sets the number of errors
		 */
		public void setError(Integer error) {
			this.error.setText(Integer.toString(error));
			// A nonzero count shows the level's own icon and zero shows the check icon; setWarning
			// and setInformation follow the same rule.
			if(error != 0) {
				errorIconLabel.setIcon(DataLoader.getImage("/data/image/error.png")); //$NON-NLS-1$
			}else {
				errorIconLabel.setIcon(DataLoader.getImage("/data/image/check.png")); //$NON-NLS-1$
			}
		}

		/**
		 * Sets the number of warnings
		 */
		public void setWarning(Integer warning) {
			this.warning.setText(Integer.toString(warning));
			if(warning != 0) {
				warningIconLabel.setIcon(DataLoader.getImage("/data/image/warning.png")); //$NON-NLS-1$
			}else {
				warningIconLabel.setIcon(DataLoader.getImage("/data/image/check.png")); //$NON-NLS-1$
			}
		}

		/**
		 * Sets the number of informations
		 */
		public void setInformation(Integer information) {
			this.information.setText(Integer.toString(information));
			if(information != 0) {
				informationIconLabel.setIcon(DataLoader.getImage("/data/image/information.png")); //$NON-NLS-1$
			}else {
				informationIconLabel.setIcon(DataLoader.getImage("/data/image/check.png")); //$NON-NLS-1$
			}
		}
	}


	@Override
	protected void preAction1(SNMPContainer.Action action) {		
		// Clears the messages left from the previous run before a new check starts.
		errorTablePanel.clearMessageText();		
	}
	
	@Override
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		
		// Parses the rule XML only on the first run.
		if (!initFlag) {
			initErrorDetection();
			initFlag = true;
		}
		
		// Clears the assembled rules before they are bound to a new fact.
		facade.clearRules(assembledRules);
		// The fact reads the device through the current agent and targetIp, so setAgent must
		// already have run.
		AbstractFact fact = new SequentialMibFact(getAgent(), targetIp);
		Interpretable initializedRules = null;
		// The rules pass first through preInit with the fact and then through initializeRules;
		// that result is what gets interpreted.
		initializedRules = facade.initializeRules(facade.preInit(assembledRules, fact));

		// The printer keeps this result until the next run, and postAction1 reads it back.
		printer.setPrintableResult(facade.interprete(initializedRules, engine));
		
	}
	
	@Override
	protected void postAction1(SNMPContainer.Action action) {
		// The table and the counts are filled from the printer before the parser and the engine
		// are reset below.
		fillTable();
		setSummary();
		facade.returnParser();
		// Clears the engine's activated rules so the next run starts without them.
		engine.clearActivatedRules();
	}
}
