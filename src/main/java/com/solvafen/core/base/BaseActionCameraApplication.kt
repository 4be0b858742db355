/*
 * Base application that sets up crash reporting as soon as the base context is attached. In
 * onCreate it then initialises the chip core module, the global configuration and the platform
 * user and network APIs, in that order, logging a timestamp after each step so the time each step
 * takes can be read from the log. Subclasses supply the configuration steps.
 */
package com.solvafen.core.base

import android.content.Context
import android.util.Log

import com.solvafen.core.XCrashConfig
import com.android.utilkit.EmailReportHelper
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.frame.base.BaseApplication
import com.obtafen.platformapi.user.UserManager

abstract class BaseActionCameraApplication : BaseApplication() {
    private val DEBUG_TAG = BaseActionCameraApplication::class.java.simpleName

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs in attachBaseContext, before onCreate, so crash capture and mail reporting are
        // ready before any of the module setup below can fail.
        EmailReportHelper.getInstance()
            .config("crash-sender@mail.example", "YOUR_EMAIL_PASSWORD", "crash-receiver@mail.example")
        XCrashConfig().init(this)
    }

    override fun onCreate() {
        super.onCreate()

        Log.i(DEBUG_TAG, "onCreate task start time: ${System.currentTimeMillis()}")
        ChipCoreModuleContext.init(this)

        Log.i(DEBUG_TAG, "onCreate ChipCoreModuleContext task end time: ${System.currentTimeMillis()}")

        globalConfigure()

        Log.i(DEBUG_TAG, "onCreate globalConfigure task end time: ${System.currentTimeMillis()}")

        initPlatFormUserApiNet()

        Log.i(DEBUG_TAG, "onCreate initPlatFormUserApiNet task end time: ${System.currentTimeMillis()}")

        Log.i(DEBUG_TAG, "onCreate task end time: ${System.currentTimeMillis()}")
    }

    /**
     * release 全局总配置
     */
    abstract fun globalConfigure()

    /**
     * debug 调试环境配置
     */
    abstract fun debugMode()

    /**
     * 初始化 PlatForm 网络和用户接口
     */
    abstract fun initPlatFormUserApiNet()

    /**
     * Returns the logged-in user's account, or "admin" when nobody is logged in, when the user is
     * null or when the account is null.
     */
    private fun getCrashUserName(): String {
        if (!UserManager.getInstance().isLogin) {
            return "admin"
        }
        UserManager.getInstance().user?.let {
            return if (it.nickname.isNullOrEmpty()) it.account ?: "admin"
            else it.account ?: "admin"
        }
        return "admin"
    }

}
