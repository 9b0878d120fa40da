/*
 * Builds a Swing panel on the hmFSTable record container that shows the device's stored, running
 * and backup software versions and offers up to three device actions: an HTTP upload of a local
 * image file, a TFTP-driven update from a URL, and toggling between images. The constructor stores
 * the URL separator and calls initGUI, which routes components into titled frames. actionPerformed
 * then sends each button click to its handler. Device work runs off the event thread, either as a
 * ProgressSwingWorker task or through the data panel's background runner. The TFTP update and the
 * toggle reload the panel's data when they finish. The tasks read the shared fields set during
 * init: separator, imageFileName and firmwareButton.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.FileDropHandler;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Anchor;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.utils.HttpUtil;
import com.renvaza.network.http.HttpConnectionFactory;
import com.renvaza.network.http.IHttpConnection;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Contentpanel for software management.
 */
public class SoftwarePanel extends RecordContainer implements ActionListener
{

	/**
	 * The constructor.
	 * @param withTftpUpdate true if the panel for updating the OS over tftp should be added.
	 * @param separator separator used when building the upload URL.
	 * @param withRestoreSoftware true if the restore software button should be created.
	 */
	public SoftwarePanel(boolean withTftpUpdate, String separator, boolean withRestoreSoftware)
	{
		// This replaces the field's ":" initializer, since field initializers run before the
		// constructor body. The value is read only later, by FileUploaderTask, so storing it
		// before or after initGUI makes no difference.
		this.separator = separator;
		initGUI(withTftpUpdate, withRestoreSoftware);
	}

	/**
	 * The constructor.
	 * @param withTftpUpdate true if the panel for updating the OS over tftp should be added.
	 * @param secure unused
	 * @param separator separator used when building the upload URL.
	 * @param withRestoreSoftware true if the restore software button should be created.
	 */
	public SoftwarePanel(boolean withTftpUpdate, boolean secure, String separator, boolean withRestoreSoftware)
	{
		// Every construction path ends here, so separator and the GUI are set up the same way in
		// both constructors.
		this(withTftpUpdate, separator, withRestoreSoftware);
	}

	/**
	 * Gets the localized string of a token.
	 * @param key the token
	 * @return the resolved token
	 */
	private String getString(String key)
	{
		// Every label and message on this panel is resolved through Dialog2Utilities, so it shares
		// that class's resource lookup.
		return Dialog2Utilities.getString(key);
	}

