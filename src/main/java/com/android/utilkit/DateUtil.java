package com.android.utilkit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date text conversions. */
public class DateUtil {
    /** Milliseconds since the epoch of date read with pattern in the phone's time zone; throws when date does not fit it. */
    public static long stringToLong(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format.parse(date).getTime();
    }
}
