/*
 * Converts dp to pixels and reads the screen and status bar sizes. The calls without a context
 * use the system resources, which have the device's display metrics.
 */
package com.android.utilkit;

import android.content.Context;
import android.content.res.Resources;

public class DisplayHelper {

  public static int dpToPx(int dp) {
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }

  /**
   * A null context falls back to the system resources.
   */
  public static int dp2px(Context context, int dp) {
    Resources res = context == null ? Resources.getSystem() : context.getResources();
    return Math.round(dp * res.getDisplayMetrics().density);
  }

  /**
   * The platform's status_bar_height dimension, or 0 where the platform has none.
   */
  public static int getStatusBarHeight() {
    Resources res = Resources.getSystem();
    int id = res.getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? res.getDimensionPixelSize(id) : 0;
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