	/**
	 * This method initializes GUI.
	 */
	private void initGUIWithSeparator(boolean withTftpUpdate)
	{
		/* define a layout manager */

		// frame 1
		GridBagConstraintsExt gbcSw = new GridBagConstraintsExt(new Point(1, 1),GridBagConstraintsExt.WEIGHTX_ALL, Anchor.north, Fill.horizontal);
		gbcSw.fill = GridBagConstraintsExt.BOTH;

		// frame 2
		GridBagConstraintsExt gbcTftp = new GridBagConstraintsExt(new Point(1, 2),GridBagConstraintsExt.WEIGHTX_ALL, Anchor.north, Fill.horizontal);
		gbcTftp.fill = GridBagConstraintsExt.BOTH;

		// frame 3
		GridBagConstraintsExt gbcUpd = new GridBagConstraintsExt(new Point(1, 3),GridBagConstraintsExt.WEIGHTX_ALL, Anchor.north, Fill.horizontal);
		gbcUpd.fill = GridBagConstraintsExt.BOTH;

		// entry versions
		setTableName("hmFSTable");
		addClientTable("hmSysGroupEntry", "1");

		GridBagConstraintsExt gbc;
		// All three version rows bind the same attribute, hmSysGroupSwVersion, and differ only in
		// the editor set below. List order fixes the editor indices: the versions are 0 to 2 and
		// the URL is 3 when present.
		List<RecordContainer.Element> types = new ArrayList<RecordContainer.Element>();
		gbc = GridBagConstraintsExt.create(new Point(1, 0),GridBagConstraintsExt.WEIGHT_ALL, Anchor.east, Fill.both);
		gbc.gridwidth = 3;
		types.add(new RecordContainer.Element("hmSysGroupSwVersion",
				                                  GridBagConstraintsExt.create(new Point(0, 0), Anchor.west),
				                                  gbc,
				                                  getString("dialog.software.textfield.storedversion.text")));
		gbc = GridBagConstraintsExt.create(new Point(1, 1),GridBagConstraintsExt.WEIGHT_ALL, Anchor.east, Fill.both);
		gbc.gridwidth = 3;
		types.add(new RecordContainer.Element("hmSysGroupSwVersion",
				                                  GridBagConstraintsExt.create(new Point(0, 1), Anchor.west),
				                                  gbc,
				                                  getString("dialog.software.textfield.runningversion.text")));

		gbc = GridBagConstraintsExt.create(new Point(1, 2),GridBagConstraintsExt.WEIGHT_ALL, Anchor.east, Fill.both);
		gbc.gridwidth = 3;
		types.add(new RecordContainer.Element("hmSysGroupSwVersion",
				                                  GridBagConstraintsExt.create(new Point(0, 2), Anchor.west),
				                                  gbc,
				                                  getString("dialog.software.textfield.backupversion.text")));

		GridBagConstraintsExt gbcS = new GridBagConstraintsExt(new Point(0, 0));
		gbcS.insets = new Insets(3, 3, 3, 3);
		gbcS.gridy = 3;
		gbcS.fill  = GridBagConstraintsExt.BOTH;
		gbcS.gridwidth = 4;
		// Spans all four columns at row 3 to separate the version rows from the TFTP row below.
		getLayoutManager().add(new JSeparator(), gbcS);

		// urlpath for tftp update
		if (withTftpUpdate)
		{
			GridBagConstraintsExt gbcTxtField;
			// The URL field spans columns 1 and 2 of row 4, leaving column 3 free for the TFTP
			// Update button added below.
			gbcTxtField = new GridBagConstraintsExt(new Point(1, 4),GridBagConstraintsExt.WEIGHT_ALL, Anchor.east,	Fill.horizontal);
			gbcTxtField.gridwidth = 2;
			types.add(new RecordContainer.Element("hmFSUpdFileName",
					                              		 GridBagConstraintsExt.create(new Point(0, 4), Anchor.west),
					                              		 gbcTxtField,
					                              		 "URL"));
		}

		setAttributeName(types.toArray((new RecordContainer.Element[]{})));
		// Each version row gets a different start and end marker pair around "RAM" and "BAK",
		// applied to the one shared string value.
		setEditor(0, TextFieldEditor.createSubStringEditor(null,  "RAM"));
		setEditor(1, TextFieldEditor.createSubStringEditor("RAM: ", "BAK"));
		setEditor(2, TextFieldEditor.createSubStringEditor("BAK: ", null));

		GridBagConstraintsExt gbcUpdate = new GridBagConstraintsExt(new Point(0, 0));
		gbcUpdate.insets = new Insets(3, 3, 3, 3);

		// The button is always created and registered, but it is only placed on the panel when
		// withTftpUpdate is true.
		tftpUpdateButton  = new JButton("Update");
		tftpUpdateButton.addActionListener(this);
		gbcUpdate.index = 0;
		gbcUpdate.gridx = 3;
		gbcUpdate.gridy = 4;
		if (withTftpUpdate)
		{
			getLayoutManager().add(tftpUpdateButton, gbcUpdate);
		}

		// Reuses the earlier separator constraints and only moves them down to row 5, under the
		// TFTP row.
		gbcS.gridy = 5;
		getLayoutManager().add(new JSeparator(), gbcS);
		/* Get own image */
		gbcUpdate.gridx = 0;
		gbcUpdate.gridy = 6;
		gbcUpdate.anchor = GridBagConstraints.WEST;
		getLayoutManager().add(new JLabel(getString("dialog.software.label.file.text")), gbcUpdate);
		gbcUpdate.gridx   = 1;
		// Gives the file name field all the spare width and height; the button constraints after
		// it reset the weights to 0.
		gbcUpdate.weightx = 1;
		gbcUpdate.weighty = 1;
		gbcUpdate.fill    = GridBagConstraints.BOTH;
		gbcUpdate.insets = new Insets(3, 0, 3, 0);
		getLayoutManager().add(imageFileName = new JTextField(30), gbcUpdate);
		imageFileName.setTransferHandler(new FileDropHandler());
		gbcUpdate.gridx = 2;
		gbcUpdate.insets = new Insets(3, 3, 3, 3);
		gbcUpdate.weightx = 0;
		gbcUpdate.weighty = 0;
		getLayoutManager().add(fileSelectButton = new JButton("..."), gbcUpdate);
		fileSelectButton.addActionListener(this);
		gbcUpdate.gridx = 3;
		getLayoutManager().add(httpUpdateButton = new JButton("Update"), gbcUpdate);
		httpUpdateButton.addActionListener(this);
		// Instance 0 is the suffix SNMP uses for scalar objects; TftpUpdaterTask addresses its own
		// entry the same way.
		setInstance(new Oid(0));
	}


