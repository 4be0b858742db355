/*
 * Base of the app's screens: fills in BaseActivity's hooks with empty ones that screens override
 * as they need, and gives them the user manager.
 */
package com.solvafen.core.base

import android.app.Activity
import android.os.Bundle
import com.obtafen.frame.base.BaseActivity
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.platformapi.user.IUserManager
import com.obtafen.platformapi.user.UserManager

abstract class BaseAppActivity<VM : BaseViewModel> : BaseActivity<VM>() {

    override fun onViewCreated(savedInstanceState: Bundle?) {}
    override fun onActivityResume() {}
    override fun onActivityPause() {}
    override fun onActivityDestroy() {}

    @JvmName("isFrontNow")
    fun isFront(): Boolean = isFront

    @JvmName("activityNow")
    fun getActivity(): Activity = activity

    @JvmName("viewModelNow")
    fun getViewModel(): VM = viewModel

    fun getUserManager(): IUserManager = UserManager.getInstance()
}
