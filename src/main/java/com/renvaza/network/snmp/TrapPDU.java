package com.renvaza.network.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;

/**
 * Diese Klasse enthaelt des Protokoll-Data-Unit (pdu) eines Trap-Requests. Sie
 * dient zum Versenden von Traps.
 */

public class TrapPDU extends PDU {

    /**
     * A Trap will be sent by the agent to provide a manager an immediate
     * asynchronous notification. A Trap-PDU provides a manager with an
     * immediate asynchronous notification. A manager will be informed about a
     * change to the state of a device as seen by the reporting agent. No
     * specific response to a Trap-PDU is expected.
     *
     * <pre>
     * Trap-PDU ::= [4] IMPLICIT SEQUENCE {
     *  enterprise OBJECT IDENTIFIER,
     *  agent-addr NetworkAddress,
     *  generic-trap INTEGER {
     *      coldStart(0),
     *      warmStart(1),
     *      linkDown(2),
     *      linkUp(3),
     *      authenticationFailure(4),
     *      egpNeighborLoss(5),
     *      enterpriseSpecific(6)
     *  },
     *  specific-trap INTEGER,
     *  time-stamp TimeTicks,
     *  variable-bindings VarBindList
     * }
     * </pre>
     *
     */

    public static final int COLD_START = 0;

    public static final int WARM_START = 1;

    public static final int LINK_DOWN = 2;

    public static final int LINK_UP = 3;

    public static final int AUTHENTICATION_FAILURE = 4;

    public static final int EGPNEIGHBOR_LOSS = 5;

    public static final int ENTERPRISE_SPECIFIC = 6;

    private Oid enterprise;

    private InetAddress senderAddress;

    /**
     * -1 lies outside the generic codes 0 to 6 above, and is encoded as it is if setGeneric is
     * never called.
     */
    private int generic = -1;

    private int specific;

    private TimeTicks timeStamp;

    public TrapPDU() {
        // getType() returns TRAP from here on, which buildCodedBuffer writes as the outer tag.
        super(TRAP);
    }

    /**
     * Setzt den Generic-Trap-Code
     */
    public void setGeneric(int generic) {
        // No range check; any int is stored and encoded.
        this.generic = generic;
    }

    /**
     * Gibt den Generic-Trap-Code zurueck
     *
     * @return int der Generic-Trap-Code
     */
    public int getGeneric() {
        return generic;
    }

    /**
     * Setzt Time-Stamp
     *
     * @param time
     *            TimeStamp
     */
    public void setTimeStamp(TimeTicks time) {
        timeStamp = time;
    }

    /**
     * Gibt den Time-Stamp zurueck
     *
     * @return TimeTicks der gesetzte TimeStamp
     */
    public TimeTicks getTimeStamp() {
        return timeStamp;
    }

    /**
     * Gibt die IP-Adresse des Agenten, von welchem der Trap erzeugt wurde,
     * zurueck.
     *
     * @return InetAddress IP-Adresse des Assoziierten Agenten
     */
    public InetAddress getSenderAddress() {
        return senderAddress;
    }

    /**
     * Setzt die IP-Adresse des Agenten, von welchem der Trap erzeugt wird.
     *
     * @param addr
     *            die IP-Adresse des zu setzenden Absenders
     */
    public void setSenderAddress(InetAddress addr) {
        senderAddress = addr;
    }

    /**
     * Setzt den spezifischen Trap-Code
     *
     * @param special
     *            int contaning the specific trap code
     */
    public void setSpecific(int special) {
        specific = special;
    }

    /**
     * Gibt den Spezifischen-Trap-Code zurueck
     *
     * @return int contaning the specific trap code
     */
    public int getSpecific() {
        return specific;
    }

    /**
     * Setzt das Enterprise.
     *
     * Ein Enterprise ist ein Objekt. Wird ein generisches Objekt mitgeschickt,
     * sollte Enterprise wie folgt aussehen:
     * 1.3.6.1.2.1.(snmp)[versionsnummer].(traps)
     *
     * @param enterp
     *            OID des Enterprises
     */
    public void setEnterprise(Oid enterp) {
        enterprise = enterp;
    }

    /**
     * Gibt das Enterprise zurueck
     *
     * @return Oid der Enterprise
     */
    public Oid getEnterprise() {
        return enterprise;
    }

    /**
     * Gibt die Trap-PDU als String zurueck.
     *
     * @return String die Trap-PDU als String
     */
    @Override
    public String toString() {
        StringBuffer res = new StringBuffer();

        res.append("Enterprise:   " + enterprise + "\n");
        res.append("TimeStamp:   " + timeStamp + "\n");
        res.append("Generic-Id:   " + generic + "\n");
        res.append("Specific-Id:   " + specific + "\n");
        // Needs a sender address; with none set this line throws NullPointerException.
        res.append("Sender:\t\t\t" + senderAddress.getHostAddress() + "\n");
        res.append(super.toString());
        return res.toString();
    }

    /**
     * parseDataWithoutType (wird von parse aufgerufen)
     *
     * @param b
     *            BERBuffer
     * @exception SnmpException
     * @exception BERException
     */
    @Override
    void parseDataWithoutType(BERBuffer b) throws SnmpException, BERException {
        // Fields are read in the order of the Trap-PDU sequence: enterprise, agent-addr,
        // generic-trap, specific-trap, time-stamp, variable-bindings. Changing the order breaks
        // decoding.
        BERBuffer.Iterator i = b.getIterator();
        setEnterprise(i.parseObjectID());
        // Assigned directly, like timeStamp; the setters hold no extra logic.
        senderAddress = i.parseIpAddress();
        setGeneric(i.parseInt());
        setSpecific(i.parseInt());
        timeStamp = i.parseTimeTicks();
        // The variable bindings sit in their own nested SEQUENCE, so the iterator steps into it
        // before parsing them.
        i = i.parseSequence().getIterator();
        parseVarBindList(i);
    }

    /**
     * buildCodedBuffer (wird von build aufgerufen)
     *
     * @return BERBuffer ASN.1-codierte Variablenbindungen
     * @exception SnmpException
     * @exception BERException
     */
    @Override
    BERBuffer buildCodedBuffer() throws SnmpException, BERException {
        // sb collects the fields in order; s wraps them under the PDU type tag.
        BERBuffer sb = new BERBuffer();
        BERBuffer s = new BERBuffer();
        // Build order mirrors parseDataWithoutType, so an encoded trap parses back into the same
        // fields.
        sb.buildObjectID(enterprise);
        sb.buildIpAddress(senderAddress);
        sb.buildInt(generic);
        sb.buildInt(specific);
        sb.buildTimeTicks(timeStamp);
        sb.buildSequence(getAsn1CodedStringFromVarBindList());
        s.build(getType(), sb);
        return s;
    }
}
