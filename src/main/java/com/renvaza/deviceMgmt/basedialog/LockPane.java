/*
 * Disables every component nested in the panel while it is locked and paints a diagonal hatch with
 * a boxed text over them. On unlock it restores the enabled flags it recorded when locking.
 * setLocked drives both steps, and the recording must happen before the disabling.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A Container that can be locked ({@link #setLocked}).<p>
 * When locked, all contained components become disabled and a hatch pattern with the locked text is painted over them.<p>
 * When unlocked, the enable/disable state saved when locking is restored.
 */
public class LockPane extends JPanel {

    private boolean locked = false;
    private String lockedText;
    /**
     * Maps each descendant to its enabled flag at lock time. Components added while locked have no
     * entry.
     */
    private Map<Component, Boolean> enabledMap = new HashMap<Component, Boolean>();


    public LockPane() {
        super(new BorderLayout());
    }

    /**
     * Change the lock state of this component
     *
     * @param locked
     * @param lockedText text shown while locked
     */
    public void setLocked(boolean locked, String lockedText) {
        // The text is stored even when the lock state is unchanged, so the repaint below can show
        // new text on an already locked pane.
        this.lockedText = lockedText;
        if (this.locked != locked) {
            this.locked = locked;
            if (locked) {
                enabledMap.clear();
                // Saving must come before disabling, or every recorded flag would be false.
                saveComponentLockedState(this);
            }
            setComponentLockedState(this);
        }
        repaint();
    }


    @Override
    public void paint(Graphics g) {
        super.paint(g);

        if (locked) {
            // Paint information
            Dimension size = getSize();
            int middleX = size.width / 2;
            int middleY = size.height / 2;

            // Paint Lines
            g.setColor(getParent().getBackground().darker().darker());
            int max = Math.max(getWidth(), getHeight());
            // Draws two families of 45-degree lines, 3 pixels apart, covering both sides of the
            // diagonal. For a 300x200 pane, max is 300, giving 100 lines per family.
            for (int i = 0; i < max; i += 3) {
                g.drawLine(0, i, max, i + max);
                g.drawLine(i, 0, i + max, max);
            }

            FontMetrics fm = getFontMetrics(getFont());
            int w = fm.stringWidth(lockedText);
            int h = fm.getHeight();
            w += 10;
            h += 5;

            // The box is the text width plus 10 and the font height plus 5, centred. For example,
            // text 80 wide at height 15 gives a 90x20 box.
            int leftX = middleX - w / 2;
            int topY = middleY - h / 2;

            // Paint background-frame
            g.setColor(Color.WHITE);
            g.fillRect(leftX, topY, w, h);
            g.setColor(Color.RED);
            g.drawRect(leftX, topY, w, h);
            g.drawString(lockedText, leftX + 5, topY + 17);
        }
    }

    private void setComponentLockedState(Container root) {
        Component[] components = root.getComponents();
        for (Component c : components) {
            if (locked) {
                c.setEnabled(false);
            } else {
                Boolean savedEnabled = enabledMap.get(c);
                // Components with no recorded flag keep their current state.
                if (savedEnabled != null)
                    c.setEnabled(savedEnabled);
            }

            if (c instanceof Container) {
                setComponentLockedState((Container) c);
            }
        }
    }

    private void saveComponentLockedState(Container root) {
        assert (locked);
        Component[] components = root.getComponents();
        for (Component c : components) {
            enabledMap.put(c, Boolean.valueOf(c.isEnabled()));
            if (c instanceof Container) {
                saveComponentLockedState((Container) c);
            }
        }
    }
}
