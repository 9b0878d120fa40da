/*
 * Starts this product's application: main constructs the class and calls init with the arguments,
 * and initOemVersion passes agent to CompanyHelper.setupVersion.
 */
package com.renvaza.products.apps.m100geL3P;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.utils.CompanyHelper;

public class m100geL3P_Main extends Main {

	public m100geL3P_Main() {
		super();
	}

	@Override
	public void initOemVersion() {
		CompanyHelper.setupVersion(agent);
	}

	public static void main(String[] args) throws Exception {
		new m100geL3P_Main().init(args);
	}
}
