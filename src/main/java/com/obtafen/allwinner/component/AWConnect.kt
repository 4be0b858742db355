/*
 * Connects to an AllWV5-chip device. connect reports a successful protocol connection as a generic
 * DeviceMode and returns null on failure. connectTo runs the connection in a coroutine.
 * releaseDevice releases the protocol and clears cached sync data.
 */
package com.obtafen.allwinner.component

import com.obtafen.allwinner.core.AllwBase
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.model.DeviceMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 连接
 */
class AWConnect : AllwBase(), Connect {
    override fun connectTo(scope: CoroutineScope, block: (DeviceMode) -> Unit) {
        // Launched in the caller's scope, so connectTo returns at once without waiting for the
        // connection.
        scope.launch {
            connectToBlock(block,this@AWConnect)
        }
    }

    override suspend fun connect(): DeviceMode? {
        return if (protocol.connect()){
            //只负责连接，到底是什么设备需要在后面扩展
            DeviceMode("", "0", SupportChip.AllWV5.toString(), SupportChip.AllWV5,"")
        }else{
            null
        }
    }

    override suspend fun releaseDevice() {
        protocol.releaseDevice()
        AWSyncData.releaseCacheData()
    }
}
