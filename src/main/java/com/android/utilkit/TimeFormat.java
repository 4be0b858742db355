/*
 * Formats a duration in seconds as a clock value for display.
 */
package com.android.utilkit;

import java.util.Locale;

public class TimeFormat {

  /**
   * 75 gives "01:15" and 3725 gives "01:02:05"; zero or less gives "", which callers read as
   * no duration.
   */
  public static String getTimeFormatValue(int seconds) {
    if (seconds <= 0) return "";
    int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
    return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
        : String.format(Locale.US, "%02d:%02d", m, s);
  }
}
