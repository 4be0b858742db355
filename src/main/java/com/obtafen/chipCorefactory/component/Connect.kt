package com.obtafen.chipCorefactory.component

import com.obtafen.chipCorefactory.model.DeviceMode
import kotlinx.coroutines.CoroutineScope

/** Joins a chip's camera; connect() gives the device found, or null when this chip does not answer. */
interface Connect {
    fun connectTo(scope: CoroutineScope, block: (DeviceMode) -> Unit)

    suspend fun connect(): DeviceMode?

    suspend fun releaseDevice()

    /** Runs connect and hands a found device to block; nothing happens when none is found. */
    suspend fun connectToBlock(block: (DeviceMode) -> Unit, connect: Connect) {
        connect.connect()?.let(block)
    }
}
