/*
 * Camera state read straight from the control client (battery, card, room left) and the switches
 * that turn a photo or record sub-mode's setting off, which the sub-mode setters build on. A read
 * that fails gives 0 or false; an off switch answers whether the camera took it.
 */
package com.obtafen.icatch.core

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.icatch.compoment.ICatchSetting

abstract class BaseICatchSystemSync {
    /** Battery level in percent. */
    fun getBatteryElectric(): Int = runCatching { ICatchCore.controlClient.currentBatteryLevel }.getOrDefault(0)

    fun hasSdcard(): Boolean = runCatching { ICatchCore.controlClient.isSDCardExist }.getOrDefault(false)

    /** Seconds of video the card still holds. */
    fun getRecordingRemainTime(): Long = runCatching { ICatchCore.controlClient.remainRecordingTime.toLong() }.getOrDefault(0)

    fun getFreeSpaceInImages(): Long = runCatching { ICatchCore.controlClient.freeSpaceInImages.toLong() }.getOrDefault(0)

    suspend fun offTimer() = ICatchSetting.setCaptureTimer("0")

    /** Burst 0 is a single shot. */
    suspend fun offBurst(): ApiResultResponse =
        ICatchSetting.getSupportedBurstNumberParams().find { it.valueId == 0 }?.let { ICatchSetting.setBurstNumber("", "", it) }
            ?: ApiResultResponse(false)

    suspend fun offTimeLapseInterval() = ICatchSetting.setTimeLapseInterval("0")

    suspend fun offTFastMotion() = ApiResultResponse(ICatchSetting.setFastMotion("0"))

    suspend fun offSlowMotion() = ApiResultResponse(ICatchSetting.setSlowMotion("0"))
}
