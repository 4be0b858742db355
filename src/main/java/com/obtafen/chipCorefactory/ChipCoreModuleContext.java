package com.obtafen.chipCorefactory;

import android.app.Application;
import android.content.Context;

/** The application context that the chip modules use outside any screen. */
public class ChipCoreModuleContext {
    public static Context appContext;

    public static void init(Application application) {
        appContext = application;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
