/*
 * Holds settings for the user module in one Kotlin object: the activity classes it routes to, an
 * event handler, policy page addresses, social links, a brand name and a list of manuals. The host
 * app must set these before the module reads them. Reading a lateinit field before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package com.obtafen.usermodule

import android.app.Activity
import android.util.Log

import com.obtafen.usermodule.bean.ManualBean
import com.obtafen.usermodule.bean.SocialBean
import com.obtafen.usermodule.imp.UserModuleEvent

object UserModuleRouter {

    lateinit var mainActivity: Class<*>
    lateinit var customerActivity: Class<*>
    lateinit var userCenterActivity: Class<*>
    lateinit var userModuleEvent: UserModuleEvent

    /**
     * Starts as an empty list, so getManual returns an empty list instead of failing when
     * setManual was never called.
     */
    private var manualBeans: List<ManualBean> = mutableListOf()

    //隐私政策
    lateinit var privacyPolicyHtmlUrl: String

    //使用条款
    lateinit var termsOfServiceHtmlUrl: String

    //用户体验改善计划
    lateinit var userExperienceImprovementPlanHtmlUrl: String

    //社交平链接
    var socialBean: SocialBean = SocialBean()

    //品牌名称
    var brandName: String = "Obtafen"

    fun setCustomerActivityRouter(customerActivity: Class<*>) {
        this.customerActivity = customerActivity
    }

    /**
     * T is bounded by Activity, so only activity classes are accepted here, unlike
     * setCustomerActivityRouter, which takes any class.
     */
    fun <T : Activity> setMainActivityRouter(routerActivity: Class<T>) {
        this.mainActivity = routerActivity
        Log.e("UserModuleRouter", "setMainActivityRouter: $mainActivity" )
    }

    fun <T : Activity> setUserCenterActivityRouter(routerActivity: Class<T>) {
        this.userCenterActivity = routerActivity
    }

    // The screens also read these in the function form.
    @JvmName("mainActivityFn") fun getMainActivity() = mainActivity
    @JvmName("userModuleEventFn") fun getUserModuleEvent() = userModuleEvent
    @JvmName("privacyPolicyHtmlUrlFn") fun getPrivacyPolicyHtmlUrl() = privacyPolicyHtmlUrl
    @JvmName("termsOfServiceHtmlUrlFn") fun getTermsOfServiceHtmlUrl() = termsOfServiceHtmlUrl
    @JvmName("userExperienceImprovementPlanHtmlUrlFn") fun getUserExperienceImprovementPlanHtmlUrl() = userExperienceImprovementPlanHtmlUrl
    @JvmName("socialBeanFn") fun getSocialBean() = socialBean
    @JvmName("brandNameFn") fun getBrandName() = brandName

    fun getManual(): List<ManualBean> {
        return manualBeans
    }

    fun setManual(manualBeans: List<ManualBean>) {
        // Keeps the caller's list by reference without copying it, so later edits to a mutable
        // list show through getManual.
        this.manualBeans = manualBeans
    }
}
