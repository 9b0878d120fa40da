/*
 * Runs a desktop or applet front end that manages one network device over SNMP, carried by UDP,
 * HTTP or HTTPS. Pages appear in an online panel that talks to the device or in an offline panel
 * that edits a configuration without it. Start-up in init(String[]) reads a per-user properties
 * file, then command-line arguments, then on the Swing thread builds the frame, panels, agent
 * model, MIB definitions and menu. A background worker then checks access before the pages are
 * shown. The agent, both panels, the content panel and the mode flag are shared state that mode
 * switches, language or SNMP-setting changes and exit rebuild or tear down.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SortableTableHeaderRenderer;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.CheckThreadViolationRepaintManager;
import com.renvaza.common.utils.DebugEventQueue;
import com.renvaza.common.utils.Disposable;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.loggerConsole.LoggerConsole;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.HelpWindow;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.HmMetalTheme;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.embeddedConfig.xml.ConfigFactoryImpl;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.MIBResource;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NetSyncConnection;
import com.renvaza.network.snmp.SNMPMessageTableHandler;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.snmpOverHTTP.ConnectionInfo;
import com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection;
import com.renvaza.network.snmp.snmpOverUDP.DatagramCommandGeneratorChannel;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.socks.Proxy;
import com.renvaza.network.socks.Socks5DatagramSocket;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * Subclasses supply initOemVersion, and because every resource path is built from getClass(), the
 * subclass's own package decides which mib.xml, TOC, properties file and ResourceView class are
 * loaded.
 */
public abstract class Main implements PropertyChangeListener {


	private static final Logger LOGGER = LogHelper.getLogger("com.renvaza.deviceMgmt.products.WebIf");

	protected MIBResource mibResource;

	/**
	 * Created on first use by getViewResource through reflection.
	 */
	private ViewResource viewResource;

	/** MIB related Variables */
	protected Mib mib;
	/**
	 * Exists only after showSNMPLogging has run for -XsnmpLogging; newAgent then hands it the new
	 * agent's SNMP configuration.
	 */
	private SNMPMessageTableHandler msgLogger;
	private Logger snmpLogger; // held here: the LogManager keeps loggers only weakly
	/**
	 * Device model shared by both panels; created in newAgent and set to null by destroy() and
	 * exit().
	 */
	protected AgentModel agent;

	// values from ini-File
	private static final String PROPNAME_AGENT = "agent";
	/**
	 * Keys of the per-user properties file, shared by readIniFile, writeIniFile and
	 * writeConfigParameterToIniFile, so renaming one leaves values already saved unread.
	 */
	private static final String PROPNAME_AGENT_LOGIN_NAME = PROPNAME_AGENT	+ ".loginName";


	private static final String PROPNAME_AGENT_COMMUNITY = PROPNAME_AGENT
			+ ".community";

	private static final String PROPNAME_AGENT_IPADDRESS = PROPNAME_AGENT
			+ ".ipAddress";
	/**
	 * Window bounds keys, saved on exit and restored through locationOnScreen and sizeOfWindow in
	 * createFrame.
	 */
	private static final String PROPNAME_FRAME = "ApplicationFrame";
	private static final String PROPNAME_FRAME_WIDTH = PROPNAME_FRAME + ".width";
	private static final String PROPNAME_FRAME_HEIGHT = PROPNAME_FRAME+ ".height";
	private static final String PROPNAME_FRAME_X = PROPNAME_FRAME + ".x";
	private static final String PROPNAME_FRAME_Y = PROPNAME_FRAME + ".y";
    private static final String PROPNAME_LANG = "lang"; // Country/Language


	private GUIActions actions; // Menus
	private ProductDefaults productDefaults;

	// flags
	private boolean multiMode = false;
	private boolean noWatchdog = false;
	private boolean showPreferenceMenu = true;
	private boolean log = false;
	/**
	 * Set by -XonOfflineMode; showMainWindow then adds the online/offline switch below the
	 * content.
	 */
	private boolean onOfflineMode = false;
	private WindowAdapter wa;

	// start parameters
	protected boolean snmpV3Enabled = true;
	/**
	 * Start parameters are filled first from the properties file and then overridden by
	 * command-line arguments; with SNMPv3, loginName becomes the user and community both passwords
	 * in newAgent.
	 */
	private String loginName = "user";
	private Integer retries;
	private Integer timeout;
	/**
	 * Stay zero unless readIniFile parses all four bounds keys; createFrame treats zero or
	 * off-screen values as not saved.
	 */
	private Point locationOnScreen = new Point();
	private Dimension sizeOfWindow = new Dimension();
	private boolean ignoreIniFile = false;
	private boolean useMetalLF = false;
	private String proxyHost;
	private String proxyPort;
	/**
	 * SNMP UDP port; setConnection uses httpPort or httpsPort instead when the connection type is
	 * HTTP or HTTPS.
	 */
	private int port = 161;
	private int httpsPort = 443;
	private int httpPort = 80;
	/**
	 * Stays UDP unless setDocumentBase, called directly or by -XdocumentBase, picks HTTP or HTTPS
	 * from the URL's protocol.
	 */
	private ConnectionType snmpConnectionType = ConnectionType.SNMP_OVER_UDP;
	public InetAddress host;
	private URL documentBase = null;
	public String community = "public";
	private Integer fontSize;

	protected JFrame frame; // application frame


	/**
	 * Started by initAutomaticLogout with the logout time; when it expires the whole window is
	 * replaced by the after-logout panel.
	 */
	private AutoLogouter autoLogouter = new AutoLogouter() {
		void doAfterTimeout() {
			showAfterLogoutPanel();
		}
	};

	/**
	 * When -XcontentTargetName sets this, a single view replaces the panel with its tree;
	 * newComponent, buildMenuBar and showMainWindow all branch on it.
	 */
	private String contentTargetName;
	protected ResourceBundle bundle; // stuff for i18n
    private OnlineWebPanel onlinePanel;
    private OfflineWebPanel offlinePanel;
    private JRadioButton onlineRadioButton = new JRadioButton("Online");
    private JRadioButton offlineRadioButton = new JRadioButton("Offline");
	private String scriptPath;
	/**
	 * Null until initPanel reads it from the TOC; newAgent and init unbox it, so they must run
	 * after initPanel.
	 */
	private Boolean offlineModeSupported;
	/**
	 * Holds the current page component; the language and SNMP-settings handlers replace it with a
	 * fresh panel because they dispose the old frame.
	 */
	private JPanel contentPanel = new JPanel(new BorderLayout());

	/**
	 * Instantiates the ResourceView class of the subclass's package by its no-argument
	 * constructor; any reflection failure is rethrown unchecked with the class name.
	 */
	private ViewResource getViewResource() {
		if (viewResource == null) {
			try {
				viewResource = (ViewResource) Class.forName(getResourceClassName())
					.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("ViewResource cannot be created <"
					+ getResourceClassName() + ">", e);
			}
		}
		return viewResource;
	}


