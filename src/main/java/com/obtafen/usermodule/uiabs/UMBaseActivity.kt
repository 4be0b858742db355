/*
 * Base of the user module's screens: the app's base screen, with the context and the user manager
 * also reachable in the function form that the module's screens use.
 */
package com.obtafen.usermodule.uiabs

import android.content.Context
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.platformapi.user.IUserManager
import com.solvafen.core.base.BaseAppActivity

abstract class UMBaseActivity<VM : BaseViewModel> : BaseAppActivity<VM>() {

    @JvmName("contextNow")
    fun getContext(): Context = context

    @get:JvmName("userManagerNow")
    val userManager: IUserManager
        get() = getUserManager()
}