	/**
	 * This method initializes GUI.
	 */
	private void initGUI(boolean withTftpUpdate, boolean withRestoreSoftware)
	{
		/* define a layout manager */

		// frame 1
		GridBagConstraintsExt gbcSw = new GridBagConstraintsExt(new Point(1, 1),GridBagConstraintsExt.WEIGHTX_ALL, Anchor.north, Fill.horizontal);
		gbcSw.fill = GridBagConstraintsExt.BOTH;

		// frame 2
		GridBagConstraintsExt gbcTftp = new GridBagConstraintsExt(new Point(1, 2),GridBagConstraintsExt.WEIGHTX_ALL, Anchor.north, Fill.horizontal);
		gbcTftp.fill = GridBagConstraintsExt.BOTH;

		// frame 3
		GridBagConstraintsExt gbcUpd = new GridBagConstraintsExt(new Point(1, 3),GridBagConstraintsExt.WEIGHTX_ALL, Anchor.north, Fill.horizontal);
		gbcUpd.fill = GridBagConstraintsExt.BOTH;

		// The trailing numbers of each Frame match the index values put on the constraints later.
		// With them, frame 0 to 2 holds the versions, frame 3 the TFTP controls and frame 4 the
		// HTTP upload row.
		FrameLayoutManager flm = new FrameLayoutManager(false, true);
		flm.addFrame(new FrameLayoutManager.Frame(getString("dialog.software.frame.version.text"), gbcSw, 0, 1, 2));
		if (withTftpUpdate)
		{
			// The TFTP frame is only created when withTftpUpdate is true, and every component with
			// index 3 is only added under the same condition.
			flm.addFrame(new FrameLayoutManager.Frame(getString("dialog.software.frame.tftp.text"), gbcTftp, 3));
		}
		flm.addFrame(new FrameLayoutManager.Frame(getString("dialog.software.frame.update.text"), gbcUpd, 4));
		setLayoutManager(flm);

		// entry versions
		setTableName("hmFSTable");
		addClientTable("hmSysGroupEntry", "1");

		List<RecordContainer.Element> types = new ArrayList<RecordContainer.Element>();
		types.add(new RecordContainer.Element("hmSysGroupSwVersion",
				                                  GridBagConstraintsExt.create(new Point(0, 0), Anchor.west),
				                                  GridBagConstraintsExt.create(new Point(1, 0), GridBagConstraintsExt.WEIGHT_ALL, Anchor.east, Fill.both),
				                                  getString("dialog.software.textfield.storedversion.text")));

		types.add(new RecordContainer.Element("hmSysGroupSwVersion",
				                                  GridBagConstraintsExt.create(new Point(0, 1), Anchor.west),
				                                  GridBagConstraintsExt.create(new Point(1, 1), GridBagConstraintsExt.WEIGHT_ALL, Anchor.east, Fill.both),
				                                  getString("dialog.software.textfield.runningversion.text")));
		types.add(new RecordContainer.Element("hmSysGroupSwVersion",
				                                  GridBagConstraintsExt.create(new Point(0, 2), Anchor.west),
				                                  GridBagConstraintsExt.create(new Point(1, 2), GridBagConstraintsExt.WEIGHT_ALL, Anchor.east, Fill.both),
				                                  getString("dialog.software.textfield.backupversion.text")));
		if (withTftpUpdate)
		{
			// These coordinates are inside the TFTP frame: the URL sits on row 1, below the type
			// selection on row 0, with the Update button in column 2.
			types.add(new RecordContainer.Element("hmFSUpdFileName",
					                              GridBagConstraintsExt.create(new Point(0, 1), Anchor.west),
					                              new GridBagConstraintsExt(new Point(1, 1),GridBagConstraintsExt.WEIGHT_ALL, Anchor.east,	Fill.horizontal),
					                              "URL"));
		}

		setAttributeName(types.toArray((new RecordContainer.Element[]{})));
		setEditor(0, TextFieldEditor.createSubStringEditor(null,  "RAM"));
		setEditor(1, TextFieldEditor.createSubStringEditor("RAM: ", "BAK"));
		setEditor(2, TextFieldEditor.createSubStringEditor("BAK: ", null));

		/**
		 * Restore software button
		 */
		GridBagConstraintsExt gbcRestoreSoftwareButton = new GridBagConstraintsExt(new Point(0, 0));
		gbcRestoreSoftwareButton.insets = new Insets(3, 3, 3, 3);
		// When this flag is false the field stays null. event.getSource().equals(null) is false,
		// so the restore branch of actionPerformed can never fire.
		if (withRestoreSoftware)
		{
			restoreSoftwareButton = new JButton(Dialog2Utilities.getString("dialog.software.button.restoreSoftware"));
			restoreSoftwareButton.addActionListener(this);
			gbcRestoreSoftwareButton.index = 0;
			gbcRestoreSoftwareButton.gridx = 2;
			// Index 0 with column 2 and row 2 places the button in the version frame, beside the
			// backup version row.
			gbcRestoreSoftwareButton.gridy = 2;
			// The button is only placed when the TFTP frame exists as well. Otherwise it is
			// created and registered but not shown.
			if (withTftpUpdate)
			{
				getLayoutManager().add(restoreSoftwareButton, gbcRestoreSoftwareButton);
			}
		}

		/**
		 * Update type selection, firmware/bootcode.
		 */
		JLabel tftpUpdateTypeLabel = new JLabel(Dialog2Utilities.getString("dialog.software.label.softwareType"));
		ButtonGroup tftpUpdateTypeButtonGroup = new ButtonGroup();
		// Firmware is the default choice. Both radio buttons are always created because
		// TftpUpdaterTask reads firmwareButton.isSelected().
		firmwareButton  = new JRadioButton("Firmware", true);
		bootcodeButton  = new JRadioButton("Bootcode");
		tftpUpdateTypeButtonGroup.add(firmwareButton);
		tftpUpdateTypeButtonGroup.add(bootcodeButton);
		if (withTftpUpdate)
		{
			// This constraints object is reused for every later component, so each assignment
			// carries forward. The insets of 3 and the WEST anchor set below also apply to the
			// TFTP button and the whole HTTP row.
			gbcRestoreSoftwareButton.index = 3;
			gbcRestoreSoftwareButton.gridx = 0;
			gbcRestoreSoftwareButton.gridy = 0;
			getLayoutManager().add(tftpUpdateTypeLabel, gbcRestoreSoftwareButton);
			JPanel buttonGroupPanel = new JPanel();
			buttonGroupPanel.add(firmwareButton);
			buttonGroupPanel.add(bootcodeButton);
			gbcRestoreSoftwareButton.gridx = 1;
			gbcRestoreSoftwareButton.gridy = 0;
			gbcRestoreSoftwareButton.anchor = GridBagConstraints.WEST;
			getLayoutManager().add(buttonGroupPanel, gbcRestoreSoftwareButton);
		}

		/**
		 * TFTP update button
		 */
		tftpUpdateButton  = new JButton("Update");
		tftpUpdateButton.addActionListener(this);
		// Index is set to 3 even without TFTP support, so the increment below always yields 4. The
		// HTTP row therefore lands in the update frame in both layouts.
		gbcRestoreSoftwareButton.index = 3;
		gbcRestoreSoftwareButton.gridx = 2;
		gbcRestoreSoftwareButton.gridy = 1;
		if (withTftpUpdate)
		{
			getLayoutManager().add(tftpUpdateButton, gbcRestoreSoftwareButton);
		}

		/**
		 * HTTP update row.
		 */
		gbcRestoreSoftwareButton.gridx = 0;
		// This moves index from 3 to 4, the update frame. gridy stays at 1, the row set for the
		// TFTP button.
		gbcRestoreSoftwareButton.index++;
		getLayoutManager().add(new JLabel(getString("dialog.software.label.file.text")), gbcRestoreSoftwareButton);
		gbcRestoreSoftwareButton.gridx   = 1;
		gbcRestoreSoftwareButton.weightx = 1;
		gbcRestoreSoftwareButton.weighty = 1;
		gbcRestoreSoftwareButton.fill    = GridBagConstraints.BOTH;
		getLayoutManager().add(imageFileName = new JTextField(30), gbcRestoreSoftwareButton);
		// Sets a FileDropHandler as the text field's transfer handler.
		imageFileName.setTransferHandler(new FileDropHandler());
		gbcRestoreSoftwareButton.gridx = 2;
		gbcRestoreSoftwareButton.weightx = 0;
		gbcRestoreSoftwareButton.weighty = 0;
		getLayoutManager().add(fileSelectButton = new JButton("..."), gbcRestoreSoftwareButton);
		fileSelectButton.addActionListener(this);
		gbcRestoreSoftwareButton.gridx = 3;
		getLayoutManager().add(httpUpdateButton = new JButton("Update"), gbcRestoreSoftwareButton);
		httpUpdateButton.addActionListener(this);
		setInstance(new Oid(0));
	}



	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Dispatch compares the event source against each stored button. A button that was never
		// created leaves its field null and never matches.
		if (event.getSource().equals(httpUpdateButton))
		{
			httpUpdate();
		}
		else if (event.getSource().equals(tftpUpdateButton))
		{
			tftpUpdate();
		}
		else if (event.getSource().equals(fileSelectButton))
		{
			JFileChooser fc = new JFileChooser();
			// Only files matching the "bin" extension filter are offered by default.
			fc.setFileFilter(new ExtensionFileFilter("bin", "Image"));
			// When the dialog is cancelled or closed, the text field keeps its previous content.
			if (fc.showOpenDialog(getComponent()) == JFileChooser.APPROVE_OPTION)
			{
				imageFileName.setText(fc.getSelectedFile().getAbsolutePath());
			}
		}
		else if (event.getSource().equals(restoreSoftwareButton))
		{
			restoreSoftware();
		}
	}

	/**
	 * Initiates a tftp-update
	 */
	private void tftpUpdate()
	{
		// Editor 3 is the URL element, which exists only when withTftpUpdate is true; the TFTP
		// button is placed only in that case. The cast expects the editor to yield an OctetString.
		OctetString v = (OctetString) getEditor(3).getValue();
		// A new task is created on each click because a SwingWorker can only execute once.
		new TftpUpdaterTask(v).execute();
	}

	/**
	 * Initiates an http-update
	 */
	private void httpUpdate()
	{
		String fileName = imageFileName.getText();
		File uploadFile = new File(fileName);
		// Only existence is checked before uploading. A relative path is resolved against the
		// process working directory, as File does.
		if (!uploadFile.exists())
		{
			OptionPane.showMessageDialog(getComponent(),
					getString("dialog.software.error.imageFileDoesNotExist"));
		}
		else {
			new FileUploaderTask(uploadFile).execute();
		}
	}

	/**
	 * Toggle between software images. We send the toggle-action to the device
	 * and wait until it's done.
	 */
	private void restoreSoftware()
	{
		getDataPanel().runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getComponent())
		{
			@Override
			public Void doInBackground() throws Exception
			{
				// Writes the TOGGLE_IMAGE action to hmFSAction, then polls hmFSActionResult every
				// 500 ms on the background thread until it is no longer pending.
				MibTableUtilities.setScalarVariable(SoftwarePanel.this.getAgent(), "hmFSAction", HM_FS_ACTION.TOGGLE_IMAGE);
				// Seeding the status with PENDING makes the loop read the result at least once.
				// The first read comes right after the write, before any sleep.
				int status = HM_FS_ACTION_RESULT.PENDING;
				while (status == HM_FS_ACTION_RESULT.PENDING.intValue())
				{
					status = (Integer) MibTableUtilities.getScalarVariable(SoftwarePanel.this.getAgent(), "hmFSActionResult");
					Thread.sleep(500);
				}
				return null;
			}

			@Override
			public String getStartInfo()
			{
				// The button's own label doubles as the progress start text for the background
				// runner.
				return Dialog2Utilities.getString("dialog.software.button.restoreSoftware");
			}

			@Override
			public void done(Void v)
			{
				// Reloads the panel asynchronously so the version fields show the device state
				// after the toggle.
				SoftwarePanel.this.getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
			}
		});
	}

	/**
	 * Uploads a file to the selected agent via http-post.
	 */
	private class FileUploaderTask extends ProgressSwingWorker<String, Integer>
	{
		private File fileName;

	    FileUploaderTask(File fileName)
	    {
	        super(SoftwarePanel.this.getComponent());
	        this.fileName = fileName;
	    }

		@Override
		protected String doInBackground() throws Exception
		{
			// The agent comes from the panel's current entry, so the upload goes to the device
			// this container is loaded from.
			SNMPAgent agent = SoftwarePanel.this.getEntry().getMibTable().getAgent();
			// An HTTPS connection is requested exactly when URLBuilder reports "https" as its
			// protocol. The same protocol and port are then used to build the upload URL.
			IHttpConnection connection = HttpConnectionFactory.createHttpConnection("https".equals(URLBuilder.getProtocol()));
		    connection.setFollowRedirects(true);

			URL url = URLBuilder.buildUploadUpdateURL(agent, URLBuilder.getPort(), URLBuilder.getProtocol(), separator);
			// The file is posted to the built URL, and the response is turned into HTML content.
			// That string becomes the worker's result for done().
			return HttpUtil.getHTMLContent(connection.write(fileName, url));
		}

		@Override
		public void done() {
			try
			{
				// get() rethrows any failure from doInBackground, which sends it to the exception
				// dialog. Wrapping the result in a JLabel lets Swing render it as HTML when it
				// starts with an html tag. The dialog title is the agent's host address.
				OptionPane.showMessageDialog(SoftwarePanel.this.getComponent(), new JLabel(get()), SoftwarePanel.this.getAgent().getInetAddress().getHostAddress(),  JOptionPane.INFORMATION_MESSAGE);
		    } catch (Exception e) {
		    	BaseDialogUtilities.showExceptionDialog(SoftwarePanel.this.getComponent(), e);
		    }
		}
	}

	/**
	 * Spawns an update-process with the selected tftp-file.
	 */
	private class TftpUpdaterTask extends ProgressSwingWorker<String, Integer>
	{
		/**
		 * Milliseconds to wait before each read of the action result, so the first read comes one
		 * second after the update starts.
		 */
		private final static int POLLING_TIME_FOR_HM_FS_ACTION_RESULT = 1000;

		//variable bindings
		private final static String HM_FS_ACTION_RESULT_2 = "hmFSActionResult";
		private final static String HM_FS_ACTION_2 = "hmFSAction";
		private final static String ATTR_LAST_MSG = "hmFSLastMessage";

		/**
		 * Holds the URL editor's value at click time; later edits to the field do not affect a
		 * running task.
		 */
		private OctetString updatePath;

		TftpUpdaterTask(OctetString updatePath) {
			super(SoftwarePanel.this.getComponent());
			this.updatePath = updatePath;
		}

		@Override
		protected String doInBackground() throws Exception
		{
			SNMPAgent agent = SoftwarePanel.this.getEntry().getMibTable().getAgent();
			// The agent's retry and timeout settings are saved here. The finally block restores
			// them even when the write, polling or an interrupt throws.
			int retries = agent.getRetries();
			int timeout = agent.getTimeout();
			try
			{
				// A separate four-column table on the same agent is used, so writes and reloads
				// here do not go through the panel's own record.
				DefaultMibTable table = new DefaultMibTable(new String[] { HM_FS_ACTION_RESULT_2, HM_FS_ACTION_2, "hmFSUpdFileName", ATTR_LAST_MSG });
				table.setAgent(agent);
				MibTableEntry entry = table.createEntry(new Oid(0));
				// ps and vs are parallel: the name at position i gets the value at position i. The
				// file name and the action are therefore written together in one writeValue call.
				Vector<String> ps = new Vector<String>();
				ps.addElement("hmFSUpdFileName");
				ps.addElement(HM_FS_ACTION_2);
				Vector<Object> vs = new Vector<Object>();
				vs.addElement(updatePath);

				// The radio selection picks the action code: Firmware maps to UPDATE, anything
				// else to UPDATE_BOOTCODE.
				if(firmwareButton.isSelected()){
					vs.addElement(HM_FS_ACTION.UPDATE.intValue());
				}
				else{
					vs.addElement(HM_FS_ACTION.UPDATE_BOOTCODE.intValue());
				}

				entry.writeValue(ps, vs);
				// Retries and timeout are raised only after the write, so they apply to the
				// polling reads while the device works on the update.
				agent.setRetries(7);
				agent.setTimeout(10);

				Integer actionResult;
				do
				{
					// Each pass sleeps before reloading, then reads hmFSActionResult fresh from
					// the device, and repeats while the result equals PENDING.
					Thread.sleep(POLLING_TIME_FOR_HM_FS_ACTION_RESULT);
					entry.reloadValue(HM_FS_ACTION_RESULT_2);
					actionResult = entry.getIntegerValue(HM_FS_ACTION_RESULT_2);
				}
				while (actionResult.equals(HM_FS_ACTION_RESULT.PENDING));

				// OK yields a localized success text. Any other final result returns the device's
				// hmFSLastMessage, reloaded first so it matches this attempt.
				if (actionResult.equals(HM_FS_ACTION_RESULT.OK))
				{
					return Dialog2Utilities.getString ("dialog.software.information.update.ok");
				}
				else
				{
					// update failed
					entry.reloadValue(ATTR_LAST_MSG);
					return entry.getValue(ATTR_LAST_MSG).toString();
				}
			} finally
			{
				agent.setRetries(retries);
				agent.setTimeout(timeout);
			}
		}

		@Override
		public void done() {
			try
			{
				// The success text or device message is shown under the agent's host address. The
				// panel is then reloaded. If get() throws, the reload is skipped and only the
				// exception dialog appears.
				OptionPane.showMessageDialog(SoftwarePanel.this.getComponent(), get(), SoftwarePanel.this.getAgent().getInetAddress().getHostAddress(),  JOptionPane.INFORMATION_MESSAGE);
				SoftwarePanel.this.getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
		    } catch (Exception e) {
		    	BaseDialogUtilities.showExceptionDialog(SoftwarePanel.this.getComponent(), e);
		    }
		}
	}


	/**
	 * Created in initGUI and matched by actionPerformed to start FileUploaderTask.
	 */
	private JButton httpUpdateButton;

	private JButton tftpUpdateButton;

	private JButton fileSelectButton;

	private JButton restoreSoftwareButton;

	/**
	 * Read on the worker thread by TftpUpdaterTask to choose between firmware and bootcode.
	 */
	private JRadioButton firmwareButton;

	private JRadioButton bootcodeButton;

	private static final int HTTP_ROW = 4;

	private static final int TFTP_ROW = 3;

	/**
	 * Every constructor overwrites this default before the panel is used; FileUploaderTask passes
	 * it to URLBuilder when building the upload URL.
	 */
	private String separator = ":";

	/**
	 * Holds the absolute path chosen in the file dialog or typed by the user. httpUpdate reads it
	 * when its Update button is pressed.
	 */
	private JTextField imageFileName;

	private static final String ATTR_UPD_FILENAME = "hmFSUpdFileName";

	private static final String ATTR_SW_VERSION = "hmSysGroupSwVersion";


}
