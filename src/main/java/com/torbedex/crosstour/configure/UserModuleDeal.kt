/*
 * Answers the user module's callbacks for cache handling, language options, session loss and the
 * FAQ page. Cache work goes to DataCleanManager with the application instance as context. Both
 * session-loss callbacks reset the app to the login screen in the same way. Language support is
 * fixed to a single English entry.
 */
package com.torbedex.crosstour.configure

import android.content.Intent

import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.bean.FAQDataModel
import com.obtafen.usermodule.bean.LanguageBean
import com.obtafen.usermodule.imp.UserModuleEvent
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.torbedex.crosstour.CTAppApplication
import com.torbedex.crosstour.R
import com.torbedex.crosstour.ui.MainActivity

class UserModuleDeal : UserModuleEvent {

    private val TAG = "UserModuleDeal"

    override fun clearCache() {
        DataCleanManager.clearAllCache(CTAppApplication.INSTANCE)
    }

    /**
     * Nothing here catches what getTotalCacheSize throws, so any failure reaches the user module
     * caller.
     */
    override fun getCacheSize(): String {
        return DataCleanManager.getTotalCacheSize(CTAppApplication.INSTANCE)
    }

    /**
     * Holds one entry, whose index 0 matches the fixed value returned by getLanguagePosition().
     */
    override fun setLanguages(): MutableList<LanguageBean> {
        val list = ArrayList<LanguageBean>()
        list.add(LanguageBean("English", 0))
        return list
    }

    /**
     * Does nothing, so picking a language changes no setting here.
     */
    override fun languageChange(type: Int) {

    }

    override fun getLanguagePosition(): Int {
        return 0
    }

    /**
     * Finishes every activity except MainActivity, clears the stored user, then opens
     * SelectLoginActivity; tokenExpired() repeats exactly these steps.
     */
    override fun otherLogin() {
        ActivityManageHelper.getInstance().finishAllExceptActivity(MainActivity::class.java)
        UserManager.getInstance().cleanUserInfo()
        var intent = Intent(CTAppApplication.INSTANCE.context, SelectLoginActivity::class.java)
        // Starting an activity from a non-Activity context, as the application context is here,
        // needs this flag.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        CTAppApplication.INSTANCE.context.startActivity(intent)
    }

    /**
     * This is the same reset as otherLogin(), so a change to one should be mirrored in the other.
     */
    override fun tokenExpired() {
        ActivityManageHelper.getInstance().finishAllExceptActivity(MainActivity::class.java)
        UserManager.getInstance().cleanUserInfo()
        var intent = Intent(CTAppApplication.INSTANCE.context, SelectLoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        CTAppApplication.INSTANCE.context.startActivity(intent)
    }

    /**
     * Builds six title and answer pairs in a fixed order, reading each string at call time so the
     * text follows the app's current locale.
     */
    override fun setFAQ(): MutableList<FAQDataModel> {
        val faqList = ArrayList<FAQDataModel>()
        val title1 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_when_connect_app)
        val content1 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_when_connect_app_content)
        faqList.add(FAQDataModel(title1,content1))
        val title2 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_how_to_connect_wifi)
        val content2 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_how_to_connect_wifi_content)
        faqList.add(FAQDataModel(title2,content2))
        val title3 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_why_cant_connect_wifi_of_camera)
        val content3 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_why_cant_connect_wifi_of_camera_content)
        faqList.add(FAQDataModel(title3,content3))
        val title4 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_why_app_always_flash_back)
        val content4 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_why_app_always_flash_back_content)
        faqList.add(FAQDataModel(title4,content4))
        val title5 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_how_view_files)
        val content5 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_how_view_files_content)
        faqList.add(FAQDataModel(title5,content5))
        val title6 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_why_cant_download_big_file)
        val content6 = CTAppApplication.INSTANCE.getString(R.string.fqa_title_why_cant_download_big_file_content)
        faqList.add(FAQDataModel(title6,content6))

        return faqList
    }
}
