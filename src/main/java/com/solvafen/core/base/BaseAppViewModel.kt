/*
 * Base view model for app screens that gives subclasses the shared user manager and passes every
 * lifecycle callback straight on to BaseViewModel.
 */
package com.solvafen.core.base

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.frame.base.BaseViewModel
import com.obtafen.platformapi.user.IUserManager
import com.obtafen.platformapi.user.UserManager

import java.io.Serializable

abstract class BaseAppViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseViewModel(lifecycleOwner, context), Serializable {

    private val TAG = BaseAppViewModel::class.java.simpleName

    /**
     * The value is lazy, so UserManager.getInstance() runs only on first access, and a subclass
     * that never uses it never makes that call.
     */
    protected val userManager: IUserManager by lazy {
        UserManager.getInstance()
    }

    override fun onLifeStart() {
        super.onLifeStart()
    }


    override fun onLifeResume() {
        super.onLifeResume()
    }


    override fun onLifePause() {
        super.onLifePause()
    }


    override fun onLifeStop() {
        super.onLifeStop()
    }


    override fun onLifeDestroy() {
        super.onLifeDestroy()
    }

}
