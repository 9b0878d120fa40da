package com.renvaza.network.snmp;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class supports all types of SNMP-PDUs except SnmpTrap.
 */
public class NonTrapPDU extends PDU {
	private static Logger LOGGER = LogHelper.getLogger("com.renvaza.snmp");

	/**
	 * Possible error codes.
	 */
	public static final String[] ERRORTEXT = {
		"noError",
		"tooBig",
		"noSuchName",
		"badValue",
		"readOnly",
		"genError",

		"noAccess",
		"wrongType",
		"wrongLength",
		"wrongEncoding",
		"wrongValue",
		"noCreation",
		"inconsistentValue",

		"resourceUnavailable",
		"commitFailed",
		"undoFailed",
		"authorizationError",
		"notWritable",
		"inconsistentName" };

	/**
	 * These codes are the indexes into ERRORTEXT. A new code must be added at the same position in
	 * both, or getErrorStatusText will show the wrong name.
	 */
	public static final int NO_ERROR = 0;
	public static final int TOO_BIG = 1;
	public static final int NO_SUCH_NAME = 2;
	public static final int BAD_VALUE = 3;
	public static final int READ_ONLY = 4;
	public static final int GENERIC_ERROR = 5;
	public static final int NO_ACCESS = 6;
	public static final int WRONG_TYPE = 7;
	public static final int WRONG_LENGTH = 8;
	public static final int WRONG_ENCODING = 9;
	public static final int WRONG_VALUE = 10;
	public static final int NO_CREATION = 11;
	public static final int INCONSISTENT_VALUE = 12;
	public static final int RESOURCE_UNAVAILABLE = 13;
	public static final int COMMIT_FAILED = 14;
	public static final int UNDO_FAILED = 15;
	public static final int AUTHORIZATION_ERROR = 16;
	public static final int NOT_WRITABLE = 17;
	public static final int INCONSISTENT_NAME = 18;

	private int errorStatus = 0;
	private int errorIndex = 0;
	private int requestId;

	/**
	 * Constructor.
	 * 
	 * Allowed types: GET_REQUEST, GET_NEXT_REQUEST, SET_REQUEST,
	 * GET_RESPONSE, SNMP_1_REPORT, SNMP_2_TRAP, GET_BULK_REQUEST, INFORM_REQUEST.<br>
	 * 
	 * @param type
	 *            one of request types
	 * @throws IllegalArgumentException
	 *             if type is not (yet) defined
	 */
	public NonTrapPDU(int type) throws IllegalArgumentException {
		super(checkType(type));
	}

	/**
	 * The error index counts from 1, so index 1 returns the first variable binding.
	 */
	public VarBind getVarBindFromErrorIndex() {
		try {
			return getVarBindList().get(getErrorIndex() - 1);
		} catch (ArrayIndexOutOfBoundsException ooe) {
			return null;
		}
	}

	// accepted PDU tags: GetBulk, GetNext, Get, Response, Inform, Report, Set, SNMPv2-Trap
	private static int checkType(int type) throws IllegalArgumentException {
		// The SNMPv1 TRAP tag is not accepted here. The constructor and setType both go through
		// this check, so the type can never hold a tag outside this list.
		if (type != GETBULK_REQUEST
				&& type != GETNEXT_REQUEST
				&& type != GET_REQUEST
				&& type != GET_RESPONSE
				&& type != INFORM_PDU
				&& type != REPORT_PDU
				&& type != SET_REQUEST
				&& type != TRAPv2_PDU) {
			throw new IllegalArgumentException(
					"Type not defined <" + type + ">");
		}
		return type;
	}

	/**
	 * Set the PDU type.
	 * 
	 * <p>
	 * defined types in this class are:<br>
	 * GET_REQUEST,<br>
	 * GET_NEXT_REQUEST,<br>
	 * SET_REQUEST,<br>
	 * GET_RESPONSE,<br>
	 * SNMP_2_TRAP,<br>
	 * GET_BULK_REQUEST,<br>
	 * INFORM_REQUEST,<br>
	 * SNMP_1_REPORT.
	 * </p>
	 * @param type
	 *            represents the PDU type
	 */
	public void setType(int type) throws IllegalArgumentException {
		this.type = checkType(type);
	}

