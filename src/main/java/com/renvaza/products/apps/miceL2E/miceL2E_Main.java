/*
 * Starts the application: main builds this Main subclass and passes the arguments to init, and
 * initOemVersion hands the inherited agent to CompanyHelper.setupVersion.
 */
package com.renvaza.products.apps.miceL2E;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.utils.CompanyHelper;

public class miceL2E_Main extends Main {

	public miceL2E_Main() {
		super();
	}

	public static void main(String[] args) throws Exception {
		miceL2E_Main mainapp = new miceL2E_Main();
		mainapp.init(args);
	}

	@Override
	public void initOemVersion() {
		CompanyHelper.setupVersion(agent);
	}
}
