package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.params.DESParameters;

/**
 * Represents a V3 SNMP (Simple Network Management Protocol) message.
 * 
 */
public class MessageV3 extends Message
{    
    /**
     * Two authentication mechanisms are offered for use in authenticating
     * SNMP version 3 messages - HMAC-MD5-96 and HMAC-SHA-96.
     * This is the value has for the MD5 algorithm.
     * @see #setAuthentication
     */
    public static final String AUTH_MD5 = "MD5";

    /**
     * Two authentication mechanisms are offered for use in authenticating
     * SNMP version 3 messages - HMAC-MD5-96 and HMAC-SHA-96.
     * This is the value has for the SHA algorithm.
     * @see #setAuthentication
     */ 
    public static final String AUTH_SHA = "SHA"; 

    /**
     * 
     * Is the value used for no authentication algorithm.
     * This is the value has for the no algorithm.
     */ 
    public static final String AUTH_NO_AUTH = "";

    /**
     * Security model value for SNMPv1.
     */
    public static final int SECURITY_MODEL_V1 = 1;
    
    /**
     * Security model value for SNMPv2c.
     */    
    public static final int SECURITY_MODEL_V2c = 2;
    
    /**
     * Security model value for the User-based Security Model (USM).
     */    
    public static final int SECURITY_MODEL_USM = 3;
    
    /**
     * Flag to indicate that message is authenticated.
     */    
    private static final byte MSGFLAG_AUTH = 0x01;

    /**
     * Flag to indicate privacy usage in the message.
     */
    private static final byte MSGFLAG_PRIVACY = 0x02;

    /**
     * Flag to indicate that message is a report message.
     */    
    private static final byte MSG_FLAG_REPORT = 0x04;

    /**
     * Salt Value Counter for encryption
     */
    private static int SALT_COUNTER = 1;
    
    /**
     * Cache of the keys generated from passwords.
     */
    private static Hashtable<String, OctetString> PASSWORD_TO_KEY = new Hashtable<String, OctetString>();

    /**
     * Cache of the localized keys generated from password keys and engine IDs.
     */
    private static Hashtable<String, OctetString> PASSWORDKEY_TO_LOCALIZED_KEY = new Hashtable<String, OctetString>();

    /**
     * The contextEngineID part of the message.
     */
    private OctetString contextEngineID = new OctetString();
    
    /**
     * The contextName part of the message.
     */
    private OctetString contextName = new OctetString();
    
    /**
     * Structure of the USM for USM security.
     */
    private USM usm = new USM();

    /**
     * Message identifier.
     */
    private int msgID = 0;
    
    /**
     * Is the maximum size of the message, implemented by default 16K size.
     */
    private int msgMaxSize = 16384;
    
    /**
     * The authentication algorithm.
     */
    private String authentication = "";
    
    /**
     * The privacy algorithm.
     */
    private String privacy = "";
    
    /**
     * The authentication password.
     */
    private String authenticationPassword;
    
    /**
     * The privacy password.
     */
    private String privacyPassword;

    /**
     * Position of the authenticationParameter calculated when building BER-Buffer
     */
    private int authenticationParameterStartPos;
    
    /**
     * Is the Flag informs whether the report, authentication and is set 
     * encrypted. 
     */
    private OctetString msgFlags = new OctetString(MSG_FLAG_REPORT);
    
    /**
     * Refers to the field of message security model.
     */
    private int msgSecurityModel = SECURITY_MODEL_USM;
    
    /**
     * Creates a message by parsing the given buffer.
     * 
     * @param bytes Byte array which contains the buffer.
     * @param bufferLength The length of valid data in the bytes array.
     * @param authentication The authentication algorithm.
     * @param authenticationPassword The password for authentication, if the
     *            authentication is set to AUTH_MD5 or AUTH_SHA.
     * @param privacyPassword The password for privacy
     * @throws SnmpException If any error occurs during parsing.
     * @throws BERException If any error occurs during parsing.
     */
    public MessageV3(byte[] bytes, int bufferLength, String authentication,
            String authenticationPassword, String privacyPassword) throws SnmpException,
            BERException
    {
        // The authentication settings must be in place before parsing, because parsing checks
        // them. Privacy is not set here; whether to decrypt follows the privacy flag of the
        // received message.
        setAuthentication(authentication);
        setAuthenticationPassword(authenticationPassword);
        setPrivacyPassword(privacyPassword);
        
        parseCodedV3Data(bytes, bufferLength);
    }

