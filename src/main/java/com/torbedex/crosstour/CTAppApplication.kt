/*
 * The app's Application: gives the default font, remembers itself for callers outside any
 * screen, and joins the app's configuration to the modules at start-up.
 */
package com.torbedex.crosstour

import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.frame.builder.LoadingBuilder
import com.obtafen.platformapi.PlatformConfig
import com.obtafen.usermodule.UserModuleRouter
import com.solvafen.core.base.BaseActionCameraApplication
import com.torbedex.crosstour.configure.AlbumCrosstourConfig
import com.torbedex.crosstour.configure.AppLoadingFactory

class CTAppApplication : BaseActionCameraApplication() {

    override fun onCreate() {
        INSTANCE = this
        super.onCreate()
    }

    override fun provideDefaultFontPath(): String = "fonts/archivo_bold.ttf"

    @JvmName("isFirstRunOfThisVersion")
    fun isFistRunning(): Boolean = isFistRunning

    override fun globalConfigure() {
        LoadingBuilder.loadingFactory = AppLoadingFactory()
        AlbumCrosstourConfig.config()
        DownloaderExecutor.initialize(this).setDownloadMaxTask(2)
        UserModuleRouter.termsOfServiceHtmlUrl = PlatformConfig.baseUrl() + "terms_of_service.html"
        UserModuleRouter.privacyPolicyHtmlUrl = PlatformConfig.baseUrl() + "privacy_policy.html"
        UserModuleRouter.userExperienceImprovementPlanHtmlUrl = PlatformConfig.baseUrl() + "improvement_plan.html"
    }

    override fun debugMode() {}

    override fun initPlatFormUserApiNet() {}

    companion object {
        lateinit var INSTANCE: CTAppApplication
    }
}
