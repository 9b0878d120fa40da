/*
 * Builds the Swing configuration panels for the EtherNetIP, ProfinetIO and IEC61850 protocols.
 * Each factory creates a DataPanel with load and write buttons and binds a RecordContainer at
 * instance 0 to a MIB config group; the ProfinetIO panel also binds a per-row table. Each panel
 * gets a download button. The EtherNetIP and ProfinetIO buttons ask for a target directory through
 * one shared directory chooser, then hand a background runner to the panel; the runner writes the
 * description file and copies an image resource beside it. The IEC61850 button asks for a file and
 * starts a worker that fetches the content over HTTPS and writes it to that file, showing HTML
 * replies as error text.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.OrderNoComboBoxModel;
import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.profinet.DeviceTypes;
import com.renvaza.profinet.Generator;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.MissingResourceException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

/**
 * The dialogs to configure/download a ProfinetIO, EtherNetIP and IEC61850 protocol.
 * 
 */
public class IndustrialProtocolDialogs {

    private static final String RS20_FAMILY = "RS2"; //$NON-NLS-1$

    private static final String RS30_FAMILY = "RS3"; //$NON-NLS-1$

    private static final String RS40_FAMILY = "RS4"; //$NON-NLS-1$

    /**
     * Prefix that marks combo entries as family headings rather than order numbers.
     * FixedDevicesComboBoxModel refuses to select such entries and FixedDevicesListCellRenderer
     * greys them out.
     */
    private static final String DEVICE_FAMILY_TOKEN = "--"; //$NON-NLS-1$

    /**
     * Created on first use by getFileChooser and then reused by both the EtherNetIP and the
     * ProfinetIO buttons, so settings and the last selection carry over between downloads.
     */
    private static JFileChooser FILE_CHOOSER;

