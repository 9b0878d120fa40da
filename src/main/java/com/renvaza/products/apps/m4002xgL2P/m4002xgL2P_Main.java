package com.renvaza.products.apps.m4002xgL2P;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.utils.CompanyHelper;

public class m4002xgL2P_Main extends Main {

    //Main should only create an instance of this class and call init
    public static void main (String[] args) throws Exception {
		new m4002xgL2P_Main().init(args);
    }

	@Override
	public void initOemVersion() {
		// Passes the agent field inherited from Main to CompanyHelper for version setup.
		CompanyHelper.setupVersion(agent);
	}
}
