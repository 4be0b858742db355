/*
 * Reads the app's own label and version code from the package manager.
 */
package com.android.utilkit;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public class AppInfoUtil {

  /**
   * The application label as the launcher shows it.
   */
  public static String getAppName(Context context) {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  /**
   * The long version code, or 0 when the package cannot be read.
   */
  public static long getVerCode(Context context) {
    try {
      return PackageInfoCompat.getLongVersionCode(
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }
}