	/**
	 * Logs in at the configured target on httpsPort with the stored user name and privacy
	 * password, then writes back into the SNMP configuration the user name and the security level
	 * the device reported.
	 */
	private void login2HTTPS()
	throws SAXException, IllegalArgumentException, LoginException {
		SNMPoverHTTPConnection httpConnection = (SNMPoverHTTPConnection) agent
		.getConnection();
		SnmpConfigurationEntry e = agent.getSnmpConfig();

		ConnectionInfo info = httpConnection.login(new TAddress(e.getTarget(),
			httpsPort), e.getUsername(), e.getPrivacyPassword());

		// may have changed
		e.setUsername(info.getUsername());
		// No-auth-no-priv clears both protocols, auth-no-priv sets MD5 authentication, and every
		// other level sets DES privacy.
		if (info.getSecLevel() == SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV) {
			e.setAuthentication("");
			e.setPrivacy("");
		} else if (info.getSecLevel() == SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_NO_PRIV) {
			e.setAuthentication("MD5");
		} else {
			e.setPrivacy("DES");
		}

		LOGGER.info("Successfully logged in with SNMP over HTTPS");
	}

	/**
	 * Reads hmSysProduct from the device and adapts the agent and MIB attributes to that product;
	 * it needs productDefaults from loadMibDefinitions and runs on the worker thread through
	 * isAccessPossible.
	 */
	private void initSNMPStartParameter() throws InterruptedException, SnmpException, AttributeNotDefinedException{
		initOemVersion();
			MibTable table = new DefaultMibTable(agent, new String[] { "hmSysProduct" });
			// Probes the security level: the first read is tried without privacy, and only if it
			// fails is DES privacy set and the read repeated; a second failure propagates and
			// makes access fail.
			if (snmpV3Enabled) {
				// detect security level
				agent.getSnmpConfig().setPrivacy("");
				try {
					table.refreshTable();
				} catch (Exception e) { // higher security
					agent.getSnmpConfig().setPrivacy("DES");
					table.refreshTable();
				}
			} else {
				table.refreshTable();
			}
			// Instance 0 holds the scalar value; the product number read here selects the
			// product-specific agent and MIB settings.
			MibTableEntry entry = table.createEntry(new Oid(0));
			Integer hmSysProduct = (Integer) entry.reloadValue("hmSysProduct");
			productDefaults.adaptAgent(hmSysProduct, agent);
			productDefaults.adaptMibAttributes(hmSysProduct.intValue());
	}


	/**
	 * Whenever webIfMode changes it is also copied into ResourceLoader.webIfMode, so resources
	 * load for the same mode as the panels.
	 */
	public static enum Mode {
		online,offline
	}

	private Mode webIfMode = Mode.online;

	private NoAccessComponent noAccessComponent;

	private NoAccessComponent getNoAccessComponent() {
		if (noAccessComponent == null) {
			noAccessComponent = new NoAccessComponent();
		}
		return noAccessComponent;
	}

	/**
	 * Shown instead of the pages when isAccessPossible returns false; it needs bundle, so the
	 * resource bundle must be initialised first.
	 */
	private class NoAccessComponent extends JPanel implements ActionListener {
		private NoAccessComponent() {
			JButton retryButton = new JButton(bundle.getString("RETRY"));
			add(new JLabel(bundle.getString("ACCESS_NOT_ALLOWED")));
			add(retryButton);
			retryButton.addActionListener(this);
		}

		/**
		 * Retry clears cached device data, reapplies the product defaults to the agent and runs
		 * the access check again.
		 */
		public void actionPerformed(ActionEvent event) {
			agent.deleteData();
			setupAgent();
			activateApplicationThread();
		}
	}

