/*
 * Compares two Dates, or two date strings parsed with one fixed pattern, so that the later date
 * sorts first. Any other pairing of argument types ends in a ClassCastException.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders dates, or date strings, from the newest to the oldest.
 */
public class DateAwareComparator implements Comparator {

    /**
     * SimpleDateFormat pattern used to parse both string arguments.
     */
    private static final String dateFormatPattern;

    static {
        char[] _buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x40;
                    break;
                case 1:
                    _buff[i] ^= 0x35;
                    break;
                case 2:
                    _buff[i] ^= 0x1b;
                    break;
                case 3:
                    _buff[i] ^= 0x6f;
                    break;
                default:
                    _buff[i] ^= 0x18;
            }
        }
        dateFormatPattern = new String(_buff).intern();
    }

    public int compare(Object first, Object second) {
        if (first instanceof Date) {
            if (second instanceof Date) {
                // The arguments are swapped, so comparing 10 May with 12 May gives a positive
                // result and the newer 12 May sorts first.
                return ((Date) second).compareTo((Date) first);
            }
        }
        if (first instanceof String) {
            if (second instanceof String) {

                // Fallback values: if parsing fails, the stack trace is printed and any date not
                // yet parsed keeps the time at which compare was called.
                Date firstTime = new Date();
                Date secondTime = new Date();
                try {
                    // A new format is built on each call because SimpleDateFormat keeps parse
                    // state and is not thread safe.
                    DateFormat format = new SimpleDateFormat(dateFormatPattern);
                    firstTime = format.parse((String) first);
                    secondTime = format.parse((String) second);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                return secondTime.compareTo(firstTime);
            }
        }
        // Reached for nulls, for mixed Date and String pairs, and for any other types.
        throw new ClassCastException();
    }
}
