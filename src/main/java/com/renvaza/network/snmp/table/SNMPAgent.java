package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.V3Engine;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The remote SNMP agent: its address and port, the connection used to reach
 * it, the SNMP settings (community or v3 user and passwords), the default
 * number of trials and timeout, the SNMPv3 engine, the state of the spin
 * lock of the agent and the "setPerformed" state (configuration changed but
 * not saved).
 * <p>
 * Every request and its response are logged at level FINE to the logger
 * <code>com.renvaza.snmp.msglogger</code>; the message and the target are the
 * parameters of the log record.
 * </p>
 */
public class SNMPAgent {

	/** Name of the logger every request and response is logged to. */
	public static final String MSG_LOGGER_NAME = "com.renvaza.snmp.msglogger";

	/**
	 * One logger shared by all agents; the request and the response are passed as log parameters,
	 * not formatted here.
	 */
	private static final Logger MSG_LOGGER = LogHelper.getLogger(MSG_LOGGER_NAME);

	private static final String ATTR_WEB_LOGIN_TIMEOUT = "hmSec2WebLoginTimeoutWeb";

	private SnmpConfigurationEntry snmpConfig = new SnmpConfigurationEntry();
	private int snmpPortNo = 161;
	/**
	 * The default connection comes from getInstance and may be shared with other agents, so
	 * destroy leaves it open.
	 */
	private SNMPSyncConnection connection = DatagramPacketConnection.getInstance();
	private int retries = 3;
	/**
	 * In 1/10 seconds: 10 means one second per trial.
	 */
	private int timeout = 10;
	/**
	 * Null until the first v3 request or a reset; performRequest creates it on demand.
	 */
	private V3Engine v3Engine;
	private boolean spinLockSupported = true;
	private Integer spinLock;
	private boolean setPerformed;
	/**
	 * destroy replaces this object, so listeners registered before destroy get no further events.
	 */
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * Creates the agent for the given address.
	 *
	 * @param address
	 *            the address of the agent
	 */
	public SNMPAgent(InetAddress address) {
		snmpConfig.setTarget(address);
	}

	public InetAddress getInetAddress() {
		return snmpConfig.getTarget();
	}

	public void setInetAddress(InetAddress address) {
		snmpConfig.setTarget(address);
		// The engine is bound to the connection and the target, so a new target drops the engine
		// state discovered for the old one.
		resetV3Engine();
	}

	public int getSnmpPortNo() {
		return snmpPortNo;
	}

	public void setSnmpPortNo(int snmpPortNo) {
		this.snmpPortNo = snmpPortNo;
		// The port is part of the engine's target, so the engine must be rebuilt.
		resetV3Engine();
	}

	public SNMPSyncConnection getConnection() {
		return connection;
	}

	public void setConnection(SNMPSyncConnection connection) {
		this.connection = connection;
		// The engine sends over the connection it was created with, so a new connection needs a
		// new engine.
		resetV3Engine();
	}

	public SnmpConfigurationEntry getSnmpConfig() {
		return snmpConfig;
	}

	public void setSnmpConfig(SnmpConfigurationEntry snmpConfig) {
		this.snmpConfig = snmpConfig;
		// The new settings may name another target, so the engine is rebuilt.
		resetV3Engine();
	}

	/**
	 * Sets the community for reading and writing.
	 *
	 * @param community
	 *            the community
	 */
	public void setCommunity(String community) {
		// Reading and writing use the same community afterwards.
		snmpConfig.setGetCommunity(community);
		snmpConfig.setSetCommunity(community);
	}

	public boolean isSNMPv3Enabled() {
		// The version is compared as text, so a null version counts as not v3.
		return "3".equals(snmpConfig.getVersion());
	}

	/**
	 * @return the default number of trials of a request
	 */
	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * @return the default timeout of a request in 1/10 seconds
	 */
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Creates a new SNMPv3 engine for the current connection, address and
	 * port; the next v3 request discovers the engine of the agent again.
	 */
	public void resetV3Engine() {
		// retries and timeout are copied now, but performRequest overwrites them on the engine
		// before every v3 request.
		v3Engine = new V3Engine(connection, new TAddress(getInetAddress(), snmpPortNo), retries, timeout);
	}

	/**
	 * @return the context engine id of the agent, null if it is not yet
	 *         discovered or SNMPv3 is not used
	 */
	public OctetString getContextEngineID() {
		return v3Engine == null ? null : v3Engine.getContextEngineID();
	}

	/**
	 * Performs the request with the default number of trials and timeout.
	 *
	 * @see #performRequest(Message, Integer, Integer)
	 */
	public Message performRequest(Message msg) throws SnmpException, InterruptedException {
		return performRequest(msg, null, null);
	}

