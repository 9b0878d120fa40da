/*
 * Entry point for this device's application: main builds the instance and passes args to the
 * inherited init, and initOemVersion hands the inherited agent to CompanyHelper for version setup.
 */
package com.renvaza.products.apps.m1000geL2P;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.utils.CompanyHelper;

/*
 * Main class.
 */
public class m1000geL2P_Main extends Main{

	/* (non-Javadoc)
     * @see com.renvaza.deviceMgmt.products.WebIf.Main#initOemVersion()
     */
	@Override
	public void initOemVersion()
	{
		CompanyHelper.setupVersion(agent);
	}

	public static void main( String args[] ) throws Exception
   {
      m1000geL2P_Main main = new m1000geL2P_Main();
      main.init( args );
   }
	
}
