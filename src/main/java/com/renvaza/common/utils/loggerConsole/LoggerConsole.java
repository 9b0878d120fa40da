package com.renvaza.common.utils.loggerConsole;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;

/**
 *  A class to change levels of loggers and print the output of these loggers in
 *  a display area. This class could be used to change loggers and the loglevel
 *  at runtime.
 *
 */
public class LoggerConsole extends JPanel {

	public static final String DELETE_VALUE = "<use global level>";
	
	private static final String[] LEVEL_VALUES = new String[] {
		"OFF",
		"SEVERE",
		"WARNING",
		"INFO",
		"CONFIG",
		"FINE",
		"FINER",
		"FINEST",
		"ALL",
		DELETE_VALUE
	};

	/**
     * Constructor.
     * @param tm the table model
     */
	public LoggerConsole(TableModel tm) {
		initComponents();
		jTable1.setModel(tm);
		JComboBox c = new JComboBox(LEVEL_VALUES);
		c.setMaximumRowCount(10);
		jTable1.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(c));
	}

	/**
	 *  This method is called from within the constructor to
	 *  initialize the form.
	 */
	private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        buttonPanel = new JPanel();
        setButton = new JButton();
        levelCheckBox = new JComboBox();
        selectedRowsCheckBox = new JRadioButton();
        allRowsCheckBox = new JRadioButton();
        clearButton = new JButton();
        jSplitPane1 = new JSplitPane();
        remoteLoggerConfigurationPanel = new JPanel();
        configurationScrollPane = new JScrollPane();
        jTable1 = new JTable();
        loggerScrollPane = new JScrollPane();
        remoteLogArea = new JTextArea();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        setButton.setText("Set Rows to");
        setButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(setButton);

        levelCheckBox.setMaximumRowCount(10);
        levelCheckBox.setModel(new DefaultComboBoxModel(LEVEL_VALUES));
        buttonPanel.add(levelCheckBox);

        selectedRowsCheckBox.setSelected(true);
        selectedRowsCheckBox.setText("Selected Rows");
        buttonGroup1.add(selectedRowsCheckBox);
        buttonPanel.add(selectedRowsCheckBox);

        allRowsCheckBox.setText("All Rows");
        buttonGroup1.add(allRowsCheckBox);
        buttonPanel.add(allRowsCheckBox);

        clearButton.setText("Clear");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(clearButton);

        jPanel1.add(buttonPanel, BorderLayout.SOUTH);

        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        remoteLoggerConfigurationPanel.setLayout(new BorderLayout());

        configurationScrollPane.setViewportView(jTable1);

        remoteLoggerConfigurationPanel.add(configurationScrollPane, BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(remoteLoggerConfigurationPanel);

        remoteLogArea.setRows(10);
        loggerScrollPane.setViewportView(remoteLogArea);

        jSplitPane1.setRightComponent(loggerScrollPane);

        jPanel1.add(jSplitPane1, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);

    }

	private void clearButtonActionPerformed(ActionEvent evt) {
		try {
			remoteLogArea.getDocument().remove(0, remoteLogArea.getDocument().getLength());
		}
		catch (BadLocationException e) {
			throw new InternalError();
		}
	}

	public void addTextToLogArea(char c) {
		remoteLogArea.append(new String(new char[] {c}));
	}

	public void addTextToLogArea(final String msg) {
		if (EventQueue.isDispatchThread()) {
			remoteLogArea.append(msg);
		}
		else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					remoteLogArea.append(msg);
				}
			});
		}
	}

	private void setButtonActionPerformed(ActionEvent evt) {
		if (allRowsCheckBox.isSelected()) {
			for(int i=0; i<jTable1.getRowCount(); i++) {
				jTable1.getModel().setValueAt(levelCheckBox.getSelectedItem().toString(), i, 1);
			}
		}
		else {
			int[] selectedRows = jTable1.getSelectedRows();
			for(int i=0; i<selectedRows.length; i++) {
				jTable1.getModel().setValueAt(levelCheckBox.getSelectedItem().toString(), selectedRows[i], 1);

			}
		}
	}


    private void exitForm(WindowEvent evt) {
    }

    private ButtonGroup buttonGroup1;
    private JPanel jPanel1;
    private JPanel buttonPanel;
    private JButton setButton;
    private JComboBox levelCheckBox;
    private JRadioButton selectedRowsCheckBox;
    private JRadioButton allRowsCheckBox;
    private JButton clearButton;
    private JSplitPane jSplitPane1;
    private JPanel remoteLoggerConfigurationPanel;
    private JScrollPane configurationScrollPane;
    private JTable jTable1;
    private JScrollPane loggerScrollPane;
    private JTextArea remoteLogArea;
    // End of variables declaration


}
