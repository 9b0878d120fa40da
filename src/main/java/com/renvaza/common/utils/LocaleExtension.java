/*
 * Builds a locale suffix from the language, country and variant of a Locale, each part prefixed
 * with an underscore and empty parts left out; a Qualifier chooses how many parts are included.
 * Qualifier is a fixed set of four shared instances compared by identity, and its elements
 * enumeration returns them from most to least detailed.
 */
package com.renvaza.common.utils;

import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * The tool to get a Java`s speaking locale extension.
 * <BR><BR> Supported qualifiers:<BR> <CRE>e.g. for Locale &quot;ru_RU_Fancy&quot;
 * WITH_VARIANT = &quot;_ru_RU_Fancy&quot; WITH_COUNTRY = &quot;_ru_RU&quot; WITH_LANGUAGE =
 * &quot;_ru&quot; NOTHING = &quot;&quot;</CRE>
 * <BR>
 */
public class LocaleExtension {

    //This is like constant
    public static class Qualifier {

        /**
         * Only these four instances exist because the constructor is private, which makes the ==
         * comparisons in getLocaleExtension reliable.
         */
        public static final Qualifier WITH_VARIANT = new Qualifier(1);
        public static final Qualifier WITH_COUNTRY = new Qualifier(2);
        public static final Qualifier WITH_LANGUAGE = new Qualifier(3);
        public static final Qualifier NOTHING = new Qualifier(4);
        private final int id;

        private Qualifier(int id) {
            this.id = id;
        }

        public static Enumeration elements() {
            return new Enumeration() {

                // Position in the fixed order; after four calls the enumeration is exhausted and
                // nextElement throws.
                int count = 0;

                public boolean hasMoreElements() {
                    return count < 4;
                }

                public Object nextElement() {
                    Object el = null;
                    if (count < 4) {
                        switch (count) {
                            case 0:
                                el = WITH_VARIANT;
                                break;
                            case 1:
                                el = WITH_COUNTRY;
                                break;
                            case 2:
                                el = WITH_LANGUAGE;
                                break;
                            case 3:
                                el = NOTHING;
                                break;

                        }
                        count++;
                        return el;

                    }
                    throw new NoSuchElementException("");
                }
            };
        }
    } //End of Qualifier

    /**
     * Empty parts add nothing, so a missing language produces no stray underscore.
     */
    private static void appendLanguage(Locale locale, StringBuffer sb) {
        if (locale.getLanguage().length() > 0) {
            sb.append("_").append(locale.getLanguage());
        }
    }

    private static void appendCountry(Locale locale, StringBuffer sb) {
        if (locale.getCountry().length() > 0) {
            sb.append("_").append(locale.getCountry());
        }
    }

    private static void appendVariant(Locale locale, StringBuffer sb) {
        if (locale.getVariant().length() > 0) {
            sb.append("_").append(locale.getVariant());
        }
    }

    /**
     * Example: Locale("ru","RU") gives "_ru_RU" even for WITH_VARIANT, because its empty variant
     * is skipped, and a locale with only country "RU" gives "_RU" for WITH_COUNTRY. NOTHING, or
     * any other value including null, gives "".
     */
    public static String getLocaleExtension(Locale locale, Qualifier what) {
        StringBuffer ret = new StringBuffer();

        if (what == Qualifier.WITH_VARIANT) {
            appendLanguage(locale, ret);
            appendCountry(locale, ret);
            appendVariant(locale, ret);

        } else if (what == Qualifier.WITH_COUNTRY) {
            appendLanguage(locale, ret);
            appendCountry(locale, ret);

        } else if (what == Qualifier.WITH_LANGUAGE) {
            appendLanguage(locale, ret);
        }

        return ret.toString();
    }

    /**
     * Creates a new instance of LocaleExtension. Hidden.
     */
    private LocaleExtension() {
    }
}