    /**
     * Creates a message by parsing the given buffer.
     * 
     * @param bytes Byte array which contains the buffer.
     * @param bufferLength The length of valid data in the bytes array.
     * @throws SnmpException If any error occurs during parsing.
     * @throws BERException If any error occurs during parsing.
     */
    public MessageV3(byte[] bytes, int bufferLength) throws SnmpException, BERException
    {        
        // No password is stored, so a received message with the authentication flag set is
        // rejected.
        parseCodedV3Data(bytes, bufferLength);
    }

    /**
     * Creates a Message instance with the passed in PDU.
     * <P>The given PDU is not cloned, otherwise changes that are made by the
     * caller to the PDU will not be reflected in the created object !
     * 
     * @param pdu A PDU for this message.
     */
    public MessageV3(PDU pdu)
    {        
        super(pdu);
    }
    
    // ==========================================================================
    // METHODS
    // ==========================================================================
    /**
     * Sets the authentication password.
     * @param password The password for authentication.
     */
    public void setAuthenticationPassword(String password)
    {
        this.authenticationPassword = password;
    }
    
    /**
     * Returns the authentication password.
     * @return The password for authentication.
     */
    public String getAuthenticationPassword()
    {
        return authenticationPassword;
    }
    /**
     * Sets the privacy password.
     * @param password The password for privacy.
     */
    public void setPrivacyPassword(String password)
    {
        this.privacyPassword = password;
    }
    
    /**
     * Returns the privacy password.
     * @return The password for privacy.
     */
    public String getPrivacyPassword()
    {
        return privacyPassword;
    }

    /**
     * Sets the message id.
     * 
     * @param msgID the new message ID.
     */
    public void setMsgID(int msgID)
    {
        this.msgID = msgID;
    }

    /**
     * Returns the message id.
     * 
     * @return The current message ID.
     */
    public int getMsgID()
    {
        return msgID;
    }
    
    /**
     * Sets the authentication.
     * @param authentication the new authentication; maybe AUTH_NO_AUTH, AUTH_MD5 or AUTH_SHA
     */
    public void setAuthentication(String authentication) throws IllegalArgumentException
    {
        if (authentication == null)
            throw new IllegalArgumentException("authentication == null");
        
        if (!authentication.equals(AUTH_MD5) 
                && !authentication.equals(AUTH_SHA)
                    && !authentication.equals(AUTH_NO_AUTH))
            throw new IllegalArgumentException("MD5, SHA or \"\" expected: <" + authentication + ">");
        
        // The flags are rewritten only for a non-empty algorithm; with AUTH_NO_AUTH they keep
        // their previous value. If privacy is already on, its flag is kept, so MD5 with privacy
        // gives 0x07.
        this.authentication = authentication;
        
        // -- set Msg flag  --------------------------------------
        if (isAuthentication())
        {
            msgFlags = new OctetString((byte) (MSGFLAG_AUTH | (isPrivacy() ? MSGFLAG_PRIVACY : 0) | MSG_FLAG_REPORT));
        }        
    }

    /**
     * Sets the privacy.
     * @param privacy the new privacy.
     */    
    public void setPrivacy(String privacy)
    {
        // Any non-empty string turns privacy on and also sets the authentication flag, making the
        // flags 0x07. The value is not checked, and encryption is always DES.
        this.privacy = privacy;
        
        // -- set Msg flag  --------------------------------------
        if (isPrivacy())
        { 
            msgFlags = new OctetString((byte) (MSGFLAG_AUTH | MSGFLAG_PRIVACY | MSG_FLAG_REPORT));
        }         
    }
    
    /**
     * Returns the authentication.
     * @return The authentication; maybe AUTH_NO_AUTH, AUTH_MD5 or AUTH_SHA
     */
    public String getAuthentication()
    {
        return authentication;
    }
    
    /**
     * setContextEngineID sets the context engine ID.
     * @param contextEngineID The ID with which can be uniquely identified.
     */
    public void setContextEngineID(OctetString contextEngineID)
    {
        this.contextEngineID = contextEngineID;       
    }
    
    /**
     * getContextEngineID returns the context engine ID.
     * @return Current context engine ID.
     */
    public OctetString getContextEngineID()
    {
        return contextEngineID;
    }

    /**
     * getUSM returns USM object.
     * 
     * @return The USM object
     */
    public USM getUSM()
    {
        return usm;
    }

