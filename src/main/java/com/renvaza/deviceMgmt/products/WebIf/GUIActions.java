/*
 * Builds the menu's Swing Actions from localized strings and passes each action event on to the
 * registered listeners, with the action itself as the event source. Each string holds a label with
 * one character in braces as its mnemonic, optionally followed by a comma and an accelerator such
 * as "CTRL-S". IHVAction parses that string when it is constructed, so the localized strings must
 * be available before GUIActions is created.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.deviceMgmt.dialog.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * This class implements the {@link Action}s which are seen in the menu.
 *
 */
public class GUIActions implements ActionListener {

    public Action backInTree;
    public Action showBackHistoryFromTree;
    public Action forwardInTree;
    public Action showForwardHistoryFromTree;
    public Action upItem;
    public Action openLogWindow;
    public Action exitApplication;
    public Action openPreferences;
    public Action saveConfig;
    public Action saveConfigAs;
    public Action languageSelection;

    /**
     * The braces mark the mnemonic character inside a label, as in "{F}ile".
     */
    private final static String MNEMONIC_START = "{";
    private final static String MNEMONIC_END = "}";

    /**
     * Listeners are notified in the order they were registered.
     */
    private Vector<ActionListener> actionListeners = new Vector<ActionListener>();

    public GUIActions() {
        backInTree = createAction("BACK_MENU");
        showBackHistoryFromTree = createAction("BACK_MENU");
        forwardInTree = createAction("FORWARD_MENU");
        showForwardHistoryFromTree = createAction("BACK_MENU");
        exitApplication = createAction("EXIT_MENU");
        openLogWindow = createAction("LOG_MENU");
        openPreferences = createAction("PREFERENCES_MENU");
        saveConfig = createAction("SAVE_CONFIG_MENU");
        saveConfigAs = createAction("SAVE_CONFIG_AS_MENU");
        languageSelection = createAction("LANGUAGE_SELECTION");
    }

    private static String getString(String token) {
        return Utilities.getString(token);
    }

    private Action createAction(String name) {
        return new IHVAction(name);
    }

    /**
     * Removes the mnemonics from the text.
     *
     * @param key
     *                The key which could contain a mnemonic.
     * @return A text without the mnemonic.
     */
    private static String getTextWithoutMnemonic(final String key) {
        // Only the first opening brace and the first closing brace are removed, the second search
        // running after the first removal, so "{F}ile" becomes "File".
        int pos = 0;
        final StringBuffer text = new StringBuffer(key);
        if ((pos = text.toString().indexOf(MNEMONIC_START)) != -1) {
            text.deleteCharAt(pos);
        }
        if ((pos = text.toString().indexOf(MNEMONIC_END)) != -1) {
            text.deleteCharAt(pos);
        }
        return text.toString();
    }

    /**
     * Removes the CTRL-, ALT- and SHIFT- prefixes at most once each, from anywhere in the string,
     * and combines their masks; the rest of the string names F1 to F12, DELETE or ENTER, or else
     * its first character is the key code, so "CTRL-S" gives 'S' with CTRL_MASK.
     */
    private KeyStroke getKeyAndModifier(String acceleratorString) {
        int key = 0;
        int modifier = 0;
        int pos = 0;
        final StringBuffer s = new StringBuffer(acceleratorString);

        if ((pos = s.toString().indexOf("CTRL-")) != -1) {
            s.replace(pos, pos + "CTRL-".length(), "");
            modifier |= InputEvent.CTRL_MASK;
        }
        if ((pos = s.toString().indexOf("ALT-")) != -1) {
            s.replace(pos, pos + "ALT-".length(), "");
            modifier |= InputEvent.ALT_MASK;
        }
        if ((pos = s.toString().indexOf("SHIFT-")) != -1) {
            s.replace(pos, pos + "SHIFT-".length(), "");
            modifier |= InputEvent.SHIFT_MASK;
        }

        acceleratorString = s.toString();
        if (acceleratorString.equals("F1")) {
            key = KeyEvent.VK_F1;
        } else if (acceleratorString.equals("F2")) {
            key = KeyEvent.VK_F2;
        } else if (acceleratorString.equals("F3")) {
            key = KeyEvent.VK_F3;
        } else if (acceleratorString.equals("F4")) {
            key = KeyEvent.VK_F4;
        } else if (acceleratorString.equals("F5")) {
            key = KeyEvent.VK_F5;
        } else if (acceleratorString.equals("F6")) {
            key = KeyEvent.VK_F6;
        } else if (acceleratorString.equals("F7")) {
            key = KeyEvent.VK_F7;
        } else if (acceleratorString.equals("F8")) {
            key = KeyEvent.VK_F8;
        } else if (acceleratorString.equals("F9")) {
            key = KeyEvent.VK_F9;
        } else if (acceleratorString.equals("F10")) {
            key = KeyEvent.VK_F10;
        } else if (acceleratorString.equals("F11")) {
            key = KeyEvent.VK_F11;
        } else if (acceleratorString.equals("F12")) {
            key = KeyEvent.VK_F12;
        } else if (acceleratorString.equals("DELETE")) {
            key = KeyEvent.VK_DELETE;
        } else if (acceleratorString.equals("ENTER")) {
            key = KeyEvent.VK_ENTER;
        } else if (s.length() != 0) {
            key = s.charAt(0);
        }
        // If only modifiers were given, key stays 0.
        return KeyStroke.getKeyStroke(key, modifier);
    }

