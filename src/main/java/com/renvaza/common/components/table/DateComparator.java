package com.renvaza.common.components.table;

import java.util.Calendar;
import java.util.Date;

/**
 * Orders later dates first: a later o1 returns -1. Null arguments and values that are neither Date
 * nor Calendar compare equal to anything.
 */
public class DateComparator implements java.util.Comparator {

    /** This comprare only Date and Calendar, else if something other comes it will return 0
     */
    public DateComparator() {
    }

    /** comare only Date and Calendar Objects, 
     * what comes other it does not compare
     * @param o1 an Object
     * @param o2 an object
     * @return an int, 0 = equal, -1 o1 greater than o2, +1 o1 smaller than o2
     */
    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        Date d1 = null;
        Date d2 = null;
        if (java.beans.Beans.isInstanceOf(o1, Date.class)) {
            d1 = (Date) o1;
        }
        else if (java.beans.Beans.isInstanceOf(o1, Calendar.class)) {
            // A Calendar is compared by its instant from getTime(), so two dates at the same
            // instant in different time zones are equal.
            Calendar c1 = (Calendar) o1;
            d1 = c1.getTime();
        }
        if (java.beans.Beans.isInstanceOf(o2, Date.class)) {
            d2 = (Date) o2;
        }
        else if (java.beans.Beans.isInstanceOf(o2, Calendar.class)) {
            Calendar c2 = (Calendar) o2;
            d2 = c2.getTime();
        }
        if (d1 == null || d2 == null) {
            return 0;
        }
        if (d1.after(d2)) {
            return -1;
        }
        if (d1.before(d2)) {
            return 1;
        }
        return 0;
    }


}