	/**
	 * Setter for the error index within the var bind list.
	 * @param errorIndex
	 *            sets the index of an errornous VariableBinding in the
	 *            VarBindList
	 */
	public void setErrorIndex(int errorIndex) {
		this.errorIndex = errorIndex;
	}

	/**
	 * Setter for error status.
	 * @param errorStatus
	 *            sets the error status to one of the error codes defined in
	 *            this class
	 */
	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}

	/**
	 * Getter for error status.
	 * @return error status
	 */
	public int getErrorStatus() {
		return errorStatus;
	}

	/**
	 * Getter for error index.
	 * @return error index
	 */
	public int getErrorIndex() {
		return errorIndex;
	}

	/**
	 * The same as setErrorStatus.
	 * 
	 * @see #setErrorStatus(int)
	 * @param nonRepeaters
	 *            number of non-repeating variable bindings
	 */
	public void setNonRepeaters(int nonRepeaters) {
		// GetBulk stores non-repeaters in the error status field and max-repetitions in the error
		// index field, because they sit at the same place in the encoding. Setting one of a pair
		// overwrites the other.
		this.errorStatus = nonRepeaters;
	}

	/**
	 * The same as setErrorIndex.
	 * 
	 * @see #setErrorIndex(int)
	 * @param maxRepetitions
	 *            sets maximum number of repetitions
	 */
	public void setMaxRepetitions(int maxRepetitions) {
		this.errorIndex = maxRepetitions;
	}

	/**
	 * The same as getErrorStatus.
	 * @return non-repeaters
	 */
	public int getNonRepeaters() {
		return this.errorStatus;
	}

	/**
	 * The same as getErrorIndex.
	 * @return maximum number of repetitions
	 */
	public int getMaxRepetitions() {
		return this.errorIndex;
	}

	/**
	 * The requestId is normally set by the sending method.
	 * @param requestId
	 *            sets the request id
	 */
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * @return the requestId
	 * @see com.renvaza.network.snmp.SNMPSyncConnection#performRequest(Message,
	 *      TAddress, int, int)
	 */
	public int getRequestId() {
		return this.requestId;
	}

	@Override
	BERBuffer buildCodedBuffer() throws SnmpException,
			BERException {
		BERBuffer pduBuffer = new BERBuffer();
		BERBuffer sb = new BERBuffer();

		// The field order is request id, error status, error index, then the variable binding
		// sequence. parseDataWithoutType reads them back in this same order.
		sb.buildInt(this.getRequestId());
		sb.buildInt(this.getErrorStatus());
		sb.buildInt(this.getErrorIndex());
		sb.buildSequence(getAsn1CodedStringFromVarBindList());

		pduBuffer.build(this.getType(), sb);

		return pduBuffer;
	}

	@Override
	void parseDataWithoutType(BERBuffer b) throws BERException,
			SnmpException {
		BERBuffer.Iterator data = b.getIterator();

		// The reads must follow the order written by buildCodedBuffer.
		this.setRequestId(data.parseInt());
		this.setErrorStatus(data.parseInt());
		this.setErrorIndex(data.parseInt());

		// The guard skips building the string when FINEST logging is off.
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.finest("RequestId: " + this.requestId + ", Errorstatus: "
					+ this.errorStatus + ", Errorindex: " + this.errorIndex);
		}

		BERBuffer asn1Object = data.parseSequence();

		parseVarBindList(asn1Object.getIterator());
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(super.toString());

		sb.append("RequestId: " + this.requestId + "\n");
		sb.append("Error: " + getErrorStatusText() + "\n");
		sb.append("Index: " + errorIndex + "\n");

		return sb.toString();
	}

	
	public String getErrorStatusText (){
		return getErrorStatusText(errorStatus);
	}
	
	/**
	 * Codes without a name show only the number. For example, 2 gives "noSuchName (2)", while 20
	 * or -1 gives "(20)" or "(-1)".
	 */
	public static String getErrorStatusText(int pduErrorCode) { 
		try {
			return ERRORTEXT[pduErrorCode] + " (" + pduErrorCode + ")";
		} catch (ArrayIndexOutOfBoundsException e) {
			return "(" + pduErrorCode + ")";
		}
	}

	@Override
	public Object clone() {
		return (NonTrapPDU) super.clone();
	}
}
