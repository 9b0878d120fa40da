/*
 * Shows a device's web interface page in a Swing HTML panel and puts search, save and
 * open-in-browser buttons on the owning data panel's button row. Browser hands all page handling
 * to a Mode: doAction1 calls mode.load to fetch the page and stylesheet, and postAction1 calls
 * mode.show to put them into the panel. HTMLMode builds the URL from the agent, with an encrypted
 * password when required, and keeps the fetched readers until show uses them. setMode must run
 * before setAgent or any action, because each of them calls into mode.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.utils.WebIfEncryption;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.BitSet;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

/**
 * A Browser Tab for basic Web IF display functionality.
 */
public class Browser extends AbstractContainer implements ActionListener {
    /**
     * Each constant's id is used as a bit index in a button mask, not as a bit value, so
     * ALL_BUTTON_SET sets bits 1, 2 and 4 and SEARCH_DOWNLOAD_BUTTON_SET sets bits 1 and 2.
     */
    public enum Buttons {
        SEARCH(1), DOWNLOAD(2), EXT_APP(4);

        private int id;
        
        Buttons(int id) {
            this.id = id;
        }
        
        public int getId() {
            return id;
        }
        
        /** All buttons must be shown. */
        public final static BitSet ALL_BUTTON_SET;
        static {
            ALL_BUTTON_SET = new BitSet();
            ALL_BUTTON_SET.set(SEARCH.getId());
            ALL_BUTTON_SET.set(DOWNLOAD.getId());
            ALL_BUTTON_SET.set(EXT_APP.getId());
        }
        /** Only the search and save button. */
        public final static BitSet SEARCH_DOWNLOAD_BUTTON_SET;
        static {
            SEARCH_DOWNLOAD_BUTTON_SET = new BitSet();
            SEARCH_DOWNLOAD_BUTTON_SET.set(SEARCH.getId());
            SEARCH_DOWNLOAD_BUTTON_SET.set(DOWNLOAD.getId());
        }
        /** No button must be shown. */
        public final static BitSet NO_BUTTON_SET;
        static {
            NO_BUTTON_SET = new BitSet();    // all bits set to 0
        }
    }

    public interface Mode {
        public void save() throws Exception;
        public void load() throws Exception;
        public void show();
        public void open() throws Exception;
        public void setAgent(AgentModel agentModel);
    }

    /**
     * Holds the URL parts shared by modes; url stays null until a subclass builds it, and
     * agentModel must be set through setAgent before load uses it.
     */
    public abstract static class AbstractMode implements Mode {
        protected final String referer;
        protected final String urlSeparator;
        protected final String protocol;
        protected final boolean passwordRequired;
        protected final String method;
        /** An render of the HTML URL pattern using the agent settings */
        protected URL url;
        protected AgentModel agentModel;

        public AbstractMode(String referer, String urlSeparator,
                            String protocol, boolean passwordRequired,
                            String method) {
            // The check is case-sensitive, so "HTTP" is rejected along with any other scheme.
            if(!protocol.equals("https") && !protocol.equals("http"))
                throw new IllegalArgumentException ("For Protocol, only http or https is allowed");
            this.referer = referer;
            this.urlSeparator = urlSeparator;
            this.protocol = protocol;
            this.passwordRequired = passwordRequired;
            this.method = method;
        }
        
        @Override
        public void setAgent(AgentModel agentModel) {
            this.agentModel = agentModel;
        }
    }

    public static class HTMLMode extends AbstractMode {
        /**
         * Endings are lower case because the filter lower-cases the file name first, so "Page.HTM"
         * matches ".htm".
         */
        private String acceptedExtensions[] = {".html", ".htm"};
        private HTMLPanel panel;
        /**
         * Both readers are filled by load and read by show, so show needs a successful load before
         * it.
         */
        private InputStreamReader content;
        private InputStreamReader css;

        public HTMLMode(String referer, String urlSeparator,
                boolean passwordRequired, String method, HTMLPanel panel) {
            super(referer, urlSeparator, URLBuilder.getProtocol(),
                  passwordRequired, method);
            this.panel = panel;
        }
        
        @Override
        public final void save() throws Exception {
            JFileChooser fileChooser = new JFileChooser();
            // Suggests the URL path as the file name; url is only set by load, so save also needs
            // a prior load.
            fileChooser.setSelectedFile(new File(url.getPath()));
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setFileFilter(new FileFilter() {
                public boolean accept(File f) {
                    String name = f.getName().toLowerCase();
                    boolean accept = f.isDirectory();
                    // Directories are always accepted so the user can browse into them; for files
                    // the loop stops at the first matching extension.
                    for(int i = 0; !accept && i < acceptedExtensions.length; i++){
                        accept = name.endsWith(acceptedExtensions[i]);
                    }
                    return accept;
                }
                
                public String getDescription() {
                    String descr = "";
                    for (int i = 0; i < acceptedExtensions.length; i++) {
                        if (i != acceptedExtensions.length - 1) {
                            descr += acceptedExtensions[i] + " /";
                        } else {
                            descr += acceptedExtensions[i];
                        }
                    }
                    return descr;
                }
            });
                
            File file;
            // A cancelled or closed dialog leaves file null, and nothing is written.
            if(fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                file = fileChooser.getSelectedFile();    
            } else {
                file = null;
            }
            if(file != null) {
                writeFile(file);
            }
        }

        @Override
        public final void show() {
            try {
                // Adds the downloaded stylesheet first, then the page contents; an IOException is
                // reported in a dialog over the panel's parent instead of being thrown.
                panel.addStylesheet(css);
                panel.setContents(content); 
            } catch (IOException ex) {
                BaseDialogUtilities.showExceptionDialog(panel.getParent(), ex);
            }
        }
        
