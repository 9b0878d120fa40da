/*
 * Builds a Swing panel that loads, saves and deletes a device's configuration, and shows the
 * autoconfig, watchdog and signature values bound to the hmAutoconfigGroup record. Each button
 * click reaches actionPerformed, which reads the selected radio button of that group and then does
 * one of two things: it writes an hmFSAction code over SNMP, sometimes polling hmFSActionResult
 * until the device answers, or it moves files between the local disk and the device over HTTP or
 * HTTPS. Every long step runs in a ProgressSwingWorker, whose doInBackground does the network work
 * and whose done reports the outcome on the event thread. An OCF file is parsed locally and
 * uploaded as a flat temporary file, and the OCTF result is polled until a line ending in End
 * arrives, then shown as a text view and a table view.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.FAILED;
import static com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.OK;
import static com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.PENDING;

import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory;
import com.renvaza.deviceMgmt.embeddedConfig.xml.ConfigFactoryImpl;
import com.renvaza.deviceMgmt.embeddedConfig.xml.XmlConfig;
import com.renvaza.deviceMgmt.embeddedConfig.xml.XmlConfigWriterFlat;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.HttpConnectionFactory;
import com.renvaza.network.http.IHttpConnection;
import com.renvaza.network.http.SocketCreationFailedException;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * The panel is its own listener for the load, save and delete buttons. The radio buttons that the
 * panel helpers create are kept in fields so that actionPerformed can check which one is selected
 * when a button fires.
 */
public class ConfigurationPanel extends RecordContainer implements ActionListener
{
    /**
     * Marks the end of the OCTF result in two places: isFinished stops polling once any line ends
     * with it, and parseOctfFile stops reading rows at a line that starts with it.
     */
    private static final String OCTF_END_TOKEN = "End";

    /**
     * Milliseconds slept before each poll. Both the hmFSActionResult loop and the OCTF download
     * loop use it, so consecutive polls are at least one second apart.
     */
    private static final int POLLING_TIME_FOR_HM_FS_ACTION_RESULT = 1000;
    /**
     * Retry count set on the agent only while the hmFSActionResult polling loop runs. The agent's
     * previous count is put back in a finally block.
     */
    private static final Integer RETRY_COUNTER_FOR_POLLING = Integer.valueOf(6);

    /**
     * Position of the hmFSConfFileName element in the array passed to setAttributeName, where
     * index 0 is the adapter status. Each polling task uses it to read that editor's value when
     * the task is created.
     */
    private static final int hmFSConfFileName_ATTRNR = 1;
    private static final String MATTR_HM_FS_CONF_FILE_NAME = "hmFSConfFileName";
    private static final String MATTR_HM_FS_ACTION = "hmFSAction";
    private static final String MATTR_HM_NET_ACTION = "hmNetAction";
    private static final String MATTR_HM_FS_ACTION_RESULT = "hmFSActionResult";
    private static final String MATTR_HM_FS_LAST_MSG = "hmFSLastMessage";
    private static final String OCF_FILE_EXTENSION = "ocf";
    private static final String CFG_FILE_EXTENSION = "cfg";
    private static final String CLI_FILE_EXTENSION = "cli";
    
    /**
     * Static, so every instance of this panel shares one chooser once getOcfFileChooser has
     * created it. The filters added by the first caller, and the directory the user last browsed
     * to, carry over to later panels.
     */
    private static JFileChooser OCF_FILE_CHOOSER = null;

    private JButton loadButton;
    private JButton saveButton;
    private JRadioButton loadDefaultsButton;
    private JRadioButton setToFactoryButton;
    private JButton deleteButton;

    private JRadioButton saveLocalButton, saveBinaryToURLButton,
            saveScriptToURLButton;
    private JRadioButton saveBinaryToFileSystemButton,
            saveScriptToFilesystemButton, saveOcfToFilesystemButton;

    private JRadioButton loadLocalButton, loadFromUrlButton,
            loadFromUrlSaveLocal, loadFromFilesystemButton;

    /**
     * Sets the label of the filesystem load option and decides whether the two script save options
     * are visible.
     */
    private final boolean showScript;

    /**
     * Adds the watchdog client table, its frame and its three elements, and shifts the signature
     * element's index by three.
     */
    private final boolean showUndo;

    /**
     * Read only at the moment the shared OCF chooser is first created.
     */
    private final boolean withFileFilter;

    /**
     * When false, saveOcfToFilesystemButton is never created and stays null.
     */
    private final boolean safeAsOcf;
    
    /* whether uploading an 'ocf' file is allowed or not */
    private final boolean withOcfUpload;

    /**
     * Constructor.
     *
     * @param showScript
     *            If true, Script is displayed
     * @param showUndo
     *            If true, Undo-Watchdog config is displayed
     * @param withFileFilter
     *            If true, a FileFilter for *.ocf, *.cli, *.cfg is used in
     *            filesystem operations.
     * @param safeAsOcf
     *            If true, radio button 'save to filesystem (ocf)' is displayed.
     */
    public ConfigurationPanel(boolean showScript, boolean showUndo, boolean withFileFilter, boolean safeAsOcf)
    {
        // Delegates with OCF upload allowed.
        this(showScript, showUndo, withFileFilter, safeAsOcf, true);
    }

    /**
     * Constructor.
     *
     * @param showScript
     *            If true, Script is displayed
     * @param showUndo
     *            If true, Undo-Watchdog config is displayed
     * @param withFileFilter
     *            If true, a FileFilter for *.ocf, *.cli, *.cfg is used in
     *            filesystem operations.
     * @param safeAsOcf
     *            If true, radio button 'save to filesystem (ocf)' is displayed.
     * @param withOcfUpload
     *            If true, ocf upload option is offered.
     */
    public ConfigurationPanel(boolean showScript, boolean showUndo, boolean withFileFilter, boolean safeAsOcf,
            boolean withOcfUpload)
    {
        // All flags must be set before initGui runs, because the layout and panel builders read
        // them.
        this.showUndo = showUndo;
        this.showScript = showScript;
        this.withFileFilter = withFileFilter;
        this.safeAsOcf = safeAsOcf;
        this.withOcfUpload = withOcfUpload;

        initGui();
    }

