/*
 * Entry point: main creates this subclass and passes the arguments to the inherited init, and
 * initOemVersion sets up versioning through CompanyHelper with the inherited agent.
 */
package com.renvaza.products.apps.miceL2P;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.utils.CompanyHelper;

public class miceL2P_Main extends Main {


	static public void main(String[] argv) throws Exception {
		miceL2P_Main miceL2P_Main = new miceL2P_Main();
		miceL2P_Main.init(argv);
	}

	@Override
	public void initOemVersion() {
		CompanyHelper.setupVersion(agent);
	}
}
