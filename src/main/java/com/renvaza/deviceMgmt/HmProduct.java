/*
 * Sorts integer product codes from HmProductConstants into device families, module capacities and
 * port counts, using only equality tests against those constants. Broad family tests are built
 * from narrower ones: isRS is the union of the 4-port, 8-plus, 16-plus and 24-plus groups, and
 * each of those combines single-code checks. getModuleCapacity and getPortCount run the same
 * predicates in a fixed order and throw IllegalArgumentException for any code none of them
 * matches. All methods are static and keep no state, so they may be called in any order.
 */
package com.renvaza.deviceMgmt;

/**
 * Bietet statische Funktionen zum automatischen Ermitteln von Produkt-Gruppen dieses Produktes.
 */

public abstract class HmProduct implements HmProductConstants {

	/**
	 * Tests whether the <code>hmSysProduct</code> is from the class of RSR products
	 */
	public static boolean isRSR(int hmSysProduct) {
		// Matches exactly the nine RSR30 codes, which are the decimal values 1000 to 1008.
		return hmSysProduct == RSR30_07SFP_03SFP ||
			   hmSysProduct == RSR30_06TP_03COMBO ||
			   hmSysProduct == RSR30_06TP_02SFP_02COMBO ||
			   hmSysProduct == RSR30_06TP_02SFP_02SFP ||
			   hmSysProduct == RSR30_06TP_03FX ||
			   hmSysProduct == RSR30_06TP_02FX ||
			   hmSysProduct == RSR30_08TP_02COMBO ||
			   hmSysProduct == RSR30_08TP_02SFP ||
			   hmSysProduct == RSR30_08TP;
	}

	public static boolean isMACH100(int hmSysProduct) {
		return hmSysProduct == MACH100;
	}

	/**
	 * The private constructor, together with abstract, keeps the class from being instantiated, so
	 * callers use only the static methods.
	 */
	private HmProduct()
	{
	}
	
	public static boolean has2Modules(int hmSysProduct)
	{
		return (	hmSysProduct == MS2108_2
				||	hmSysProduct == MS20_0800);
	}
	
	public static boolean has3Modules(int hmSysProduct)
	{
		return (	hmSysProduct == MS30_0802);
	}
	
	/**
	 * This tests the same single code, MACH100, as isMACH100.
	 */
	public static boolean has4Modules(int hmSysProduct)
	{
		return hmSysProduct == MACH100;
	}
	
	public static boolean has6Modules(int hmSysProduct)
	{
		return (	hmSysProduct == MS20_2400
				||	hmSysProduct == MACH4002_48_4G
				||	hmSysProduct == MACH4002_24G
				||	hmSysProduct == MACH4002_24G_3X
				||	hmSysProduct == MACH4002_48G
				||	hmSysProduct == MACH4002_48G_3X);
	}
	
	public static boolean has7Modules(int hmSysProduct)
	{
		return (	hmSysProduct == MS30_2402
				||  hmSysProduct == MS4128_5);
	}
	
	/**
	 * True for the three products with three or seven module slots: MS30_0802, MS30_2402 and
	 * MS4128_5.
	 */
	public static boolean hasGigaModule(int hmSysProduct)
	{
		return has3Modules(hmSysProduct) || has7Modules(hmSysProduct);
	}
	
	/**
	 * The checks run from the smallest to the largest capacity and return at the first hit; for
	 * MS30_0802, has2Modules is false and has3Modules is true, so 3 is returned.
	 */
	public static int getModuleCapacity(int hmSysProduct)
	{
		if ( has2Modules(hmSysProduct))
		{
			return 2;
		}
		else if (has3Modules(hmSysProduct))
		{
			return 3;
		}
		else if ( has4Modules(hmSysProduct))
		{
			return 4;
		}
		else if (has6Modules(hmSysProduct))
		{
			return 6;
		}
		else if (has7Modules(hmSysProduct))
		{
			return 7;
		}
		
		// Reached by every code outside the five has*Modules groups, such as MS3124_4 or any RS
		// product; the exception carries no message.
		throw new IllegalArgumentException();
	}
	
