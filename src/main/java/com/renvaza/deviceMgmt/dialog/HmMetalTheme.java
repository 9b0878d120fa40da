/*
 * Adjusts global Swing defaults through UIManager: table highlight colors, one SansSerif size for
 * the fonts of many component types, and two Windows-only background colors. Default values are
 * read from UIManager and the current look and feel, so the call only has effect on what that look
 * and feel has already installed. The no-argument form uses size 11.
 */
package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Font;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class HmMetalTheme
{

    public static void setup()
    {
        setup(11);
    }

    public static void setup(int fontSize)
    {
        LookAndFeel lf = UIManager.getLookAndFeel();

        set("Table.unselectedModifiedBackgroundColor", Color.GRAY);
        set("Table.selectedModifiedForegroundColor", Color.black);
        set("Table.selectedModifiedBackgroundColor", Color.GRAY);
        set("Table.unselectedDisabledForegroundColor", Color.gray);

        // The Windows look and feel gets a lighter gray for disabled table text than the others.
        if (lf.getID().equals("Windows")) {
            set("Table.disabledForegroundColor", Color.lightGray);
        } else {
            set("Table.disabledForegroundColor", Color.gray);
        }

        changeFontNameAndSize("Label.font", "SansSerif", fontSize);
        changeFontNameAndSize("Button.font", "SansSerif", fontSize);
        changeFontNameAndSize("MenuBar.font", "SansSerif", fontSize);
        changeFontNameAndSize("Menu.font", "SansSerif", fontSize);
        changeFontNameAndSize("ToolBar.font", "SansSerif", fontSize);
        changeFontNameAndSize("ComboBox.font", "SansSerif", fontSize);
        changeFontNameAndSize("RadioButton.font", "SansSerif", fontSize);
        changeFontNameAndSize("TabbedPane.font", "SansSerif", fontSize);
        changeFontNameAndSize("MenuItem.font", "SansSerif", fontSize);
        changeFontNameAndSize("TextField.font", "SansSerif", fontSize);
        changeFontNameAndSize("ToggleButton.font", "SansSerif", fontSize);
        changeFontNameAndSize("CheckBox.font", "SansSerif", fontSize);
        changeFontNameAndSize("Panel.font", "SansSerif", fontSize);
        changeFontNameAndSize("ToolTip.font", "SansSerif", fontSize);
        changeFontNameAndSize("Table.font", "SansSerif", fontSize);
        changeFontNameAndSize("TableHeader.font", "SansSerif", fontSize);
        changeFontNameAndSize("TitledBorder.font", "SansSerif", fontSize);
        changeFontNameAndSize("TextArea.font", "SansSerif", fontSize);
        changeFontNameAndSize("Tree.font", "SansSerif", fontSize);

        if (lf.getID().equals("Windows")) {
            // The background is wrapped in a Color whose brighter() returns itself, so any code
            // brightening these backgrounds gets the same color back.
            String s = "RadioButton.background";
            set(s, new Color(UIManager.getColor(s).getRGB()) {
                public Color brighter()
                {
                    return this;
                }
            });

            s = "CheckBox.background";
            set(s, new Color(UIManager.getColor(s).getRGB()) {
                public Color brighter()
                {
                    return this;
                }
            });
        }
    }

    private static void set(String key, Object what)
    {
        UIManager.put(key, what);
    }

    private static void changeFontNameAndSize(String key,
                                              String fontName,
                                              int size)
    {
        // Keys with no font in the current defaults are left alone; otherwise only the font's
        // style is kept, while the name and size are replaced. As a FontUIResource, the new font
        // counts as a look-and-feel default that components will replace when their UI is
        // installed again.
        Font oldFont = UIManager.getFont(key);

        if (oldFont != null) {
            UIManager.put(key, new FontUIResource(fontName,
                oldFont.getStyle(),
                size));
        }
    }
}
