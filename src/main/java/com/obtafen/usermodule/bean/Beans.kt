/*
 * The user module's small beans: a manual page, the host's social links, a language, a FAQ entry
 * and a message from the platform.
 */
package com.obtafen.usermodule.bean

class ManualBean(val name: String, val resId: Int)

class SocialBean {
    var facebookUri = ""
    var facebookAction = ""
    var twitterUri = ""
    var twitterAction = ""
    var instagramUri = ""
    var instagramAction = ""
    var youtubeUri = ""
    var youtubeAction = ""
}

class LanguageBean(val name: String, val type: Int)

class FAQDataModel(val title: String, val content: String)

/** A platform message (Gson); time is in seconds, type 7 a reply to feedback; showString is the time header it sits under. */
class MessageInfo(val id: Int, val title: String, val content: String, val type: Int, var isRead: Boolean, var time: Long) {
    var showString: String? = null
}
