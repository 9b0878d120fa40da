package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.MibTableUtilities.Data;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * Manages all necessary MIBs for adding an SNMPv3-user and providing
 * the corresponding protocol/operations.
 *  
 *
 */
public class UserManagementV3
{
	private static final String MATTR_VACM_ACCESS_STATUS = "vacmAccessStatus";

	/**
	 * These views are created in setAgent; every method here assumes setAgent ran first, otherwise
	 * the fields are still null.
	 */
	private MibTable snmpEngine,
					 usmUser, // <-- only one entry, defining the lock used for adding/deleting a row
					 vacmSecurityToGroupEntry,
					 usmUserEntry,
					 vacmAccessEntry;

	public static final int AUTH_PROTOCOL = 1;
	public static final int PRIV_PROTOCOL = 2;

	/**
	 * Initializes this components
	 * 
	 * @param agent the Agent this component is connected to.
	 */
	public void setAgent(final SNMPAgent agent)
	{
		usmUserEntry = new DefaultMibTable(agent, new String[]{"usmUserSecurityName", "usmUserCloneFrom",
										   "usmUserAuthProtocol", "usmUserAuthKeyChange", "usmUserPrivKeyChange", "usmUserPrivProtocol", "usmUserPublic", "usmUserStatus"});
		((DefaultMibTable)usmUserEntry).setInitialMaxRepetitions(1);
		vacmSecurityToGroupEntry = new DefaultMibTable(agent, new String[]{"vacmSecurityModel", "vacmSecurityName", "vacmGroupName", "vacmSecurityToGroupStatus"});
		((DefaultMibTable)vacmSecurityToGroupEntry).setInitialMaxRepetitions(1);
		
		// TODO initial max repetitions for this table: only get the entries we need ???
		vacmAccessEntry = new DefaultMibTable(agent ,new String[] {MATTR_VACM_ACCESS_STATUS});

		// snmpEngine has only one entry:
		snmpEngine = new DefaultMibTable(agent ,new String[] {"snmpEngineID"});
		// usmUserSpinLock is a single scalar, so this view is only ever read through
		// getEntryAt(0).
		usmUser = new DefaultMibTable(agent, new String[] {"usmUserSpinLock"});
	}

	/**
	 * Gets the spinlock, that should be held for adding/deleting etc. users.
	 * 
	 * @return the value of spinlock
	 */
	private Integer getSpinLock() throws Exception
	{
		// Refreshed before reading because usmUserSpinLock is a TestAndIncr: a commit that writes
		// a stale value is refused by the agent.
		usmUser.refreshTable();
		return (Integer)usmUser.getEntryAt(0).getValue("usmUserSpinLock");
	}

	/**
	 * Initializes the adding of a new SNMP user.
	 * 
	 * @param newUserName the name of the user, which is to be added.
	 * @param authenticationPassword the password for the new user's authentication.
	 * @param privacyPassword the password for the new user's privacy protocol.
	 * @param cloneFromUser the name of the user, whose usm- and vacm-data is used for creating the new user
	 * @param cloneFromAuthenticationPassword the password belonging to the cloneFromUser
	 * @param cloneFromPrivacyPassword the password belonging to the cloneFromUser
	 */
	public void addNewUser(OctetString newUserName,				OctetString authenticationPassword,		OctetString privacyPassword,
						   String cloneFromUser,				String cloneFromAuthenticationPassword,	String cloneFromPrivacyPassword,
						   final boolean useAuthentication,		final boolean usePrivacy)				throws Exception
	{
		// The template pointer is the usmUserSecurityName column OID followed by the template
		// user's row index.
		final Oid templateOid = getOid("usmUserSecurityName").concat(getUsmEntry(new OctetString(cloneFromUser)).getIndex());
		addNewUser(newUserName, authenticationPassword, privacyPassword, templateOid , cloneFromAuthenticationPassword, cloneFromPrivacyPassword,
				   useAuthentication, usePrivacy);
	}

