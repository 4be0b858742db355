package com.solvafen.core

import android.app.Application
import com.android.utilkit.EmailReportHelper
import java.io.File
import xcrash.ICrashCallback
import xcrash.XCrash

/** Sets up xCrash: crash logs go to the app's files folder, and each Java crash is mailed as a report. */
class XCrashConfig {
    fun init(application: Application) {
        val report = ICrashCallback { logPath, _ ->
            val log = logPath?.let { File(it) }?.takeIf { it.exists() }?.readText() ?: return@ICrashCallback
            EmailReportHelper.getInstance().doEmailReport("Crash report: ${application.packageName}", log)
        }
        XCrash.init(application, XCrash.InitParameters()
            .setLogDir(File(application.filesDir, "tombstones").absolutePath)
            .setJavaCallback(report)
            .setNativeCallback(report))
    }
}
