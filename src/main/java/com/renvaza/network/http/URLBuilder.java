package com.renvaza.network.http;

import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.utils.WebIfEncryption;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *
 * Tool class for copying file (build appropriate URL for file downloads) to or
 * from an agent device via HTTP(S).
 *
 *
 */
public abstract class URLBuilder {

	public static final String PROTOCOL_EAGLE = "https";

	public static final String SEPARATOR_EAGLE = "&";
	public static final String SEPARATOR_PLATFORM4 = ":";

	public static final String REFERER_PLATFORM4_EAGLE_CONFIG = "/base/httpConfig_de.html"; // used for upload and for download
	public static final String REFERER_PLATFORM4_EAGLE_UPDATE = "/base/update_de.html"; // used for upload and for download
	public static final String REFERER_VPN_CERT = "/base/vpn_cert_de.html";
	public static final String REFERER_HTTPS_CERT = "/base/https_cert_de.html";

	public static final String REFERER_SHOW_CONFIG = "/base/showconfiguration.html";
	public static final String REFERER_SHOW_VPN = "/base/system/vpnInfo.html";
	public static final String REFERER_SHOW_EVENTLOG = "/base/system/event_log.html";
	public static final String REFERER_SHOW_MESSAGE_LOG = "/base/system/dump.hmd";
	public static final String REFERER_SHOW_EXCEPTION_LOG = "/base/system/exception_log.html";
	public static final String REFERER_SHOW_SYSTEMINFO = "/base/system/systemInfo.html";
	public static final String REFERER_IEC61850_CID = "/base/system/bridge_ied.icd";
	private static final String DEFAULT_CSS = "/base/style.css";

	private static final String REFERER_OCTF_OFFLINE_CONFIG = "/filesystem/offlineCfg.octf";

	/**
	 * Null until setProtocol is called; the Platform4 builders pass it straight to the URL, while
	 * the Eagle builders always use PROTOCOL_EAGLE.
	 */
	private static String PROTOCOL;
	/**
	 * -1 makes java.net.URL use the protocol's default port. Only the Platform4 builders read
	 * this; the Eagle builders take the port as an argument.
	 */
	private static int PORT = -1;

	public static String getProtocol() {
		return PROTOCOL;
	}

