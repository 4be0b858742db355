package com.obtafen.swipeback;

import android.app.Activity;
import android.os.Build;

public class Utils {
    /** Lets the activity underneath show while this one slides away. */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.setTranslucent(true);
    }
}
