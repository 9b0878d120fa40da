package com.renvaza.deviceMgmt;

/**
 * Schnittstelle, um auf die Konstanten der Produkt-Codes zurueckgreifen zu koennen.
 */
public interface HmProductConstants {

/* MS Products */
    /** Produkt-Code fuer das Produkt <b>MS</b> 20/30-2108-2. */
	public static final int MS2108_2  = 0x14;

    /** Produkt-Code fuer das Produkt <b>MS</b> 3124-4. */
	public static final int MS3124_4  = 0x15;

    /** Produkt-Code fuer das Produkt <b>MS</b> 4128-5. */
	public static final int MS4128_5  = 0x191;

    /** Produkt-Code fuer das Produkt <b>MACH4002-24G</b>. */
    public static final int MACH4002_24G    = 0x1A4;

    /** Produkt-Code fuer das Produkt <b>MACH4002-24G-3X</b>. */
    public static final int MACH4002_24G_3X = 0x1A5;
    
	/** Produkt-Code fuer das Produkt <b>MACH4002-48G</b>. */
    public static final int MACH4002_48G    = 0x1A9;
    
    /** Produkt-Code fuer das Produkt <b>MACH4002-48G-3X</b>. */
    public static final int MACH4002_48G_3X = 0x1AA;
    
    /** Produkt-Code fuer das Produkt <b>MS</b> 20/30-0800. */
	public static final int MS20_0800 = 0x258;
	
    /** Produkt-Code fuer das Produkt <b>MS</b> 20/30-2400. */
	 public static final int MS20_2400 = 0x259;

    /** Produkt-Code fuer das Produkt <b>MS</b> 30-0802. */
	public static final int MS30_0802 = 0x26C;

    /** Produkt-Code fuer das Produkt <b>MS</b> 30-2402. */
    public static final int MS30_2402 = 0x26D;
	
/* RS20 Products */
	/** Produktcode fuer das RS20-0400. */
	public static final int RS20_0400 = 0x02BC;
	
	/** Produktcode fuer das RS20-0400M1. */
	public static final int RS20_0400M1 = 0x02BD;
	
	/** Produktcode fuer das RS20-0400M2. */
	public static final int RS20_0400M2 = 0x02BE;
	
	/** Produktcode fuer das RS20-0800. */
	public static final int RS20_0800 = 0x02BF;
	
	/** Produktcode fuer das RS20-0800M2. */
	public static final int RS20_0800M2 = 0x02C0;
	
	/** Produktcode fuer das RS20-0900M3. */
	public static final int RS20_0900M3 = 0x02C5;
	
	/** Produktcode fuer das RS30-0802. */
	public static final int RS30_0802=0x02D0;
	
	/** Produktcode fuer das RS30-0802M4. */
	public static final int RS30_0802M4=0x02D3;
	
	/** Produktcode fuer das RS20-1600. */
	public static final int RS20_1600 = 0x02C1;
	
	/** Produktcode fuer das RS20-1600M2. */
	public static final int RS20_1600M2 = 0x02C2;
	
	/**	Porduktcode fuer das RS20-1700M3. */ 
	public static final int RS20_1700M3 = 0x02C6;
	
	/**	Porduktcode fuer das RS30-1602. */ 
	public static final int RS30_1602 = 0x02D1;
	
	/**	Porduktcode fuer das RS30-1602-M4. */ 
	public static final int RS30_1602M4 = 0x02D4;
	
	/** Produktcode fuer das RS20-2400. */
	public static final int RS20_2400 = 0x02C3;
	
	/** Produktcode fuer das RS20-2400M2. */
	public static final int RS20_2400M2 = 0x02C4;
	
	/** Produktcode fuer das RS30-2402. */
	public static final int RS30_2402=0x02D2;
	
	/** Produktcode fuer das RS30-2402M4. */
	public static final int RS30_2402M4=0x02D5;
	
	/** Produktcode fuer das RS20-2500M3. */
	public static final int RS20_2500M3 = 0x02C7;
	
	/** Produktcode fuer das RSB20-8TX. */
	public static final int RSB20_8TX = 0x2DA;
	
	/** Produktcode fuer das RSB20-8TX-1FX. */
	public static final int RSB20_8TX_1FX = 0x2DB;
	
	/** Produktcode fuer das RSB20-6TX-2FX. */
	public static final int RSB20_6TX_2FX = 0x2DC;
	
	/** Produktcode fuer das RSB20-6TX-3FX. */
	public static final int RSB20_6TX_3FX = 0x2DD;
	
	/** Produktcode fuer das RSB20-6TX-3SFP. */
	public static final int RSB20_6TX_3SFP = 0x2DE;

	/** Produktcode fuer das RS40-0009. */
	public static final int RS40_0009 = 0x02E4;
	
	
	/* Octopus */
	/** Produktcode fuer das Octopus 8M */
	public static final int OCTOPUS_8M = 0x320;
	
