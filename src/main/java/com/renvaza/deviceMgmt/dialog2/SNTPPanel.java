/*
 * Builds a single-record editor for the SNTP scalars at instance 0 of hmNetSNTPGroup. It places
 * the elements into four titled frames and assigns editors by list index. When the constructor
 * string contains withVLAN, an anycast VLAN element is inserted at index 7. offSet then shifts
 * every later index by one, so the frame contents and editor slots stay aligned with the list.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.network.mib.MibEnum;

import java.awt.Point;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class SNTPPanel  extends RecordContainer{
	
	public SNTPPanel(String vlan){
		

		// Base order: 0 SNTP status, 1 server status, 2 client status, 3 and 4 servers, 5 sync
		// interval, 6 anycast address, 7 anycast interval, 8 accept broadcasts, 9 operating
		// status, 10 threshold, 11 once at startup, 12 server only if synced.
		List<BaseElement> elements=new ArrayList<BaseElement>();
		// Without the VLAN element, vlanPos stays at 99, an index that no element of the
		// 13-element list has, and offSet stays 0.
		int vlanPos = 99;
		int offSet=0;
		
		elements.add(Dialog2Utilities.createElementUnvisibleLabel("hmNetSNTPStatus"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPServerStatus"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPClientStatus"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPServer"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPServer2"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPSyncInterval"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPAnycastAddr"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPAnycastInterval"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPAcceptBroadcasts"));
		elements.add(Dialog2Utilities.createElementWithoutLabel("hmNetSNTPOperStatus"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPTimeAdjustThreshold"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPOnceAtStartup"));
		elements.add(Dialog2Utilities.createElement("hmNetSNTPServerOnlyIfSync"));
		
				
		// Inserting at 7 moves anycast interval to 8 and everything after it up by one, so server
		// only if synced ends at 13; offSet 1 lets the later code keep using the base indices.
		if(vlan.contains("withVLAN")){
			elements.add(7, Dialog2Utilities.createElement("hmNetSNTPAnycastVlan"));
			vlanPos = 7;
			offSet = 1;
		}
		
		
		// Operation at (0,0) holds element 0. Server at (1,1) holds server status, anycast
		// address, anycast VLAN, anycast interval and server only if synced. Status at (1,0) holds
		// operating status. Client at (0,1) holds client status, both servers, sync interval,
		// accept broadcasts, threshold and once at startup.
		FrameLayoutManager manager = new FrameLayoutManager(
					      new FrameLayoutManager.Frame[] {
					    		  new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
					    		  new GridBagConstraintsExt(new Point(0, 0),
					                                           GridBagConstraintsExt.Fill.both), 0),

					      new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.sntp.frame.serverConfig"),
					                                           "serverFrame",
					                                           new GridBagConstraintsExt(new Point(1, 1),
					                                           GridBagConstraintsExt.Fill.both), 1,6,vlanPos,7+offSet,12+offSet), 
					                                           new FrameLayoutManager.Frame(
					                                           Dialog2Utilities.getString("dialog.sntp.frame.status"),
					                                           new GridBagConstraintsExt(new Point(1, 0),
					                                           GridBagConstraintsExt.Fill.both), 9+offSet), 
					                                           
					                                           
					      new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.sntp.frame.clientConfig"),
					                                           new GridBagConstraintsExt(new Point(0, 1),
					                                           GridBagConstraintsExt.Fill.both), 2,3,4,5,8+offSet,10+offSet,11+offSet)
					      });
			
		
		
			
		setLayoutManager(manager);
		
		setTableName("hmNetSNTPGroup");
		// Instance 0 addresses the scalar objects of the group.
		setInstance(new Oid(0));
		
						
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		
		setAttributeName(elementsArray);
		
		
		// The three status elements are on/off radios with 1 on and 2 off; indices 0 to 2 come
		// before the insertion point and need no offSet.
		int []radioButton={0,1,2};
		for(int i: radioButton){
			setEditor(i, new RadioButtonEditor(new MibEnum(
				        new MibEnum.Entry[] {
				            new MibEnum.Entry(1,Dialog2Utilities.getString("global.radiobutton.on.text")),
				           	new MibEnum.Entry(2,Dialog2Utilities.getString("global.radiobutton.off.text"))
				                   })));
			
		}
		//AnycastAddress
		List<String> addr=new ArrayList<String>();
		addr.add("0.0.0.0");
		addr.add("224.0.1.1");
		addr.add("255.255.255.255");
		// Editable combo box: it offers the three listed addresses but also accepts typed text,
		// and the converter maps between the text and InetAddress. Index 6 comes before the
		// insertion point, so it needs no offSet.
		ComboBoxEditor.ComboBoxEditor2<String,InetAddress> editor=new ComboBoxEditor.ComboBoxEditor2<String,InetAddress>(addr,new ComboBoxConverter.InetAddrConverter());
		editor.setEditable(true);
		setEditor(6, editor);
		
		//hmNetSNTPOperStatus
		setEditor(9+offSet,new TextFieldEditor<>(new TextFieldFormat.BitCodedFormat(Dialog2Utilities.getString(
		                                                         new String[] {
		      "dialog.sntp.hmNetSNTPOperStatus",
		      "dialog.sntp.hmNetSNTPOperStatus.locNotSync",
		      "dialog.sntp.hmNetSNTPOperStatus.loop",
		      "dialog.sntp.hmNetSNTPOperStatus.genericError",
		      "dialog.sntp.hmNetSNTPOperStatus.clientDisabled",
		      "", "", "",
		      "",
		      "dialog.sntp.hmNetSNTPOperStatus.server1NotSync", 
		      "dialog.sntp.hmNetSNTPOperStatus.server1BadProt",
		      "dialog.sntp.hmNetSNTPOperStatus.server1NoResponse",
		      "", "", "", "",
		      "",
		      "dialog.sntp.hmNetSNTPOperStatus.server2NotSync", 
		      "dialog.sntp.hmNetSNTPOperStatus.server2BadProt",
		      "dialog.sntp.hmNetSNTPOperStatus.server2NoResponse"
		                   }), 30)));
				
		
		// Accept broadcasts, once at startup and server only if synced get check boxes; offSet
		// moves them to 9, 12 and 13 when the VLAN element is present.
		int []positions={8, 11, 12};
		for(int i:positions){
			setEditor(i+offSet, CheckBoxEditor.createStdCheckBoxEditor());
		}
		
		// Uses the server frame name given in the layout above, so renaming one requires renaming
		// the other.
		manager.addRemaingSouthPanel("serverFrame");
	}

}
