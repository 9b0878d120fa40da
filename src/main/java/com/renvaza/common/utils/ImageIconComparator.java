package com.renvaza.common.utils;

import java.util.Comparator;

import javax.swing.ImageIcon;

/**
 * Implementation of comparator for image icons.<br>
 * Orders the icons by their description (by default the address of the image), so that equal
 * icons come together. <code>null</code> is lesser than any icon.
 */
public class ImageIconComparator implements Comparator {
    public ImageIconComparator() {
    }

    public int compare(Object a, Object b) {
        // Nulls sort first; two nulls are equal.
        if (a == null || b == null) {
            return (a == null) ? ((b == null) ? 0 : -1) : 1;
        }
        String d1 = ((ImageIcon)a).getDescription();
        String d2 = ((ImageIcon)b).getDescription();
        // An icon without a description sorts before any icon that has one.
        if (d1 == null || d2 == null) {
            return (d1 == null) ? ((d2 == null) ? 0 : -1) : 1;
        }
        return d1.compareTo(d2);
    }
}
