/*
 * Holds the user-based security parameters of an SNMPv3 message and converts them to and from a
 * BER sequence. Callers set the engine ID, boots, time and user name before build; parse
 * overwrites every field from received data. Both build and parse also record where the
 * authentication parameter bytes begin inside the encoded sequence, so
 * getAuthenticationParameterStartPos reflects whichever of the two ran last.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;

/**
 * Ein User-Based-Sicherheitsmodell
 */
public class USM {
    /**
     * Twelve zero bytes, used as the authentication parameter until another value is set.
     */
    static final byte[] DEFAULT_AUTH_PARAMETER_BYTE = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };

    private static final OctetString DEFAULT_AUTH_PARAMETER = new OctetString(DEFAULT_AUTH_PARAMETER_BYTE);

    private OctetString msgAuthoritativeEngineID = new OctetString();

    private int msgAuthoritativeEngineBoots = 0;

    private int msgAuthoritativeEngineTime = 0;

    private OctetString msgUserName = new OctetString();

    private OctetString msgAuthenticationParameter = DEFAULT_AUTH_PARAMETER;

    private OctetString msgPrivacyParameter = new OctetString();

    /**
     * Offset of the first authentication parameter value byte, counted from the start of the outer
     * sequence; only build and parse set it, and it is 0 before either runs.
     */
    private int authenticationParameterStartPos;

    USM() {
    }

    void setDefaultMsgAuthenticationParameter() {
        setMsgAuthenticationParameter(DEFAULT_AUTH_PARAMETER);
    }

    /**
     * @param msgUserName
     *            The user's name to use
     */
    public void setMsgUserName(OctetString msgUserName) {
        this.msgUserName = msgUserName;
    }

    /**
     * @return msgUserName which is used
     */
    public OctetString getMsgUserName() {
        return msgUserName;
    }

    /**
     * @param msgAuthenticationParameter
     *            OctetString
     */
    private void setMsgAuthenticationParameter(OctetString msgAuthenticationParameter) {
        // Only the first 12 bytes of the argument are kept, wrapped in a new OctetString.
        this.msgAuthenticationParameter = new OctetString(msgAuthenticationParameter.getBytes(0, 12));
    }

    /**
     * @return msgAuthenticationParameter
     */
    OctetString getMsgAuthenticationParameter() {
        return msgAuthenticationParameter;
    }

    /**
     * @param msgPrivacyParameter
     *            OctetString
     */
    void setMsgPrivacyParameter(OctetString msgPrivacyParameter) {
        this.msgPrivacyParameter = msgPrivacyParameter;
    }

    /**
     * @return msgPrivacyParameter
     */
    OctetString getMsgPrivacyParameter() {
        return msgPrivacyParameter;
    }

    /**
     * @param msgAuthoritativeEngineBoots
     *            int
     */
    public void setMsgAuthoritativeEngineBoots(int msgAuthoritativeEngineBoots) {
        this.msgAuthoritativeEngineBoots = msgAuthoritativeEngineBoots;
    }

    /**
     * @return int
     */
    public int getMsgAuthoritativeEngineBoots() {
        return msgAuthoritativeEngineBoots;
    }

    int getAuthenticationParameterStartPos() {
        return authenticationParameterStartPos;
    }

    /**
     * @return int
     */
    public int getMsgAuthoritativeEngineTime() {
        return msgAuthoritativeEngineTime;
    }

    /**
     * @param msgAuthoritativeEngineTime
     *            int
     */
    public void setMsgAuthoritativeEngineTime(int msgAuthoritativeEngineTime) {
        this.msgAuthoritativeEngineTime = msgAuthoritativeEngineTime;
    }

    /**
     * @param msgAuthoritativeEngineID
     *            OctetString
     */
    public void setMsgAuthoritativeEngineID(OctetString msgAuthoritativeEngineID) {
        this.msgAuthoritativeEngineID = msgAuthoritativeEngineID;
    }

    /**
     * @return OctetString
     */
    public OctetString getMsgAuthoritativeEngineID() {
        return msgAuthoritativeEngineID;
    }

    /**
     * build USM-Buffer
     *
     * @return BERBuffer
     */
    BERBuffer build() {
        BERBuffer b = new BERBuffer();
        b.buildOctetString(msgAuthoritativeEngineID);
        b.buildInteger(new Integer(msgAuthoritativeEngineBoots));
        b.buildInteger(new Integer(msgAuthoritativeEngineTime));
        b.buildOctetString(msgUserName);
        b.buildOctetString(msgAuthenticationParameter);
        // Right after appending the authentication parameter, b ends with its value bytes, so
        // total length minus value length is where they start in b; for example, a 40-byte buffer
        // with a 12-byte value gives 28.
        authenticationParameterStartPos = b.getByte().length - msgAuthenticationParameter.getLength();
        b.buildOctetString(msgPrivacyParameter);
        BERBuffer seq = new BERBuffer();
        seq.buildSequence(b);
        // Wrapping b in a sequence adds tag and length bytes in front, so the offset grows by that
        // difference to become relative to seq; with a 2-byte header, 28 becomes 30.
        authenticationParameterStartPos += seq.getByte().length - b.getByte().length;
        return seq;
    }

    /**
     * parse USM-Buffer
     *
     * @param data
     *            BERBuffer
     */
    void parse(BERBuffer data) throws BERException {
        BERBuffer.Iterator it = data.getIterator();
        BERBuffer seqData = it.parseSequence();
        // After the outer sequence is parsed, the iterator index minus the content length is the
        // size of the sequence header, i.e. where the content starts.
        authenticationParameterStartPos = it.getIndexPosition() - seqData.getByte().length;
        it = seqData.getIterator();
        msgAuthoritativeEngineID = it.parseOctetString();
        msgAuthoritativeEngineBoots = it.parseInteger();
        msgAuthoritativeEngineTime = it.parseInteger();
        msgUserName = it.parseOctetString();
        msgAuthenticationParameter = it.parseOctetString();
        // Here the iterator stands just past the authentication parameter value inside the
        // content, so subtracting its length gives its start within the content; adding the header
        // size yields the same offset that build computes.
        authenticationParameterStartPos += it.getIndexPosition() - msgAuthenticationParameter.getLength();
        msgPrivacyParameter = it.parseOctetString();
    }

}