	/**
	 * Checks if a protocol for a user is enabled.
	 * 
	 * @param userName
	 * @param authPriv
	 * @throws Exception
	 */
	public boolean isUserProtocolEnabled(OctetString userName, final int authPriv) throws Exception
	{
		// Enabled means the row's protocol OID differs from the matching no-protocol OID; any
		// authPriv other than AUTH_PROTOCOL is treated as privacy.
		return !getOid( authPriv == AUTH_PROTOCOL ? "usmNoAuthProtocol" : "usmNoPrivProtocol")
							 .equals(getUsmEntry(userName).getValue(authPriv == AUTH_PROTOCOL ? "usmUserAuthProtocol" : "usmUserPrivProtocol"));
	}

	private MibTableEntry getUsmEntry(final OctetString userName) throws Exception
	{
		// Refreshed so that users added or removed since the last call are found or missed
		// correctly.
		usmUserEntry.refreshTable();
		return usmUserEntry.getEntry("usmUserSecurityName", userName);
	}

	private MibTableEntry getVACMSecurityToGroupEntry(final OctetString userName) throws Exception
	{
		vacmSecurityToGroupEntry.refreshTable();
		return vacmSecurityToGroupEntry.getEntry(getIndexForVACMSecurityToGroupTable(userName));
	}

	/**
	 * Starts deleting a user.
	 * Sets the user's line in the usmTable to "destroy".
	 * 
	 * @param userName
	 * @throws Exception
	 */
	public void deleteUser(final OctetString userName) throws Exception
	{
		// The usm row is destroyed first; if that write throws, the group mapping is left in
		// place.
		getUsmEntry(userName).writeValue("usmUserStatus", SNMPv2_TC.RowStatus.DESTROY);
		getVACMSecurityToGroupEntry(userName).writeValue("vacmSecurityToGroupStatus", SNMPv2_TC.RowStatus.DESTROY);
	}

	/**
	 * Adds a user to the vacmEntryGroups hich is equal for the users security user.
	 * 
	 * @param newUserName
	 * @param cloneFromUser
	 * @throws Exception
	 */
	public void addEntryToVACM(final OctetString newUserName, final String cloneFromUser) throws Exception
	{
		vacmSecurityToGroupEntry.refreshTable();
		// The template is looked up by security name only, and the new user gets that row's group.
		MibTableEntry entry = vacmSecurityToGroupEntry.getEntry("vacmSecurityName", new OctetString(cloneFromUser));

		addEntryToVACM(newUserName, (OctetString)entry.getValue("vacmGroupName"));
	}
	
	/**
	 * Returns the engine-id of the agent
	 * @throws Exception
	 */
	private OctetString getEngineID() throws Exception
	{
		snmpEngine.refreshTable();
		return (OctetString)snmpEngine.getEntryAt(0).getValue("snmpEngineID");
	}
	
