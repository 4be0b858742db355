package com.obtafen.usermodule.imp

import com.obtafen.usermodule.bean.FAQDataModel
import com.obtafen.usermodule.bean.LanguageBean

/** What the host app does for the user module: cache, languages, FAQ, and a lost session. */
interface UserModuleEvent {
    fun clearCache()
    fun getCacheSize(): String
    fun setLanguages(): MutableList<LanguageBean>
    fun languageChange(type: Int)
    fun getLanguagePosition(): Int
    fun otherLogin()
    fun tokenExpired()
    fun setFAQ(): MutableList<FAQDataModel>
}