    /**
     * Builds the message and the msgAuthParameter after this method <BR> the
     * position of the parameter within the buffer is known.
     * 
     * @param encryptedScopedPDU The encrypted scoped pdu buffer if it is
     *            already been encrypted, otherwise it is null.
     * @return The byte arraw containing the message.
     * @throws SnmpException The exception is possibly thrown if an error occurs
     *             when creating the V3msg.
     * @throws BERException The exception is possibly thrown if an error occurs
     *             when creating the V3msg.
     */
    private byte[] buildMessage(byte[] encryptedScopedPDU) throws SnmpException,
            BERException
    {        
        // Layout: version 3, the header data sequence, the security parameters octet string, then
        // the scoped PDU as a sequence or its ciphertext as an octet string, all inside one outer
        // sequence.
        BERBuffer buf = new BERBuffer();
        buf.append(new byte[] { 2, 1, 3 }); // -- version V3
        buf.buildSequence(buildHeaderData());

        // -- authenticationParameterPosition calculated by
        // this simulation
        authenticationParameterStartPos = buf.getByte().length;

        OctetString usmData = usm.build().toOctetString();
        buf.buildOctetString(usmData);

        // The USM bytes sit at the end of buf. The offset of the authentication parameter is
        // therefore the buffer end minus the USM bytes from that parameter onward.
        authenticationParameterStartPos = buf.getByte().length
                - (usmData.getLength() - usm.getAuthenticationParameterStartPos());

        if (encryptedScopedPDU == null)
            buf.buildSequence(buildScopedPdu());
        else
            buf.buildOctetString(new OctetString(encryptedScopedPDU));

        BERBuffer message = new BERBuffer();
        message.buildSequence(buf);

        // Wrapping in the outer sequence moves everything by the size of its header. With a 4-byte
        // header such as 30 82 01 2C, the position grows by 4.
        authenticationParameterStartPos += message.getByte().length - buf.getByte().length;

        return message.getByte();
        
    }

    /**
     * Indicates whether the message is authenticated.
     * 
     * @return true for authenticated messages; false for not authenticated
     *         messages.
     */
    public boolean isAuthentication()
    {
        // AUTH_NO_AUTH, the empty string, means no authentication.
        return authentication.length() != 0;
    }

    /**
     * Indicates if a privay message should be sent.
     * 
     * @return true for encrypted messages; false for not encrypted messages.
     */
    public boolean isPrivacy()
    {
        return privacy.length() != 0;
    }
    
    /**
     * This method completes the procedure A.2.1 from RFC 3414
     * 
     * @param authentication The authentication can be null or 
     *        Message.getAuthentication() if it is necessary
     * or       authentication Algorithm MD5 or SHA, 
     *        but this value, "" can be better suited to the 
     *        existing program or "Localized" to the 
     *        authentication method to not be relevant
     * 
     * @param password[] The field password holds a bit string that is used to 
     *        generate the key that protects the authenticity and privacy of 
     *        messages.
     * @return The method returns a byte array representing an octet string which 
     *         is generated from the password argument.
     * @throws SnmpException if the password is null or its length is 0.
     */
    static byte[] getKeyFromPassword(String authentication, byte[] password) throws SnmpException
    {
        int count = 0;
        int password_index = 0;
        byte[] password_buf = new byte[64];
        OctetString key = null;

        if ((password == null) || (password.length == 0))
        {
            throw new SnmpException("Password is invalid (null or length is 0)", 32);
        }
        
        // -- check if the key is in the store ----------------------------------
        key = PASSWORD_TO_KEY.get(authentication + new String(password));

        // The cache key is the algorithm name plus the password, so the same password gives a
        // different key for each algorithm.
        if (key == null)
        {
            // An algorithm name other than MD5 or SHA, including "", makes this throw
            // IllegalArgumentException.
            MessageDigest md = getMessageDigest(authentication);

            // Password to key: the password, repeated to fill 1048576 bytes, is fed to the digest
            // in 64-byte chunks, 16384 updates in all.
            while (count < (1024 * 1024)) // -- operation on 1048576 octets
            {
                for (int i = 0; i < password_buf.length; i++)
                {
                    // password_index runs on across chunks, so the repeated password forms one
                    // continuous stream. With a 5-byte password, the second chunk starts at byte
                    // 64 % 5 = 4.
                    password_buf[i] = password[password_index++ % password.length];
                }

                md.update(password_buf, 0, password_buf.length);
                count += 64;
            }

            // The key has the digest size: 16 bytes for MD5, 20 for SHA.
            key = new OctetString(md.digest());

            PASSWORD_TO_KEY.put(authentication + new String(password), key);

        }

        return key.getBytes();
    }

    /**
     * This method complete the procedure A.2.2 from RFC 3414
     * 
     * @param authentication can not be null; maybe Message.getAuthentication() 
     *        or authentication has been specified by the generic value "" or "Localized"
     * 
     * @param password[] the password argument is a bit string which is used to 
     *        generate the key authentication and privacy
     * 
     * @param engineID[] engine identification which allows univocally or uniquely identify an entity.
     * 
     * @return the method returns a byte array representing an octet string which is 
     *         tied to an authoritative Engine ID and the password argument.
     * @throws SnmpException if the password is null or its length is 0.
     **/
    public static byte[] getLocalizedKeyFromPassword(String authentication, byte[] password,
            byte[] engineID) throws SnmpException
    {

        // Localizes the key derived from the password.
        return getLocalizedKeyFromPasswordKey(authentication, getKeyFromPassword(authentication, password), engineID);

    }