        @Override
        public final void open() throws Exception {
            // Writes the panel's current document to a temporary .html file, which is deleted when
            // the JVM exits, and opens its URI in the desktop's default browser.
            File tempFile = File.createTempFile("temp", ".html");
            tempFile.deleteOnExit();
            writeFile(tempFile);
            Desktop.getDesktop().browse(tempFile.toURI());
        }
        
        /**
         * Writes the whole document, from offset 0 to its length, through the panel's own editor
         * kit, so the file holds the panel's document and not the bytes that load fetched.
         */
        private void writeFile(File file) throws IOException, BadLocationException {
            EditorKit editor = panel.getEditorKit();
            FileWriter writer = new FileWriter(file.getPath());
            AbstractDocument document = (AbstractDocument)panel.getDocument();
            editor.write(writer, document, 0, document.getLength());
            writer.flush();
            writer.close(); 
        }
        
        @Override
        public void load() throws Exception {
            // Also sets the HTML document's token threshold, the number of parsed tokens buffered
            // before the document structure is updated.
            int port = URLBuilder.getPort();
            ((HTMLDocument)panel.getDocument()).setTokenThreshold(HTML_TOKEN_THRESHOLD);
            // The password is made from the agent's SNMP config and context engine ID only when
            // the mode needs one; otherwise null goes to buildURL.
            String password = passwordRequired ?
                    WebIfEncryption.encrypt(agentModel.getSnmpConfig(), agentModel.getContextEngineID(), true) : null;
            url = URLBuilder.buildURL(protocol, port, agentModel, referer, urlSeparator, password);
            // The stylesheet is downloaded into memory in full, while the page is opened as a
            // stream with the configured request method; neither is read until show.
            css = new InputStreamReader(new ByteArrayInputStream(HTTPSUtilities.downloadFile(URLBuilder.buildDownloadCSS(agentModel))));
            content = new InputStreamReader(HTTPSUtilities.getInputStream(url, method));
        }    
    }
    
    /**
     * Token threshold passed to the HTML document by HTMLMode.load.
     */
    private final static int HTML_TOKEN_THRESHOLD = 10;
    private HTMLPanel htmlPanel = new HTMLPanel();
    private JButton searchButton;
    private JButton downloadButton;
    private JButton externalAppButton;
    private Mode mode;
    
    /**
     * The mask chooses which of the three buttons are visible; all three are always created and
     * added.
     */
    public Browser(DataPanel dp,BitSet buttonMask) throws IllegalArgumentException{
        initButtons(dp,buttonMask);
    }
    public void setMode(Mode mode) {
        if(mode == null) {
            throw new IllegalArgumentException("Mode cannot be NULL");
        }
        this.mode = mode;
    }
    
    /**
     * The buttons are added to the data panel's main button row, so dp must already have its
     * button area.
     */
    private void initButtons(DataPanel dp, BitSet buttonMask) {
        searchButton = new JButton(BaseDialogUtilities.getString("button.search.text"));
        downloadButton = new JButton(BaseDialogUtilities.getString("button.save.text"));
        externalAppButton = new JButton(BaseDialogUtilities.getString("button.open.text"));
        searchButton.addActionListener(this);
        downloadButton.addActionListener(this);
        externalAppButton.addActionListener(this);
        dp.getButtonArea().addToMainButtons(searchButton);
        dp.getButtonArea().addToMainButtons(downloadButton);
        dp.getButtonArea().addToMainButtons(externalAppButton);
        // A button is hidden unless the mask bit at its id is set; with NO_BUTTON_SET all three
        // exist but stay hidden.
        searchButton.setVisible(buttonMask.get(Buttons.SEARCH.getId()));
        downloadButton.setVisible(buttonMask.get(Buttons.DOWNLOAD.getId()));
        externalAppButton.setVisible(buttonMask.get(Buttons.EXT_APP.getId()));
    }
    
    @Override
    public void setAgent(AgentModel agent) {
        // Stores the agent in the base class first, then passes the stored value on to the mode.
        super.setAgent(agent);
        mode.setAgent(getAgent());
    }
    
    @Override
    public void backgroundExceptionOccured(SNMPContainer.Action action, Exception ex) {
        // Only an ExecutionException caused by an IOException gets a plain error dialog with the
        // exception message; every other failure goes to the base class.
        if ((ex instanceof ExecutionException) && (ex.getCause() instanceof IOException)) {
            OptionPane.showMessageDialog(getComponent(),
                                   ex.getMessage(),
                                   BaseDialogUtilities.getString("errorDialog.title.text"),
                                   JOptionPane.ERROR_MESSAGE);
        } else {
            super.backgroundExceptionOccured(action, ex);
        }
    }
    
    @Override
    protected void preAction1(SNMPContainer.Action action) {
    }
    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception {
        // Only fetches data; the panel is filled afterwards in postAction1 through mode.show.
        mode.load();
    }
    @Override
    protected void postAction1(SNMPContainer.Action action) {
        mode.show();
    }

    @Override
    public Container getComponent() {
        return htmlPanel;
    }
    
    /**
     * Dispatches by event source: search is handled by the panel itself, while save and open go to
     * the mode, and any exception from them is shown in a dialog on the data panel.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            if(e.getSource().equals(searchButton)) {
                htmlPanel.startSearch();
            } else if(e.getSource().equals(downloadButton)) {
                mode.save();
            } else if(e.getSource().equals(externalAppButton)) {
                mode.open();
            }
        } catch (Exception ex) {
            BaseDialogUtilities.showExceptionDialog(getDataPanel(), ex);
        }
    }
}