	public static boolean isRS_4Port(int product){
		return (
				(product == RS20_0400)
				||
				(product == RS20_0400M1)
				||
				(product == RS20_0400M2)
				);
	}
	
	public static boolean isRS20_8Port(int product){
		return (
				(product == RS20_0800) 
				||
				(product == RS20_0800M2)
				);
	}
	
	public static boolean isRS20_0900M3(int product){
		return (product == RS20_0900M3);
	}
	
	/**
	 * Groups the 8-port RS20 types with the 9- and 10-port variants; getPortCount gives 8, 9 or 10
	 * for them.
	 */
	public static boolean isRS_8Plus(int product){
		return (
				isRS20_8Port(product)
				||
				isRS20_0900M3(product)
				||
				isRS30_0802(product)
				||
				isRS30_0802M4(product)
				);
	}
	
	/**
	 * RSB20 codes are not part of isRS, and getPortCount has no branch for them.
	 */
	public static boolean isRSB20(int product){
		return (
					(product == RSB20_8TX)
					||
					(product == RSB20_8TX_1FX)
					||
					(product == RSB20_6TX_2FX)
					||
					(product == RSB20_6TX_3FX)
					||
					(product == RSB20_6TX_3SFP)
					);
	}
	
	public static boolean isRS40_0009(int product){
		return (product == RS40_0009);
	}

	public static boolean isRS30_0802(int product){
		return (product == RS30_0802);
	}
	
	public static boolean isRS30_0802M4(int product){
		return (product == RS30_0802M4);
	}
	
	
	public static boolean isRS_16Plus(int product){
		return (
					isRS20_16Port(product)
					||
					isRS20_1700M3(product)
					||
					isRS30_1602(product)
					||
					isRS30_1602M4(product)
					);
	}

	public static boolean isRS20_16Port(int product){
		return (
					(product == RS20_1600)
					||
					(product == RS20_1600M2)
					);
	}
	
	public static boolean isRS20_1700M3(int product){
		return (product == RS20_1700M3);
	}
	
	public static boolean isRS30_1602(int product){
		return (product == RS30_1602);
	}
	
	public static boolean isRS30_1602M4(int product){
		return (product == RS30_1602M4);
	}
	
	public static boolean isRS_24Plus(int product){
		return (
					isRS20_24Port(product)
					||
					isRS20_2500M3(product)
					||
					isRS30_2402(product)
					||
					isRS30_2402M4(product)
					);
	}
	
	public static boolean isRS30_2402(int product){
		return (product == RS30_2402);
	}

	public static boolean isRS30_2402M4(int product){
		return (product == RS30_2402M4);
	}
	
	
	public static boolean isRS20_24Port(int product){
		return (
					(product == RS20_2400)
					||
					(product == RS20_2400M2)
		);
	}
	
	public static boolean isRS20_2500M3(int product){
		return (product == RS20_2500M3);
	}
	
	public static boolean isOctopus(int product){
		return (isOctopus8M(product)
				||
				isOctopus16M(product)
				||
				isOctopus24M(product)
				);
	}
	

	public static boolean isOctopus8M(int product){
		return product == OCTOPUS_8M;
	}

	public static boolean isOctopus16M(int product){
		return product == OCTOPUS_16M;
	}

	public static boolean isOctopus24M(int product){
		return product == OCTOPUS_24M;
	}

	public static boolean isOS20(int product) {       
		 return     ( (product == OS20_000800) || (product == OS20_001000) );
	}
	
	public static boolean isOS30(int product) {
	    return     (product == OS30_000802);
	}
	
	/**
	 * Matches the code OCTOPUS_16M_8POE_2G, which neither isOctopus nor getPortCount covers.
	 */
	public static boolean isOS32_18(int product) {
	    return  (product == OCTOPUS_16M_8POE_2G);
	}
	
