/*
 * Turns dates into text and back by a pattern, using the JVM's default time zone, with
 * DEFAULT_PATTERN as the default. Each call builds its own formatter, so no formatter state is
 * shared.
 */
package com.belvarex.auto.guardianalliance.utilitys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing in the phone's time zone.
 */
public class DateUtil {
    /**
     * The default pattern, also the form of the query date sent to the device, for example
     * "2024-01-31 08:05:00".
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_PATTERN);
    }

    /**
     * A null date gives "".
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is made per call because that class keeps mutable state and is
        // not thread-safe. Locale.US keeps digits and month names independent of the phone's
        // language.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Text that does not fit the pattern throws ParseException.
     */
    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }
}
