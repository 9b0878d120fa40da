/*
 * An unsigned 32-bit count of hundredths of a second that formats itself as days plus clock time,
 * with a localized word for days.
 */
package com.renvaza.common.utils;

import java.util.ResourceBundle;

import javax.swing.JPanel;

public class TimeTicks
   extends UnsignedNumber
   implements Comparable {

   private static final int HUNDREDTH_SEC_PER_SECOND = 100;
   private static final int HUNDREDTH_SEC_PER_MINUTE =
      HUNDREDTH_SEC_PER_SECOND * 60;
   private static final int HUNDREDTH_SEC_PER_HOUR =
      HUNDREDTH_SEC_PER_MINUTE * 60;
   private static final int HUNDREDTH_SEC_PER_DAY =
      HUNDREDTH_SEC_PER_HOUR * 24;
   public TimeTicks() {
   }

   public TimeTicks(long v) {
      super(v);
   }

   public String interpreteAs10msecString() {
      return interpreteAs10msecString(false);
   }

   public String interpreteAs10msecString(boolean withMSec) {
      StringBuffer res = new StringBuffer(16);

      long v = longValue();

      // Successive division peels off days, hours, minutes and seconds; 9000123 gives 1 day and
      // 1:00:01, with 23 hundredths left.
      long r = v / HUNDREDTH_SEC_PER_DAY;
      v = v % HUNDREDTH_SEC_PER_DAY;

      res.append(r);
      res.append(" ");
      // The day word comes from the properties bundle com.renvaza.common.utils.Resources for
      // Swing's default locale; a missing bundle or key throws MissingResourceException.
      ResourceBundle messages =
         ResourceBundle.getBundle("com.renvaza.common.utils.Resources",
                                  JPanel.getDefaultLocale(),
                                  ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
      res.append(messages.getString("DAYS"));
      res.append(", ");

      r = v / HUNDREDTH_SEC_PER_HOUR;
      v = v % HUNDREDTH_SEC_PER_HOUR;

      res.append(r);
      res.append(":");

      r = v / HUNDREDTH_SEC_PER_MINUTE;
      v = v % HUNDREDTH_SEC_PER_MINUTE;

      // Minutes and seconds are padded to two digits, but hours and the hundredths remainder are
      // not, so 5 hundredths prints as .5.
      if (r < 10) {
         res.append("0");
      }
      res.append(r);
      res.append(":");

      r = v / HUNDREDTH_SEC_PER_SECOND;
      v = v % HUNDREDTH_SEC_PER_SECOND;

      if (r < 10) {
         res.append("0");
      }
      res.append(r);

      if (withMSec) {
         res.append(".").append(v);
      }

      return res.toString();
   }

   public int compareTo(Object anotherLong) {
      // Any object that is not a TimeTicks throws ClassCastException here.
      return super.compareTo((TimeTicks) anotherLong);
   }

   public boolean equals(Object obj) {
      if (obj instanceof TimeTicks) {
         return super.equals(obj);
      }
      return false;
   }

}
