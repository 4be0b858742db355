/*
 * Mine screen view model that passes its lifecycle owner and context to BaseMineViewModel.
 */
package com.obtafen.actioncamera.ui.mine

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.usermodule.absViewModel.BaseMineViewModel

class MineViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseMineViewModel(lifecycleOwner,context) {

    private val TAG = MineViewModel::class.java.simpleName

    /**
     * Each lifecycle hook here is overridden with an empty body, so these events do no extra work
     * in this class.
     */
    override fun onLifeStart() {
    }

    override fun onLifeResume() {
    }

    override fun onLifePause() {
    }

    override fun onLifeStop() {
    }

    override fun onLifeDestroy() {
    }

}
