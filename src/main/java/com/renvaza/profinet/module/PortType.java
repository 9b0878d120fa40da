/*
 * Keeps a registry that maps short port order-code strings to port descriptions, each holding a
 * text id, a submodule ident number, a list of MAU type numbers and an array of parameter
 * references. A static initializer fills the MAU type lists, maps doubled alias codes to single
 * codes, and registers one new instance per key. Callers normalise a code with getSinglePortID,
 * look it up with get, and read its data through getters that render lists and numbers as strings.
 * Instances share the static MAU lists by reference, so changing a list after initialisation
 * changes every instance built on it.
 */
package com.renvaza.profinet.module;

import com.renvaza.profinet.Ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PortType {
	/**
	 * Alias table from a doubled code to its single form, filled in the static block; read only by
	 * getSinglePortID.
	 */
	private static final HashMap<String, String> portCompare = new HashMap<String, String>();
	
	/**
	 * Set by the constructors and returned unchanged by getTextId.
	 */
	String textId;
	/**
	 * Public and mutable; getSubmoduleNo unboxes it, so setting it to null makes that getter and
	 * getSubmoduleNoAsHexString throw NullPointerException.
	 */
	public Integer submoduleNo;
	/**
	 * Holds the caller's list itself, not a copy, so the same list object backs many instances.
	 */
	List<Integer> mauTypes;

	public static final int TX100_SUBMODULE_IDENT_NUMBER = 0x01;
	final static int TX1000_SUBMODULE_IDENT_NUMBER = 0x20;

	public final static String TX100_ORDERCODE_SYMBOL = "T1";
	public final static String Z6_ORDERCODE_SYMBOL = "Z6";

	private static final int dot3MauType10BaseT = 5;

	private static final int dot3MauType10BaseTHD = 10;
	private static final int dot3MauType10BaseTFD = 11;
	private static final int dot3MauType10BaseFLHD = 12;
	private static final int dot3MauType10BaseFLFD = 13;
	private static final int dot3MauType100BaseT4 = 14;
	private static final int dot3MauType100BaseTXHD = 15;
	private static final int dot3MauType100BaseTXFD = 16;
	private static final int dot3MauType100BaseFXHD = 17;
	private static final int dot3MauType100BaseFXFD = 18;
	private static final int dot3MauType100BaseT2HD = 19;
	private static final int dot3MauType100BaseT2FD = 20;

	private static final int dot3MauType1000BaseXHD = 21;
	private static final int dot3MauType1000BaseXFD = 22;
	private static final int dot3MauType1000BaseLXHD = 23;
	private static final int dot3MauType1000BaseLXFD = 24;
	private static final int dot3MauType1000BaseSXHD = 25;
	private static final int dot3MauType1000BaseSXFD = 26;
	private static final int dot3MauType1000BaseCXHD = 27;
	private static final int dot3MauType1000BaseCXFD = 28;
	private static final int dot3MauType1000BaseTHD = 29;
	private static final int dot3MauType1000BaseTFD = 30;

	private static final int MauTypeXFP = 31;

	/**
	 * Registry keyed by order code; several keys get separate instances with equal contents, e.g.
	 * "M2" and "MM".
	 */
	private static HashMap<String, PortType> type2Info = new HashMap<String, PortType>();
	/**
	 * Public and mutable, and passed directly to the T1, TT, T5 and RR instances, so any change
	 * here shows up in their getMauTypes output. t1000 copied its elements earlier and does not
	 * follow later changes.
	 */
	public static ArrayList<Integer> t100 = new ArrayList<Integer>();
	private static ArrayList<Integer> t1000 = new ArrayList<Integer>();
	private static ArrayList<Integer> fx = new ArrayList<Integer>();
	private static ArrayList<Integer> sx = new ArrayList<Integer>();
	private static ArrayList<Integer> fl = new ArrayList<Integer>();
	private static ArrayList<Integer> fxSx = new ArrayList<Integer>();
	private static ArrayList<Integer> xfp = new ArrayList<Integer>();
	private static ArrayList<Integer> t100_1000 =  new ArrayList<Integer>();

	// can contain T1000 and SX:
	private static ArrayList<Integer> comboPortGigabitEthernet = new ArrayList<Integer>();
	// can contain T1000 and MultiSFP (FX and SX)
	private static ArrayList<Integer> comboPortMultiRate = new ArrayList<Integer>();
	private static ArrayList<Integer> aui = new ArrayList<Integer>();

	/**
	 * Built in the static block but never put into type2Info, so getPortID returns null for it.
	 */
	public final static PortType PortInfo_T1000;

	private Ref[] ref;
	
	static {
		portCompare.put("MM", "M2");
		portCompare.put("NN", "M4");
		portCompare.put("VV", "S2");
		portCompare.put("CC", "O7");
		portCompare.put("ZZ", "Z6");
		portCompare.put("OO", "O6");
		portCompare.put("LL", "L2");
		portCompare.put("UU", "S4");
		portCompare.put("TT", "T1");
		portCompare.put("GG", "G2");
		portCompare.put("JJ", "M3");
		portCompare.put("FF", "F4");
		portCompare.put("RR", "T5");
		portCompare.put("TG", "T1_1000");
		portCompare.put("EE", "E2");
		
		// It is constructed while t1000 is still empty, but it holds the list reference, so it
		// sees the entries added just below.
		PortInfo_T1000 = new PortType("T_PortType_T1_1000", 0x20, t1000);
		aui.add(dot3MauType10BaseT);
		t100.add(dot3MauType10BaseTHD);
		t100.add(dot3MauType10BaseTFD);
		t100.add(dot3MauType100BaseTXHD);
		t100.add(dot3MauType100BaseTXFD);

		// addAll copies the current elements, giving t1000 the values 10, 11, 15, 16, followed by
		// 29 and 30.
		t1000.addAll(t100);
		t1000.add(dot3MauType1000BaseTHD);
		t1000.add(dot3MauType1000BaseTFD);

		fx.add(dot3MauType100BaseFXHD);
		fx.add(dot3MauType100BaseFXFD);

		sx.add(dot3MauType1000BaseSXHD);
		sx.add(dot3MauType1000BaseSXFD);

		fl.add(dot3MauType10BaseFLHD);
		fl.add(dot3MauType10BaseFLFD);

		fxSx.addAll(fx);
		fxSx.addAll(sx);

		// Combining t1000 with sx gives 10, 11, 15, 16, 29, 30, 25, 26, so it is out of order
		// until the sort below.
		comboPortGigabitEthernet.addAll(t1000);
		comboPortGigabitEthernet.addAll(sx);

		comboPortMultiRate.addAll(t1000);
		comboPortMultiRate.addAll(fxSx);
		
		xfp.add(MauTypeXFP);
		
		// Same values and order as t1000, but a separate list, so later changes to t100 or t1000
		// do not reach it.
		t100_1000.add(dot3MauType10BaseTHD);
		t100_1000.add(dot3MauType10BaseTFD);
		t100_1000.add(dot3MauType100BaseTXHD);
		t100_1000.add(dot3MauType100BaseTXFD);
		t100_1000.add(dot3MauType1000BaseTHD);
		t100_1000.add(dot3MauType1000BaseTFD);
		
		// getAsString prints in list order, so sorting makes comboPortGigabitEthernet print as "10
		// 11 15 16 25 26 29 30". comboPortMultiRate prints as "10 11 15 16 17 18 25 26 29 30".
		Collections.sort(comboPortGigabitEthernet);
		Collections.sort(comboPortMultiRate);

		// ======================================================================================
		// PortType   SubModuleIdentNum    MAUTypeList
		// ======================================================================================
		type2Info.put("99", new PortType("T_TextId_unused", 0x2, fx));
		type2Info.put(TX100_ORDERCODE_SYMBOL, new PortType("T_PortType_T1", TX100_SUBMODULE_IDENT_NUMBER, t100));
		type2Info.put("TT", new PortType("T_PortType_T1", TX100_SUBMODULE_IDENT_NUMBER, t100));
		type2Info.put("TG", new PortType("T_PortType_T1_1000", TX1000_SUBMODULE_IDENT_NUMBER, t1000));
		type2Info.put("XX", new PortType("T_PortType_XFP", 0x40, xfp));
		type2Info.put("XFP", new PortType("T_PortType_XFP", 0x40, xfp));
		type2Info.put("M2", new PortType("T_PortType_M2", 0x2, fx));
		type2Info.put("MM", new PortType("T_PortType_M2", 0x2, fx));
		type2Info.put("M4", new PortType("T_PortType_M4", 0x3, fx));
		type2Info.put("NN", new PortType("T_PortType_M4", 0x3, fx));
		type2Info.put("S2", new PortType("T_PortType_S2", 0x4, fx));
		type2Info.put("VV", new PortType("T_PortType_S2", 0x4, fx));
		type2Info.put("S4", new PortType("T_PortType_S4", 0x5, fx));
		type2Info.put("FF", new PortType("T_PortType_F4", 0x33, fl));
		type2Info.put("UU", new PortType("T_PortType_S4", 0x5, fx));
		type2Info.put("EE", new PortType("T_PortType_E2", 0x4, fx));
		type2Info.put("E2", new PortType("T_PortType_E2", 0x4, fx));
		type2Info.put("L2", new PortType("T_PortType_L2", 0x6, fx));
		type2Info.put("LL", new PortType("T_PortType_L2", 0x6, fx));
		type2Info.put("G2", new PortType("T_PortType_G2", 0x7, fx));
		type2Info.put("GG", new PortType("T_PortType_G2", 0x7, fx));
		type2Info.put("O6", new PortType("T_PortType_O6", 0x8, sx));
		type2Info.put("OO", new PortType("T_PortType_O6", 0x8, sx));
		type2Info.put("Z6", new PortType("T_PortType_Z6", 0x9, fx));
		type2Info.put("ZZ", new PortType("T_PortType_Z6", 0x9, fx));
		type2Info.put("O7", new PortType("T_PortType_O7", 0xA, comboPortGigabitEthernet));
		type2Info.put("CC", new PortType("T_PortType_O7", 0xA, comboPortGigabitEthernet));
		type2Info.put("T5", new PortType("T_PortType_T5", 0xB, t100));
		type2Info.put("RR", new PortType("T_PortType_T5", 0xB, t100));
		type2Info.put("M5", new PortType("T_PortType_M5", 0xC, fx));
		type2Info.put("M3", new PortType("T_PortType_M3", 0xD, fx));
		type2Info.put("JJ", new PortType("T_PortType_M3", 0xD, fx));
		type2Info.put("P4", new PortType("T_PortType_P4", 0xe, fx));
		type2Info.put("PP", new PortType("T_TextId_Slot_pof_ST", 0xe, fx));
		type2Info.put("Q6", new PortType("T_TextId_Slot_SFP_Multirate", 0xf, fxSx));
		type2Info.put("QQ", new PortType("T_TextId_Slot_SFP_Multirate", 0xf, fxSx));
		type2Info.put("Q7", new PortType("T_TextId_Slot_Combo_Multirate", 0x10, comboPortMultiRate));
		type2Info.put("BB", new PortType("T_TextId_Slot_Combo_Multirate", 0x10, comboPortMultiRate));
		type2Info.put("P9", new PortType("T_PortType_P9", 0x11, fx));
		type2Info.put("A8", new PortType("T_PortType_A8", 0x30, aui));
		type2Info.put("F4", new PortType("T_PortType_F4", 0x33, fl));
                
                
                type2Info.put("1M", new PortType("T_PortType_1M", 0x50, fx));
                type2Info.put("1S", new PortType("T_PortType_1S", 0x51, fx));
                type2Info.put("1P", new PortType("T_PortType_1P", 0x52, fx));
                type2Info.put("1L", new PortType("T_PortType_1L", 0x53, fx));
                type2Info.put("1A", new PortType("T_PortType_1A", 0x54, sx));
                type2Info.put("1B", new PortType("T_PortType_1B", 0x55, sx));
                type2Info.put("1C", new PortType("T_PortType_1C", 0x56, sx));
                type2Info.put("1D", new PortType("T_PortType_1D", 0x57, sx));

                type2Info.put("4M", new PortType("T_PortType_4M", 0x58, fx));
                type2Info.put("4S", new PortType("T_PortType_4S", 0x59, fx));
                type2Info.put("4P", new PortType("T_PortType_4P", 0x5A, fx));
                type2Info.put("4L", new PortType("T_PortType_4L", 0x5B, fx));
                type2Info.put("4A", new PortType("T_PortType_4A", 0x5C, sx));
                type2Info.put("4B", new PortType("T_PortType_4B", 0x5D, sx));
                type2Info.put("4C", new PortType("T_PortType_4C", 0x5E, sx));
                type2Info.put("4D", new PortType("T_PortType_4D", 0x5F, sx));
                
                type2Info.put("T6", new PortType("T_PortType_T6", 0x60, t100_1000));

	}

	/**
	 * Returns the single-code form of a doubled alias, e.g. "TT" gives "T1". Any code not in
	 * portCompare, including null and codes already in single form, comes back unchanged.
	 */
	public static String getSinglePortID(String portID) {
		if (portCompare.containsKey(portID))
			return portCompare.get(portID);
		else
			return portID;
	}

	/** Get the PortID string from a given PortType object.
	* @param portType 	instance of a PortType object
	* @return	portID string
	*/
	public static String getPortID(PortType portType) {
		// Linear scan over every registry entry. PortType does not override equals, so the match
		// is by identity. Each put used a new instance, so at most one key can match, and HashMap
		// iteration order does not affect the result.
		String key = null;
		Iterator<String> it = type2Info.keySet().iterator();
		while (it.hasNext()){
			key = it.next();
			if (type2Info.get(key).equals(portType)) {
				return key;
			}
		}
		// Reached for any instance not stored in type2Info, such as PortInfo_T1000 or one built
		// elsewhere.
		return null;
	}

	/** Get the Port from a given portID string.
	* @param portID 	string
	* @return	PortType
	*/
	public static PortType get(String portID) 		{ return type2Info.get(portID); }
	
	public String getTextId()		{ return textId; }

	/** ----------- constructor ------------
	*/
	PortType(String textId, Integer submoduleNo, List<Integer> mauTypes) {
		this.textId = textId;
		this.submoduleNo = submoduleNo;
		this.mauTypes = mauTypes;

        // Post-increment starts the offsets at 0, so the eight references get offsets 0 through 7
        // in array order.
        int byteOffset = 0;
		// A new array is created per instance, so instances never share their Ref objects, even
		// when they share a MAU list.
		ref = new Ref[] {
			new Ref("0 1", "1", "PortParams_Alarms", true,"0x01",byteOffset++),
			new Ref("0 1", "1", "PortParams_AlarmLink",true,"0x01",byteOffset++),
			new Ref("0 1", "0", "PortParams_AlarmRate",true,"0x00",byteOffset++),
			new Ref("0 1 2", "2", "PortParams_AdminState",true,"0x02",byteOffset++),
			new Ref("0 1 2", "0", "PortStatus_Link",false,"0x00",byteOffset++),
			new Ref("0 1 2 3 4 5", "0", "PortStatus_Rate",false,"0x00",byteOffset++),
			new Ref("0 1 2", "0", "PortStatus_Duplex",false,"0x00",byteOffset++),
			new Ref("0 1 2", "0", "PortStatus_AutoNeg",false,"0x00",byteOffset++),
		};
	}


	/**
	 * Stores the caller's array without copying it; a null or empty array is accepted here but
	 * breaks getRefCount or getConst later.
	 */
	PortType(String TextId, Integer submodule_ident_num, List<Integer>  mautypes, Ref[] ref) {
		this.textId = TextId;
		this.submoduleNo = submodule_ident_num;
		this.mauTypes = mautypes;
		this.ref = ref;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for i outside 0 to getRefCount() minus 1.
	 */
	public Ref getRef(int i) {
		return ref[i];
	}
	
	/**
	 * Returns the internal array, so writes into it change this instance.
	 */
	public Ref[] getRef() {
		return ref;
	}
	
	public int getRefCount() {
		return ref.length;
	}
	
	/**
	 * Joins each reference's constV with commas and no trailing comma. The do-while reads ref[0]
	 * before checking the length, so an empty array throws ArrayIndexOutOfBoundsException instead
	 * of returning an empty string.
	 */
	public String getConst() {
		String val = "";
		int i = 0;
		do {
			val += ref[i++].constV;
			if (i < ref.length) {
				val += ",";
			}
		} while (i < ref.length);
		return val;
	}

	public int getSubmoduleNo() {
		return this.submoduleNo;
	}

    public String getSubmoduleNoAsHexString() {
    	// Zero-pads to four uppercase hex digits, e.g. 0x20 gives "0x0020" and 0xA gives "0x000A";
    	// values above 0xFFFF print more digits.
    	return "0x" + String.format("%04X", this.submoduleNo);
    }

	public String getMauTypes() {
		return getAsString(mauTypes);
	}

	/**
	 * Joins the values with single spaces and no trailing space; fx gives "17 18", and an empty
	 * list gives "".
	 */
	private static String getAsString(List<Integer> in) {
		StringBuilder out = new StringBuilder();
		Iterator<Integer> it = in.iterator();
		while(it.hasNext()) {
		   Integer i = it.next();
		   out.append(i);
		   // Checking hasNext after appending keeps the separator off the last element.
		   if (it.hasNext()) {
		       out.append(" ");
		   }
		}
		return out.toString();
	}

}