	/**
	 * 
	 * @param userName Name for the new user
	 * @param authPasswd the initial password for the authentication protocol
	 * @param privPasswd the initial password for the privacy protocol
	 * @param instance oid of the user to be cloned
	 * @throws Exception
	 */
	public void addNewUser(final OctetString userName,				final OctetString authPasswd,			final OctetString privPasswd,
						   final Oid 		  instance,				final String currentAuthPasswd,			final String currentPrivPasswd,
						   final boolean 	  useAuthentication,	final boolean usePrivacy				) throws Exception
	{
		OctetString engineID = getEngineID();
		// usmUserTable rows are indexed by engine ID first, then user name.
		Oid newRowIndex = new Oid(new Oid[] {Oid.createV2Instance(engineID), Oid.createV2Instance(userName)});
		Oid templateOid = new Oid(instance);
		
		// Read once for the whole sequence. Every accepted commit raises the lock on the agent by
		// one, so the local copy is raised the same way. For example, a lock read as 7 gives
		// commits with 7, 8, 9 and 10. A write by another manager in between makes the next commit
		// fail.
		Integer lockVal = getSpinLock();

		DefaultMibTableEntry usm = (DefaultMibTableEntry)usmUser.getEntryAt(0);
		DefaultMibTableEntry newEntry = (DefaultMibTableEntry)usmUserEntry.getOrCreateEntry(newRowIndex);

		// create the new row
		MibTableUtilities.writeValues(new Data[] {
			getSpinLockData(usm, lockVal),
			new Data(newEntry, new String[] {"usmUserCloneFrom", "usmUserStatus"}, new Object[] {templateOid, SNMPv2_TC.RowStatus.CREATE_AND_WAIT})
		});
		
		lockVal = new Integer(lockVal.intValue() + 1);
		if (useAuthentication)
		{
			setProtocolPassword(newRowIndex, authPasswd, engineID, new OctetString(currentAuthPasswd), lockVal, AUTH_PROTOCOL);
		}
		else
		{
			// The cloned row keeps the template's protocol, so "no protocol" has to be written
			// explicitly.
			disableProtocol(newRowIndex, lockVal, AUTH_PROTOCOL);
		}
		lockVal = new Integer(lockVal.intValue() + 1);
		if (usePrivacy)
		{
			setProtocolPassword(newRowIndex, privPasswd, engineID, new OctetString(currentPrivPasswd), lockVal, PRIV_PROTOCOL);
		}
		else
		{
			disableProtocol(newRowIndex, lockVal, PRIV_PROTOCOL);
		}
		// The row stays inactive from createAndWait until both protocols are set; only then is it
		// made active.
		lockVal = new Integer(lockVal.intValue() + 1);

		// set new row "to active"
		MibTableUtilities.writeValues(new Data[] {
			getSpinLockData(usm, lockVal),
			new Data(newEntry, "usmUserStatus", SNMPv2_TC.RowStatus.ACTIVE)
		});
	}

	private Data getSpinLockData(final DefaultMibTableEntry usm, final Integer lockVal) throws AttributeNotDefinedException
	{
		return new Data(usm, "usmUserSpinLock", lockVal);
	}

	private Data getProtocolData(final DefaultMibTableEntry entry, final int authPriv) throws AttributeNotDefinedException
	{
		return new Data(entry, authPriv == AUTH_PROTOCOL ? "usmUserAuthProtocol" : "usmUserPrivProtocol",
							   getOid(authPriv == AUTH_PROTOCOL ? "usmNoAuthProtocol" : "usmNoPrivProtocol"));
	}

	private static Oid getIndexForVACMSecurityToGroupTable(OctetString userName)
	{
		return (new Oid(3)).concat(Oid.createV2Instance(userName)); // 3 = USM
	}

	public void addEntryToVACM(final OctetString userName, final OctetString groupName) throws Exception
	{
		MibTableEntry entry = vacmSecurityToGroupEntry.getOrCreateEntry(getIndexForVACMSecurityToGroupTable(userName));
		// The attribute order is the row's life cycle: create, set the group, then activate.
		entry.writeValue(new String[] {"vacmSecurityToGroupStatus", "vacmGroupName", "vacmSecurityToGroupStatus"},	
						 new Object[] {SNMPv2_TC.RowStatus.CREATE_AND_WAIT, groupName, SNMPv2_TC.RowStatus.ACTIVE});
	}

	/**
	 * Disables the authentication or privacy protocol for the user.
	 * 
	 * @param index
	 * @param lockVal
	 * @param authPriv AUTH_PROTOCOL or PRIV_PROTOCOL
	 * @throws Exception
	 */
	private void disableProtocol(final Oid index, final Integer lockVal, final int authPriv) throws Exception
	{
		// The lock value is written with every commit, so it is required.
		if (lockVal == null)
		{
			throw new IllegalArgumentException("lockVal is NULL");
		}
		// The user row is taken from the view without a refresh, so it must already be there, as
		// it is after getOrCreateEntry or getUsmEntry.
		DefaultMibTableEntry usm = (DefaultMibTableEntry)usmUser.getEntryAt(0);
		
		// commit the changes
		MibTableUtilities.writeValues(new Data[] {
			getSpinLockData(usm, lockVal),
			getProtocolData((DefaultMibTableEntry)usmUserEntry.getEntry(index), authPriv)
		});
	}

