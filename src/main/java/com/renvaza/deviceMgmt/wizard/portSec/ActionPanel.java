package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.network.mib.constants.USERGROUP_MIB;

import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The page of the port security wizard that selects what the port does when a
 * not allowed address is seen (hmPortSecAction).
 */
public class ActionPanel extends JPanel {

    /**
     * The radio button of each action mode.
     */
    private final Map<Integer, JRadioButton> buttons = new LinkedHashMap<Integer, JRadioButton>();

    /**
     * The group makes the buttons exclusive, so at most one action is selected at a time.
     */
    private final ButtonGroup group = new ButtonGroup();

    /**
     * Creates a new action panel.
     */
    public ActionPanel() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel actionLabel = new JLabel(Utilities.getString("label.action"));
        actionLabel.setAlignmentX(LEFT_ALIGNMENT);
        add(actionLabel);

        // Zero rows means one column with as many rows as buttons are added.
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
        buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
        addButton(buttonPanel, USERGROUP_MIB.HM_PORT_SEC_ACTION.NONE, "action.none");
        addButton(buttonPanel, USERGROUP_MIB.HM_PORT_SEC_ACTION.TRAP_ONLY, "action.trapOnly");
        addButton(buttonPanel, USERGROUP_MIB.HM_PORT_SEC_ACTION.PORT_DISABLE, "action.portDisable");
        addButton(buttonPanel, USERGROUP_MIB.HM_PORT_SEC_ACTION.AUTO_DISABLE, "action.autoDisable");
        add(buttonPanel);
    }

    /**
     * The token serves as both the text key and the component name. The mode is boxed so that
     * setActionMode can look it up by Integer.
     */
    private void addButton(JPanel panel, int mode, String token) {
        JRadioButton button = new JRadioButton(Utilities.getString(token));
        button.setName(token);
        group.add(button);
        panel.add(button);
        buttons.put(Integer.valueOf(mode), button);
    }

    /**
     * @return the selected action mode, null if none is selected
     */
    public Integer getActionMode() {
        // The group allows only one selected button, so the first match is the selection. The
        // LinkedHashMap keeps display order.
        for (Map.Entry<Integer, JRadioButton> e : buttons.entrySet()) {
            if (e.getValue().isSelected()) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Selects the radio button of an action mode; an unknown mode selects none.
     *
     * @param mode
     *            the action mode (hmPortSecAction)
     */
    public void setActionMode(Integer mode) {
        // A null or unknown mode finds no button. Clearing the group then drops any selection left
        // over from an earlier port.
        JRadioButton button = buttons.get(mode);
        if (button != null) {
            button.setSelected(true);
        } else {
            group.clearSelection();
        }
    }
}