	/**
	 * Fills in the community (v1/v2c) or the user and passwords (v3) from the
	 * SNMP settings and sends the message to the agent.
	 *
	 * @param msg
	 *            the request
	 * @param retries
	 *            the number of trials, null for the default
	 * @param timeout
	 *            the timeout in 1/10 seconds, null for the default
	 * @return the response, null on timeout
	 */
	public Message performRequest(Message msg, Integer retries, Integer timeout) throws SnmpException,
			InterruptedException {
		// A null argument takes the agent default; a given value applies to this request only.
		int r = retries == null ? this.retries : retries.intValue();
		int t = timeout == null ? this.timeout : timeout.intValue();
		// The target is built from the current address and port on every request.
		TAddress target = new TAddress(getInetAddress(), snmpPortNo);
		Message response;

		MSG_LOGGER.log(Level.FINE, "request", new Object[] { msg, target });
		// Any message that is not MessageV3 is cast to MessageV1; it gets the set community for a
		// SET request and the get community otherwise.
		if (msg instanceof MessageV3) {
			MessageV3 v3Msg = (MessageV3) msg;
			// The user and passwords from the settings overwrite whatever the caller put into the
			// message.
			v3Msg.getUSM().setMsgUserName(new OctetString(snmpConfig.getUsername()));
			v3Msg.setAuthentication(snmpConfig.getAuthentication());
			v3Msg.setAuthenticationPassword(snmpConfig.getAuthenticationPassword());
			v3Msg.setPrivacy(snmpConfig.getPrivacy());
			v3Msg.setPrivacyPassword(snmpConfig.getPrivacyPassword());
			// After destroy, or before any reset, the engine is created here on the first v3
			// request.
			if (v3Engine == null) {
				resetV3Engine();
			}
			// Set on every request so per-request values apply; they stay on the engine until the
			// next request.
			v3Engine.setRetries(r);
			v3Engine.setTimeout(t);
			response = v3Engine.request(v3Msg);
		} else {
			((MessageV1) msg).setCommunity(msg.getPDU().getType() == PDU.SET_REQUEST ? snmpConfig.getSetCommunity()
					: snmpConfig.getGetCommunity());
			response = connection.performRequest(msg, target, r, t);
		}
		// A null response (timeout) is logged as well.
		MSG_LOGGER.log(Level.FINE, "response", new Object[] { response, target });

		// Only an answered SET with error status 0 is checked; a timeout or an error response
		// fires nothing.
		if (response != null && msg.getPDU().getType() == PDU.SET_REQUEST && response.getNonTrapPDU().getErrorStatus() == 0) {
			fireWebLoginTimeout(response.getNonTrapPDU());
		}
		return response;
	}

	/*
	 * A written web login timeout restarts the automatic logout of the
	 * program: listeners of "hmSec2WebLoginTimeoutWeb" get the new value.
	 */
	private void fireWebLoginTimeout(NonTrapPDU pdu) {
		// If the MIB does not know the attribute, nothing is fired.
		ObjectType ot = Mib.getMib().getObjectType(ATTR_WEB_LOGIN_TIMEOUT);
		if (ot == null) {
			return;
		}
		// The scalar instance (suffix 0) of the converted object id; it must equal the varbind OID
		// exactly.
		Oid oid = new Oid(DefaultMibTableEntry.changeEnterpriseOid(ot.getObjectId()), 0);
		for (Object o : pdu.getVarBindList()) {
			VarBind vb = (VarBind) o;
			if (oid.equals(vb.getOid())) {
				// The old value is null, so PropertyChangeSupport notifies even if the written
				// value did not change.
				changes.firePropertyChange(ATTR_WEB_LOGIN_TIMEOUT, null, vb.getValue());
			}
		}
	}

	public boolean isSpinLockSupported() {
		return spinLockSupported;
	}

	public void setSpinLockSupported(boolean spinLockSupported) {
		this.spinLockSupported = spinLockSupported;
	}

	/**
	 * @return the last spin lock value used, null if not yet read
	 */
	public Integer getSpinLock() {
		return spinLock;
	}

	public void setSpinLock(Integer spinLock) {
		this.spinLock = spinLock;
	}

	/**
	 * @return true if the configuration of the agent was changed and not
	 *         saved
	 */
	public boolean isSetPerformed() {
		return setPerformed;
	}

	public void setSetPerformed() {
		// PropertyChangeSupport skips equal old and new values, so listeners see only real
		// transitions of this flag.
		boolean old = setPerformed;
		setPerformed = true;
		changes.firePropertyChange("setPerformed", old, true);
	}

	public void resetSetPerformed() {
		boolean old = setPerformed;
		setPerformed = false;
		changes.firePropertyChange("setPerformed", old, false);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		changes.addPropertyChangeListener(propertyName, l);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		changes.removePropertyChangeListener(propertyName, l);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	/**
	 * Fires a property change of this agent to the registered listeners.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changes.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Releases the engine and the listeners. The shared connection stays
	 * open.
	 */
	public void destroy() {
		// The next v3 request creates a new engine and discovers the agent again.
		v3Engine = null;
		changes = new PropertyChangeSupport(this);
	}

	@Override
	public String toString() {
		// An agent without an address prints as "SNMPAgent :port".
		return "SNMPAgent " + (getInetAddress() == null ? "" : getInetAddress().getHostAddress()) + ":" + snmpPortNo;
	}
}