	public static boolean isOS32_10(int product) {
	    return  (product == OCTOPUS_8M_8POE_2G);
	}
	
	public static boolean isOSB(int product) {
	    return  ( product == OSB20_9TX ||               
	              product == OSB24_9TX_8POE
	            );
	}

	
	/**
	 * RS families are checked first, then Octopus; the RS30 variants count two extra ports, so
	 * RS30_1602M4 yields 18 where RS20_1600 yields 16.
	 */
	public static int getPortCount(int product)
	{
	    if (isRS_4Port(product))
			return 4;
		else if (isRS20_8Port(product))
			return 8;
		else if (isRS20_0900M3(product))
			return 9;
		else if (isRS30_0802(product) || isRS30_0802M4(product))
			return 10;
		else if (isRS20_16Port(product))
			return 16;
		else if (isRS20_1700M3(product))
			return 17;
		else if (isRS30_1602(product) || isRS30_1602M4(product))
			return 18;
		else if (isRS20_24Port(product))
			return 24;
		else if (isRS20_2500M3(product))
			return 25;
		else if (isRS30_2402(product) || isRS30_2402M4(product))
			return 26;
		else if (isOctopus8M(product))
			return 8;
		else if (isOctopus16M(product))
			return 16;
		else if (isOctopus24M(product))
			return 24;
		
		// Thrown for every code without a branch above, including RSB20, RS40_0009, OS, MS and
		// MACH products.
		throw new IllegalArgumentException();
	}

	public static boolean isMS20(int product) {
		return (product == MS20_0800 || product == MS20_2400);
	}
	
    public static boolean isMS30(int product) {
        return (product == MS30_0802 || product == MS30_2402);
    }
	
	

	/**
	 * RSB20 and RS40_0009 codes lie outside all four groups and so return false here.
	 */
	public static boolean isRS(int product) {	    
		return isRS_4Port(product) || isRS_8Plus(product) || isRS_16Plus(product)|| isRS_24Plus(product);
	}
	
	/**
	 * Only the four MS20 and MS30 codes count; MS2108_2, MS3124_4 and MS4128_5 return false.
	 */
	public static boolean isMS(int product) {
		return isMS30(product) || isMS20(product);
	}
	/**
	 * Matches the single code MACH4002_48_4G, whereas isMACH4002 accepts five codes.
	 */
	public static boolean isMACH(int product) {		
		return product == MACH4002_48_4G;		
	}

	/**
	 * Tests whether the product is a MACH4002-type of product.
	 */
	public static boolean isMACH4002(int product) {
		// A switch works here because the interface constants are compile-time int constants;
		// unmatched codes fall through to default.
		switch (product) {
			case MACH4002_48_4G:
			case MACH4002_24G:
			case MACH4002_24G_3X:
			case MACH4002_48G:
			case MACH4002_48G_3X:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * The twelve accepted codes are the consecutive values 0x384 to 0x38f; the four GE codes that
	 * follow them are tested separately by isSubstationGE.
	 */
	public static boolean isSubstation(int product) {
		boolean substation = (	product == MAR1020 
							||  product == MAR1030 
							||  product == MAR1030_4G 
							||  product == MAR1022 
							||  product == MAR1032 
							||  product == MAR1032_4G
							||	product == MAR1120
							||  product == MAR1130
							||  product == MAR1130_4G
							||  product == MAR1122
							||	product == MAR1132
							||  product == MAR1132_4G
							);

		return substation;
	}
	
	public static boolean isSubstationGE(int product)
	{
		return (product == MAR1040_GE) 
			|| (product == MAR1042_GE) 
			|| (product == MAR1140_GE)
			|| (product == MAR1142_GE)
			;
	}
	
	/**
	 * MS4128_5 is also one of the seven-module products in has7Modules, so it counts as having a
	 * giga module.
	 */
	public static boolean isPowerMICE(int product) {
		 return (product == MS4128_5);
	}
}