	/** Produktcode fuer das Octopus 16M */
	public static final int OCTOPUS_16M = 0x321;

	/** Produktcode fuer das Octopus 16M 8POE 2G */
	public static final int OCTOPUS_16M_8POE_2G = 0x324;

	/** Produktcode fuer das Octopus 8M 8POE 2G */
	public static final int OCTOPUS_8M_8POE_2G = 0x323;
	
	
	/** Produktcode fuer das Octopus 24M */
	public static final int OCTOPUS_24M = 0x322;
	
	/** Produktcode for OS20-000800 */
	public static final int OS20_000800 = 0x32A;
	
	/** Produktcode for OS20-001000 */
	public static final int OS20_001000 = 0x32C;	
	    
	/** Produktcode for OS30-000802 */
	public static final int OS30_000802 = 0x32B;
	
	/**
	 * Produktcode for OSB20-9TX. 0x334 is 820 decimal, just past the OS block (0x32A to 0x32C), so
	 * it overlaps no other code in this interface.
	 */
	public static final int OSB20_9TX = 0x334;
	
	/**
	 * Produktcode for OSB24-9TX-8POE, the next value after OSB20_9TX (0x335 = 821).
	 */
	public static final int OSB24_9TX_8POE = 0x335;

	/**
	 * Produktcode for MACH4002-48-4G.
	 */
	public static final int MACH4002_48_4G = 0x19A;
	
	/**
	 * Produktcode for MAR1020. The MAR codes run without gaps from 0x384 (900) to 0x393 (915).
	 * This interface mixes hex and decimal literals, so a new code must be checked in decimal: the
	 * MAR block stays below the RSR30 codes, which start at 1000.
	 */
	public static final int MAR1020 = 0x384;
	
	public static final int MAR1030 = 0x385;

	public static final int MAR1030_4G = 0x386;
	
	/**
	 * The codes follow one another with no gap, so a new MAR variant cannot be put in between
	 * without renumbering.
	 */
	public static final int MAR1022 = 0x387;
	
	public static final int MAR1032 = 0x388;

	public static final int MAR1032_4G = 0x389;
	
	public static final int MAR1120 = 0x38a;

	public static final int MAR1130 = 0x38b;

	public static final int MAR1130_4G = 0x38c;
	
	public static final int MAR1122 = 0x38d;

	public static final int MAR1132 = 0x38e;

	public static final int MAR1132_4G = 0x38f;
	
	/**
	 * The GE variants continue the same sequence at 0x390 (912) rather than starting a new block.
	 */
	public static final int MAR1040_GE = 0x390;
	
	public static final int MAR1042_GE = 0x391;
	
	public static final int MAR1140_GE = 0x392;
	
	public static final int MAR1142_GE = 0x393;

	/**
	 * Produktcode for CS30. 0x30C is 780, between RS40_0009 (0x2E4 = 740) and OCTOPUS_8M (0x320 =
	 * 800), so it overlaps neither range.
	 */
	public static final int CS30 = 0x30C;
	
	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_07SFP_03SFP = 1000;

	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_06TP_03COMBO = 1001;

	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_06TP_02SFP_02COMBO = 1002;
	
	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_06TP_02SFP_02SFP = 1003;
	
	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_08TP_02COMBO = 1004;

	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_08TP_02SFP = 1005;
	
	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_06TP_03FX = 1006;
	
	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_06TP_02FX = 1007;
	
	/**
	 * Produktcode fuer das RSR30 der ersten Generation. 
	 */
	public static final int RSR30_08TP = 1008;
	
	/**
	 * Produktcode fuer MACH100. 
	 */
	public static final int MACH100 = 1100;

	/**
	 * Produktcode fuer MACH104-20TX-F
	 */
	public static final int MACH104_20TX_F = 1101;
	
	/**
	 * Produktcode fuer MACH104-20TX-FR
	 */
	public static final int MACH104_20TX_FR = 1102;
	
	/**
	 * Produktcode fuer MACH104-20TX-F-4POE
	 */
	public static final int MACH104_20TX_F_4POE = 1103;
	
	/**
	 * Produktcode fuer MACH104-16TX-POEP
	 */
	public static final int MACH104_16TX_POEP = 1104;
	
	/**
	 * Produktcode fuer MACH104-16TX-POEP-R
	 */
	public static final int MACH104_16TX_POEP_R = 1105;
	
	/**
	 * Produktcode fuer MACH104-16TX-POEP-E
	 */
	public static final int MACH104_16TX_POEP_E = 1106;
	
	/**
	 * Produktcode fuer MACH104-16TX-POEP-2X
	 */
	public static final int MACH104_16TX_POEP_2X = 1107;
	
	/**
	 * Produktcode fuer MACH104-16TX-POEP-2X-R
	 */
	public static final int MACH104_16TX_POEP_2X_R = 1108;
	
	/**
	 * Produktcode fuer MACH104-16TX-POEP-2X-E
	 */
	public static final int MACH104_16TX_POEP_2X_E = 1109;
}
