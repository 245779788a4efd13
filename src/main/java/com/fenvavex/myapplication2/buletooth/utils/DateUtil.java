/*
 * Formats epoch milliseconds with the given pattern in the default time zone and locale, building
 * a new formatter on each call.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