    /**
     * This method complete the procedure A.2.2 from RFC 3414
     * 
     * @param authentication can not be null; maybe Message.getAuthentication() or
     *            authentication has been specified by the generic value "" or
     *            "Localized"
     *            
     * @param passwkey[] the password argument is a bit string which is used to
     *            generate the key authentication and privacy.
     * 
     * @param engineID[] engine identification which allows univocally or
     *            uniquely identify an entity.
     * 
     * @param requiredResultLength The number of leading octets of the
     *            localized key that are returned.
     * 
     * @return the method returns a byte array representing an octet string
     *         which is tied to an authoritative Engine ID and the password
     *         argument.
     *            
     **/
    static byte[] getLocalizedKeyFromPasswordKey(String authentication, byte[] passwKey,
            byte[] engineID, int requiredResultLength)
    {

        // requiredResultLength must not exceed the digest size, or the copy runs past the end of
        // result.
        byte[] result = getLocalizedKeyFromPasswordKey(authentication, passwKey, engineID);

        byte[] res = new byte[requiredResultLength];
        for (int i = 0; i < requiredResultLength; i++)
        {
            res[i] = result[i];
        }

        return res;
    }

    /**
     * This method complete the procedure A.2.2 from RFC 3414
     * 
     * @param authentication can not be null; maybe Message.getAuthentication() or
     *            authentication has been specified by the generic value "" or
     *            "Localized"
     *            
     * @param passwkey[] the password argument is a bit string which is used to
     *            generate the key authentication and privacy.
     *            
     * @param engineID[] engine identification which allows univocally or
     *            uniquely identify an entity.
     *            
     * @return the method returns a byte array representing an octet string
     *         which is tied to an authoritative Engine ID and the password
     *         argument.
     *            
     **/
    static byte[] getLocalizedKeyFromPasswordKey(String authentication, byte[] passwKey,
            byte[] engineID)
    {

        // Localization digests key, engine ID, key. A 16-byte key with a 12-byte engine ID gives a
        // 44-byte buf.
        byte[] buf = new byte[(passwKey.length * 2) + engineID.length];
        OctetString localizedKey = null;

        // -- make the octetstring ---------------------------------------------------
        System.arraycopy(passwKey, 0, buf, 0, passwKey.length);
        System.arraycopy(engineID, 0, buf, passwKey.length, engineID.length);
        System.arraycopy(passwKey, 0, buf, passwKey.length + engineID.length, passwKey.length);

        // -- check if the key is in the store ----------------------------------        
        localizedKey = PASSWORDKEY_TO_LOCALIZED_KEY.get(authentication
                + new OctetString(buf));

        // The cache key holds the whole concatenation, so it changes with the key, the engine ID
        // and the algorithm.
        if (localizedKey == null)
        {
            MessageDigest md = getMessageDigest(authentication);

            localizedKey = new OctetString(md.digest(buf));

            PASSWORDKEY_TO_LOCALIZED_KEY.put(authentication + new OctetString(buf), localizedKey);
        }

        return localizedKey.getBytes();
    }

    // --------------------------------------------------------------------------
    // Returns the salt-field for encryption.
    private static byte[] getSaltValue(int engineBoots)
    {
        // The salt is engineBoots followed by SALT_COUNTER, both big-endian. Boots 3 with counter
        // 1 gives 00 00 00 03 00 00 00 01.
        byte ret[] = new byte[8];
        int j = 0;

        ret[j++] = (byte) ((engineBoots >>> 24) & 255);
        ret[j++] = (byte) ((engineBoots >>> 16) & 255);
        ret[j++] = (byte) ((engineBoots >>> 8) & 255);
        ret[j++] = (byte) ((engineBoots >>> 0) & 255);

        ret[j++] = (byte) ((SALT_COUNTER >>> 24) & 255);
        ret[j++] = (byte) ((SALT_COUNTER >>> 16) & 255);
        ret[j++] = (byte) ((SALT_COUNTER >>> 8) & 255);
        ret[j++] = (byte) ((SALT_COUNTER >>> 0) & 255);

        // The counter is shared by all messages, so two messages with the same engineBoots get
        // different salts.
        SALT_COUNTER++;

        return ret;
    }

    // --------------------------------------------------------------------------
    // Returns a byte arry from the given start posiion with given
    // lenght.
    private static byte[] getData(byte[] source, int pos, int length)
    {
        byte[] ret = new byte[length];

        System.arraycopy(source, pos, ret, 0, length);

        return ret;
    }