    /**
     * Gets the mnemomic from a text label.
     *
     * @param key
     *                Contains the mnemonic inside the {} brackets.
     * @return The mnemonic character.
     */
    private static String getMnemonic(final String key) {
        // Takes the character right after the first opening brace, so "{F}ile" gives "F" and a
        // label without braces gives an empty string.
        String mnemonic = "";
        final int pos = key.indexOf(MNEMONIC_START);
        if (pos != -1) {
            mnemonic = mnemonic + key.charAt(pos + 1);
        }
        return mnemonic;
    }

    /**
     * This method returns the corresponding key code for a character.
     *
     * @param text
     *                the character which should be converted.
     * @return The actual key value constant.
     */
    private static int getKeyEvent(final String text) {

        // A result of 0 leaves the action without a working mnemonic key.
        if ((text == null) || (text.equals(""))) {
            return 0;
        }

        char c = text.charAt(0);
        // The umlauts ä, ö and ü, in either case, map to the code of their upper-case letter.
        if (c == '\u00e4' || c == '\u00c4') {
            return '\u00c4';
        }
        if (c == '\u00f6' || c == '\u00d6') {
            return '\u00d6';
        }
        if (c == '\u00fc' || c == '\u00dc') {
            return '\u00dc';
        }

        // Other characters map to their upper-case value.
        if (Character.isLowerCase(c)) {
            // Lower-case letters are turned to upper case so the code matches the VK_ constants;
            // 'f' becomes 70, which is VK_F.
            c = Character.toUpperCase(c);
        }
        return (int) c;
    }

    private class IHVAction extends AbstractAction {
        private IHVAction(String token) {
            // The text is split at commas: the first token is the label and the second the
            // accelerator, and any further tokens are ignored; the mnemonic is read from the whole
            // text.
            String text = getString(token);
            StringTokenizer textTokenizer = new StringTokenizer(text, ",");

            putValue(NAME, getTextWithoutMnemonic(textTokenizer.nextToken()));
            putValue(MNEMONIC_KEY, new Integer(getKeyEvent(getMnemonic(text))));
            if (textTokenizer.hasMoreTokens()) {
                putValue(ACCELERATOR_KEY, getKeyAndModifier(textTokenizer.nextToken()));
            }
        }

        public void actionPerformed(ActionEvent e) {
            // The event is issued again with this action as its source, so listeners can tell
            // which menu action fired.
            ActionEvent ev = new ActionEvent(this, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers());
            GUIActions.this.actionPerformed(ev);
        }

        @Override
        public String toString() {
            return "IHVAction [ACCELERATOR_KEY=" + getValue(ACCELERATOR_KEY) + ", ACTION_COMMAND_KEY=" + getValue(ACTION_COMMAND_KEY)
                    + ", LONG_DESCRIPTION=" + getValue(LONG_DESCRIPTION) + ", MNEMONIC_KEY=" + getValue(MNEMONIC_KEY) + ", NAME="
                    + getValue(NAME) + ", SHORT_DESCRIPTION=" + getValue(SHORT_DESCRIPTION) + ", SMALL_ICON=" + getValue(SMALL_ICON) + "]";
        }

    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Iterating over a copy lets a listener add or remove listeners while the event is being
        // passed on.
        final Iterator it = new Vector<ActionListener>(actionListeners).iterator();
        while (it.hasNext()) {
            final ActionListener l = (ActionListener) it.next();
            l.actionPerformed(actionEvent);
        }
    }

    /**
     * The same listener may be added more than once and is then notified once per registration;
     * remove drops only its first occurrence.
     */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

}
