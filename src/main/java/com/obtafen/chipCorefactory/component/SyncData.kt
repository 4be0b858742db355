package com.obtafen.chipCorefactory.component

import android.content.Context
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import java.io.InputStreamReader
import java.io.Reader

/**
 * A chip's camera state: battery, SD card, clock, work modes and sub-modes, the optical shortcut
 * menu and the current value of each setting. The w and s arguments are the main mode key and
 * sub-mode key the value is asked for.
 */
interface SyncData {
    suspend fun getBattery(): Battery
    suspend fun checkSDCard(): SDCard
    fun haveSdcard(): Boolean
    suspend fun syncTime(): ApiResultResponse
    suspend fun getSupportWorkMode(): List<WorkMode>
    suspend fun getActiveWorkMode(): ApiResultResponse
    suspend fun setWorkMode(workModeValue: String): ApiResultResponse
    suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode>
    suspend fun setSubMode(currentWorkModeKey: String, subWorkMode: Subworkmode): ApiResultResponse
    suspend fun getOpticalShortcutMenuEntry(workmodeKey: String, subModeKey: String): List<OpticalMemuItem>
    suspend fun getResolution(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentImageSize(photoWorkmodeKey: String, subModeKey: String): String
    suspend fun getCurrentVideoSize(videoWorkmodeKey: String, subModeKey: String): String
    suspend fun getRecordingFreeRemainTime(workmodeKey: String, subModeKey: String): Long
    suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long
    suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long
    suspend fun getCurrentDateStamp(): String
    suspend fun getCurrentLightFrequency(): String
    suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String): Int
    suspend fun getCurrentTimeLapseDuration(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String

    /** The main mode kind now active: 1 record, 2 photo, 3 time-lapse. */
    fun getCurMainWorkModeMagic(): Int

    /** The chip's key of the main mode now active. */
    fun getAliveMainWorkmodeValue(): String

    /** Opens a JSON asset that describes a chip's menus. */
    fun getReader(context: Context, assetPath: String): Reader = InputStreamReader(context.assets.open(assetPath))
}
