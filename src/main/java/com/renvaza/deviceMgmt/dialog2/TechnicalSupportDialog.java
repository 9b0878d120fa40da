/*
 * Shows the technical-support text as an HTML page in a data panel with no operations and no
 * support buttons. The title and icon come from the tree and icon strings for targetName, and the
 * HTML container is set as the model before its component is added.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

public class TechnicalSupportDialog extends DataPanel {

  public TechnicalSupportDialog(String targetName) {
    super(Dialog2Utilities.getTreeString(targetName), Operation.NO_OPERATIONS,
        ButtonArea.Support.NO_SUPPORT_BUTTON_SET);
    setIcon(ViewUtils.getImage(Dialog2Utilities.getIconString(targetName)));

    HTMLContainer c = new HTMLContainer(CompanyDefaults.getString("TECHNICAL_SUPPORT"));
    setModel(c);

    addMainModelComponent(c.getComponent());
  }
}