	/**
	 * The button group makes the two buttons exclusive; only the online button is preselected from
	 * webIfMode, and each click switches mode through setOnline or setOffline.
	 */
	private JPanel getModePanel() {

		ButtonGroup bg = new ButtonGroup();
		bg.add(onlineRadioButton);
		bg.add(offlineRadioButton);

		onlineRadioButton.setSelected(webIfMode.equals(Mode.online));

		onlineRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setOnline();
			}});

		offlineRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setOffline();
			}});

		JPanel modePanel = new JPanel();
		modePanel.add(onlineRadioButton);
		modePanel.add(offlineRadioButton);
		return modePanel;
	}

	/**
	 * Chooses the panel matching webIfMode; the other panel stays built but unused until a mode
	 * switch.
	 */
	private OnOfflineWebPanel getActivePanel() {
		if (webIfMode == Mode.online) {
			return onlinePanel;
		}
		if (webIfMode == Mode.offline) {
			return offlinePanel;
		} else {
			return null;
		}
	}

	protected OnlineWebPanel getOnlinePanel() {
		return onlinePanel;
	}

	protected OfflineWebPanel getOfflinePanel() {
		return offlinePanel;
	}

	public void init(JApplet applet) {
	}

	/**
	 * Applet start and stop resume or pause the page activity of both panels.
	 */
	public void start(JApplet applet) {
		setPagesRunningStatus(true);
	}

	public void stop(JApplet applet) {
		setPagesRunningStatus(false);
	}

	public void destroy(JApplet applet) {
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setHTTPPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public void setHTTPSPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}

	public void setRetries(Integer retries) {
		this.retries = retries;
	}

	public void setSNMPv3Enabled(boolean snmpV3Enabled) {
		this.snmpV3Enabled = snmpV3Enabled;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public void setDocumentBase(URL documentBase) {
		this.documentBase = documentBase;

		// determine port and protocol
		int urlPort = documentBase.getPort();
		if (documentBase.getProtocol().equalsIgnoreCase("https")) {
			setHTTPSPort(urlPort != -1 ? urlPort : 443);
			this.snmpConnectionType = ConnectionType.SNMP_OVER_HTTPS;
		} else if ((documentBase.getProtocol().equalsIgnoreCase("http"))) {
			setHTTPPort(urlPort != -1 ? urlPort : 80);
			this.snmpConnectionType = ConnectionType.SNMP_OVER_HTTP;
		} else {
			throw new IllegalArgumentException();
		}
		System.out.println(snmpConnectionType);
		System.out.println("HTTP-PORT: " + httpPort);
		System.out.println("HTTPS-PORT: " + httpsPort);

	}

	/**
	 * Sets the shared URLBuilder protocol and port for later page URLs. Over HTTP or HTTPS the
	 * choice follows the connection type; over UDP it is read from the device.
	 */
	private void configureHTTPAccess() {
		boolean httpsEnabled = snmpConnectionType == ConnectionType.SNMP_OVER_HTTPS;
		if (snmpConnectionType == ConnectionType.SNMP_OVER_UDP) {
			setHTTPPort(80); // port is 80 by default
			try {
				// Over UDP the HTTPS port and enable flag come from the device; any failure, such
				// as a missing object, falls back to plain HTTP on port 80.
				setHTTPSPort(((Integer) MibTableUtilities.getScalarVariable(
					agent, "hmSysHttpsPortNumber")).intValue());
				httpsEnabled = MibTableUtilities.getScalarVariable(agent,
				"hmSysHttpsEnable").equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_HTTPS_ENABLE.ENABLE);
			} catch (Exception e) {
				httpsEnabled = false;
			}
		}
		// URLBuilder is set through static calls, so this choice applies process-wide.
		if (httpsEnabled) {
			URLBuilder.setProtocol("https");
			URLBuilder.setPort(httpsPort);
		} else {
			URLBuilder.setProtocol("http");
			URLBuilder.setPort(httpPort);
		}
	}

	/**
	 * Applies to both panels at once; an exception, for example when the panels are not created
	 * yet, is only logged as a warning.
	 */
	public void setPagesRunningStatus(boolean state) {
		try {
            onlinePanel.setPagesRunningStatus(state,agent);
            offlinePanel.setPagesRunningStatus(state,agent);

		} catch (Exception e) {
			LOGGER.warning(e.toString());
		}

	}

	/**
	 * Tries the system look and feel unless -XmetalLF was given, silently keeping the default if
	 * that fails, then sets up the theme with the -XfontSize value when one was given.
	 */
	private void setupUI() {
		if (!useMetalLF) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
			}
		}
		if (fontSize != null) {
			HmMetalTheme.setup(fontSize.intValue());
		} else {
			HmMetalTheme.setup();
		}
	}

	/**
	 * The last package segment of the subclass names the product type.
	 */
	protected ProductDefaults.Type getType() {
		return ProductDefaults.Type.get(getDirectSubPackageName());
	}

	/**
	 * Reapplies the product type's defaults to the current agent; called after setup, on retry and
	 * after an SNMP-settings change.
	 */
	private void setupAgent() {
		productDefaults.setupAgent(agent, getType());
	}

	public void setTranslationMode(boolean mode) {
		Utilities.setTranslationMode(mode);
	}

	public void setNoWatchdog(boolean value) {
		this.noWatchdog = value;
	}

	/**
	 * Must run on the Swing thread after createFrame. The order matters: panels first, because
	 * newAgent reads offlineModeSupported; the agent before its MIB; loadMibDefinitions before
	 * setupAgent, which uses productDefaults.
	 */
	public void setup() throws SocketException, IOException, Exception {
		// These statics change every sortable table and popup in the process, so they are set
		// before any panel is built.
		JSortableTable.MULTIPLE_EDITING = true;
		SortableTableHeaderRenderer.COLNAME_PREFIX =
			"<html><font size =-2 face=\"SansSerif\">";
		SwingTableUtilities.ADD_HEADER_DISTANCE = 22;
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		ResourceLoader.jarPath = getPackagePath() + "/htmlFiles";

		initAppl();

			initPanel();
			newAgent();
			loadMibDefinitions();
			getOnlinePanel().setSNMPv3(frame, snmpV3Enabled);
			getOnlinePanel().setSnmpConfig(agent.getSnmpConfig());
			getOnlinePanel().setNoWatchdog(noWatchdog);
			initProductName();
			setupAgent();
	}

	/**
	 * Builds the agent from host, community, retries and timeout. With a proxy host, every UDP
	 * channel is opened through a SOCKS5 datagram socket; proxyPort must then hold a number, or
	 * Integer.parseInt throws.
	 */
	private void newAgent() throws SocketException {
		// add proxy for UDP access
		if (proxyHost != null) {
			try {
				Proxy.setDefaultProxy(proxyHost, Integer.parseInt(proxyPort));
			} catch (UnknownHostException e) {
				throw new SocketException("Invalid host: " + proxyHost);
			}

			DatagramPacketConnection connection = DatagramPacketConnection.getInstance();
			connection
			.setDatagramSocketFactory(new DatagramPacketConnection.ChannelFactory() {
				public DatagramCommandGeneratorChannel createChannel() throws SocketException {
					try {
						return new DatagramCommandGeneratorChannel(new Socks5DatagramSocket());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}

		// request control that does nothing
		NetSyncConnection.setControl(new NetSyncConnection.Control() {
			public void doPerformRequest(Message messageToSend, TAddress transport,
				int numberOfTrials, int timeout) {
			}
		});

		// createAgent also picks the transport, so snmpConnectionType and the ports must be final
		// by now.
		agent = createAgent(host);
		if (msgLogger != null) msgLogger.setSNMPConfig(agent.getSnmpConfig());
		agent.setDocumentBase(documentBase);
		agent.setCommunity(community);
		if (retries != null) {
			agent.setRetries(retries);
		}
		if (timeout != null) {
			agent.setTimeout(timeout);
		}
		// For SNMPv3 the community string serves as both authentication and privacy password with
		// MD5 and DES; isAccessPossible may later lower the security level.
		if (snmpV3Enabled) {
			SnmpConfigurationEntry snmpConfig = agent.getSnmpConfig();
			snmpConfig.setVersion("3");
			snmpConfig.setAuthentication("MD5");
			snmpConfig.setAuthenticationPassword(community);
			snmpConfig.setPrivacy("DES");
			snmpConfig.setPrivacyPassword(community);
			snmpConfig.setUsername(loginName);
		}
		// Points the agent at the packaged reference configuration only when the TOC has offline
		// entries.
		if (offlineModeSupported) {
			agent.addProperty("config.referenceFile",
			getPackagePath() + "/ReferenceConfig");
		}
	}

	/**
	 * Releases the agent if one exists; safe to call twice, since the field is cleared.
	 */
	public void destroy() {
		if (agent != null) {
			agent.destroy();
			agent = null;
		}
	}

	/**
	 * Subclasses may override this; the agent reports setPerformed to propertyChange, which
	 * repaints the content.
	 */
	protected AgentModel createAgent(InetAddress host) throws SocketException{
		AgentModel localAgent = new AgentModel(host);
		setConnection(localAgent,snmpConnectionType);
		localAgent.addPropertyChangeListener("setPerformed",
		this);
		return localAgent;
	}


	/**
	 * Must be called on the Swing thread. The access check runs in the background while the
	 * progress worker waits; done() then runs on the Swing thread and shows either the pages or
	 * the no-access panel.
	 */
	private void activateApplicationThread() {
		assert EventQueue.isDispatchThread();
		ProgressSwingWorker<Boolean, Void> sw =
			new ProgressSwingWorker<Boolean, Void>(frame, true) {
			protected Boolean doInBackground() throws Exception {
				return isAccessPossible();
			}

			// A cancelled check just shows the frame as it is; any other failure shows the frame
			// and then an exception dialog.
			protected void done() {
				try {
					if (get().booleanValue()){
						showMainWindow();
					} else {
						frame.setContentPane(getNoAccessComponent());
					}
					frame.setTitle(getActivePanel().getFrameTitle());
					frame.setVisible(true);
				} catch (CancellationException cex) {
					frame.setVisible(true);
				}	catch (Exception ex) {
					frame.setVisible(true);
					BaseDialogUtilities.showExceptionDialog(frame, ex);
				}
			}
		};
		sw.execute();

	}

	/**
	 * Replaces the content pane with contentPanel, plus the mode switch when enabled, after
	 * destroying a Disposable previous pane; the active panel's pages are started before the frame
	 * is shown.
	 */
	private void showMainWindow() throws Exception {
		Container prevContainer = frame.getContentPane();
		if (prevContainer instanceof Disposable) {
			((Disposable) prevContainer).destroy();
		}

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add("Center", contentPanel);
		if (onOfflineMode) {
			mainPanel.add("South", getModePanel());
		}
		contentPanel.add("Center", newComponent());
		getActivePanel().setPagesRunningStatus(true,agent);
		if (contentTargetName == null) getActivePanel().getActualComponent().setVisible(true); // no tree book in single-view mode
		showDefaultFocus();
		frame.setContentPane(mainPanel);
		frame.setTitle(getActivePanel().getFrameTitle());

		frame.setVisible(true);
	}

	/**
	 * The configuration is taken from the still-active online panel before the mode flag changes,
	 * because getActivePanel follows the flag. Afterwards the offline panel edits that text
	 * without the device.
	 */
	private void setOffline() {
		try {
			String content = getActivePanel().getConfig();
			this.webIfMode = Mode.offline;
			ResourceLoader.webIfMode = webIfMode;

			System.out.println(content);
			agent.deleteData();
			getOfflinePanel().setConfig(content,null);
			resetContentPanel(newComponent());
			getOfflinePanel().setConfig(content,null);
		} catch (Exception ex) {
			BaseDialogUtilities.showExceptionDialog(contentPanel, ex);
		}
	}

	/**
	 * Mirrors setOffline: the offline panel's configuration is read first, the agent is reattached
	 * to the real transport, and the rebuilt online panel receives that configuration.
	 */
	private void setOnline() {
		try {
			String config = getActivePanel().getConfig();
			this.webIfMode = Mode.online;
			ResourceLoader.webIfMode = webIfMode;
			System.out.println(config);
			agent.deleteData();
			// the offline panel had put the configuration in place of the device
			setConnection(agent, snmpConnectionType);
			// setConnection resets the engine, so the SNMPv3 version is set again here; the other
			// v3 fields remain in the agent's configuration.
			if (snmpV3Enabled) agent.getSnmpConfig().setVersion("3");
			resetContentPanel(newComponent());
			getOnlinePanel().setConfig(config,null);
		} catch (Exception e) {
			BaseDialogUtilities.showExceptionDialog(contentPanel, e);
		}
	}

	/**
	 * Swaps the single centre component and forces layout and repaint, with the repaint due within
	 * 500 ms.
	 */
	private void resetContentPanel(Component c) {
		contentPanel.removeAll();
		contentPanel.add("Center", c);
		contentPanel.invalidate();
		contentPanel.repaint(500);
		contentPanel.updateUI();
	}

	public void showDefaultFocus() {
		getActivePanel().showDefaultFocus();
	}

	/**
	 * Opens a separate window bound to the shared logger table model; it is not closed by exit.
	 */
	private void openLogConsole() {
		JFrame f = new JFrame("LogConsole");
		LoggerConsole lc = new LoggerConsole(LogHelper.getLoggerConsoleTableModel());
		LogHelper.addLoggerHandler(lc);
		f.getContentPane().add(lc);
		f.pack();
		f.setVisible(true);

	}

	/**
	 * UDP uses the shared datagram connection and the SNMP port; HTTP and HTTPS each get a new
	 * connection on httpPort or httpsPort. Switching the transport resets the agent's v3 engine.
	 */
	private void setConnection(AgentModel agent, ConnectionType cType) {
		SNMPSyncConnection connection = null;
		if (cType.equals(ConnectionType.SNMP_OVER_UDP)) {
			connection = DatagramPacketConnection.getInstance();
			agent.setSnmpPortNo(port);
		} else {
            agent.setSnmpPortNo(cType == ConnectionType.SNMP_OVER_HTTP ? httpPort : httpsPort);
            connection = new SNMPoverHTTPConnection(cType) {
				protected void connectionClosed(IOException ioException) {
					// The close callback may come from a network thread, so the window change is
					// moved onto the Swing thread.
					EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            displayConnectionAborted();
                        }});
				}};
			}
		agent.setConnection(connection);
		agent.resetV3Engine();
	}

	/**
	 * Offline mode needs no device and always succeeds. Online, it logs in first for HTTPS, then
	 * reads the product and web access settings; any exception is logged at fine level and
	 * reported as no access.
	 */
	public synchronized boolean isAccessPossible() {
		if (webIfMode == Mode.offline) return true;
		try {
            if (snmpConnectionType == ConnectionType.SNMP_OVER_HTTPS) {
                login2HTTPS();
            }
            initSNMPStartParameter();
			configureHTTPAccess();
		} catch (Exception e) {
			LOGGER.fine(e.toString());
			return false;
		}
		LOGGER.info("received inital SNMP-Parameter over: "	+ agent.getConnection());
		return true;
	}

	/**
	 * Also sets the Swing default locale for panels created later; the control restricts lookups
	 * to .properties bundles.
	 */
	public void initResourceBundle(Locale l) {
        JPanel.setDefaultLocale(l);
        bundle = ResourceBundle.getBundle("com.renvaza.deviceMgmt.products.WebIf.Texte",l,ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	/**
	 * The system properties must be set before the configuration factory is created, because they
	 * name the XML factory class it uses.
	 */
	private void initAppl() {
		System.setProperty("com.renvaza.components.modal", "glued");
		System.setProperty("com.renvaza.components.optionPane.useOriginal","false");
		System.setProperty("com.renvaza.network.snmp.table.ignoreInvalidValue", "false");

		// use xml
		System.setProperty("com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory",	"com.renvaza.deviceMgmt.embeddedConfig.xml.ConfigFactoryImpl");
		ConfigFactoryImpl.newFactory().createConfig();
	}

	/**
	 * Both panels share the same actions and report to this object. The offline panel loads its
	 * resources only when the online TOC has offline entries.
	 */
	private void initPanel() throws SAXException, JAXBException {

        onlinePanel = new OnlineWebPanel();
        offlinePanel = new OfflineWebPanel();

			onlinePanel.setActions(getActions());
			offlinePanel.setActions(getActions());
			getOfflinePanel().addPropertyChangeListener(this);
			getOnlinePanel().addPropertyChangeListener(this);
			getOnlinePanel().setTocFilePath(getPackagePath());
			getOfflinePanel().setTocFilePath(getPackagePath());
			getOnlinePanel().setTocFilename(getTocPath());
			onlinePanel.loadResources();

			// This Boolean decides whether newAgent adds the reference file and whether -Xoffline
			// can start at all.
			offlineModeSupported = getOnlinePanel().rootEntry.hasOfflineChilds();
			if (offlineModeSupported) {
				getOfflinePanel().setTocFilename(getTocPath());
				getOfflinePanel().setEmptyConfigName(getPackagePath() + "/EmptyConfig");
				getOfflinePanel().getConfiguration().setReferenceConfigFile(getPackagePath() + "/ReferenceConfig");
				offlinePanel.loadResources();
			}
	}

	/**
	 * Reads oem.product.name from the subclass's properties resource; an I/O failure is only
	 * printed and leaves the panels without a product name.
	 */
	private void initProductName(){
		Properties prop = new Properties();
		try{
		prop.load(getClass().getResourceAsStream(getDirectSubPackageName()+".properties"));
		String productName = prop.get("oem.product.name").toString();
		getOnlinePanel().setProductName(productName);
		getOfflinePanel().setProductName(productName);
		}catch(IOException ex) {
			ex.printStackTrace();
		}
	}

	public String getTocPath(){
		return getDirectSubPackageName() + ".toc";
	}

    /**
     * With null the timeout is read from the device, and any failure leaves automatic logout
     * unstarted; a given value, such as a changed device setting, is used directly.
     */
    protected void initAutomaticLogout(Integer loginTimeoutWeb) {
		Integer logoutTime;
		if (loginTimeoutWeb == null) {
			try {
				DefaultMibTable autoLogoutTable = new DefaultMibTable(agent,
			new String[] { "hmSec2WebLoginTimeoutWeb" });
				autoLogoutTable.refreshTable();
				MibTableEntry autoLogoutEntry = autoLogoutTable
					.getEntry(new Oid(0));
				logoutTime = autoLogoutEntry.getIntegerValue("hmSec2WebLoginTimeoutWeb").intValue();
			} catch (Exception e) {
				return; // not supported
			}
		} else {
			logoutTime = loginTimeoutWeb;
		}

		autoLogouter.start(logoutTime);
	}

	/**
	 * Closing the window calls exit(0). A saved size is used when both sides are positive;
	 * otherwise the frame gets two thirds of the screen.
	 */
	private void createFrame() {
		frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
			frame.addWindowListener(wa = new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				exit(0);
			}
		});
		try {
			// Use parameter or center at first use
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if ((sizeOfWindow.getHeight() <= 0.0) || (sizeOfWindow.getWidth() <= 0.0)) {
				setInitialFrameSize();
			} else {
				frame.setSize(sizeOfWindow);
			}
			// A saved position counts only when both coordinates are strictly inside the screen.
			// On a 1920x1080 screen, the default 1280x720 window is centred at (320, 180), and a
			// saved x of 0 is also centred.
			if (locationOnScreen.x >= screenSize.width || locationOnScreen.x <= 0
			|| locationOnScreen.y >= screenSize.height || locationOnScreen.y <= 0) {
			Dimension windowSize = frame.getSize();
			frame.setLocation((screenSize.width - windowSize.width) / 2,
			(screenSize.height - windowSize.height) / 2);
			} else {
				frame.setLocation(locationOnScreen);
			}
		} catch (Exception e) {
			setInitialFrameSize();
		}
	}

	/**
	 * Integer arithmetic truncates; for example 1366 wide gives 910.
	 */
	private void setInitialFrameSize() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		d.width = d.width * 2 / 3;
		d.height = d.height * 2 / 3;
		frame.setSize(d);
	}

	/**
	 * Runs at the start of init(String[]) and again before each access check in
	 * initSNMPStartParameter.
	 */
	public abstract void initOemVersion();

	/**
	 * Views that take an agent are bound to it and loaded at once; other components are returned
	 * unchanged.
	 */
	protected Component createComponentFromTargetName() {
		Component c = getViewResource().getView(contentTargetName);
		if (c instanceof AgentModelViewer) {
			((AgentModelViewer) c).setAgent(agent);
			((AgentModelViewer) c).load();
		}
		return c;
	}

	public void setAppletContext(AppletContext appletContext) {
		getOnlinePanel().setAppletContext(appletContext);
		getOfflinePanel().setAppletContext(appletContext);
	}

	/**
	 * Adds a new component to contentPanel and returns contentPanel itself, for callers that embed
	 * the pages.
	 */
	public Component createComponent() throws Exception {
		contentPanel.add(newComponent(),"Center");
		return contentPanel;
	}

	/**
	 * In single-view mode returns the named view; otherwise the active panel is given the agent
	 * and views, its old pages are cleared, and it builds the page component for the agent's
	 * address.
	 */
	private Component newComponent() throws Exception {
		if (contentTargetName != null) {
			return createComponentFromTargetName();
		}

		getActivePanel().setAgent(agent);
		getActivePanel().setResourceView(getViewResource());

		getActivePanel().clearPages();
		return getActivePanel().createComponent(agent.getInetAddress());
	}

	/**
	 * Replaces a static default, so it affects all tables created afterwards; -Xeoid calls it
	 * while arguments are parsed.
	 */
	public static void setEnterpriseOid(String oidString) {
		DefaultMibTableEntry.ENTERPRISE_OID = new Oid(oidString);
	}

	private String getPackageName() {
		return getClass().getPackage().getName();
	}

	/**
	 * For a package x.y.z this gives "/x/y/z", the root of the packaged resources.
	 */
	private String getPackagePath() {
		return "/" + getPackageName().replace(".", "/");
	}

	/**
	 * For x.y.z this gives "z", which names the product type, the TOC file "z.toc" and the
	 * properties file "z.properties".
	 */
	private String getDirectSubPackageName() {
		String pn = getPackageName();
		return pn.substring(pn.lastIndexOf(".")+1);
	}

	private String getPropertyFileName() {
		return getDirectSubPackageName()+".properties";
	}

	private String getResourceClassName() {
		return getPackageName()+".ResourceView";
	}

	/**
	 * Settings resolve in order: defaults, then the saved file unless -XignoreIniFile, then
	 * arguments. The look and feel is set before Swing objects exist, and the rest runs on the
	 * Swing thread, waiting until it is built.
	 */
	public void init(final String[] args) {
		try {
			RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager(false));
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(new DebugEventQueue(200));
			initOemVersion();
			host = InetAddress.getByName("127.0.0.1");
			parsePreArguments(args); // before setupUI
			readIniFile(); // get last settings
			parseArguments(args); // then set args
			setupUI();
			// Everything here touches Swing, so it runs on the event thread while this thread
			// waits.
			EventQueue.invokeAndWait(new UncheckedRunnable() {

				public void runUnchecked() throws Exception {
						createFrame();
						setup();
						buildMenuBar();
						agent.getSnmpConfig().addPropertyChangeListener(Main.this);
						// Online starts automatic logout; offline loads the file from
						// -XscriptPath, or null without it, and stops the logouter; offline
						// without TOC support ends the process.
						if (webIfMode.equals(Mode.online)) {
							initAutomaticLogout(null);
						} else if (webIfMode.equals(Mode.offline) && offlineModeSupported) {
							String content = (scriptPath == null) ? null : FileUtilities.fileToString(scriptPath);
							getOfflinePanel().setConfig(content,scriptPath);
							autoLogouter.stop();
						} else {
							System.setProperty("com.renvaza.components.optionPane.useOriginal","true");
							BaseDialogUtilities.showExceptionDialog(null, new RuntimeException("Offline mode not supported"));
							System.exit(0);
						}
						// Lets changes of the device's web login timeout reach propertyChange.
						agent.addPropertyChangeListener("hmSec2WebLoginTimeoutWeb", Main.this);
						activateApplicationThread();
				}});
		} catch (final Throwable tl) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					System.setProperty("com.renvaza.components.optionPane.useOriginal",
					"true");
					BaseDialogUtilities.showExceptionDialog(null, tl,
					"Cannot initialize Program");
					System.exit(0);
				}});
		}
	}

	private GUIActions getActions() {
		if (actions == null) actions = new GUIActions();
		return actions;
	}

	/**
	 * Creates fresh actions, replacing those from initPanel, so menus built after a frame rebuild
	 * get new listeners. The preference menu is left out in multi mode or with
	 * -XshowNoPreferenceMenu.
	 */
	protected void buildMenuBar() {
		actions = new GUIActions();
        onlinePanel.setActions(actions);
        offlinePanel.setActions(actions);
		boolean withPreferenceMenu = !multiMode && showPreferenceMenu ;
		boolean withTreeNavigationMenu = contentTargetName == null;
		getActivePanel().buildMenuBar(frame, withPreferenceMenu, log,withTreeNavigationMenu);
		actions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (event.getSource().equals(actions.openLogWindow)) {
					openLogConsole();
				} else if (event.getSource().equals(actions.exitApplication)) {
					Main.this.exit(0);
				}
			}
		});
	}

	/** Ends the work of the pages shown (a page still loading would report the closed connection). */
	private static void destroyPages(Container c) {
		// Recursion stops at a viewer, so viewers nested inside another viewer are left to that
		// viewer's own destroy.
		for (Component child : c.getComponents()) {
			if (child instanceof AgentModelViewer) {
				((AgentModelViewer) child).destroy();
			} else if (child instanceof Container) {
				destroyPages((Container) child);
			}
		}
	}

	/**
	 * Offline, the current configuration is printed to standard output before shutdown. The window
	 * bounds are saved while the frame still exists; then pages stop, viewers are destroyed and
	 * the frame and agent are released.
	 */
	protected void exit(int exitCode) {
		if (webIfMode == Mode.offline) {
			try {
				System.out.println(getOfflinePanel().getConfig());
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Configuration is invalid: ");
			}
		}

		// Needs the frame on screen, because it reads the frame's position and size.
		writeIniFile();
		setPagesRunningStatus(false);
		Component c = frame.getContentPane();
		if (c != null && c instanceof AgentModelViewer) {
			((AgentModelViewer) c).destroy();
		} else if (c instanceof Container) {
			destroyPages((Container) c);
		}
		frame.getContentPane().removeAll();
		frame.removeWindowListener(wa);
		frame.dispose();
		frame = null;

		if (agent != null) {
			agent.getSnmpConfig().removePropertyChangeListener(this);
			agent.destroy();
			agent = null;
		}

		// In multi mode the process keeps running; otherwise the global MIB is cleared and the JVM
		// exits.
		if (!multiMode) {
			Mib.setMib(null);
			System.exit(0);
		}
	}


	/**
	 * Each call creates a new Mib and installs it as the global one; subclasses may override it.
	 */
	protected Mib getMib(){
		Mib mib;
		Mib.setMib(mib = new Mib());
		return mib;
	}


	/**
	 * Loads mib.xml from the subclass's package with repeated definitions ignored, then gets the
	 * product defaults, or the plain default when none is configured, and adapts the MIB to the
	 * product type.
	 */
	private void loadMibDefinitions() throws Exception {
		mib = getMib();
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		MIBLoader.loadXML(mib,

		getClass().getResourceAsStream("mib.xml"), p);

		productDefaults = (ProductDefaults) CompanyDefaults.getOEMObject(
			"product.default.class", new ProductDefaults());
		productDefaults.adaptMibAttributes(getType());
	}



	/**
	 * Walks the arguments once; options that take a value consume the next one. Unknown options
	 * and -?, -h and -X print usage and end the process.
	 */
	private void parseArguments(String args[]) {
		int i = -1;
		try {
			do {
				i++;
				if (i == args.length) {
					break;
				}

				if (args[i].equals("-XnoTranslation")) {
					this.setTranslationMode(false);
				} else if (args[i].equals("-Xproxy.Host")) {
					i++;
					proxyHost = args[i];
				} else if (args[i].equals("-Xproxy.Port")) {
					i++;
					proxyPort = args[i];
				} else if (args[i].equals("-XshowNoPreferenceMenu")) {
					showPreferenceMenu = false;
				} else if (args[i].equals("-XcontentTargetName")) {
					i++;
					contentTargetName = args[i];
				} else if (args[i].equals("-XtoolBarTextPosition")) {
					// value is ignored
					i++;
				}  else if (args[i].equals("-XfontSize")) {
					i++;
					fontSize = new Integer(args[i]);
				} else if (args[i].equals("-c")) { // community
					i++;
					community = args[i];
				} else if (args[i].equals("-user")) { // login name for V3
					i++;
					loginName = args[i];
				} else if (args[i].equals("-XmetalLF")) {
					useMetalLF = true;
				} else if (args[i].equals("-a")) {
					i++;
					host = InetAddress.getByName(args[i]);
				} else if (args[i].equals("-Xtimeout")) {
					i++;
					timeout = new Integer(Integer.parseInt(args[i]));
				} else if (args[i].equals("-Xretries")) {
					i++;
					retries = new Integer(Integer.parseInt(args[i]));
				} else if (args[i].equals("-Xport")) {
					i++;
					port = Integer.parseInt(args[i]);
				} else if (args[i].equals("-XrunMultiMode")) {
					multiMode = true;
				}	else if (args[i].equals("-XsnmpV1")) {
					snmpV3Enabled = false;
				} else if (args[i].equals("-XignoreIniFile")) {
					ignoreIniFile = true;
				}  else if (args[i].equals("-XscriptPath")) {
					i++;
					scriptPath = args[i];
				} else if (args[i].equals("-Xoffline")) {
					this.webIfMode = Mode.offline;
					ResourceLoader.webIfMode = webIfMode;
				} else if (args[i].equals("-Xlog")) {
					log = true;
				} else if (args[i].equals("-Xeoid")) {
					i++;
					setEnterpriseOid(args[i]);
				} else if (args[i].equals("-XonOfflineMode")) {
					onOfflineMode = true;
				} else if (args[i].equals("-XnoWatchdog")) {
					setNoWatchdog(true);
				} else if (args[i].equals("-XdocumentBase")) {
					i++;
					try {
						URL newDocumentBase = new URL(args[i]);
						setDocumentBase(newDocumentBase);
					} catch (MalformedURLException mue) {
						usageForExtendedOptions();
						break;
					}
				} else if (args[i].equals("-XsnmpLogging")) {
					showSNMPLogging();
				} else if (args[i].equals("-?")) {
					usage();
				} else if (args[i].equals("-h")) {
					usage();
				} else if (args[i].equals("-X")) {
					usageForExtendedOptions();
				} else if (args[i].equals("-l")) {
					i++;
					interpreteLanguageCode(args[i]);
				} else {
					usage();
				}

			} while (true);

		} catch (Exception e) {
			// A value-taking option at the end of the list gives ArrayIndexOutOfBoundsException,
			// and a non-numeric port, timeout or retry count gives NumberFormatException; both end
			// here and exit through usage.
			System.err.println("Unknown or wrong arguments: " + e);
			usage();
		}
		// Neither the file nor -l set a language, so the platform default is used.
		if (bundle == null) {
			initResourceBundle(Locale.getDefault());
		}
	}

	/**
	 * Routes SNMP message logging at fine level into a table handler that newAgent links to the
	 * agent's configuration.
	 */
	private void showSNMPLogging() {
		Logger logger = snmpLogger = LogHelper.getLogger("com.renvaza.snmp.msglogger");
		logger.setLevel(Level.FINE);
		logger.addHandler(msgLogger = new SNMPMessageTableHandler());
	}


	/**
	 * Only looks for -XignoreIniFile, so readIniFile can be skipped before the full argument
	 * parse.
	 */
	private void parsePreArguments(String args[]) {
		int i = -1;
		do {
			i++;
			if (i == args.length) {
				break;
			}

			if (args[i].equals("-XignoreIniFile")) {
				ignoreIniFile = true;
			}
		} while (true);
	}

	/**
	 * Both usage methods end the process with status 0.
	 */
	public static void usage() {
		System.err
		.println("Program-Options: \n-c <community/password for pdu>\n-user <username for SNMPv3>\n-a <agent-ipaddress>\n-l <en / de>\tLanguagecode from ISO-639]\n-? -h\tshow this help\n-X print help on non standard options\n");
		System.exit(0);
	}

	public static void usageForExtendedOptions() {
		System.err
		.println("-XmetalLF (use metal Look & Feel)\n-Xport <portNr>\n-Xretries for pdus <retry count>\n-Xtimeout for pdus <timeout in 1/10 sec>\n-XcontentTargetName <target-name>\n-Xproxy.Host <host>\n-Xproxy.Port <port>\n-Xport <port>\n-XdocumentBase <URL>\n-XrunMultiMode\n-XnoTranslation (shows the token in the WebInterface)\n-XsnmpV1\n-XignoreIniFile\n-Xeoid\n-Xoffline\n-XonOfflineMode (shows the On/Offline Switch at the Bottom of the MainWindow)\n-XsnmpLogging\n-Xlog");
		System.exit(0);
	}

	/**
	 * Gives <user.home>/<company.subdir>/WebApplets/<product>.properties, using the platform file
	 * separator.
	 */
	protected String getApplicationPropertyFileName() {

		final String fSep = System.getProperty("file.separator");
		return getApplicationPropertyAbsolutePath() + fSep + getPropertyFileName();
	}

	private String getApplicationPropertyAbsolutePath() {

		final String fSep = System.getProperty("file.separator");
		return System.getProperty("user.home") + fSep + CompanyDefaults.getString("company.subdir") + fSep + "WebApplets";
	}

	/**
	 * Runs after an SNMP-settings change. With SNMPv3 the authentication password is stored under
	 * the community key, otherwise the get community; null values are skipped. Nothing is written
	 * before a frame exists or with -XignoreIniFile.
	 */
	private void writeConfigParameterToIniFile() {
		Properties applicationProps = new Properties();
		if (!ignoreIniFile && frame != null) {
			String password;
			if (snmpV3Enabled) {
				password = agent.getSnmpConfig().getAuthenticationPassword();
			} else {
				password = agent.getSnmpConfig().getGetCommunity();
			}
			try {
				String s[][] = { { PROPNAME_AGENT_IPADDRESS, agent.getInetAddress().getHostAddress() },
									{ PROPNAME_AGENT_COMMUNITY, password },
									{ PROPNAME_AGENT_LOGIN_NAME, agent.getSnmpConfig().getUsername() } };
				for (int i = 0; i < s.length; i++) {
					if (s[i][1] != null) {
						applicationProps.put(s[i][0], s[i][1]);
					}
				}
				FileOutputStream out = openApplicationPropertyFile();
				applicationProps.store(out, "");
				out.close();
			} catch (final Exception e) {
				BaseDialogUtilities.showExceptionDialog(frame, e, "Can't write property-File");
			}
		}
	}

	/**
	 * Creates the directory chain first so the first save succeeds.
	 */
	private FileOutputStream openApplicationPropertyFile() throws FileNotFoundException {
		new File(getApplicationPropertyAbsolutePath()).mkdirs();
		return new FileOutputStream(getApplicationPropertyFileName());
	}

	/**
	 * Keeps the agent address, password and login name already in the file and only adds the
	 * window bounds and language. A missing file starts from empty properties; another read
	 * failure skips saving.
	 */
	private void writeIniFile() {
		Properties applicationProps = null;
		String ipAdressFromIniFile = "";
		String communityFromIniFile = "";
		String loginNameFromIniFile = "";

		if (ignoreIniFile) return;
		try {
			applicationProps = new Properties();
			FileInputStream in = new FileInputStream(getApplicationPropertyFileName());

			applicationProps.load(in);
			in.close();
		} catch (FileNotFoundException e) {
		} catch (IOException ioe) {
			return;
		}
		try {
			ipAdressFromIniFile = applicationProps.getProperty(PROPNAME_AGENT_IPADDRESS);
			communityFromIniFile = applicationProps.getProperty(PROPNAME_AGENT_COMMUNITY);
			loginNameFromIniFile = applicationProps.getProperty(PROPNAME_AGENT_LOGIN_NAME);

			Point myLocationOnScreen = frame.getLocationOnScreen();
			Dimension size = frame.getSize();
			String s[][] = { { PROPNAME_AGENT_IPADDRESS, ipAdressFromIniFile },
										{ PROPNAME_AGENT_COMMUNITY, communityFromIniFile },
										{ PROPNAME_AGENT_LOGIN_NAME, loginNameFromIniFile },
										{ PROPNAME_FRAME_WIDTH, Integer.toString(size.width)},
										{ PROPNAME_FRAME_HEIGHT, Integer.toString(size.height)},
										{ PROPNAME_FRAME_X, Integer.toString(myLocationOnScreen.x) },
										{ PROPNAME_FRAME_Y, Integer.toString(myLocationOnScreen.y) },
										{ PROPNAME_LANG, JPanel.getDefaultLocale().getLanguage()}};
			for (int i = 0; i < s.length; i++) {
				if (s[i][1] != null) {
					applicationProps.put(s[i][0], s[i][1]);
				}
			}
			FileOutputStream out = openApplicationPropertyFile();
			applicationProps.store(out, "");
			out.close();
		} catch (Exception e) {
			BaseDialogUtilities.showExceptionDialog(frame, e, "Can't write property-File");
		}
	}

	/**
	 * Any failure stops reading silently; keys read before it stay applied. Missing bounds keys
	 * make Integer.parseInt throw, which leaves the saved bounds at zero.
	 */
	private void readIniFile() {
		Properties applicationProps = new Properties();

		if (ignoreIniFile) return;
		try {
			FileInputStream in = new FileInputStream(getApplicationPropertyFileName());
			applicationProps.load(in);
			in.close();
			// read Country/language
			String value = applicationProps.getProperty(PROPNAME_LANG);
			if (value != null){
				interpreteLanguageCode(value.toString());
			}

			value = applicationProps.getProperty(PROPNAME_AGENT_IPADDRESS);
			if (value != null) {
				host = InetAddress.getByName(value);
			}
			value = applicationProps.getProperty(PROPNAME_AGENT_COMMUNITY);
			if (value != null) {
				community = value;
			}
			value = applicationProps.getProperty(PROPNAME_AGENT_LOGIN_NAME);
			if (value != null) {
				loginName = value;
			}
			locationOnScreen.x = Integer.parseInt(applicationProps.getProperty(PROPNAME_FRAME_X));
			locationOnScreen.y = Integer.parseInt(applicationProps.getProperty(PROPNAME_FRAME_Y));
			sizeOfWindow.width = Integer.parseInt(applicationProps.getProperty(PROPNAME_FRAME_WIDTH));
			sizeOfWindow.height = Integer.parseInt(applicationProps.getProperty(PROPNAME_FRAME_HEIGHT));
		} catch (Exception e) {
		}
	}

	/**
	 * Frame-title and language events come from the panels and SNMP-settings events from the
	 * configuration; only events whose source is the agent reach the last branch.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		Object source = event.getSource();

		if (propertyName.equals("PropFrameTitle")) {
			frame.setTitle(getActivePanel().getFrameTitle());
		} else if (propertyName.equals("PropLanguage")) {
			Locale programLocale = (Locale) event.getNewValue();
			getActivePanel().clearPages();
			agent.deleteData();
			initResourceBundle(programLocale);
			HelpWindow.destroy();
			frame.dispose();
			contentPanel = new JPanel(new BorderLayout());
			createFrame();
			buildMenuBar();
			activateApplicationThread();
		} else if (propertyName.equals("PropSnmpConfig")) {
			agent.setSnmpConfig((SnmpConfigurationEntry) event.getNewValue());
			agent.setInetAddress(((SnmpConfigurationEntry) event.getNewValue()).getTarget());
			getActivePanel().clearPages();
			agent.deleteData();
			frame.setTitle(getActivePanel().getFrameTitle());
			writeConfigParameterToIniFile();
			frame.dispose();
			contentPanel = new JPanel(new BorderLayout());
			createFrame();
			buildMenuBar();
			getOnlinePanel().setSNMPv3(frame, snmpV3Enabled);
			setupAgent();
			activateApplicationThread();

		} else if (source.equals(agent)) {
			if (propertyName.equals("setPerformed")) {
				contentPanel.repaint();
			} else if (propertyName.equals("hmSec2WebLoginTimeoutWeb")){
				// A timeout value of -1 ends the session at once; any other changed value restarts
				// the logouter.
				if (event.getNewValue().equals(new Integer(-1))) { // Autologout
					showAfterLogoutPanel();
				} else {
					if (!event.getNewValue().equals(event.getOldValue())) {
						initAutomaticLogout((Integer)event.getNewValue());
					}
				}
			}
		}
	}

	public void setHost(InetAddress address) {
		host = address;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	/**
	 * Splits language_country_variant on underscores; for example "de_CH" gives Locale("de", "CH",
	 * ""), while "en", "en_US" or an empty string give the root locale.
	 */
	private void interpreteLanguageCode(String s){
		StringTokenizer st = new StringTokenizer(s, "_");
		String language = Locale.ENGLISH.getLanguage();
		String country = "";
		String variant = "";
		if (st.hasMoreTokens()){
			language = st.nextToken();
		}
		if (st.hasMoreTokens()){
			country = st.nextToken();
		}
		if (st.hasMoreTokens()){
			variant = st.nextToken();
		}
		initResourceBundle(language.equals(Locale.ENGLISH.getLanguage()) ? Locale.ROOT : new Locale(language,country,variant));
 	}

	/**
	 * Replaces the whole window content with one borderless button showing the connection-aborted
	 * text.
	 */
	private void displayConnectionAborted() {
        JRootPane rootPane = SwingUtilities.getRootPane(contentPanel);
        rootPane.removeAll();
        rootPane.setLayout(new BorderLayout());
        JButton button = new JButton(com.renvaza.deviceMgmt.dialog.Utilities.getString("T_CONNECTION_ABORTED"));
        button.setBorder(null);
        rootPane.add(button);
        rootPane.revalidate();
        rootPane.repaint();
	}

	/**
	 * Like displayConnectionAborted, but the covering button has no text.
	 */
	private void showAfterLogoutPanel() {
        JRootPane rootPane = SwingUtilities.getRootPane(contentPanel);
        rootPane.removeAll();
        rootPane.setLayout(new BorderLayout());
        JButton button = new JButton();
        button.setBorder(null);
        rootPane.add(button);
        rootPane.revalidate();
        rootPane.repaint();
	}


}
