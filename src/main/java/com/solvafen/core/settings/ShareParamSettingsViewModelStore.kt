/*
 * Keeps one BaseSettingViewModel per LifecycleOwner so settings screens can share a view model,
 * and drops each entry when its owner is destroyed.
 */
package com.solvafen.core.settings

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object ShareParamSettingsViewModelStore {
    private val TAG: String = ShareParamSettingsViewModelStore::class.java.simpleName

    private val hashStoreMapLifecycleOwner = mutableMapOf<LifecycleOwner, BaseSettingViewModel>()

    private fun storeViewModel(lifecycleOwner: LifecycleOwner, storeViewModel: BaseSettingViewModel) {
        hashStoreMapLifecycleOwner[lifecycleOwner] = storeViewModel
    }
    fun storeShareViewModel(lifecycleOwner: LifecycleOwner, shareViewMode: BaseSettingViewModel) {
        storeViewModel(lifecycleOwner, shareViewMode)
        // The observer removes this owner's entry on onDestroy. Storing again for the same owner
        // replaces the model and adds a second observer.
        lifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    release(lifecycleOwner)
                }
            }
        )
    }

    // Returns the most recently stored view model
    fun getShareViewModel(): BaseSettingViewModel? {
        var model: BaseSettingViewModel? = null
        // mutableMapOf keeps insertion order, so the loop ends on the owner added to the map most
        // recently. Replacing the model of an existing owner keeps that owner's place, and an
        // empty map yields null.
        for (entry in hashStoreMapLifecycleOwner.entries) {
            model = entry.value
        }
        return model
    }

    fun release(lifecycleOwner: LifecycleOwner) {
        Log.i(TAG, "release  lifecycleOwner = $lifecycleOwner")
        hashStoreMapLifecycleOwner.remove(lifecycleOwner)
    }
}
