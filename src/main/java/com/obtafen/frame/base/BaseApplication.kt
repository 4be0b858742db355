/*
 * Application base that, on start-up, registers itself with ContextHolder, configures ViewPump
 * with the font path the subclass provides, and records whether this is a first run. Timestamps
 * are logged around the work.
 */
package com.obtafen.frame.base

import android.app.Application
import android.util.Log
import com.android.awesomefont.FontViewPumpHelper
import com.android.utilkit.RunGuideUtil
import com.obtafen.frame.ContextHolder

abstract class BaseApplication : Application() {
    /**
     * 是否第一次运行
     */
    var isFistRunning : Boolean = false
    lateinit var context : Application
    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate task start time: " + System.currentTimeMillis())
        ContextHolder.initial(this)
        FontViewPumpHelper.configViewPump(this.provideDefaultFontPath())
        context = this
        // Computed once per process start and kept for later reads.
        isFistRunning = RunGuideUtil.isFirstRunNewProgram(this)
        Log.i(TAG, "onCreate task end time: " + System.currentTimeMillis())
    }
    /**
     * 配置字体文件路径
     */
    abstract fun provideDefaultFontPath() : String

    companion object {
        private const val TAG = "BaseApplication"
    }
}
