/*
 * Holds the settings for reaching one SNMP agent and tells registered listeners about changes.
 * Each setter keeps the old value, stores the new one and fires an event under the property's
 * name; PropertyChangeSupport skips the event when both values are equal and non-null. clone gives
 * the copy its own empty listener support. equals and hashCode both read the same nine settings
 * through one array, so they stay consistent.
 */
package com.renvaza.network.snmp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * The SNMP settings used to access one agent: the SNMP version, the v1/v2c
 * communities, the v3 user with its authentication and privacy settings and
 * the target address. Every setter fires a property change event named after
 * the property.
 */
public class SnmpConfigurationEntry implements Cloneable {

	/**
	 * With these defaults toString gives "SNMPv1 " until a target is set.
	 */
	private String version = "1";
	private String getCommunity = "public";
	private String setCommunity = "public";
	private String username = "";
	private String authentication = "";
	private String authenticationPassword = "";
	private String privacy = "";
	private String privacyPassword = "";
	/**
	 * Null until setTarget; toString then prints no address, and equals still works because
	 * Arrays.equals accepts null elements.
	 */
	private InetAddress target;

	/**
	 * Not final because clone replaces it on the copy.
	 */
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public String getVersion() {
		return version;
	}

	/**
	 * @param version "1", "2c" or "3"
	 */
	public void setVersion(String version) {
		// The old value is read before the assignment so listeners receive both values; every
		// setter follows this order.
		String old = this.version;
		this.version = version;
		changes.firePropertyChange("version", old, version);
	}

	public String getGetCommunity() {
		return getCommunity;
	}

	public void setGetCommunity(String getCommunity) {
		String old = this.getCommunity;
		this.getCommunity = getCommunity;
		changes.firePropertyChange("getCommunity", old, getCommunity);
	}

	public String getSetCommunity() {
		return setCommunity;
	}

	public void setSetCommunity(String setCommunity) {
		String old = this.setCommunity;
		this.setCommunity = setCommunity;
		changes.firePropertyChange("setCommunity", old, setCommunity);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		String old = this.username;
		this.username = username;
		changes.firePropertyChange("username", old, username);
	}

	/**
	 * @return "MD5", "SHA" or "" (no authentication)
	 */
	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		String old = this.authentication;
		this.authentication = authentication;
		changes.firePropertyChange("authentication", old, authentication);
	}

	public String getAuthenticationPassword() {
		return authenticationPassword;
	}

	public void setAuthenticationPassword(String authenticationPassword) {
		String old = this.authenticationPassword;
		this.authenticationPassword = authenticationPassword;
		changes.firePropertyChange("authenticationPassword", old, authenticationPassword);
	}

	/**
	 * @return "DES" or "" (no privacy)
	 */
	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		String old = this.privacy;
		this.privacy = privacy;
		changes.firePropertyChange("privacy", old, privacy);
	}

	public String getPrivacyPassword() {
		return privacyPassword;
	}

	public void setPrivacyPassword(String privacyPassword) {
		String old = this.privacyPassword;
		this.privacyPassword = privacyPassword;
		changes.firePropertyChange("privacyPassword", old, privacyPassword);
	}

	public InetAddress getTarget() {
		return target;
	}

	public void setTarget(InetAddress target) {
		InetAddress old = this.target;
		this.target = target;
		changes.firePropertyChange("target", old, target);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	/**
	 * Returns a copy of the settings without the listeners.
	 */
	@Override
	public Object clone() {
		try {
			SnmpConfigurationEntry e = (SnmpConfigurationEntry) super.clone();
			// super.clone is shallow, so without this line the copy would share the original's
			// listener list, and its setters would notify the original's listeners.
			e.changes = new PropertyChangeSupport(e);
			return e;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Equal settings: a property change of unchanged settings is not fired.
	 */
	@Override
	public boolean equals(Object o) {
		// Passwords and communities are part of the comparison, so two entries that differ only in
		// a password are not equal.
		return o instanceof SnmpConfigurationEntry && Arrays.equals(settings(), ((SnmpConfigurationEntry) o).settings());
	}

	@Override
	public int hashCode() {
		// Built from the same array as equals, so equal entries get equal hash codes.
		return Arrays.hashCode(settings());
	}

	private Object[] settings() {
		return new Object[] { version, getCommunity, setCommunity, username, authentication, authenticationPassword, privacy,
				privacyPassword, target };
	}

	@Override
	public String toString() {
		// For version "3" the user, authentication and privacy are appended; for example "2c" with
		// no target gives "SNMPv2c " with a trailing space. Passwords and communities are never
		// included.
		return "SNMPv" + version + " " + (target == null ? "" : target.getHostAddress())
				+ ("3".equals(version) ? " user: " + username + " " + authentication + " " + privacy : "");
	}
}