	/**
	 * Disables the authentication or privacy protocol for the user.
	 * 
	 * @param userName
	 * @param authPriv AUTH_PROTOCOL or PRIV_PROTOCOL
	 * @throws Exception
	 */
	public void disableProtocol(final OctetString userName, final int authPriv) throws Exception
	{
		// The lock is read before the row lookup; the lookup refreshes only the user table.
		Integer lockVal = getSpinLock();
		disableProtocol(getUsmEntry(userName).getIndex(), lockVal, authPriv);
	}

	/**
	 * Gets the vacmAccessStatus of the given vacmAccessEntry instance.
	 * 
	 * @param instance
	 */
	public Integer getVACMAccessState(Oid instance) throws MibTableEntryException, SnmpException, InterruptedException
	{
		vacmAccessEntry.refreshTable();
		
		MibTableEntry vacmAccessEntryInstance = vacmAccessEntry.getEntry(instance);
		
		return vacmAccessEntryInstance.getIntegerValue(MATTR_VACM_ACCESS_STATUS);
	}

	
	public void setVACMAccessState(Oid instance, Integer state) throws MibTableEntryException, SnmpException, InterruptedException
	{
		vacmAccessEntry.refreshTable();
		
		MibTableEntry vacmAccessEntryInstance = vacmAccessEntry.getEntry(instance);
		
		vacmAccessEntryInstance.writeValue(MATTR_VACM_ACCESS_STATUS, state);
	}
	
	/**
	 * Gets the key change octet string.
	 * 
	 * @param randomBytes
	 * @param cryptoAlgorithm
	 * @param engineID
	 * @param oldPass
	 * @param newPass
	 * @return the new authKeychange for the authretication protocol
	 * @throws NoSuchAlgorithmException
	 */
	public static OctetString getAuthKeyChange(final OctetString randomBytes,	final String cryptoAlgorithm,
											   final OctetString engineID,		final OctetString oldPass,
											   final OctetString newPass)		throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance(cryptoAlgorithm);
		// oldLocalizedKey = "cloneFromLocalizedKey"
		byte[] oldLocalizedKey, newLocalizedKey;
		try
		{
			// Both localized keys are cut, or zero-padded, to the length of the random part. A
			// 20-byte SHA key with a 16-byte random part becomes 16 bytes.
			oldLocalizedKey = Arrays.copyOf(MessageV3.getLocalizedKeyFromPassword(cryptoAlgorithm, oldPass.getBytes(), engineID.getBytes()), randomBytes.getLength());
			newLocalizedKey = Arrays.copyOf(MessageV3.getLocalizedKeyFromPassword(cryptoAlgorithm, newPass.getBytes(), engineID.getBytes()), randomBytes.getLength());
		}
		catch (SnmpException e)
		{
			// Wrapped as an unchecked exception because this method only declares
			// NoSuchAlgorithmException.
			throw new IllegalArgumentException(e);
		}
		
		// delta = H(oldLocalizedKey + randomBytes) xor newLocalizedKey
		byte[] temp = Arrays.copyOf(md.digest(new OctetString(oldLocalizedKey).concat(randomBytes).getBytes()), randomBytes.getLength());
		// The digest is cut to the same length so the xor operands match. The result is twice the
		// random length: 40 bytes for SHA authentication, 32 for MD5 or privacy.
		byte[] delta = MessageV3.xor(temp, newLocalizedKey);
		
