/*
 * Gives mine-screen view models a shared base. Every lifecycle callback from BaseAppViewModel does
 * nothing here, so subclasses override only the ones they need.
 */
package com.obtafen.usermodule.absViewModel

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.base.BaseAppViewModel

/**
 * Mine基类
 */
abstract class BaseMineViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseAppViewModel(lifecycleOwner, context) {
    private val TAG = BaseMineViewModel::class.java.simpleName

    override fun onLifeResume() {
     
    }

    override fun onLifePause() {

    }

    override fun onLifeStart() {
    
    }

    override fun onLifeStop() {

    }

    override fun onLifeDestroy() {
        
    }
}
