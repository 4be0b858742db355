/*
 * Right after connecting, reads what the preview screen shows first and hands each result to its
 * callback; the reads also fill WorkingDataStore. False when the camera stopped answering.
 */
package com.obtafen.icatch.core

import android.util.Log
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.icatch.compoment.ICatchSetting
import com.obtafen.icatch.compoment.ICatchSyncData

/**
 * Each read's callback runs as soon as that read returns, in the order below; an exception stops
 * the chain there, so the later callbacks never run while the earlier ones keep what they were
 * given.
 */
object RequestCameraMultiParamsTask {
    suspend fun startICatchDataRequestTask(
        firmware: (ApiResultResponse) -> Unit,
        workModes: (List<WorkMode>) -> Unit,
        activeWorkMode: (ApiResultResponse) -> Unit,
        battery: (Battery) -> Unit,
        sdCard: (SDCard) -> Unit,
        preferenceItems: (List<PreferenceItem>) -> Unit,
        videoSize: (String) -> Unit,
        imageSize: (String) -> Unit,
        burstNumber: (String) -> Unit,
        captureDelay: (String) -> Unit,
        timeLapseInterval: (Int) -> Unit
    ): Boolean = try {
        val sync = ICatchSyncData.instance
        // The clock sync runs before any read, and if it throws, no callback runs at all.
        sync.syncTime()
        firmware(ICatchSetting.getFirmwareVersion())
        workModes(sync.getSupportWorkMode())
        activeWorkMode(sync.getActiveWorkMode())
        battery(sync.getBattery())
        sdCard(sync.checkSDCard())
        preferenceItems(ICatchSetting.getPreferenceItemList())
        videoSize(sync.getCurrentVideoSize("", ""))
        imageSize(sync.getCurrentImageSize("", ""))
        burstNumber(sync.getCurrentBurstNumber("", ""))
        captureDelay(sync.getCurrentCaptureDelay("", ""))
        timeLapseInterval(sync.getCurrentTimeLapseInterval("", ""))
        // True only when every read and every callback returned; a callback that throws also turns
        // the result to false.
        true
    } catch (e: Exception) {
        // The exception is logged and not rethrown, so the caller learns of the failure only from
        // the false result.
        Log.e("ICatch", "startICatchDataRequestTask failed: $e")
        false
    }
}