		// keyChange = randomBytes + delta
		return randomBytes.concat(new OctetString(delta));
	}

	/**
	 * Starts a password change.
	 * Writes the key change for the new password to usmUserAuthKeyChange or usmUserPrivKeyChange.
	 * 
	 * @param userName
	 * @param authPriv AUTH_PROTOCOL or PRIV_PROTOCOL
	 * @throws Exception
	 */
	public void setProtocolPassword(final OctetString userName, final OctetString newPass, final OctetString cloneFromPass, final int authPriv) throws Exception
	{
		final Integer lockVal = getSpinLock();
		
		setProtocolPassword(getUsmEntry(userName).getIndex(), newPass, getEngineID(), cloneFromPass, lockVal, authPriv);
	}

	/**
	 * Starts a password change.
	 * Writes the key change for the new password to usmUserAuthKeyChange or usmUserPrivKeyChange.
	 * 
	 * @param rowIndex
	 * @param newPass
	 * @param engineID
	 * @param cloneFromPass the oldPass of the user.
	 * @param lockVal
	 * @param authPriv
	 * @throws Exception
	 */
	public void setProtocolPassword(final Oid rowIndex, final OctetString newPass, final OctetString engineID, final OctetString cloneFromPass, final Integer lockVal, final int authPriv)
																																															   	throws Exception
	{
		if (lockVal == null)
		{
			throw new IllegalArgumentException("lockVal is NULL");
		}
		// init the userEntry
		usmUserEntry.refreshTable();
		final DefaultMibTableEntry usmUserEntryInstance = (DefaultMibTableEntry)usmUserEntry.getEntry(rowIndex);
				
		// Read fresh so the new usmUserPublic differs from the agent's current value; a later read
		// then shows whether this commit took effect.
		final OctetString userPublic = (OctetString)usmUserEntryInstance.reloadValue("usmUserPublic");

		// the key change uses the hash of the user's authentication protocol
		final Object authProtocol = usmUserEntryInstance.reloadValue("usmUserAuthProtocol");
		// Anything other than usmHMACSHAAuthProtocol, including no authentication, gives MD5. The
		// random part is the digest length (20 for SHA, 16 for MD5) for authentication and 16 for
		// privacy.
		final String cryptoAlgorithm = getOid("usmHMACSHAAuthProtocol").equals(authProtocol) ? "SHA" : "MD5";

		// random part of the key change
		final OctetString h1 = randomOctetString(authPriv == AUTH_PROTOCOL ? MessageDigest.getInstance(cryptoAlgorithm).getDigestLength() : 16);

		// keyChange = h1 + (H(oldLocalizedKey + h1) xor newLocalizedKey)
		final OctetString keyChange = getAuthKeyChange(h1, cryptoAlgorithm, engineID, cloneFromPass, newPass);

		// enforce that n != userPublic. if that occurs re-random():
		OctetString n = randomOctetString(8);
		// Retried until it differs; with 8 random bytes a repeat is rare.
		while (n.equals(userPublic))
		{
			n = randomOctetString(8);
		}

		// spin lock entry
		final DefaultMibTableEntry usm = (DefaultMibTableEntry)usmUser.getEntryAt(0);

		// commit all writings
		MibTableUtilities.writeValues(new Data[] {
			getSpinLockData(usm, lockVal),
			new Data(usmUserEntryInstance, new String[] {authPriv == AUTH_PROTOCOL ? "usmUserAuthKeyChange" : "usmUserPrivKeyChange", "usmUserPublic"},
										  new Object[] {keyChange, n})
		});
	}

	private static Oid getOid(String attributeName)
	{
		// The name must exist in the global Mib.
		return Mib.getMib().getMibAttribute(attributeName).getObjectId();
	}

	private static OctetString randomOctetString(final int length)
	{
		Random r = new SecureRandom();
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++)
		{
			b[i] = (byte)r.nextInt(128);
		}
		return new OctetString(b);
	}

}
