/*
 * Reads the device's preference items on the IO dispatcher and hands them to block on the main
 * thread.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun loadPreferenceItemList(block: (List<PreferenceItem>) -> Unit) {
    return withContext(Dispatchers.IO) {
        val settingItemList: MutableList<PreferenceItem> = DeviceProxy.getPreferenceItemList()
        // Returns only after block runs, since withContext waits for this child.
        launch(Dispatchers.Main) {
            block.invoke(settingItemList)
        }
    }
}
