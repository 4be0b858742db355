/*
 * The settings of the current work mode (HisiSyncData.curAliveMainWorkmodeValue). Each setter sends
 * the value under the menu name the camera lists for that mode (some settings go by two names)
 * and, once the camera accepts it, keeps it as the menu's active value. A mode that does not list
 * the setting fails without a request.
 */
package com.obtafen.hisicore.component

import com.obtafen.chipCorefactory.model.ApiResultResponse

object HisiHubSettings : AbsHisiSettings() {

    suspend fun setBurstNumber(value: String) = setCurModeMenu(value, "Burst Number", "Burst")
    suspend fun setDateStamp(value: String) = setCurModeMenu(value, "Data Stamp")
    suspend fun setTimeLapseIntervalTime(value: String) = setCurModeMenu(value, "TimeLapse")
    suspend fun setPhotoTimer(value: String) = setCurModeMenu(value, "Self-Timer")
    suspend fun setAntiShake(value: String) = setCurModeMenu(value, "Anti-shake")
    suspend fun setResolution(value: String) = setCurModeMenu(value, "Resolution")
    // Photo modes keep their image size under Resolution too.
    suspend fun setImageSize(value: String) = setCurModeMenu(value, "Resolution")
    suspend fun setLensAngle(value: String) = setCurModeMenu(value, "Lens Angle", "FOV")
    suspend fun setEncodeMode(value: String) = setCurModeMenu(value, "Encode Mode")
    suspend fun setVideoSegmentation(value: String) = setCurModeMenu(value, "Video segmentation")
    suspend fun setDistortionCorrection(value: String) = setCurModeMenu(value, "Distortion correction")
    suspend fun setMeteringMode(value: String) = setCurModeMenu(value, "Metering Mode")
    suspend fun setRecordMuteAudio(value: String) = setCurModeMenu(value, "Record Mute", "Audio")

    suspend fun setCurModeMenu(value: String, vararg menuNames: String): ApiResultResponse {
        val workMode = HisiSyncData.curAliveMainWorkmodeValue
        val supportMenus = searchInSupportMainWorkModeFindSupportPrimaryMenu(workMode)
        val menuName = foundRealNameInWorkModeSupportPrimaryMenus(supportMenus, arrayOf(*menuNames))
            ?: return ApiResultResponse(false, "", -1)
        val result = setWorkModePrimaryMenuParam(workMode, menuName, value)
        if (result.success) HisiSyncData.workModePrimaryMenuActiveValue["$workMode@_@$menuName"] = value
        return result
    }
}

/** The optical settings of the current work mode, sent like HisiHubSettings'. */
object HisiOpticalSettings {
    suspend fun setWhiteBalance(value: String) = HisiHubSettings.setCurModeMenu(value, "AWB")
    suspend fun setEV(value: String) = HisiHubSettings.setCurModeMenu(value, "Exposure Compensation", "Exposure")
    suspend fun setISO(value: String) = HisiHubSettings.setCurModeMenu(value, "ISO")
    suspend fun setScene(value: String) = HisiHubSettings.setCurModeMenu(value, "Scene")
}
