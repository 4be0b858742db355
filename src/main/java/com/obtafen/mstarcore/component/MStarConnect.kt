/*
 * Connects to an MStar camera by reading its parameter list and turning the firmware version and
 * UI mode into a DeviceMode. connectTo runs this in a coroutine and passes the result to the
 * caller's block; the result is null on any failure.
 */
package com.obtafen.mstarcore.component

import android.util.Log
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.mstarcore.core.MStarBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MStarConnect : MStarBase(), Connect {
    private val TAG: String = MStarConnect::class.java.simpleName
    override fun connectTo(scope: CoroutineScope, block: (DeviceMode) -> Unit) {
        scope.launch {
            this@MStarConnect.connect()?.let(block)

        }
    }

    override suspend fun connect(): DeviceMode? {
        try {
            // A response of any other type throws here and is caught below, so connect returns
            // null.
            val mstarResponse = getParameterList() as MstarResponse
            if (mstarResponse.success) {
                // Missing keys become empty strings instead of failing the connection.
                var version = mstarResponse.map["Camera.Menu.FWversion"] ?: ""
                var mode = mstarResponse.map["Camera.Menu.UIMode"] ?: ""
                Log.i(TAG, "uiMode:$mode,version:$version")
                return DeviceMode(version,mode,"", SupportChip.MStart,mstarResponse.toString())
            } else {
                Log.e(TAG, "mode+version:empty")
            }
        } catch (e: Exception) {
            Log.i(TAG, "Mstar connect Exception:${e}")
        }
        return null
    }

    override suspend fun releaseDevice() {
        super.releaseDevice()
        MStartSyncData.releaseCacheData()
    }
}
