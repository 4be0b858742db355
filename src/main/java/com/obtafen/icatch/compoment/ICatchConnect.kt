/*
 * Connects to an iCatch camera and describes it as a DeviceMode. connect opens the device through
 * ICatchCore and releases it if that fails. It then runs the multi-parameter request task with
 * no-op callbacks and, on success, reads the firmware version and product name from ICatchSetting.
 * connectTo runs connect in a coroutine on the caller's scope and calls the block only when a
 * DeviceMode results.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.core.RequestCameraMultiParamsTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ICatchConnect : Connect {
    override fun connectTo(scope: CoroutineScope, block: (DeviceMode) -> Unit) {
        scope.launch {
            // A null result from connect skips the block silently.
            this@ICatchConnect.connect()?.let { block(it) }
        }
    }

    override suspend fun connect(): DeviceMode? {
        if (!ICatchCore.connect()) {
            releaseDevice()
            return null
        }
        // All eleven callbacks are empty, so only the boolean result decides whether the device
        // gets described.
        val taskDataRet = RequestCameraMultiParamsTask.startICatchDataRequestTask(
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
        if (taskDataRet) {
            val firmwareVersion = ICatchSetting.getFirmwareVersion().data
            // Normalizes the reported product name by dropping brand prefixes
            val productName = ICatchSetting.getProductName().let {
                if (it.isNotEmpty()) {
                    var productName = it
                    // A name containing this marker is replaced whole by a fixed name, so the
                    // prefix checks below find nothing to remove. Otherwise a name made of a
                    // listed prefix followed by "X1" becomes "X1".
                    if (productName.contains("V37")) {
                        productName = "A87"
                    }
                    if (productName.contains("Crosstour/")) {
                        productName = productName.replace("Crosstour/", "");
                    }
                    if (productName.contains("Victure/")) {
                        productName = productName.replace("Victure/", "");
                    }
                    if (productName.contains("VICTURE/")) {
                        productName = productName.replace("VICTURE/", "");
                    }
                    productName
                } else {
                    it
                }
            }
            // The two empty strings fill DeviceMode fields that this connector leaves unset.
            return DeviceMode(
                firmwareVersion,
                "",
                productName,
                SupportChip.ICatch,
                ""
            )
        } else {
            return null
        }
    }

    override suspend fun releaseDevice() {
        ICatchCore.releaseDevice()
    }
}
