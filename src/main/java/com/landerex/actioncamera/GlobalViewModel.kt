/*
 * A view model whose lifecycle hooks and release only call the BaseViewModel versions, adding no
 * behaviour; being open, subclasses can override these hooks and keep the super calls.
 */
package com.landerex.actioncamera

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.base.BaseViewModel

open class GlobalViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : BaseViewModel(lifecycleOwner, context) {

    private val TAG = GlobalViewModel::class.java.simpleName

    override fun release() {
        super.release()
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