    /**
     * Performs the XOR operation on two byte arrays.
     * 
     * @param b1 the first array (must have same length as b2)
     * @param b2 the second array (must have same length as b1)
     * @return a byte array containing the result of the operation
     */
    public static byte[] xor(byte[] b1, byte[] b2)
    {
        // Throws unless both arrays are non-null and of equal length.
        if ((b1 == null) || (b2 == null) || (b1.length != b2.length))
            throw new IllegalArgumentException();

        byte[] out = new byte[b1.length];

        for (int i = 0; i < b1.length; i++)
        {
            out[i] = (byte) (b1[i] ^ b2[i]);
        }

        return out;
    }

    /**
     * Adds '0' values to the given byte array, so the length is a multiple of
     * padSize.
     */
    static byte[] pad(byte[] source, int padSize)
    {
        // An array that is already aligned is returned itself, not copied.
        if (source.length % padSize == 0)
            return source;

        // Pads with zeros to the next multiple, so 13 bytes with padSize 8 become 16.
        byte[] ret = new byte[source.length + (padSize - (source.length % padSize))];

        System.arraycopy(source, 0, ret, 0, source.length);

        return ret;
    }

    // --------------------------------------------------------------------------
    // Returns the initialization vector for DES encryption.
    // @param privKey Localized Key
    // @param salt Salt value
    // @return DES initialization Vector

    private final static byte[] getIV(byte[] privKey, byte[] salt)
    {
        // octets 8 to 15 of the privKey form the pre-IV
        byte[] preIV = new byte[8];
        // privKey needs at least 16 bytes; MD5 and SHA keys have 16 and 20.
        System.arraycopy(privKey, 8, preIV, 0, 8);

        byte[] iv = new byte[8];

        for (int i = 0; i < iv.length; i++)
        {
            // A new salt gives a new IV for the same key.
            iv[i] = (byte) (preIV[i] ^ salt[i]);
        }

        return iv;
    }

    // --------------------------------------------------------------------------
    // Decrypts the given byte array (DES-CBC) and returns it
    // @param encrypted The encrypted data
    // @param privKey Localized Key
    // @param salt Salt value
    // @return The decrypted data

    private static byte[] decrypt(byte encrypted[], byte privKey[], byte salt[])
    {
        // DES-CBC decryption: each block is decrypted and then XORed with the previous ciphertext
        // block, or the IV for the first block. A trailing partial block is not decrypted and
        // stays zero in result, which keeps the input length.
        DESEngine des = new DESEngine();
        int blockSize = des.getBlockSize();

        byte[] iv = getIV(privKey, salt);
        byte[] _DESKey = new byte[8];
        // The DES key is the first 8 bytes of the localized key.
        System.arraycopy(privKey, 0, _DESKey, 0, 8);
        DESParameters param = new DESParameters(_DESKey);

        des.init(false, param); // encrypt=false

        byte[] xoredBlock = new byte[8];
        byte[] ciphertextBlock = iv; // initial vector
        byte[] encryptedBlock = new byte[8];

        byte[] result = new byte[encrypted.length];

        for (int i = 0; i < encrypted.length / blockSize; i++)
        {
            System.arraycopy(encrypted, i * blockSize, encryptedBlock, 0, blockSize);
            des.processBlock(encryptedBlock, 0, xoredBlock, 0); // decrypts the block

            byte[] plain = xor(xoredBlock, ciphertextBlock);
            System.arraycopy(plain, 0, result, i * blockSize, blockSize);
            // The current ciphertext becomes the chaining value for the next block.
            System.arraycopy(encryptedBlock, 0, ciphertextBlock, 0, blockSize);
        }

        return result;
    }

    // --------------------------------------------------------------------------
    // Encrypts the given byte array and returns it
    // @param toEnrypt byte array with the scoped encrypted
    // @param prifKey Localized Key
    // @param salt Salt value
    // @return The encrypted scoped pdu
    private static byte[] encrypt(byte toEncryptNonPad[], byte privKey[], byte salt[])
    {
        // Pads with zeros to whole 8-byte blocks, then runs CBC: each block is XORed with the
        // previous ciphertext (the IV first) and encrypted. result has the padded length, so 13
        // bytes give 16.
        int toEncryptIndex = 0;
        // -- create the DES Engine ----------------------------------
        DESEngine des = new DESEngine();
        int blockSize = des.getBlockSize();// 8

        // -- calculate the initial vector ---------------------------
        byte[] iv = getIV(privKey, salt);
        byte[] _DESKey = new byte[8]; // DES just uses 56 bits and each 8th bit
                                      // is ignored
        System.arraycopy(privKey, 0, _DESKey, 0, 8);

        // -- pad the block to encrypt----------------------------------
        byte[] toEncrypt = pad(toEncryptNonPad, blockSize);

        byte[] result = new byte[(toEncrypt.length / blockSize)
                * blockSize];
        byte[] xoredBlock = null;

        // ciphertextBlock starts as the iv array and is overwritten in place by each encrypted
        // block, which then chains into the next.
        byte[] ciphertextBlock = iv; // initial vector
        int posResult = 0;
        DESParameters param = new DESParameters(_DESKey);
        des.init(true, param); // encryption=true
        for (int i = 0; i < toEncrypt.length; i += blockSize)
        {
            byte[] block = getData(toEncrypt, i, blockSize);
            xoredBlock = xor(block, ciphertextBlock);
            // encrypts the block
            des.processBlock(xoredBlock, 0, ciphertextBlock, 0);

            System.arraycopy(ciphertextBlock, 0, result, posResult, ciphertextBlock.length);
            posResult += ciphertextBlock.length;
        }

        return result;
    }

