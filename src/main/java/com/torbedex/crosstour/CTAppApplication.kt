/*
 * The app's Application: gives the default font, remembers itself for callers outside any
 * screen, and joins the app's configuration to the modules at start-up.
 */
package com.torbedex.crosstour

import android.content.Intent
import android.net.Uri
import com.obtafen.customerservice.CustomerServiceConfigure
import com.obtafen.customerservice.binder.RobotContentBinder
import com.obtafen.customerservice.utils.CustomerActivityUtil
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.frame.builder.LoadingBuilder
import com.obtafen.platformapi.PlatformConfig
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.bean.SocialBean
import com.obtafen.usermodule.ui.LoginActivity
import com.solvafen.core.base.BaseActionCameraApplication
import com.torbedex.crosstour.configure.AlbumCrosstourConfig
import com.torbedex.crosstour.configure.AppLoadingFactory
import com.torbedex.crosstour.configure.UserModuleDeal
import com.torbedex.crosstour.ui.MainActivity

class CTAppApplication : BaseActionCameraApplication() {

    override fun onCreate() {
        // Set before super.onCreate so code the base class runs from there can already read
        // INSTANCE.
        INSTANCE = this
        super.onCreate()
    }

    override fun provideDefaultFontPath(): String = "fonts/archivo_bold.ttf"

    /**
     * Java sees this as isFirstRunOfThisVersion(); it returns the inherited isFistRunning flag.
     */
    @JvmName("isFirstRunOfThisVersion")
    fun isFistRunning(): Boolean = isFistRunning

    override fun globalConfigure() {
        LoadingBuilder.loadingFactory = AppLoadingFactory()
        AlbumCrosstourConfig.config()
        // 2 is passed as the downloader's maximum task count.
        DownloaderExecutor.initialize(this).setDownloadMaxTask(2)
        // Each page is baseUrl() plus a file name with no separator added, so baseUrl() must end
        // in "/" and the pages follow whichever server PlatformConfig names.
        UserModuleRouter.termsOfServiceHtmlUrl = PlatformConfig.baseUrl() + "terms_of_service.html"
        UserModuleRouter.privacyPolicyHtmlUrl = PlatformConfig.baseUrl() + "privacy_policy.html"
        UserModuleRouter.userExperienceImprovementPlanHtmlUrl = PlatformConfig.baseUrl() + "improvement_plan.html"
        // About's follow links: each service's page on the platform, for its app and for the web alike.
        UserModuleRouter.socialBean = SocialBean().apply {
            facebookUri = PlatformConfig.baseUrl() + "facebook.html"
            facebookAction = facebookUri
            twitterUri = PlatformConfig.baseUrl() + "twitter.html"
            twitterAction = twitterUri
            instagramUri = PlatformConfig.baseUrl() + "instagram.html"
            instagramAction = instagramUri
            youtubeUri = PlatformConfig.baseUrl() + "youtube.html"
            youtubeAction = youtubeUri
        }
        // These set which screens the user and chat modules open for one another: the chat as
        // customer service, UserModuleDeal for module events, MainActivity as home and
        // LoginActivity as the chat's login.
        UserModuleRouter.setCustomerActivityRouter(ChatActivity::class.java)
        UserModuleRouter.userModuleEvent = UserModuleDeal()
        UserModuleRouter.setMainActivityRouter(MainActivity::class.java)
        CustomerActivityUtil.loginActivity = LoginActivity::class.java
        // The chat robot's quick questions open their answers on the platform's FAQ page.
        CustomerServiceConfigure.getInstance().hotItemClick = object : RobotContentBinder.HotItemClick {
            // "More" opens the FAQ page itself; each question adds its anchor, such as "#q2", to
            // jump to that entry.
            override fun moreOnClick() = openFaq("")
            override fun q1OnClick() = openFaq("#q1")
            override fun q2OnClick() = openFaq("#q2")
            override fun q3OnClick() = openFaq("#q3")
        }
    }

    /**
     * Started from the Application, not an Activity, so FLAG_ACTIVITY_NEW_TASK is required;
     * Android refuses the start without it.
     */
    private fun openFaq(anchor: String) = startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(PlatformConfig.baseUrl() + "faq.html" + anchor)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /**
     * Both base hooks are overridden to do nothing in this app.
     */
    override fun debugMode() {}

    override fun initPlatFormUserApiNet() {}

    companion object {
        /**
         * lateinit: reading it before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: CTAppApplication
    }
}
