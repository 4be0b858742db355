/*
 * Reads the child items of preferenceId on the IO dispatcher and passes them to block on the main
 * thread.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun loadPreferenceItemParam(preferenceId: Int, block: (List<PreferenceItem>) -> Unit) {
    return withContext(Dispatchers.IO) {
        val childSettingItemList: MutableList<PreferenceItem> = DeviceProxy.getPreferenceItemParam(preferenceId)
        // withContext waits for this child, so block has run before the call returns.
        launch(Dispatchers.Main) {
            block.invoke(childSettingItemList)
        }
    }
}