	/**
	 * Sets the protocol according with HTTPS the agent uses.
	 * 
	 * @param protocol
	 *            the protocol the agent uses, may be 'https' or 'http'
	 * @throws IlegalArgumentException
	 *             if protocol is not allowed
	 */
	public static void setProtocol(final String protocol) {
		// The value is stored with its original case. A null protocol throws NullPointerException
		// here, not IllegalArgumentException.
		if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
			PROTOCOL = protocol;
		} else {
			throw new IllegalArgumentException("protocol is not allowed: "
					+ protocol);
		}
	}

	public static int getPort() {
		return PORT;
	}

	/**
	 * Defines the TCP Port the agent uses. This may be any number within the
	 * range [0..65535] or -1, which selects the default port of the protocol.
	 * 
	 * @param port
	 *            the port the agent uses
	 */
	public static void setPort(final int port) {
		// Stored without a range check. java.net.URL rejects negatives other than -1 with
		// MalformedURLException, which buildInternal rethrows as IllegalArgumentException.
		PORT = port;
	}

	/**
	 * Builds the query part without URL-encoding. For example, with separator ":", user "admin"
	 * and one extra pair ("index", "2") the result is
	 * "lang=<language>:user=admin:comm=<password>:index=2".
	 */
	private static String buildParameterString(
			final String username,
			final String password,
			final String parameterSeparator,
			final String... additionalParameter) {
		final StringBuilder parameter = new StringBuilder();
		// The lang/user/comm block is written only when a password is given. Without one, the
		// result starts with the separator, for example "&index=2", or is empty if there are no
		// extra pairs.
		if (password != null) {
			parameter.append("lang").append("=").append(
					HTTPSUtilities.getLanguage());
			parameter.append(parameterSeparator);
			parameter.append("user").append("=").append(username);
			parameter.append(parameterSeparator);
			parameter.append("comm").append("=").append(
					password);
		}
		// Extras are read as name/value pairs. An odd count throws ArrayIndexOutOfBoundsException
		// on the last name. A null value is appended as the text "null".
		if (additionalParameter != null) {
			for (int i = 0; i < additionalParameter.length; i += 2) {
				parameter.append(parameterSeparator);
				parameter.append(additionalParameter[i]).append("=").append(
						additionalParameter[i + 1]);
			}
		}
		return parameter.toString();
	}

	/**
	 * Gets the PasswordResolver that creates a password
	 * from the <code>snmpConfig</code>.
	 */
	public interface PasswordResolver {
		/**
		 * Resolves password from SNMPAgent <code>snmpConfig</code>
		 * 
		 * @param agent
		 *            from which the password has to be resolved
		 * @return the password for the SNMPAgent
		 */
		public String resolvePassword(SNMPAgent agent);
	}

	/**
	 * Default resolver; setPasswordResolver replaces it for every later URL built by this class.
	 */
	private static PasswordResolver PASSWORD_RESOLVER = new PasswordResolver() {
		@Override
		public String resolvePassword(SNMPAgent agent) {
			return WebIfEncryption.encrypt(agent.getSnmpConfig(), agent
					.getContextEngineID(), true);
		}
	};

	/**
	 * A null resolver makes later builds fail with NullPointerException in getPassword, which
	 * buildInternal rethrows as IllegalArgumentException.
	 */
	public static void setPasswordResolver(PasswordResolver passwordResolver) {
		URLBuilder.PASSWORD_RESOLVER = passwordResolver;
	}

	private static String getPassword(final SNMPAgent agent) {
		return PASSWORD_RESOLVER.resolvePassword(agent);
	}

	private static URL buildInternal(final String sep,
			final String protocol,
			final SNMPAgent agent,
			final int port,
			final String referPath,
			final String... additionalParameter) {
		try {
			// Username and password are resolved inside the try, so a null agent, config or
			// username ends up as IllegalArgumentException, as the builders' javadoc promises.
			final String parameter = buildParameterString(getUsername(agent),
					getPassword(agent), sep, additionalParameter);
			// The "?" is always added. With no password and no extras the URL ends in a bare "?".
			return new URL(protocol, agent.getSnmpConfig().getTarget()
					.getHostAddress(), port, referPath + "?" + parameter);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		} catch (NullPointerException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Only "&" and ":" are accepted. A null separator throws NullPointerException from equals,
	 * outside any wrapping try.
	 */
	private static void checkSeparator(final String separator) {
		if (!separator.equals(SEPARATOR_EAGLE)
				&& !separator.equals(SEPARATOR_PLATFORM4)) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Uses the caller's password instead of the resolver and takes no extra pairs. A null password
	 * therefore gives an empty query, "path?".
	 */
	public static URL buildURL(final String protocol,
			final int port,
			final SNMPAgent agent,
			final String referPath,
			final String separator,
			final String password) {
		checkSeparator(separator);
		try {
			final String parameter = buildParameterString(getUsername(agent),
					password, separator);
			return new URL(protocol, agent.getSnmpConfig().getTarget()
					.getHostAddress(), port, referPath + "?" + parameter);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		} catch (NullPointerException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Builds the download url for the event log for Eagle, EagleOne and
	 * Spider-II devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadPlatform4EventLogURL(final SNMPAgent agent) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT,
				REFERER_SHOW_EVENTLOG);
	}

	public static URL buildDownloadPlatform4ScrambledMessageLogURL(final SNMPAgent agent) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT,
				REFERER_SHOW_MESSAGE_LOG);
	}

	/**
	 * No query string, so no credentials are sent for the stylesheet.
	 */
	public static URL buildDownloadCSS(final SNMPAgent agent) {
		return buildInternal(agent, PROTOCOL, PORT, DEFAULT_CSS);
	}

	/**
	 * Overload without a query; the same null handling as the parameterised buildInternal applies.
	 */
	private static URL buildInternal(final SNMPAgent agent,
			String protocol,
			int port,
			String refer) throws IllegalArgumentException {
		try {
			return new URL(protocol, agent.getSnmpConfig().getTarget()
					.getHostAddress(), port, refer);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		} catch (NullPointerException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Builds the download url for the exception log for Eagle, EagleOne and
	 * Spider-II devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadPlatform4ExceptionLogURL(final SNMPAgent agent) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT,
				REFERER_SHOW_EXCEPTION_LOG);
	}

	/**
	 * Builds the download url for the event log for Eagle20 and EagleOne5
	 * devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 * @param port
	 *            https port the agent uses
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadEagleEventLogURL(final SNMPAgent agent, int port) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_SHOW_EVENTLOG);
	}

	/**
	 * Builds the download url for the system info for Eagle, EagleOne and
	 * Spider-II devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to download the file
	 * 
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadPlatform4SystemInfoURL(final SNMPAgent agent) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT,
				REFERER_SHOW_SYSTEMINFO);
	}

	/**
	 * Builds the download url for the iec 61850 cid for Eagle, EagleOne and
	 * Spider-II devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadPlatform4IEC61850CIDURL(final SNMPAgent agent) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT,
				REFERER_IEC61850_CID);
	}

	/**
	 * Builds the download url for the system info for Eagle20 and EagleOne5
	 * devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 * @param port
	 *            https port the agent uses
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadEagleSystemInfoURL(final SNMPAgent agent, int port) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_SHOW_SYSTEMINFO);
	}

	/**
	 * Builds the download url for the FLM statistics for Eagle20 and EagleOne5
	 * devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 * @param port
	 *            https port the agent uses
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadEagleFLMURL(final SNMPAgent agent,
			int port,
			final String intf,
			final String mode) {
		// The interface and mode values go into the query as they are; a null value becomes
		// "null".
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				"/base/system/hmFLMDataGet.csv", "interface", intf,
				"mode", mode);
	}

	/**
	 * Builds the download url for the VPN info for Eagle20 and EagleOne5
	 * devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 * @param port
	 *            https port the agent uses
	 * @param index
	 *            of VPN Tunnel
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadEagleVPNInfoURL(final SNMPAgent agent,
			int port,
			int index) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_SHOW_VPN, "index", Integer.toString(index));
	}

	/**
	 * Builds the download url for the configuration for Eagle20 and EagleOne5
	 * devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 * @param port
	 *            https port the agent uses
	 * @param filename
	 *            of stored configuration (may be null)
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadEagleConfigurationURL(final SNMPAgent agent,
			int port,
			final String filename,
			final String configStore) {
		// A null filename or configStore is still sent, as "FILENAME=null" or "CONFIGSTORE=null".
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_SHOW_CONFIG, "FILENAME", filename, "CONFIGSTORE",
				configStore);
	}

	/**
	 * Builds the download url for the configuration for Eagle, EagleOne and
	 * Spider-II devices.
	 *
	 * @param fileName
	 *            name of the configuration file
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to download the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildDownloadPlatform4ConfigURL(final String fileName,
			final SNMPAgent agent) {
		// fileName is put into the path unencoded. For example, "a.cfg" gives "/filesystem/a.cfg?"
		// followed by the credentials.
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT, "/"
				+ "filesystem/" + fileName);
	}

	/**
	 * Builds the upload url for the protocol the agent uses (http / https)
	 * based on protocol parameter. Supported protocols are
	 * either 'https' or 'http'.
	 *
	 * @param agent
	 *            the SNMP agent
	 * @param port
	 *            the TCP port the HTTP/HTTPS service uses
	 * @param protocol
	 *            either 'http' or 'https' to indicate the protocol
	 * @param separator
	 *            the parameter separator, this is compatible with agent version
	 *
	 * @return the complete URL to upload the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildUploadUpdateURL(final SNMPAgent agent,
			final int port,
			final String protocol,
			final String separator) {
		// Only the separator is checked. The protocol is not limited to http/https here, unlike in
		// setProtocol.
		checkSeparator(separator);
		return buildInternal(separator, protocol, agent, port,
				REFERER_PLATFORM4_EAGLE_UPDATE);
	}

	/**
	 * Builds the upload url for update for Eagle and EagleOne devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to upload the file
	 * 
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildUploadEagleUpdateURL(final SNMPAgent agent, int port) {
		// Eagle variant: always https with the caller's port, ignoring PROTOCOL and PORT.
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_PLATFORM4_EAGLE_UPDATE);
	}

	/**
	 * Builds the upload url for update for Platform4 (Eagle, EagleOne,
	 * Spider-II) devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to upload the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildUploadPlatform4UpdateURL(final SNMPAgent agent) {
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT,
				REFERER_PLATFORM4_EAGLE_UPDATE);
	}

	/**
	 * Builds the upload url for a VPN certificate for Eagle 20 and Eagle One 5.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to upload the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildUploadEagleVPNCertURL(final SNMPAgent agent, int port, final String passwd, int index) {
		// passwd is a separate query parameter after the resolved comm value, not a replacement
		// for it.
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_VPN_CERT, "passwd", passwd, "index", Integer
						.toString(index));
	}

	/**
	 * Builds the upload url for the HTTPS certificate for Eagle 20 and
	 * Eagle One 5.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to upload the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildUploadEagleHTTPCertURL(final SNMPAgent agent,
			int port) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_HTTPS_CERT);
	}

	/**
	 * Builds the upload url for configuration ACA Eagle 20 and Eagle One 5.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to upload the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildUploadEagleConfigURLToACA(final SNMPAgent agent,
			int port) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_PLATFORM4_EAGLE_CONFIG, "CONFIGSTORE", "aca");
	}

	/**
	 * Builds the upload url for configuration for Eagle 20 and Eagle One 5.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to upload the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildUploadEagleConfigURL(final SNMPAgent agent, int port) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_EAGLE, agent, port,
				REFERER_PLATFORM4_EAGLE_CONFIG);
	}

	/**
	 * Builds the upload url for configuration for Platform4 (Eagle, EagleOne
	 * and Spider) devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to upload the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildUploadPlatform4ConfigURL(final SNMPAgent agent) {
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT,
				REFERER_PLATFORM4_EAGLE_CONFIG);
	}

	/**
	 * Builds the upload url for offline configuration for Platform4 (Eagle,
	 * EagleOne and Spider) devices.
	 *
	 * @param agent
	 *            the SNMP agent
	 *
	 * @return the complete URL to upload the file
	 *
	 * @throws IlegalArgumentException
	 *             SNMPAgent cannot be null and may be set previously
	 */
	public static URL buildOCTFOfflineConfigURL(final SNMPAgent agent) {
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL, agent, PORT,
				REFERER_OCTF_OFFLINE_CONFIG);
	}

	/**
	 * Remove the authentication index stored in the username.
	 *
	 * @param agent
	 *            the snmp agent containing the username
	 *
	 * @return the username to login to the agent via HTTP
	 */
	public static String getUsername(SNMPAgent agent) {
		String user = agent.getSnmpConfig().getUsername();
		// Strips only a trailing "@[digits]"; for example, "admin@[3]" becomes "admin", while
		// "a@[x]" and "a@[3]b" stay unchanged. A null username throws NullPointerException.
		user = user.replaceAll("@\\[\\d+\\]$", "");
		return user;
	}

}