    /**
     * get the dialog to configuration for EthernetIP.
     * 
     * @param target the target name.
     * @return a dialog to configuration for Ethernet IP.
     */
    @SuppressWarnings("serial")
    public static Component createEthernetIPDialog(final String target) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[]{
            new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0), //$NON-NLS-1$
            new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.download"),
                new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 100) //$NON-NLS-1$
        })) {
            // Adds the values that EthernetIPBackgroundRunner later reads from rc.getEntry(). Only
            // the admin status gets an editor below, so these extra attributes are fetched but not
            // shown.
            @Override
            protected List<String> getAttrNames() {
                List<String> attributes = super.getAttrNames();
                attributes.add("hmEtherNetIPProductCode");
                attributes.add("hmEtherNetIPRevisionMajor");
                attributes.add("hmEtherNetIPRevisionMinor");
                attributes.add("hmEtherNetIPProductName");
                attributes.add("hmEtherNetIPCatalogName");
                attributes.add("hmSysGroupDescription");
                return attributes;
            }
        };
        rc.setTableName("hmEthernetIPConfigGroup");
        // Joins hmSysGroupEntry at index "1"; this table supplies hmSysGroupDescription, which the
        // runner passes to the generator as the order ID.
        rc.addClientTable("hmSysGroupEntry", "1");
        // The config group holds a single scalar record, so the instance is always 0.
        rc.setInstance(new Oid("0"));

        // Admin status is the only visible attribute, at editor index 0. The radio editor maps
        // value 1 to on and value 2 to off.
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmEtherNetIPAdminStatus"));
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
            new MibEnum.Entry(1,
                Dialog2Utilities.getString("global.radiobutton.on.text")),
            new MibEnum.Entry(2,
                Dialog2Utilities.getString("global.radiobutton.off.text"))})));

        JButton generateEthernetIP = new JButton(Dialog2Utilities.getString("dialog.ethernetIPProtocol.download.button")); //$NON-NLS-1$
        generateEthernetIP.setName("generateEthernetIP");
        generateEthernetIP.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                try {

                    // The chooser only accepts directories, so the selected file is the target
                    // directory and its absolute path goes to the runner. Cancelling the dialog
                    // generates nothing.
                    if (getFileChooser().showSaveDialog(dp) == JFileChooser.APPROVE_OPTION) {
                        EthernetIPBackgroundRunner ipp = new EthernetIPBackgroundRunner(dp, rc, getFileChooser()
                            .getSelectedFile().getAbsolutePath());
                        // Hands the runner to the panel to run as a background task. Exceptions
                        // thrown before this point, for example by the chooser, are shown with the
                        // noFileGenerated message.
                        dp.runInBackground(ipp);
                    }
                } catch (Exception ex) {
                    BaseDialogUtilities.showExceptionDialog(dp, ex,
                        Dialog2Utilities.getString("global.string.noFileGenerated"));
                }
            }
        });

        // Index 100 matches the download frame declared above, so the button sits in that frame at
        // row 1.
        GridBagConstraintsExt gb = new GridBagConstraintsExt(new Point(0, 1));
        gb.index = 100;
        rc.getLayoutManager().add(generateEthernetIP, gb);

        dp.applyModel(rc);
        return dp;
    }

    /**
     * This creates a ProfinetIO dialog for a target.
     * 
     * @param target This is the target object
     * @return a ProfinetIO dialog for a target.
     */
    @SuppressWarnings("serial")
    public static Component createProfinetIODialog(final String target) {
        // A MultiDataManager stacks the admin-status record above the per-interface table, so one
        // panel loads and writes both.
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        MultiDataManager md = new MultiDataManager();
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[]{
            new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt( //$NON-NLS-1$
                new Point(0, 0), GridBagConstraintsExt.Fill.both), 0),
            new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.download"), new Point(1, 0), //$NON-NLS-1$
                100)
        })) {
            // hmPNIOOrderID is fetched so that the current device entry of the combo box can use
            // the device's own order ID.
            @Override
            protected List<String> getAttrNames() {
                List<String> attributes = super.getAttrNames();
                attributes.add("hmPNIOOrderID");
                return attributes;
            }
        };
        rc.setTableName("hmProfinetIOConfigGroup");
        rc.setInstance(new Oid("0"));

        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmPNIOAdminStatus"));
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
            new MibEnum.Entry(1,
                Dialog2Utilities.getString("global.radiobutton.on.text")),
            new MibEnum.Entry(2,
                Dialog2Utilities.getString("global.radiobutton.off.text"))})));
        final JButton generateGSDMLFile = new JButton(Dialog2Utilities.getString("dialog.profinetIO.download.button")); //$NON-NLS-1$
        generateGSDMLFile.setName("generateButton");
        // The combo box is editable, so a user can type an order number that is not in the list.
        // The list holds the current device entry first and then the fixed order numbers.
        final JComboBox orderNumberComboBox = new JComboBox();
        orderNumberComboBox.setEditable(true);
        orderNumberComboBox.setName("orderNumberComboBox");
        orderNumberComboBox.setModel(new FixedDevicesComboBoxModel());
        orderNumberComboBox.setRenderer(new FixedDevicesListCellRenderer());
        // Index 0 is always the current device entry added first by FixedDevicesComboBoxModel.
        orderNumberComboBox.setSelectedIndex(0);
        final ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProfinetIOBackgroundRunner profinetRunner = null;
                try {
                    if (getFileChooser().showSaveDialog(dp) == JFileChooser.APPROVE_OPTION) {

                    	if ((e.getSource().equals(generateGSDMLFile))) {
                    		// The selected item is compared with the localized current device
                    		// text. If they match, the order ID comes from the loaded
                    		// hmPNIOOrderID value. Otherwise the combo text, picked or typed, is
                    		// used as the order number.
                    		if (orderNumberComboBox.getSelectedItem().equals(
                                    Dialog2Utilities.getString("dialog.profinetIO.comboBox.currentDevice"))) {
                    			profinetRunner = new ProfinetIOBackgroundRunner(dp, getFileChooser().getSelectedFile()
                    					.getAbsolutePath(), rc.getEntry().getOctetStringValue("hmPNIOOrderID")
                    					.toDisplayString());
                    		} else {
                    			profinetRunner = new ProfinetIOBackgroundRunner(dp, (getFileChooser().getSelectedFile()
                    					.getAbsolutePath()), orderNumberComboBox.getSelectedItem().toString());

                    		}
                        }
                    	dp.runInBackground(profinetRunner);
                    }
                } catch (HeadlessException | MissingResourceException | AttributeNotDefinedException ex) {
                    BaseDialogUtilities.showExceptionDialog(dp, ex,
                        Dialog2Utilities.getString("global.string.noFileGenerated"));
                } 

            }
        };

        generateGSDMLFile.addActionListener(actionListener);

        // The combo box and the generate button both go into the download frame (index 100): the
        // combo box at row 0, and the button at row 1, stretched horizontally.
        GridBagConstraintsExt gb = new GridBagConstraintsExt(new Point(0, 0));
        gb.index = 100;
        rc.getLayoutManager().add(orderNumberComboBox, gb);
        gb = new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal);
        gb.index = 100;
        rc.getLayoutManager().add(generateGSDMLFile, gb);

        // The record sits in row 0. The table goes in row 1 with full weight, anchored north and
        // filling both ways, so it takes the remaining space.
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        ProfinetIOTableModel tm = new ProfinetIOTableModel();
        TableContainer tc = new TableContainer(tm);
        // Column 0 holds hmIfaceID, shown with the port renderer.
        tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        // The editor for column 2 offers only enable and disable. Rows whose value is unsupported
        // are locked by ProfinetIOCellEnabledModel, so that value never needs a choice here.
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities
            .convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.ENABLE.intValue(), "enable"),
                new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.DISABLE.intValue(), "disable")}));
        tc.getTable().getColumnModel().getColumn(2).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));

        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
            GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

        dp.applyModel(md);
        return dp;
    }

    /**
     * Creates the chooser on the first call and returns the same instance afterwards. It selects
     * directories only, removes the accept-all filter, and shows a padded info label as its
     * accessory.
     */
    private static JFileChooser getFileChooser() {
        if (FILE_CHOOSER == null) {

            FILE_CHOOSER = new JFileChooser();
            FILE_CHOOSER.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
            FILE_CHOOSER.setFileFilter(new FileFilter() {

                @Override
                public boolean accept(File f) {
                    // Lists only directories, in line with the DIRECTORIES_ONLY selection mode.
                    return f.isDirectory();
                }

                @Override
                public String getDescription() {
                    return "Directory";
                }
            });
            final JLabel infoLabel = new JLabel(Dialog2Utilities.getString("global.string.downloadInfo.devices"));
            infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            FILE_CHOOSER.setAccessory(infoLabel);
        }
        return FILE_CHOOSER;
    }

    /**
     * The table model for profinetIO.
     * 
     */
    static class ProfinetIOTableModel extends MtTableModel {

        /**
         * Position of hmIfacePhyFastLinkDetection among the three attributes set in the
         * constructor, counted from 0.
         */
        private static final int LINK_DETECTION_COLUMN = 2;

        public ProfinetIOTableModel() {
            setTableName("hmPNIODcpModeEntry");
            addClientTable("hmInterfaceEntry", "1 \".\" + masterIndex +");
            setAttributes(Dialog2Utilities.createElement("hmIfaceID"),
                Dialog2Utilities.createElement("hmPNIODcpMode"),
                    Dialog2Utilities.createElement("hmIfacePhyFastLinkDetection"));
            // Editability per cell is decided by ProfinetIOCellEnabledModel below.
            setCellEnabledModel(new ProfinetIOCellEnabledModel());
            setEntryModel(null, new MtTableModel.RowBasedWrite());
        }

        class ProfinetIOCellEnabledModel extends SNMPCellEnabledModel {
            /**
             * Column 2 is editable unless the row's fast link detection value equals UNSUPPORTED.
             * If the entry or the attribute cannot be read, the cell stays editable, because the
             * method returns true. All other columns fall back to the SNMPCellEnabledModel rules.
             */
            @Override
            public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {
                if (columnIndex == LINK_DETECTION_COLUMN) {
                	MibTableEntry entry;
					try {
						entry = ProfinetIOTableModel.this.getEntryAt(rowIndex);
						Integer autocrossSupported = entry.getIntegerValue("hmIfacePhyFastLinkDetection");
						return (autocrossSupported.intValue() != HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.UNSUPPORTED
							    .intValue());
					} catch (MibTableEntryException | AttributeNotDefinedException e) {
						return true;
					}
                }
                return super.isCellEditable(tableModel, rowIndex, columnIndex);
            }
        }
    }

    /**
     * Background task to generate the EtherNetIP eds file
     * 
     * 
     */
    static class EthernetIPBackgroundRunner extends DataPanel.AbstractBackgroundRunner<Void> {

        /**
         * Absolute path of the directory chosen in the save dialog.
         */
        private final String path;

        /**
         * The panel's record container. Values are read from it when the task runs, so they
         * reflect whatever was last loaded into the record.
         */
        private final RecordContainer rc;

        /**
         * The ctor saves the path.
         * 
         * @param path The directory to save the eds file.
         */
        public EthernetIPBackgroundRunner(Component panel,RecordContainer rc,String path) {
            super(panel);
            this.path = path;
            this.rc = rc;
        }

        @Override
        public Void doInBackground() throws Exception {
            // Numeric attributes are turned into text with toString and octet strings with
            // toDisplayString. All six values must already be present in the entry.
            String productCode = rc.getEntry().getValue("hmEtherNetIPProductCode").toString();
            String majorRevision = rc.getEntry().getValue("hmEtherNetIPRevisionMajor").toString();
            String minorRevision = rc.getEntry().getValue("hmEtherNetIPRevisionMinor").toString();
            String productName = ((OctetString) rc.getEntry().getValue("hmEtherNetIPProductName")).toDisplayString();
            String catalogName = ((OctetString) rc.getEntry().getValue("hmEtherNetIPCatalogName")).toDisplayString();
            String orderID = rc.getEntry().getOctetStringValue("hmSysGroupDescription").toDisplayString();

            // The EDS file is named catalogName + ".eds" and resolved through fileInDirectory. For
            // example, catalog "ABC" in /out gives /out/ABC.eds, while a name resolving to
            // /ABC.eds throws IOException before anything is written. Try-with-resources closes
            // the stream even if the generator throws.
            try (FileOutputStream edsFile = new FileOutputStream(fileInDirectory(path, catalogName + ".eds"))) {
	            com.renvaza.network.ethernetIP.Generator.saveConfiguration(
	                productCode,
	                majorRevision,
	                minorRevision,
	                productName,
	                catalogName,
	                orderID,
	                edsFile);
            }

            // The icon name is derived from the order ID and looked up under the OEM icon path. It
            // is then written next to the EDS file, again resolved through fileInDirectory.
            String iconName = com.renvaza.network.ethernetIP.Generator.getIconName(orderID);
            FileUtilities.copyFiles(
                com.renvaza.network.ethernetIP.Generator.class.getResourceAsStream(
                    CompanyDefaults.getOEMObject("ethernetIP.iconPath") + "/" + iconName),
                new FileOutputStream(fileInDirectory(path, iconName)));

            return null;
        }

        @Override
        public String getStartInfo() {
            return Dialog2Utilities.getString("dialog.ethernetIPProtocol.message");
        }
    }

    /**
     * Background task to generate ProfinetIO gsdml file
     * 
     * 
     */
    static class ProfinetIOBackgroundRunner extends DataPanel.AbstractBackgroundRunner<Void> {

        /**
         * Directory that receives the GSDML file and the image.
         */
        private final String path;

        /**
         * Either the device's hmPNIOOrderID value or the text chosen in the combo box.
         */
        private final String orderID;

        /**
         * The ctor saves the path.
         * 
         * @param path The path to save the gsdml file.
         */
        public ProfinetIOBackgroundRunner(Component panel, String path, String orderID) {
            super(panel);
            this.path = path;
            this.orderID = orderID;
        }

        @Override
        public Void doInBackground() throws Exception {
            // Returns null because the task has no result; failures propagate as exceptions from
            // downloadGSDMLFile.
            downloadGSDMLFile(path, orderID);
            return null;
        }

        @Override
        public String getStartInfo() {
            return Dialog2Utilities.getString("dialog.profinetIO.message");
        }

        /**
         * This downloads the gsdml file to path "path".
         * 
         * @param destDir The download directory.
         * @param orderID The order id to generate.
         * @throws Exception when something works wrong.
         */
        private void downloadGSDMLFile(String destDir, String orderID) throws Exception {

    		// The order text is parsed once, and that ProductOrderNumber drives both the generated
    		// configuration for platform4 and the image names.
    		com.renvaza.profinet.Generator generator = new com.renvaza.profinet.Generator();
            ProductOrderNumber orderNumber = ProductOrderNumber.create(orderID);
            generator.saveConfiguration(destDir, orderNumber, DeviceTypes.platform4);
            
            // The bitmap is read under one name and saved under another. The source name comes
            // from getFileSystemImageName and the output name from getImageName, each with ".bmp"
            // appended.
            String imageName = com.renvaza.profinet.Generator.getFileSystemImageName(orderNumber) + ".bmp";
            String outputImageName = com.renvaza.profinet.Generator.getImageName(orderNumber) + ".bmp";
            FileUtilities.copyFiles(this.getClass().getResourceAsStream(
                CompanyDefaults.getOEMObject("profinetIO.iconPath") + "/" + imageName),
                new FileOutputStream(destDir + "/" + outputImageName));
        }
    }

    /**
     * Starts with the localized current device entry, then adds each fixed order number except
     * empty strings.
     */
    static class FixedDevicesComboBoxModel extends DefaultComboBoxModel {

        public FixedDevicesComboBoxModel() {
            addElement(Dialog2Utilities.getString("dialog.profinetIO.comboBox.currentDevice"));
            for (String orderNo : OrderNoComboBoxModel.fixedDevices()) {
                if (!orderNo.equals("")) {
                    addElement(orderNo);
                }
            }
        }

        /**
         * Selecting a family heading, such as an item "--X", is ignored and the previous selection
         * stays. Any other object, including typed text, is selected normally.
         */
        @Override
        public void setSelectedItem(Object anObject) {
            if (!(anObject.toString().startsWith(DEVICE_FAMILY_TOKEN))) {

                super.setSelectedItem(anObject);
            }
        }
    }

    /**
     * Builds a new label for each cell showing only the value's text, without using isSelected or
     * cellHasFocus. Family headings are drawn in light grey.
     */
    static class FixedDevicesListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
            JLabel component = new JLabel(String.valueOf(value));
            if (value.toString().startsWith(DEVICE_FAMILY_TOKEN)) {
                component.setForeground(Color.LIGHT_GRAY);
            }
            return component;
        }
    }

    /**
     * @param content The content byte array that should be written
     * @param outputFile The output File
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static void writeBytesToFile(byte[] content, File outputFile) throws FileNotFoundException, IOException {

        // Creates or overwrites outputFile with the full array; try-with-resources closes the
        // stream even if the write fails.
        try (FileOutputStream outStream = new FileOutputStream(outputFile)) {
            outStream.write(content);
        }
    }

    /**
     * Resolves a file name inside the given directory.
     * 
     * @param directory The directory the file belongs to
     * @param name The file name
     * @return The file inside the directory
     * @throws IOException if the name leads outside the directory
     */
    private static File fileInDirectory(String directory, String name) throws IOException {
        // Both paths are made canonical, so ".." parts are resolved before the comparison. For
        // example, with base /data, the name "a/../b.eds" gives /data/b.eds and is accepted, while
        // "../b.eds" gives /b.eds and is rejected. Path.startsWith compares whole name elements,
        // so /data2/x is not inside /data. A name such as "." that resolves to the directory
        // itself is also rejected.
        File base = new File(directory).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }



    /**
     * The task to download the icd file.
     * 
     * 
     */
    private static class IEC61850DownloaderTask extends ProgressSwingWorker<String, Integer> {

        /**
         * Owner for the message dialogs shown in done.
         */
        Component parent;

        /**
         * File chosen in the save dialog; it is overwritten only when the reply is not an HTML
         * page.
         */
        private final File fileName;

        private final URL url;

        /**
         * @param parent This is the Component for the spawned OptionPane
         * @param url This is the URL to download the icd file
         * @param fileName This is the name of the new icd file
         */
        public IEC61850DownloaderTask(Component parent, URL url, File fileName) {
            super(parent);
            this.parent = parent;
            this.fileName = fileName;
            this.url = url;
        }

        @Override
        protected String doInBackground() throws Exception {
            // The whole reply body is held in memory.
            byte[] contentByte = HTTPSUtilities.downloadFile(url);

            // The bytes are decoded with the platform default charset only to test the prefix; the
            // original bytes are what gets written.
            String content = new String(contentByte);
            // Check if a response from the webServer occurs with an error message
            if (content.toUpperCase().startsWith("<HTML>")) {
                // The check ignores case, so "<html>" also matches. The page text becomes the
                // error message shown by done.
                return content;
            }

            // Write the file to its destination
            writeBytesToFile(contentByte, fileName);

            // null tells done that the file was written.
            return null;
        }

        @Override
        protected void done() {
            try {
                // get rethrows background failures wrapped in ExecutionException. A cause of type
                // IOException gets the generic download error text; any other exception goes to
                // the exception dialog.
                String message = get();
                if (message != null) {
                    OptionPane.showMessageDialog(parent, message, Dialog2Utilities.getString("global.string.error"),
                        JOptionPane.ERROR_MESSAGE);
                }
            } catch (InterruptedException | ExecutionException | MissingResourceException e) {
                if (e.getCause() instanceof IOException) {
                    OptionPane.showMessageDialog(parent,
                        Dialog2Utilities.getString("dialog.configuration.downloadError.text"),
                        Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                } else {
                    BaseDialogUtilities.showExceptionDialog(parent, e);
                }
            }
        }
    }

    /**
     * creates a IEC61850 protocol download dialog.
     * 
     * @param target The target of the dialog
     * @return The created dialog.
     */
    @SuppressWarnings("serial")
    public static Component createIEC61850Dialog(final String target) {
        // Three frames: operation (index 0), configuration (indexes 1 and 2) and download (index
        // 100). The editor indexes below select which frame each attribute appears in.
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[]{

            new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), //$NON-NLS-1$
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0),

            new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), // //$NON-NLS-1$
                new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both), 1, 2),

            new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.download"), //$NON-NLS-1$
                new GridBagConstraintsExt(new Point(0, 3), GridBagConstraintsExt.Fill.both), 100), //$NON-NLS-1$        
        })) {

        };

        // Set the rc to the corresponding tables
        rc.setTableName("hmIEC61850ConfigGroup");
        // Scalar config group, so a single record at instance 0.
        rc.setInstance(new Oid("0"));

        // Set the attributes of the record
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmIEC61850MMSServerAdminStatus"),
            Dialog2Utilities.createElement("hmIEC61850MMSServerWriteAccessStatus"),
                Dialog2Utilities.createElement("hmIEC61850MMSServerTechnicalKey"));

        // Set the editors for the values
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
            new MibEnum.Entry(1,
                Dialog2Utilities.getString("global.radiobutton.on.text")),
            new MibEnum.Entry(2,
                Dialog2Utilities.getString("global.radiobutton.off.text"))})));

        // Write access status, at index 1, is edited as a check box. No editor is set here for the
        // technical key at index 2.
        rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

        // Create the Download Button
        JButton downloadCIDButton = new JButton(Dialog2Utilities.getString("dialog.IEC61850.download.button")); //$NON-NLS-1$
        downloadCIDButton.setName("dialog.IEC61850.download.button");
        downloadCIDButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    // Unlike the shared directory chooser, a fresh file chooser is built on every
                    // click, preset to the file name bridge_ied.icd.
                    JFileChooser fileChooser = new JFileChooser();
                    
                    File f = new File("bridge_ied.icd");
                    fileChooser.setSelectedFile(f);

                    if (fileChooser.showSaveDialog(dp) == JFileChooser.APPROVE_OPTION) {
                    	File outputFile = fileChooser.getSelectedFile();
                        // The download URL is built from the panel's agent. The worker then
                        // fetches the content and either writes outputFile or reports the reply
                        // itself in done.
                        IEC61850DownloaderTask dt = new IEC61850DownloaderTask(dp,
                                URLBuilder.buildDownloadPlatform4IEC61850CIDURL(dp.getAgent()),
                                outputFile
                                );
                        // execute returns at once; errors from the download surface later in the
                        // worker's done method, not in this catch.
                        dt.execute();
                    }
                } catch (HeadlessException | IllegalArgumentException ex) {
                    BaseDialogUtilities.showExceptionDialog(dp, ex,
                        Dialog2Utilities.getString("global.string.noFileGenerated"));
                }
            }
        });

        // Index 100 places the button in the download frame, at row 1.
        GridBagConstraintsExt gb = new GridBagConstraintsExt(new Point(0, 1));
        gb.index = 100;
        rc.getLayoutManager().add(downloadCIDButton, gb);

        dp.applyModel(rc);

        return dp;
    }

}
