/*
 * Builds a data panel's button bar: a main row of nine operation buttons whose visibility comes
 * from a mask indexed by Operation ids, and an east row with wizard and help buttons set by a
 * Support mask. Each button created here reports its clicks to this object, which calls the
 * matching DataPanel method. Other classes can add their own components to either row. setEnabled
 * turns the whole main row off and later restores each component's earlier state.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.ViewUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonArea implements ActionListener {
    /**
     * Ids are bit indexes in the support mask: WIZARD_BUTTON_SET sets bit 1, HELP_BUTTON_SET sets
     * bit 2 and ALL_SUPPORT_BUTTON_SET sets both.
     */
    public enum Support {
        WIZARD(1), HELP(2);
        
        private int id;
        
        Support(int id) {
            this.id = id;
        }
        
        public int getId() {
            return id;
        }
        
        /** All support buttons must be shown. */
        public final static BitSet ALL_SUPPORT_BUTTON_SET;
        static {
            ALL_SUPPORT_BUTTON_SET = new BitSet();
            ALL_SUPPORT_BUTTON_SET.set(WIZARD.getId());
            ALL_SUPPORT_BUTTON_SET.set(HELP.getId());
        }
        /** No support button must be shown. */
        public final static BitSet NO_SUPPORT_BUTTON_SET;
        static {
            NO_SUPPORT_BUTTON_SET = new BitSet();    // all bits set to 0
        }
        public final static BitSet WIZARD_BUTTON_SET;
        static {
            WIZARD_BUTTON_SET = new BitSet();
            WIZARD_BUTTON_SET.set(WIZARD.getId());
        }
        public final static BitSet HELP_BUTTON_SET;
        static {
            HELP_BUTTON_SET = new BitSet();
            HELP_BUTTON_SET.set(HELP.getId());
        }
    }
    
    private JPanel buttonArea = new JPanel();
    private JPanel eastButtonArea = new JPanel();
    
    private JButton helpButton;
    private JButton wizardButton;
    
    private JButton writeButton;
    private JButton navigateNextButton;
    private JButton navigatePreviousButton;
    private JButton createButton;
    private JButton removeButton;
    private JButton loadButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton duplicateButton;
    private DataPanel dataPanel;
    
    /**
     * Enabled state of each main-row component as recorded by the last setEnabled(false), read
     * back by setEnabled(true).
     */
    private Map<Component, Boolean> buttonEnabledState = new Hashtable<Component, Boolean>();
    
    /**
     * Without a support mask initSupportButtons does not run, so the east row stays empty and the
     * help and wizard fields stay null; actionPerformed still works, since equals with null is
     * false.
     */
    public ButtonArea(DataPanel dataPanel, BitSet buttonMask) {
        this.dataPanel = dataPanel;
        initButtons(buttonMask);
    }
    
    public ButtonArea(DataPanel dataPanel, BitSet buttonMask, BitSet supportButtons) {
        this(dataPanel, buttonMask);
        initSupportButtons(supportButtons);
    }
    
    public JPanel getMainButtons() {
        return buttonArea;
    }
    
    public void addToMainButtons(JButton button) {
        buttonArea.add(button);
    }
    
    /**
     * Inserts at position i of the main row, for example 0 to put a button before the write
     * button.
     */
    public void addToMainButtons(JButton button, int i) {
        buttonArea.add(button, i);
    }
    
    public void addToEastButtons(Component component) {
        eastButtonArea.add(component);
    }
    
    JPanel getEastButtons() {
        return eastButtonArea;
    }
    
    /**
     * Disabling records every main-row component's current state, then disables each recorded
     * component; enabling restores the recorded states. Example: with write disabled and load
     * enabled, false disables both and true re-enables only load. Calls must alternate, because a
     * second false records the already-disabled states and a later true leaves every button
     * disabled.
     */
    void setEnabled(boolean state) {
        if(!state) {
            for(Component c: buttonArea.getComponents()) {
                buttonEnabledState.put(c, c.isEnabled());
            }
            for(Component button: buttonEnabledState.keySet()) {
                button.setEnabled(false);
            }
        } else {
            for(Component button: buttonEnabledState.keySet()) {
                button.setEnabled(buttonEnabledState.get(button).booleanValue());
            }
        }
    }
    
    /**
     * All nine buttons are always added, in this order, and are only hidden when their mask bit is
     * clear, so their indexes in the row stay fixed.
     */
    private void initButtons(BitSet buttonMask) {
        buttonArea.add(writeButton = initButton("button.write.text"));
        buttonArea.add(loadButton = initButton("button.load.text"));
        buttonArea.add(createButton = initButton("button.create.text"));
        buttonArea.add(removeButton = initButton("button.remove.text"));
        buttonArea.add(navigateNextButton = initButton("button.next.text"));
        buttonArea.add(navigatePreviousButton = initButton("button.previous.text"));
        buttonArea.add(moveUpButton = initButton("button.moveUp.text"));
        buttonArea.add(moveDownButton = initButton("button.moveDown.text"));
        buttonArea.add(duplicateButton = initButton("button.duplicate.text"));
        
        writeButton.setVisible(buttonMask.get(Operation.WRITE.getId()));
        loadButton.setVisible(buttonMask.get(Operation.LOAD.getId()));
        createButton.setVisible(buttonMask.get(Operation.CREATE.getId()));
        removeButton.setVisible(buttonMask.get(Operation.REMOVE.getId()));
        navigateNextButton.setVisible(buttonMask.get(Operation.NEXT.getId()));
        navigatePreviousButton.setVisible(buttonMask.get(Operation.PREVIOUS.getId()));
        moveUpButton.setVisible(buttonMask.get(Operation.MOVEUP.getId()));
        moveDownButton.setVisible(buttonMask.get(Operation.MOVEDOWN.getId()));
        duplicateButton.setVisible(buttonMask.get(Operation.DUPLICATE.getId()));
    }
    
    /**
     * The text key also becomes the component name, so the button can be identified by its key.
     */
    private JButton initButton(String token) {
        JButton button = new JButton(BaseDialogUtilities.getString(token));
        button.setName(token);
        button.addActionListener(this);
        return button;
    }
    
    public void initSupportButtons(BitSet supportButtons) {
        // Removes earlier support buttons first, so calling this again replaces the east row
        // instead of adding duplicates.
        eastButtonArea.removeAll();
        eastButtonArea.add(wizardButton = new JButton(BaseDialogUtilities.getString("button.wizard.text")));
        eastButtonArea.add(helpButton = new JButton(BaseDialogUtilities.getString("button.help.text")));
        helpButton.setIcon(ViewUtils.getImage(BaseDialogUtilities.getString("button.help.icon")));
        wizardButton.setIcon(ViewUtils.getImage(BaseDialogUtilities.getString("button.wizard.icon")));
        // A support button is shown only when the bit at its id is set; NO_SUPPORT_BUTTON_SET
        // hides both.
        wizardButton.setVisible(supportButtons.get(Support.WIZARD.getId()));
        helpButton.setVisible(supportButtons.get(Support.HELP.getId()));
        helpButton.addActionListener(this);
        wizardButton.addActionListener(this);
    }
    
    /**
     * Routes each click by comparing the source with the stored buttons; a source that matches
     * none of them is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(loadButton)) {
            dataPanel.load();
        } else if (e.getSource().equals(writeButton)) {
            dataPanel.write();
        } else if (e.getSource().equals(createButton)) {
            dataPanel.create();
        } else if (e.getSource().equals(navigateNextButton)) {
            dataPanel.next();
        } else if (e.getSource().equals(navigatePreviousButton)) {
            dataPanel.previous();
        } else if (e.getSource().equals(removeButton)) {
            dataPanel.remove();
        } else if (e.getSource().equals(moveUpButton)) {
            dataPanel.moveup();
        } else if (e.getSource().equals(moveDownButton)) {
            dataPanel.movedown();
        } else if (e.getSource().equals(duplicateButton)) {
            dataPanel.duplicate();
        } else if(e.getSource().equals(helpButton)) {
            dataPanel.showHelpWindow();
        } else if(e.getSource().equals(wizardButton)) {
            dataPanel.showWizard();
        }
    }
}