    /**
     * Exports a <I>PDU</I> in a Basic Binary Encoded byte array.
     * 
     * @return The buffer <I>PDU</I> coded.
     * @throws SnmpException The exception is possibly thrown if an error occurs
     *             when creating the message.
     */
    @Override
    public byte[] toCodedByteBuffer() throws SnmpException
    {
        byte[] msg;

        // Privacy is applied only inside this branch, so it takes effect only when authentication
        // is set.
        if (isAuthentication())
        {
            // -- to prep the fingerprint
            usm.setDefaultMsgAuthenticationParameter(); 

            byte[] encrytedScopedPDU = null;
            if (isPrivacy())
            {
                try
                {
                    // The scoped PDU is encrypted as a complete SEQUENCE. The privacy key is
                    // localized with the authentication digest, from the privacy password and the
                    // authoritative engine ID.
                    BERBuffer bb = new BERBuffer();
                    bb.buildSequence(buildScopedPdu());
                    byte[] scopedPDU = bb.getByte();

                    // -- encrypt the scoped pdu with DES
                    byte[] privKey = getLocalizedKeyFromPassword(getAuthentication(), privacyPassword
                            .getBytes(), usm.getMsgAuthoritativeEngineID().getBytes());

                    byte[] salt = getSaltValue(usm.getMsgAuthoritativeEngineBoots());

                    encrytedScopedPDU = encrypt(scopedPDU, privKey, salt);

                    // The salt goes into the USM before buildMessage, so it is carried in the
                    // security parameters and covered by the HMAC.
                    usm.setMsgPrivacyParameter(new OctetString(salt));                   

                }
                catch (SnmpException e)
                {
                    // SnmpException passes through unchanged; only other exceptions are wrapped.
                    throw e;
                }
                catch (Exception e)
                {
                    throw new SnmpException("Error on encode Data", e);
                }
            }

            // -- build message (E)
            msg = buildMessage(encrytedScopedPDU);

            // The HMAC is computed over the whole message while the authentication parameter still
            // holds the placeholder set above. Its first 12 bytes then replace the placeholder in
            // place.
            byte[] privKey = getLocalizedKeyFromPassword(getAuthentication(), authenticationPassword
                    .getBytes(), usm.getMsgAuthoritativeEngineID().getBytes());
            
            // build fingerprint
            byte[] fingerprint = generateFingerprint(privKey, msg);

            // set fingerprint
            System.arraycopy(fingerprint, 0, msg, authenticationParameterStartPos, 12);

        }
        else
        {
            // Unauthenticated messages are sent as built.
            msg = buildMessage(null);
        }

        return msg;
    }

    /**
     * Generate a USM fingerprint (HMAC).
     * 
     * @param key Authentication Key.
     * @param msg Message without authentication parameter.
     * @return encoded AuthenticationParameter value defined by this message bytes.
     */
    private byte[] generateFingerprint(byte[] key, byte[] msg)
    {
        // HMAC: the key is zero-padded to 64 bytes. The inner hash covers key XOR 0x36 followed by
        // the message; the outer hash covers key XOR 0x5c followed by the inner hash. The key must
        // not exceed 64 bytes.
        byte[] extendedKey = new byte[64];
        byte[] k1 = new byte[64];
        byte[] k2 = new byte[64];
        int i;

        for (i = 0; i < key.length; i++)
        {
            extendedKey[i] = key[i];
        }
        for (i = key.length + 1; i < extendedKey.length; i++)
        {
            extendedKey[i] = (byte) 0;
        }
        for (i = 0; i < 64; i++)
        {
            k1[i] = (byte) (extendedKey[i] ^ 0x36);
        }
        for (i = 0; i < 64; i++)
        {
            k2[i] = (byte) (extendedKey[i] ^ 0x5c);
        }

        return hash(k2, hash(k1, msg));
    }