    /**
     * Builds the frames, elements and editors, then places the three action panels in the layout.
     * getLoadPanel, getSavePanel and getDeletePanel must be called before their buttons are added,
     * because those calls create loadButton, saveButton and deleteButton. The final argument of
     * each add is the frame index: 0 for load, 1 for save, 3 for delete. An empty label with
     * horizontal weight 1.0 pushes each action button to the right edge.
     */
    private void initGui()
    {
        // Shift applied to the signature element's index: 0 without the watchdog elements, 3 with
        // them.
        int offSet = 0;
        // Frames are added in the order their indices are used: 0 load, 1 save, 2 an untitled
        // frame, 3 delete, 4 autoconfig, then watchdog if shown, then signature. The trailing
        // integers give positions in the element list built further down.
        List<Frame> frameList = new ArrayList<Frame>();
        frameList.add(new Frame(Dialog2Utilities
                .getString("dialog.configuration.frame.load.text"),
                new GridBagConstraintsExt(new Point(0, 0),
                        GridBagConstraintsExt.Fill.both)));
        frameList.add(new Frame(Dialog2Utilities
                .getString("dialog.configuration.frame.save.text"),
                new GridBagConstraintsExt(new Point(0, 1),
                        GridBagConstraintsExt.Fill.both)));
        // Untitled frame that holds element 1, the hmFSConfFileName editor whose value the remote
        // load and save actions send.
        frameList.add(new Frame(null, new GridBagConstraintsExt(new Point(0, 2),
                GridBagConstraintsExt.Fill.both), Integer.valueOf(1)));
        frameList.add(new Frame(Dialog2Utilities
                .getString("dialog.configuration.frame.delete.text"),
                new GridBagConstraintsExt(new Point(0, 3),
                        GridBagConstraintsExt.Fill.both)));
        frameList.add(new Frame(Dialog2Utilities
                .getString("dialog.configuration.frame.aca.text"),
                new GridBagConstraintsExt(new Point(0, 4),
                        GridBagConstraintsExt.Fill.both), Integer.valueOf(0)));
        if (showUndo)
        {
            frameList.add(new Frame(Dialog2Utilities
                    .getString("dialog.configuration.frame.watchdog.text"),
                    new GridBagConstraintsExt(new Point(0, 5),
                            GridBagConstraintsExt.Fill.both),
                    Integer.valueOf(2), Integer.valueOf(3),
                    Integer.valueOf(4)));
            // The three watchdog elements take indices 2 to 4, which moves the signature element
            // from index 2 to index 5.
            offSet = 3;
        }
        // Index worked out: without the watchdog, the elements are status, file name and
        // signature, so 2 + 0 = 2. With it, they are status, file name, three watchdog values and
        // signature, so 2 + 3 = 5.
        frameList.add(new Frame(Dialog2Utilities
                .getString("dialog.configuration.frame.signature.text"),
                new GridBagConstraintsExt(new Point(0, 6),
                        GridBagConstraintsExt.Fill.both),
                Integer.valueOf(2 + offSet)));
        FrameLayoutManager.Frame[] frameArray = new FrameLayoutManager.Frame[frameList.size()];
        frameList.toArray(frameArray);
        FrameLayoutManager flm = new FrameLayoutManager(frameArray);
        setLayoutManager(flm);

        setTableName("hmAutoconfigGroup");
        addClientTable("hmFSTable", "masterIndex");

        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(new Element("hmAutoconfigAdapterStatus",
                createLabelConstraints(new Point(1, 0)),
                createEditorConstraints(new Point(2, 0)), Dialog2Utilities
                        .getMibString("hmAutoconfigAdapterStatus")));
        elements.add(new Element(MATTR_HM_FS_CONF_FILE_NAME,
                GridBagConstraintsExt.create(new Point(1, 0),
                        GridBagConstraintsExt.Anchor.line_start),
                createEditorConstraints(new Point(2, 0)), Dialog2Utilities
                        .getMibString(MATTR_HM_FS_CONF_FILE_NAME)));

        if (showUndo)
        {
            addClientTable("hmConfigWatchdogGroup", "masterIndex");

            elements.add(new Element("hmConfigWatchdogAdminStatus",
                    createLabelConstraints(new Point(1, 0)),
                    createEditorConstraints(new Point(2, 0)), Dialog2Utilities
                            .getMibString("hmConfigWatchdogAdminStatus")));
            elements.add(new Element("hmConfigWatchdogTimeInterval",
                    createLabelConstraints(new Point(3, 0)),
                    createEditorConstraints(new Point(4, 0)), Dialog2Utilities
                            .getMibString("hmConfigWatchdogTimeInterval")));
            elements.add(new Element("hmConfigWatchdogIPAddress",
                    createLabelConstraints(new Point(5, 0)),
                    createEditorConstraints(new Point(6, 0)), Dialog2Utilities
                            .getMibString("hmConfigWatchdogIPAddress")));
        }
        // Added last so that its position matches the signature frame's element index computed
        // above.
        elements.add(Dialog2Utilities
                .createElementUnvisibleLabel("hmConfigurationSignature"));

        BaseElement[] elementsArray = new BaseElement[elements.size()];
        elements.toArray(elementsArray);

        setAttributeName(elementsArray);
        // Instance 0 addresses the scalar objects of the record.
        setInstance(new Oid(0));
        if (showUndo)
        {
            // Index 2 is hmConfigWatchdogAdminStatus only when showUndo is true, so the radio
            // editor is bound inside the same condition. It shows value 1 as on and value 2 as
            // off.
            setEditor(2, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                    new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                    new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
        }

        ((FrameLayoutManager) getLayoutManager()).add(getLoadPanel(),
                new GridBagConstraintsExt(new Point(0, 0)), 0);
        ((FrameLayoutManager) getLayoutManager()).add(new JLabel(),
                new GridBagConstraintsExt(new Point(1, 0),
                        new GridBagConstraintsExt.Weight(1.0, 0.0)), 0);
        ((FrameLayoutManager) getLayoutManager()).add(loadButton,
                new GridBagConstraintsExt(new Point(2, 0)), 0);
        ((FrameLayoutManager) getLayoutManager()).add(getSavePanel(),
                new GridBagConstraintsExt(new Point(0, 0)), 1);
        ((FrameLayoutManager) getLayoutManager()).add(new JLabel(),
                new GridBagConstraintsExt(new Point(1, 0),
                        new GridBagConstraintsExt.Weight(1.0, 0.0)), 1);
        ((FrameLayoutManager) getLayoutManager()).add(saveButton,
                new GridBagConstraintsExt(new Point(2, 0)), 1);
        ((FrameLayoutManager) getLayoutManager()).add(getDeletePanel(),
                new GridBagConstraintsExt(new Point(0, 0)), 3);
        ((FrameLayoutManager) getLayoutManager()).add(new JLabel(),
                new GridBagConstraintsExt(new Point(1, 0),
                        new GridBagConstraintsExt.Weight(1.0, 0.0)), 3);
        ((FrameLayoutManager) getLayoutManager()).add(deleteButton,
                new GridBagConstraintsExt(new Point(2, 0)), 3);
    }

    /**
     * Creates the four mutually exclusive load sources and the load button. loadLocalButton starts
     * selected, so the group has a selection from the start.
     */
    private JPanel getLoadPanel()
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup b = new ButtonGroup();

        p.add(loadLocalButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.load.button.loadFromSwitch")));
        p.add(loadFromUrlButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.load.button.loadFromURL")));
        p.add(loadFromUrlSaveLocal = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.load.button.loadFromUrlSaveToSwitch")));
        // With showScript the filesystem option is labelled script and binary, otherwise binary
        // only. Either label leads to loadFromFilesystem.
        p.add(loadFromFilesystemButton = new JRadioButton(showScript ? Dialog2Utilities
                .getString("dialog.configuration.frame.load.button.loadScriptAndBinaryFromFileSystem")
                : Dialog2Utilities
                        .getString("dialog.configuration.frame.load.button.loadBinaryFromFileSystem")));

        b.add(loadLocalButton);
        b.add(loadFromUrlButton);
        b.add(loadFromUrlSaveLocal);
        b.add(loadFromFilesystemButton);

        loadButton = new JButton(
                Dialog2Utilities
                        .getString("dialog.configuration.frame.load.button.load"));
        loadButton.addActionListener(this);

        loadLocalButton.setSelected(true);
        return p;
    }

    /**
     * Creates the save options and the save button. saveLocalButton starts selected.
     */
    private JPanel getSavePanel()
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup b = new ButtonGroup();
        p.add(saveLocalButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.save.button.saveToSwitch")));
        p.add(saveBinaryToURLButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.save.button.saveBinaryToURL")));
        p.add(saveScriptToURLButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.save.button.saveScriptToURL")));
        p.add(saveBinaryToFileSystemButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.save.button.saveBinaryToFileSystem")));
        p.add(saveScriptToFilesystemButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.save.button.saveScriptToFileSystem")));
        // The OCF option is created and grouped only when safeAsOcf is set. Otherwise the field
        // stays null.
        if( this.safeAsOcf ) {
            p.add(saveOcfToFilesystemButton = new JRadioButton(Dialog2Utilities
                    .getString("dialog.configuration.frame.save.button.saveOcfToFileSystem")));   
        }

        b.add(saveLocalButton);
        b.add(saveBinaryToURLButton);
        b.add(saveScriptToURLButton);
        b.add(saveBinaryToFileSystemButton);
        b.add(saveScriptToFilesystemButton);
        if( this.safeAsOcf ) {
            b.add(saveOcfToFilesystemButton);
        }

        // The script options are always created and grouped but are visible only with showScript,
        // so the group and the dispatch in actionPerformed stay the same either way.
        saveScriptToFilesystemButton.setVisible(showScript);
        saveScriptToURLButton.setVisible(showScript);

        saveButton = new JButton(
                Dialog2Utilities
                        .getString("dialog.configuration.frame.save.button.save"));

        saveButton.addActionListener(this);

        saveLocalButton.setSelected(true);
        return p;
    }

    /**
     * loadDefaultsButton leads to CONFIG_LOAD_DEFAULT. setToFactoryButton leads to the
     * SET_TO_FACTORY action, which asks for confirmation first.
     */
    private JPanel getDeletePanel()
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup b = new ButtonGroup();

        p.add(loadDefaultsButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.delete.button.currentConfiguration")));
        p.add(setToFactoryButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.configuration.frame.delete.button.currentConfigurationAndFromSwitch")));

        b.add(loadDefaultsButton);
        b.add(setToFactoryButton);

        deleteButton = new JButton(
                Dialog2Utilities
                        .getString("dialog.configuration.frame.delete.button.deleteButton"));
        deleteButton.addActionListener(this);

        loadDefaultsButton.setSelected(true);
        return p;
    }

    /**
     * Dispatches on the event source and on the selected radio button of that button's group. SNMP
     * actions are either set once (activateAction) or set and polled (activatePollingAction).
     * Filesystem choices go to the HTTP file helpers. Only the factory reset asks first, and it is
     * the only path that passes true, so only it shows the notice after the reset.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(deleteButton))
        {
            if (setToFactoryButton.isSelected())
            {
                performAfterUserValidation();
            } else
            {
                activateAction(HM_FS_ACTION.CONFIG_LOAD_DEFAULT, false);
            }
        } else if (e.getSource().equals(saveButton))
        {
            if (saveLocalButton.isSelected())
            {
                activatePollingAction(HM_FS_ACTION.CONFIG_SAVE, false);
            } else if (saveBinaryToURLButton.isSelected())
            {
                activatePollingAction(HM_FS_ACTION.CONFIG_SAVE_REMOTE, false);
            } else if (saveScriptToURLButton.isSelected())
            {
                activatePollingAction(HM_FS_ACTION.CONFIG_SAVE_REMOTE_SCRIPT,
                        false);
            } else if (saveBinaryToFileSystemButton.isSelected())
            {
                // The download name ends in the agent's config.binaryExtension property. The
                // script branch below uses config.scriptExtension instead.
                saveFile(getConfigSaveURL(getAgent()
                        .getProperty("config.binaryExtension").toString()));
            } else if (saveScriptToFilesystemButton.isSelected())
            {
                saveFile(getConfigSaveURL(getAgent()
                        .getProperty("config.scriptExtension").toString()));
            } else if (saveOcfToFilesystemButton.isSelected())
            {
                saveOcfFile();
            }
        } else if (e.getSource().equals(loadButton))
        {
            if (loadLocalButton.isSelected())
            {
                activatePollingAction(HM_FS_ACTION.CONFIG_LOAD, false);
            } else if (loadFromUrlSaveLocal.isSelected())
            {
                activatePollingAction(HM_FS_ACTION.CONFIG_REMOTE_AND_SAVE,
                        false);
            } else if (loadFromUrlButton.isSelected())
            {
                activatePollingAction(HM_FS_ACTION.CONFIG_LOAD_REMOTE, false);
            } else if (loadFromFilesystemButton.isSelected())
            {
                loadFromFilesystem();
            }
        }
    }

    /**
     * Writes hmFSAction once in the background and returns when that set call completes. Unlike
     * ConfigLoadSaveTask, it never reads hmFSActionResult. The notice about the factory reset
     * appears only when requested, and only after the set has returned without an exception.
     */
    private void activateAction(final Integer action,
            final boolean showAfterSetToFactoryPanel)
    {
        getDataPanel().runInBackground(
                new DataPanel.AbstractBackgroundRunner<Void>(getComponent())
                {
                    public Void doInBackground() throws Exception
                    {
                        MibTableUtilities.setScalarVariable(getAgent(), "hmFSAction",
                                action);
                        return null;
                    }

                    public void done(Void result)
                    {
                        if (showAfterSetToFactoryPanel)
                        {
                            Dialog2Utilities.showInRootPane(getComponent(),
                                    Dialog2Utilities
                                            .getString("dialog.configuration.afterSetToFactory.text"));
                        }
                    }
                });
    }

    private void activatePollingAction(Integer action,
            boolean showAfterSetToFactoryPanel)
    {
        // Each click starts a new task, which snapshots the file-name editor when it is
        // constructed.
        new ConfigLoadSaveTask(action, showAfterSetToFactoryPanel).execute();
    }
    /**
     * Runs one hmFSAction and waits for the device's verdict. doInBackground returns null on
     * success or an error text otherwise, and done shows that text in an error dialog.
     */
    private class ConfigLoadSaveTask extends ProgressSwingWorker<String, Integer>
    {

        private Object updateFileName ;
        private Integer action ;
        private boolean showAfterSetToFactoryPanel ;

        public ConfigLoadSaveTask(Integer action,
        boolean showAfterSetToFactoryPanel){
            super(ConfigurationPanel.this.getComponent());
            // Captured at construction, which happens during actionPerformed on the event thread,
            // so doInBackground uses this copy and never touches the Swing editor.
            updateFileName = getEditor(hmFSConfFileName_ATTRNR).getValue();
            this.action = action ;
            this.showAfterSetToFactoryPanel = showAfterSetToFactoryPanel ;
        }

        @Override
        protected String doInBackground() throws Exception
        {
            String errMessage = null;

            // remote actions need the file name from the editor
            if (   action.equals( HM_FS_ACTION.CONFIG_SAVE_REMOTE  ) 
                || action.equals( HM_FS_ACTION.CONFIG_SAVE_REMOTE_SCRIPT )
                || action.equals( HM_FS_ACTION.CONFIG_REMOTE_AND_SAVE ) 
                || action.equals( HM_FS_ACTION.CONFIG_LOAD_REMOTE )       ){
                    // Only the four remote actions send the file name, and they send it before the
                    // action code is written, so the name is in place when the action is
                    // triggered.
                    MibTableUtilities.setScalarVariable(getAgent(), "hmFSConfFileName", updateFileName );
            }

            MibTableUtilities.setScalarVariable(getAgent(), "hmFSAction", action);

            // temporarily set retries to a value better for polling...
            int retries = getAgent().getRetries();

            try
            {
                // The loop below polls a device that may answer slowly, so the agent's retry count
                // is raised to six only for that loop.
                getAgent().setRetries(RETRY_COUNTER_FOR_POLLING);
                int ret;
                do
                {              
                    // Sleeps before every read, so even an instant result takes one second. The
                    // loop ends on any value other than PENDING, including OK, FAILED or an
                    // unexpected code.
                    Thread.sleep(POLLING_TIME_FOR_HM_FS_ACTION_RESULT);
                    ret = ((Integer) MibTableUtilities.getScalarVariable(getAgent(), 
                                                                         MATTR_HM_FS_ACTION_RESULT)) .intValue();
                } while (   (ret == PENDING.intValue())  
                                          );
    
                // Worked cases: a result of OK leaves errMessage null. FAILED fetches the device's
                // hmFSLastMessage text. Any other code that is not pending gives the generic
                // unexpected-result string.
                if (ret != OK.intValue() )
                {
                    if (ret == FAILED.intValue())
                    {
                        errMessage = ((OctetString) MibTableUtilities.getScalarVariable(getAgent(), MATTR_HM_FS_LAST_MSG)).toDisplayString();
                    } else
                    {
                        errMessage = Dialog2Utilities.getString("dialog.configuration.action.unexpectedresult.text");
                    }
                }

            } finally
            {
                // Puts the original retry count back, even when the sleep is interrupted or a poll
                // throws.
                getAgent().setRetries(retries); 
            }
            // save-related actions reset the set-performed state
            if (   action == HM_FS_ACTION.CONFIG_SAVE
                 || action == HM_FS_ACTION.CONFIG_SAVE_REMOTE_SCRIPT
                 || action == HM_FS_ACTION.CONFIG_SAVE_REMOTE  )
            {
                // Only the three save actions clear the agent's set-performed state. This happens
                // after polling, whether the result was OK or not, as long as no exception
                // escaped.
                getAgent().resetSetPerformed();
            }

            return errMessage;
        }

        @Override
        public void done()
        {
            try
            {
                // Any exception from get, such as a failure raised in doInBackground, goes to the
                // catch below instead of the message dialogs.
                String message = get() ;
                if (message != null)
                {
                    OptionPane.showMessageDialog(
                                                getComponent(),
                                                message,
                                                Dialog2Utilities.getString("dialog.configuration.action.operationfailed.text"),
                                                OptionPane.ERROR_MESSAGE);
                }
    
                // In this class the flag is always false, because every caller of
                // activatePollingAction passes false.
                if (showAfterSetToFactoryPanel)
                {
                    Dialog2Utilities.showInRootPane(
                                                    getComponent(),
                                                    Dialog2Utilities.getString("dialog.configuration.afterSetToFactory.text"));
    
                }
            } catch (Exception e){
                BaseDialogUtilities.showExceptionDialog( getComponent(), e);
            }
        }
        
    }

    /**
     * Only an answer equal to OK_OPTION starts the reset. Any other answer, or closing the dialog,
     * leaves the device untouched.
     */
    private void performAfterUserValidation()
    {
        int dialog = OptionPane
                .showConfirmDialog(
                        getComponent(),
                        Dialog2Utilities
                                .getString("dialog.configuration.agentSetToFactoryQuestion.text"),
                        "", OptionPane.YES_NO_CANCEL_OPTION,
                        OptionPane.QUESTION_MESSAGE, null);

        if (dialog == OptionPane.OK_OPTION)
        {
            activateAction(HM_FS_ACTION.SET_TO_FACTORY, true);
        }
    }

    /**
     * Routes by file content. A file ending in .ocf whose first line starts with <?xml takes the
     * OCF path, or produces a warning when withOcfUpload is false. Anything else is uploaded as is
     * by FileUploaderTask, including .cli and .cfg files and an .ocf file without that header.
     */
    private void loadFromFilesystem()
    {
        int returnVal = getOcfFileChooser().showOpenDialog(getComponent());

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = getOcfFileChooser().getSelectedFile();
            try
            {
                if (isOcfFile(selectedFile))
                { 
                    if( withOcfUpload ) {
                        uploadOCF(selectedFile);
                    } else {
                        OptionPane.showMessageDialog(getComponent(),
                                                     Dialog2Utilities.getString("dialog.configuration.ocfNotAllowed"),
                                                     Dialog2Utilities.getString("global.string.information"),  // Infobox
                                                     OptionPane.WARNING_MESSAGE );
                    }
                }
                else
                {
                    new FileUploaderTask(getComponent(), selectedFile).execute();
                }
            } catch (IOException ex)
            {
                // Here an IOException can only come from isOcfFile reading the first line. It is
                // shown, and nothing is uploaded.
                BaseDialogUtilities.showExceptionDialog(getComponent(), ex);
            }

        }
    }

    /**
     * Sends a configuration file that is not OCF to the device's upload URL and shows the response
     * text from the device.
     */
    private class FileUploaderTask extends ProgressSwingWorker<String, Integer>
    {
        private File fileName;

        /**
         * Constructor.
         */
        FileUploaderTask(Component parent, File fileName)
        {
            super(parent);
            this.fileName = fileName;
        }

        /**
         * {@inheritDoc}
         */
        protected String doInBackground() throws Exception
        {

            // Requests a secure connection only when the URL builder's protocol is exactly https.
            IHttpConnection connection = HttpConnectionFactory
                    .createHttpConnection("https"
                            .equals(URLBuilder.getProtocol()));

            connection.setFollowRedirects(true);

            String response = connection
                    .write(fileName,
                            URLBuilder
                                    .buildUploadPlatform4ConfigURL(getAgent()));

            return response;
        }

        /**
         * {@inheritDoc}
         */
        protected void done()
        {
            try
            {
                // The server response is the message body. After it is shown, an SNMP-over-HTTP
                // session is logged out, and any other connection type is left as it is.
                OptionPane
                        .showMessageDialog(
                                getComponent(),
                                get(),
                                Dialog2Utilities
                                        .getString("dialog.configuration.text"),
                                OptionPane.INFORMATION_MESSAGE);

                // close the SNMP-over-HTTP session
                SNMPSyncConnection connection = getAgent().getConnection();
                if (connection instanceof SNMPoverHTTPConnection)
                {
                    ((SNMPoverHTTPConnection) connection).logout();
                }
            } catch (Exception e)
            {
                // An IOException shows the fixed connection-error text. Every other exception gets
                // the generic exception dialog.
                if (e instanceof IOException)
                {
                    OptionPane
                            .showMessageDialog(
                                    getComponent(),
                                    Dialog2Utilities
                                            .getString("dialog.configuration.connectionError.text"),
                                    Dialog2Utilities
                                            .getString("dialog.configuration.text"),
                                    OptionPane.ERROR_MESSAGE);
                } else
                {
                    BaseDialogUtilities.showExceptionDialog(getComponent(), e);
                }
            }
        }
    }

    /**
     * Returns true only for a path ending in .ocf whose first line starts with <?xml. Worked
     * cases: backup.ocf starting with <?xml is true, backup.ocf holding plain text is false, and
     * backup.cli is false without being opened.
     */
    static boolean isOcfFile(File file) throws IOException,
            FileNotFoundException
    {
        String pathName = file.getPath();
        // Takes the last dot anywhere in the path. For a path like dir.v2/config, the part from
        // that dot is .v2/config, which fails the check below.
        int dotIndex = pathName.lastIndexOf(".");
        if (dotIndex == -1)
            return false;
        // The comparison is case-sensitive, so data.ocf passes and data.OCF does not.
        if (!pathName.substring(dotIndex, pathName.length()).equals(
                "." + OCF_FILE_EXTENSION))
            return false;

        FileReader reader = null;
        try
        {
            reader = new FileReader(file);
            BufferedReader brReader = new BufferedReader(reader);
            String firstLine = brReader.readLine();
            // An empty file makes readLine return null, so the file counts as not OCF.
            if (firstLine != null && firstLine.startsWith("<?xml"))
                return true;
            return false;
        } finally
        {
            // Closing in finally covers both early returns and any exception thrown by readLine.
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Uploads an OCF file to the switch.
     */
    private void uploadOCF(File file)
    {
        // Parses the whole file before asking anything, so a malformed file ends in an exception
        // dialog and the clear prompt is never shown.
        Class<?> clazz = ConfigFactoryImpl.class;
        ConfigFactory factory = ConfigFactory.newFactory(clazz);
        XmlConfig xmlConfig = (XmlConfig) factory.createConfig();
        try
        {
            xmlConfig.parseStream(new FileReader(file));
        } catch (Exception ex)
        {
            BaseDialogUtilities
                    .showExceptionDialog(getComponent(), ex);
            return;
        }

        boolean clearConfig = false;
        int answer = OptionPane
                .showConfirmDialog(
                        getComponent(),
                        Dialog2Utilities
                                .getString("dialog.configuration.message.clearConfig"),
                        Dialog2Utilities.getString("global.string.question"),
                        OptionPane.YES_NO_CANCEL_OPTION);
        // YES sets clearConfig, which is passed to XmlConfigWriterFlat.write. NO leaves it false.
        // CANCEL or closing the dialog returns before any network work.
        clearConfig = answer == OptionPane.YES_OPTION;

        if (answer == OptionPane.CANCEL_OPTION || answer == OptionPane.CLOSED_OPTION)
        {
            // nothing to do...time to finish
            return;
        }
        new OCFUploaderTask(getComponent(), xmlConfig, clearConfig).execute();
    }

    /**
     * Converts the parsed XML to a flat temporary file, uploads it, then polls the OCTF result URL
     * until the result is complete. done shows the result and then sets hmNetAction to ACTIVATE.
     */
    private class OCFUploaderTask extends
            ProgressSwingWorker<Object, Integer>
    {

        XmlConfig xmlConfig;
        boolean clearConfig;

        public OCFUploaderTask(Component parent, XmlConfig xmlConfig,
                boolean clearConfig)
        {
            super(parent, true);
            this.xmlConfig = xmlConfig;
            this.clearConfig = clearConfig;
        }

        protected Object doInBackground() throws Exception
        {
            // createTempFile gives a unique name with prefix temp and suffix .octf in the system
            // temporary directory.
            File tempFile = File.createTempFile("temp", ".octf");
            new XmlConfigWriterFlat(xmlConfig, tempFile).write(clearConfig);
            IHttpConnection connection = HttpConnectionFactory
                    .createHttpConnection("https"
                            .equals(URLBuilder.getProtocol()));
            connection.sendData(tempFile, URLBuilder
                    .buildUploadPlatform4ConfigURL(getAgent()));
            
            
            // Deleted once sendData has returned, before polling starts.
            tempFile.delete();

            // poll for OCTF file
            URL downloadOCTFFileURL = URLBuilder
                    .buildOCTFOfflineConfigURL(getAgent());
            byte[] data;
            // Each pass sleeps one second, then downloads the whole file again. An IOException
            // counts as no data, so the loop simply tries again. The loop ends only when
            // isFinished sees a line ending in End.
            do
            {
                try
                {
                    Thread.sleep(POLLING_TIME_FOR_HM_FS_ACTION_RESULT);
                    data = HTTPSUtilities.downloadFile(downloadOCTFFileURL);
                } catch (IOException ex)
                {
                    data = null;
                }
            } while (!isFinished(data));

            return data;
        }

        protected void done()
        {
            try
            {
                // The result is shown first. hmNetAction is set only if get and the display did
                // not throw, because parseOctfFile handles its own parse errors.
                OptionPane
                        .showMessageDialog(
                                getComponent(),
                                parseOctfFile((byte[]) get()),
                                Dialog2Utilities
                                        .getString("dialog.configuration.text"),
                                OptionPane.INFORMATION_MESSAGE);

                MibTableUtilities.setScalarVariable(getAgent(),
                                                    MATTR_HM_NET_ACTION,
                                                    HMPRIV_MGMT_SNMP_MIB.HM_NET_ACTION.ACTIVATE);    
            } catch (CancellationException cex )
            {
                // A cancelled task skips both the result display and the activation, and only
                // shows an information message.
                OptionPane.showMessageDialog(getComponent(),
                                             Dialog2Utilities.getString("dialog.configuration.message.restoreInterrupted"),
                                             Dialog2Utilities.getString("global.string.information"),  // Infobox
                                             OptionPane.INFORMATION_MESSAGE );
            } catch (Exception e)
            {
                boolean errorReported = false;
                // A background failure arrives wrapped in ExecutionException. An IOException cause
                // picks the connection-error text, a SocketCreationFailedException cause picks the
                // link-error text, and every other case falls back to the plain exception dialog.
                if (e instanceof ExecutionException)
                {
                    Throwable cause = e.getCause();

                    if (cause instanceof IOException)
                    {
                        BaseDialogUtilities.showExceptionDialog(getComponent(),
                                e, Dialog2Utilities
                                        .getString("dialog.configuration.connectionError.text"));
                        errorReported = true;
                    } else if (cause instanceof SocketCreationFailedException)
                    {
                        BaseDialogUtilities.showExceptionDialog(getComponent(),
                                e, Dialog2Utilities
                                        .getString("dialog.configuration.linkConnectionError.text"));
                        errorReported = true;
                    }
                }
                if (!errorReported)
                {
                    BaseDialogUtilities.showExceptionDialog(getComponent(), e);
                }
            }
        }
    }

    /**
     * Decodes the bytes with the platform default charset and scans them line by line. Worked
     * cases: a body with a line ending in End returns true, a body cut off before that line
     * returns false, and null from a failed download returns false so the poll goes on.
     */
    static boolean isFinished(byte[] data) {

        if (data == null) {
            return false;
        }

        BufferedReader reader = null;

        try {
            // Each call builds a new string from the full download, so the scan restarts from the
            // top on every poll.
            reader = new BufferedReader(new StringReader(new String(data)));
            String line;

            while ((line = reader.readLine()) != null) {
                if (line.endsWith(OCTF_END_TOKEN)) {
                    return true;
                }
            }

            return false;
        }catch (IOException ex) {
            // The reader wraps an in-memory string. Its checked IOException is rethrown unchecked
            // so callers need not handle it.
            throw new RuntimeException(ex);
        }finally {

            if (reader != null) {

                try {
                    reader.close();
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * Builds a tabbed view (text and table) of the returned OCTF data.
     */
    private Component parseOctfFile(byte[] data) throws IOException
    {
        // Returns a tabbed pane whose raw-text tab is always present. If every relevant line
        // parses, a table tab is put in front of it. Otherwise a tab with a label naming the
        // failing line is appended after it.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setPreferredSize(new Dimension(800, 300));

        JTextArea textArea = new JTextArea(new String(data));
        tabbedPane.add(Dialog2Utilities
                .getString("dialog.configuration.errorPanel.textView.title"),
                new JScrollPane(textArea));

        JPanel tablePanel = new JPanel(new GridBagLayout());
        // Counts every line read, skipped headers included, so the failure label gives a 1-based
        // position in the raw text.
        Integer lineNumber = 0;
        try
        {
            GridBagConstraintsExt ext = new GridBagConstraintsExt(new Point(0,
                    0), GridBagConstraintsExt.Anchor.west);
            JLabel label = new JLabel();
            // Row 0 holds the apply-date label, filled in later. Row 1 holds the table, which
            // takes all the spare space.
            tablePanel.add(label, ext);
            ext = new GridBagConstraintsExt(new Point(0, 1),
                    GridBagConstraintsExt.WEIGHT_ALL,
                    GridBagConstraintsExt.Anchor.north,
                    GridBagConstraintsExt.Fill.both);

            OCFTableModel model = new OCFTableModel();
            TableRowSorter<OCFTableModel> sorter = new TableRowSorter<OCFTableModel>(
                    model);
            JTable table = new JTable();
            table.setRowSorter(sorter);
            tablePanel.add(new JScrollPane(table), ext);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(data)));
            String line;
            while ((line = reader.readLine()) != null)
            {
                lineNumber++;
                // Header lines with these prefixes carry no per-attribute result and are skipped.
                if (   line.startsWith("configuration_version") 
                    || line.startsWith("image_name") 
                    || line.startsWith("firmware_version") 
                    || line.startsWith("clear_config") ) 
                {
                    continue;
                }
                if (line.startsWith("apply_date"))
                {
                    // Shows the second comma-separated field, so apply_date,X displays X. A line
                    // without a comma throws and ends in the failure label.
                    label.setText(Dialog2Utilities
                            .getString("dialog.configuration.errorPanel.label.title.applyDate")
                            + " " + line.split(",")[1]);
                    continue;
                }
                // Stops at the end marker. Unlike isFinished, this tests the start of the line.
                if (line.startsWith(OCTF_END_TOKEN)) break;
                
                // Worked row: for fields f0,f1,f2,f3,f4, the table shows the MIB attribute name
                // for OID f0, index f1, value f3 and the error-status text for integer f4. f2 is
                // not shown. Fewer than five fields, a number that does not parse, or an OID
                // lookup that throws all end in the failure label.
                String[] values = line.split(",");
                MibAttribute attr = Mib.getMib().getMibAttribute(
                        new Oid(values[0]));
                // add to table model...
                model.addRow(new Object[] {
                        attr.getName(),
                        values[1],
                        values[3],
                        NonTrapPDU
                                .getErrorStatusText(Integer
                                        .parseInt(values[4])) });
            }
            // The model is attached after every row has been added, and the table tab is inserted
            // at index 0 so it is the first tab.
            table.setModel(model);
            tabbedPane.add(tablePanel, Dialog2Utilities
                    .getString("dialog.configuration.errorPanel.tableView.title"),
                    0);
        } catch (Exception ex)
        {
            tabbedPane.add(Dialog2Utilities
                    .getString("dialog.configuration.errorPanel.tableView.title"),
                    new JLabel("Parsing failed at line: " + lineNumber));
        }

        return tabbedPane;
    }

    private URL getConfigSaveURL(String ext)
    {
        // The file name is the agent's config.filename property plus a dot and ext. For example, a
        // property value x and ext y request x.y.
        return URLBuilder.buildDownloadPlatform4ConfigURL(getAgent()
                .getProperty("config.filename").toString()
                + "." + ext, getAgent());
    }

    /**
     * Uses a new chooser without filters, unlike the OCF paths, and starts the download only after
     * the overwrite check passes.
     */
    private void saveFile(URL source)
    {
        JFileChooser fileChooser = new JFileChooser();
        int returnVal = fileChooser.showSaveDialog(getComponent());
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {

            File outputFile = fileChooser.getSelectedFile();
            // ask for overwrite
            if (overwriteFile(outputFile))
            {
                new FileDownloaderTask(getComponent(), source, outputFile)
                        .execute();
            }
        }
    }

    /**
     * Downloads the device configuration into an OCF file.
     */
    private void saveOcfFile()
    {
        // Saves the device configuration as an OCF file, using the shared chooser that also serves
        // the OCF load.
        int returnVal = getOcfFileChooser().showSaveDialog(getComponent());
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File file = getOcfFileChooser().getSelectedFile();
            String outputFilePath = file.getAbsolutePath();
            // Appends the extension when it is missing. backup becomes backup.ocf, and backup.OCF
            // becomes backup.OCF.ocf because the check is case-sensitive.
            if (!outputFilePath.endsWith("." + OCF_FILE_EXTENSION))
            {
                outputFilePath += "." + OCF_FILE_EXTENSION;
                file = new File(outputFilePath);
            }

            // The overwrite check runs on the final name, after the extension has been added.
            if (overwriteFile(file))
            {
                Class<?> clazz = ConfigFactoryImpl.class;
                ConfigFactory factory = ConfigFactory.newFactory(clazz);
                XmlConfig xmlConfig = (XmlConfig) factory.createConfig();

                PrintStream destination = null;
                try
                {
                    // If the file cannot be opened, the error is shown and destination stays null.
                    destination = new PrintStream(file);
                } catch (FileNotFoundException ex)
                {
                    BaseDialogUtilities.showExceptionDialog(getComponent(), ex);
                }

                // The reference path comes from the agent's config.referenceFile property. The
                // task writes to destination and closes it in its done method.
                new OcfDownloadTask(getComponent(), xmlConfig, getAgent(),
                        getAgent().getProperty("config.referenceFile")
                                .toString(), destination).execute();
            }
        }
    }

    /**
     * A file that does not exist yet always passes. For an existing file, only an OK_OPTION answer
     * to the prompt allows overwriting.
     */
    private boolean overwriteFile(File file)
    {
        /* if the file already exists, ask before overwriting it */
        if (file.exists())
        {
            int dialog = OptionPane
                    .showConfirmDialog(
                            getComponent(),
                            Dialog2Utilities
                                    .getFormattedString(
                                            "dialog.configuration.fileexists.text",
                                            new Object[] { file
                                                    .getAbsolutePath() }),
                            Dialog2Utilities
                                    .getString("dialog.configuration.text"),
                            OptionPane.YES_NO_CANCEL_OPTION,
                            OptionPane.QUESTION_MESSAGE, null);
            if (dialog != OptionPane.OK_OPTION)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Downloads the configuration into the parsed-config object and writes it as XML to an already
     * opened stream that the task owns from then on.
     */
    private class OcfDownloadTask extends
            ProgressSwingWorker<String, Integer>
    {

        private XmlConfig xmlConfig;
        private SNMPAgent agent;
        private String referenceConfigPath;
        private PrintStream destination;

        public OcfDownloadTask(Component parent, XmlConfig xmlConfig,
                SNMPAgent agent, String referenceConfigPath,
                PrintStream destination)
        {
            super(parent);
            this.xmlConfig = xmlConfig;
            this.agent = agent;
            this.referenceConfigPath = referenceConfigPath;
            this.destination = destination;
        }

        /**
         * {@inheritDoc}
         */
        protected String doInBackground() throws Exception
        {
            // The download must finish before writeConfig. The second argument of writeConfig is a
            // fixed description string.
            xmlConfig.download(agent, referenceConfigPath);
            xmlConfig.writeConfig(destination, "Downloaded Configuration File");
            return null;
        }

        /**
         * {@inheritDoc}
         */
        protected void done()
        {
            try
            {
                String message = get();
                if (message != null)
                {
                    OptionPane.showMessageDialog(getComponent(), message, Dialog2Utilities
                            .getString("global.string.error"),
                            OptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e)
            {
                // An IOException shows the fixed download-error text. Every other exception gets
                // the generic exception dialog.
                if (e instanceof IOException)
                {
                    OptionPane
                            .showMessageDialog(
                                    getComponent(),
                                    Dialog2Utilities
                                            .getString("dialog.configuration.downloadError.text"),
                                    Dialog2Utilities
                                            .getString("global.string.error"),
                                    OptionPane.ERROR_MESSAGE);
                } else
                {
                    BaseDialogUtilities.showExceptionDialog(getComponent(), e);
                }
            } finally
            {
                // Runs on the event thread after the background write has ended, whatever the
                // outcome, and closes the stream handed over by saveOcfFile.
                if (destination != null)
                {
                    destination.close();
                }
            }
        }
    }

    /**
     * Created on first use. The withFileFilter flag of the panel that calls this first decides the
     * filters for every later use, because the chooser is static.
     */
    private JFileChooser getOcfFileChooser()
    {
        if (OCF_FILE_CHOOSER == null)
        {
            OCF_FILE_CHOOSER = new JFileChooser();
            // The all-files filter stays available, so the .ocf, .cli and .cfg filters are choices
            // rather than a restriction.
            OCF_FILE_CHOOSER.setAcceptAllFileFilterUsed(true);

            if (withFileFilter)
            {
                OCF_FILE_CHOOSER.addChoosableFileFilter(new ExtensionFileFilter(
                        new String[] { OCF_FILE_EXTENSION},
                        Dialog2Utilities
                                .getString("dialog.configuration.ocfConfigurationFiles.text")));
                OCF_FILE_CHOOSER.addChoosableFileFilter(new ExtensionFileFilter(
                        new String[] { CLI_FILE_EXTENSION},
                        Dialog2Utilities
                        .getString("dialog.configuration.cliConfigurationFiles.text")));
                OCF_FILE_CHOOSER.addChoosableFileFilter(new ExtensionFileFilter(
                        new String[] { CFG_FILE_EXTENSION},
                        Dialog2Utilities
                        .getString("dialog.configuration.cfgConfigurationFiles.text")));
                // A combined filter lists all three configuration extensions at once.
                OCF_FILE_CHOOSER.addChoosableFileFilter(new ExtensionFileFilter(
                        new String[] { OCF_FILE_EXTENSION,CLI_FILE_EXTENSION, CFG_FILE_EXTENSION },
                        Dialog2Utilities
                                .getString("dialog.configuration.allConfigurationFiles.text")));
            }
        }
        return OCF_FILE_CHOOSER;
    }

    /**
     * Downloads a file from the device over HTTP and writes it to the chosen local file.
     */
    private class FileDownloaderTask extends
            ProgressSwingWorker<String, Integer>
    {

        private File fileName;

        private URL url;

        public FileDownloaderTask(Component parent, URL url, File fileName)
        {
            super(parent);

            this.fileName = fileName;
            this.url = url;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String doInBackground() throws Exception
        {
            byte[] contentByte = HTTPSUtilities.downloadFile(url);
            String content = new String(contentByte);
            // An HTML page is taken as an error reply: <html><body>... uppercases to
            // <HTML><BODY>..., matches, and becomes the error message, and nothing is written.
            if (content.toUpperCase().startsWith("<HTML>"))
            {
                return content;
            }
            // Writes the original bytes rather than the decoded string, so binary content is saved
            // unchanged.
            writeBytesToFile(contentByte, fileName);
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void done()
        {
            try
            {
                // A non-null result is the HTML error page from doInBackground, shown in an error
                // dialog.
                String message = get();
                if (message != null)
                {
                    OptionPane.showMessageDialog(getComponent(), message, Dialog2Utilities
                            .getString("global.string.error"),
                            OptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e)
            {
                if (e instanceof IOException)
                {
                    OptionPane
                            .showMessageDialog(
                                    getComponent(),
                                    Dialog2Utilities
                                            .getString("dialog.configuration.downloadError.text"),
                                    Dialog2Utilities
                                            .getString("global.string.error"),
                                    OptionPane.ERROR_MESSAGE);
                } else
                {
                    BaseDialogUtilities.showExceptionDialog(getComponent(), e);
                }
            }
        }
    }

    private static void writeBytesToFile(byte[] content, File outputFile)
            throws FileNotFoundException, IOException
    {
        FileOutputStream outStream = null;
        try
        {
            // FileOutputStream without append creates the file or truncates an existing one.
            outStream = new FileOutputStream(outputFile);
            outStream.write(content);
            outStream.close();
        } finally
        {
            if (outStream != null)
                outStream.close();
        }
    }

    /**
     * Read-only table model for the rows of the OCTF result.
     */
    private class OCFTableModel extends DefaultTableModel
    {

        /**
         * Constructor.
         */
        public OCFTableModel()
        {
            // Four columns, in the order parseOctfFile fills each row: attribute name, index,
            // value, error-status text.
            setColumnIdentifiers(new String[] {
                    Dialog2Utilities
                            .getString("dialog.configuration.errorPanel.table.column.name"),
                    Dialog2Utilities
                            .getString("dialog.configuration.errorPanel.table.column.index"),
                    Dialog2Utilities
                            .getString("dialog.configuration.errorPanel.table.column.value"),
                    Dialog2Utilities
                            .getString("dialog.configuration.errorPanel.table.column.errorCode") });
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isCellEditable(int row, int column)
        {
            // Every cell is read-only, because the table only reports the device's per-attribute
            // results.
            return false;
        }
    }
}
