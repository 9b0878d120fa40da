/*
 * Starts the program: main builds an m100L2P_Main and calls inherited init, while initOemVersion
 * passes the inherited agent to CompanyHelper.setupVersion.
 */
package com.renvaza.products.apps.m100L2P;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.utils.CompanyHelper;

public class m100L2P_Main extends Main {
	public static void main(String arg[]) throws Exception {
		new m100L2P_Main().init(arg);
	}
	

    @Override
    public void initOemVersion() {
        CompanyHelper.setupVersion(this.agent);
    }
}