    private byte[] hash(byte[] b1, byte[] b2)
    {
        byte[] buf = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, buf, 0, b1.length);
        System.arraycopy(b2, 0, buf, b1.length, b2.length);

        // Uses this message's algorithm, so it must be MD5 or SHA whenever a fingerprint is made.
        return getMessageDigest(getAuthentication()).digest(buf);
    }

    /**
     * Gets the corresponding MessageDigest for an Algorithm
     * 
     * @param algorithm the Algorithm
     * @return The Messagedigest
     * @throws IllegalArgumentException if no such Algorithm was found
     *
     */
    private static MessageDigest getMessageDigest(String algorithm)
    {
        try
        {
            // A fresh instance per call, so no digest state is shared between calls.
            return MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalArgumentException("No such algorithm found: <" + algorithm + ">");
        }
    }

    // --------------------------------------------------------------------------
    // Generates the scopedPdu for the given Parameters.
    // @return the build ScopedPDUData
    private BERBuffer buildScopedPdu() throws SnmpException, BERException
    {
        // The ScopedPDU content is contextEngineID, contextName and the PDU; callers wrap it in a
        // SEQUENCE.
        BERBuffer buf = new BERBuffer();

        buf.buildOctetString(contextEngineID);
        buf.buildOctetString(contextName);
        buf.append(pdu.buildCodedBuffer().getByte());

        return buf;
    }

    /**
     * Just to overwrite the abstract function with a not implemented function.
     * 
     * @see Message#parseCodedBufferWithoutVersion(BERBuffer.Iterator)
     */
    @Override
    void parseCodedBufferWithoutVersion(BERBuffer.Iterator data) throws SnmpException,
            BERException
    {
        // Always throws; V3 data is parsed by the byte-array constructors.
        throw new RuntimeException("Method not implemented");
        
    }
    
    /**
     * Gets if the authenticated flag is on.
     * 
     * @return true if authenticated flag is on.
     */    
    public boolean isAuthenticatedFlagSet()
    {
        // msgFlags must hold at least one byte.
        return (msgFlags.getBytes()[0] & MSGFLAG_AUTH) > 0;
    }
    
    /**
     * Gets if the privacy flag is on.
     * 
     * @return true if privacy flag is on.
     */    
    public boolean isPrivacyFlagSet()
    {
        return (msgFlags.getBytes()[0] & MSGFLAG_PRIVACY) > 0;
    }
    
    // --------------------------------------------------------------------------
    // Parse the encrypted pdu.
    // @param data the encrypted pdu.
    // @throws BERException
    // @throws SnmpException
    private void parseEncryptedPDU(OctetString data) throws SnmpException, BERException
    {
        byte[] plainText = null;

        if ((data.getLength() % 8) != 0)
        {
            // - an encrypted archive has to be a multiple of 8 bytes
            throw new SnmpException("Encrypted PDU is not a multiple of 8 bytes");
        }

        // -- calculate the salt --
        byte[] salt = usm.getMsgPrivacyParameter().getBytes(); 

        if ((salt == null) || (salt.length != 8))
        {
            // - the privacy parameter (salt) has to be 8 bytes
            throw new SnmpException("Privacy parameter is not 8 bytes");
        }
       
        byte[] privKey = getLocalizedKeyFromPassword(getAuthentication(), privacyPassword
                .getBytes(), usm.getMsgAuthoritativeEngineID().getBytes());
        
        // The salt from the received USM rebuilds the sender's IV.
        plainText = decrypt(data.getBytes(), privKey, salt);

        BERBuffer b = new BERBuffer(plainText);

        // Only the first element is read, so zero padding after the sequence is ignored.
        parseScopedPdu(b.getIterator().parseSequence());
    }
    
    // --------------------------------------------------------------------------
    // Parse the scoped pdu data
    private void parseScopedPdu(BERBuffer data) throws SnmpException, BERException
    {
        BERBuffer.Iterator it = data.getIterator();

        contextEngineID = it.parseOctetString();
        contextName = it.parseOctetString();

        // getAsn1Object keeps the tag, so PDU.parseData sees the PDU type.
        pdu = PDU.parseData(it.getAsn1Object().getIterator());
    }

    // --------------------------------------------------------------------------
    // Returns the header data buffer
    private BERBuffer buildHeaderData()
    {
        BERBuffer buf = new BERBuffer();

        // The field order must match parseHeaderData.
        buf.buildInt(msgID);
        buf.buildInt(msgMaxSize);
        buf.buildOctetString(msgFlags);
        buf.buildInt(msgSecurityModel);

        return buf;
    }

    // --------------------------------------------------------------------------
    // Parse the header data buffer
    private void parseHeaderData(BERBuffer headerData) throws SnmpException
    {
        BERBuffer.Iterator it = headerData.getIterator();

        // The order matches buildHeaderData.
        msgID = it.parseInt();
        msgMaxSize = it.parseInt();
        msgFlags = it.parseOctetString();
        msgSecurityModel = it.parseInt();

        // Any security model other than USM is rejected.
        if (msgSecurityModel != SECURITY_MODEL_USM)
            throw new SnmpException("only USM SecurityModel implemented");        
    }
      
    // --------------------------------------------------------------------------
    // Parse the SNMP v3 (V3SNMPMsg) data with specific fields
    private void parseCodedV3Data(byte[] buffer, int bufferLength)
            throws SnmpException, BERException
    {
        BERBuffer.Iterator it;
        // The iterator reads a copy of the first bufferLength bytes, so zeroing the parameter in
        // buffer below does not affect parsing.
        it = new BERBuffer(buffer, bufferLength).getIterator();

        // -- extract the data in the outer sequence > snmpV3Message
        // -- globalData
        // -- MsgSecurityParameters
        // -- scopedPDU | encrypted scoped PDU
        BERBuffer seqData;
        // The parameter offset in buffer is built in three parts: the outer header size (index
        // minus content length here), the start of the security parameters within the outer
        // content, and the offset the USM reports inside them. For example, 4 + 40 + 30 = 74.
        seqData = it.parseSequence();

        // -- position of the current itterator calculation
        authenticationParameterStartPos = it.getIndexPosition() - seqData.getByte().length;
        it = seqData.getIterator();

        // -- Parse version, ist not used in V3 - ignore this
        it.parseInt();

        // -- extract globalData
        BERBuffer headerData = it.parseSequence();
        parseHeaderData(headerData);

        // -- position of the current itterator
        OctetString receivedMsgSecurityParameters = it.parseOctetString();  

        // -- position of the current itterator
        authenticationParameterStartPos += it.getIndexPosition() - receivedMsgSecurityParameters.getLength();             
                
        usm.parse(new BERBuffer(receivedMsgSecurityParameters.getBytes()));

        // -- position of the current itterator calculation
        authenticationParameterStartPos += usm.getAuthenticationParameterStartPos();

        // -- Authentication Parameters
        if (isAuthentication() && !isAuthenticatedFlagSet())
        {
            // A receiver set up for authentication rejects a message that does not claim it.
            throw new AuthenticationFailedException("Message is not authenticated");
        }

        if (isAuthenticatedFlagSet())
        {
            OctetString authenticationParameter = usm.getMsgAuthenticationParameter();

            // The parameter must lie within both bufferLength and the array. It is then replaced
            // by the placeholder in the caller's array, so the HMAC covers the same bytes the
            // sender hashed; the caller's array is changed in place.
            if ((authenticationParameterStartPos < 0)
                    || (authenticationParameterStartPos + USM.DEFAULT_AUTH_PARAMETER_BYTE.length > bufferLength)
                    || (authenticationParameterStartPos + USM.DEFAULT_AUTH_PARAMETER_BYTE.length > buffer.length))
            {
                throw new SnmpException("Invalid position of the authentication parameter");
            }
            
            // -- authentication Parameter set to "Zeros"
            System.arraycopy(USM.DEFAULT_AUTH_PARAMETER_BYTE, 0, buffer,
                    authenticationParameterStartPos, USM.DEFAULT_AUTH_PARAMETER_BYTE.length);
            
            // Also reached after the two-argument constructor, where no password is stored.
            if ((authentication == null) || (authenticationPassword == null))
            {
                throw new AuthenticationFailedException("Password / Authentication-Alogrithmus is NULL, cannot authentificated Message");
            }

            byte[] privKey = getLocalizedKeyFromPassword(getAuthentication(),
                    authenticationPassword.getBytes(), usm.getMsgAuthoritativeEngineID().getBytes());

            // Only the first bufferLength bytes are hashed, and only the first 12 bytes of the
            // HMAC are compared.
            byte[] fingerprint =  generateFingerprint(privKey, new OctetString(buffer,
                    bufferLength).getBytes());

            if (!(new OctetString(fingerprint, 12).equals(authenticationParameter)))
            {
                throw new AuthenticationFailedException("Authentication of Message failed");
            }
        }
        
        // -- ScopedPDU || Encrypted Scoped PDU
        if (isPrivacyFlagSet())
        {
            // Decryption follows the received privacy flag, not setPrivacy.
            parseEncryptedPDU(it.parseOctetString());
        }
        else
        {
            parseScopedPdu(it.parseSequence());
        }
    }    
}
