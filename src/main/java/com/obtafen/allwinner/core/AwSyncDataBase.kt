/*
 * Reads the current resolution label for a camera work mode from the protocol's parameter values
 * and setting lists, and builds the photo, record and time-lapse sub-mode menus. Each menu entry
 * is marked selected by comparing its fixed code against curAliveMainWorkmodeValue: photo uses "4"
 * to "7", record uses "0" to "2", and time-lapse is always selected. getResolutionBase also fills
 * loopVideoLength or autoCaptureInterval the first time they are still -1 for modes 2 and 5.
 */
package com.obtafen.allwinner.core

import android.util.Log
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.model.Subworkmode

open class AwSyncDataBase : AllwBase() {

    /**
     * Returns "" when the work mode key isn't numeric, has no parameter values or no setting list.
     * Otherwise the first resolution-like setting's keyIndex picks a raw value from the parameter
     * list, which indexes its items; e.g. value "3" yields items[3], while a missing or
     * non-numeric value falls back to items[0].
     */
    suspend fun getResolutionBase(workmodeKey: String, subModeKey: String): String {
        val workMode = workmodeKey.toIntOrNull() ?: return ""
        val paramValueList = protocol.getParameterValueList(workmodeKey, true)
        if (paramValueList.isEmpty()) return ""

        val settingItems = protocol.settingLists[workMode] ?: return ""
        // Mode 2 fills the loop length and mode 5 the auto-capture interval from the same
        // parameter list, only while they still hold the -1 marker.
        if (workMode == 2 && loopVideoLength == -1) {
            updateLoopVideoLength(mapValue = paramValueList)
        }
        if (workMode == 5 && autoCaptureInterval == -1) {
            updateAutoCaptureInterval(mapValue = paramValueList)
        }
        var parseResult = ""

        // Only the first matching key is used, so the order of the setting list decides which one
        // wins if several match.
        val find = settingItems.firstOrNull { isResolutionParameter(it.key) }
        find?.let {
            val index = (paramValueList[it.keyIndex] as String?)?.toIntOrNull() ?: 0
            parseResult = it.items.getOrNull(index) ?: ""
            Log.i("allw--", "ASettingsParser----getResolutionBase()--result:${parseResult}")
        }
        return parseResult
    }

    /**
     * Slow-motion recording counts as a resolution setting by its key suffix even though it
     * doesn't end in _resolution.
     */
    fun isResolutionParameter(name: String): Boolean {
        return name.endsWith("_resolution") || name.endsWith("record_slowmotion")
    }


    /**
     * The same list instance is cleared and refilled on every call and then returned, so earlier
     * callers see its contents change.
     */
    private val photoSupportSubWorkModeList: MutableList<Subworkmode> = ArrayList()

    suspend fun getPhotoSubWorkModeSupport(): MutableList<Subworkmode> {
        photoSupportSubWorkModeList.clear()
        Subworkmode(
            "",
            SupportPhotoSubWorkMode.photo_subworkmode_standard,
            "Standard Photo",
            "",
            "ic_photo_submode_standard_normal",
            "ic_photo_submode_standard_light"
        ).apply {
            // Standard photo is the one selected when the live main work mode value is "4".
            selected = curAliveMainWorkmodeValue == "4"
            photoSupportSubWorkModeList.add(this)
        }
        Subworkmode(
            "",
            SupportPhotoSubWorkMode.photo_subworkmode_option,
            "Auto Photo",
            "",
            "ic_photo_submode_standard_normal",
            "ic_photo_submode_standard_light"
        ).apply {
            selected = curAliveMainWorkmodeValue == "5"
            photoSupportSubWorkModeList.add(this)
        }
        Subworkmode(
            "",
            SupportPhotoSubWorkMode.photo_subworkmode_burst,
            "Burst Photo",
            "",
            "ic_photo_submode_burst_normal",
            "ic_photo_submode_burst_light"
        ).apply {
            selected = curAliveMainWorkmodeValue == "6"
            photoSupportSubWorkModeList.add(this)
        }
        Subworkmode(
            "",
            SupportPhotoSubWorkMode.photo_subworkmode_timer,
            "Timer Photo",
            "",
            "ic_photo_submode_timerphoto_normal",
            "ic_photo_submode_timerphoto_light"
        ).apply {
            selected = curAliveMainWorkmodeValue == "7"
            photoSupportSubWorkModeList.add(this)
        }
        return photoSupportSubWorkModeList
    }

    suspend fun getRecordSubWorkModeSupport(): MutableList<Subworkmode> {
        val recordList = ArrayList<Subworkmode>()
        Subworkmode(
            "",
            SupportRecordSubWorkMode.record_subworkmode_standard,
            "Standard Record",
            "",
            "ic_record_submode_standard_normal",
            "ic_record_submode_standard_light"
        ).apply {
            selected = curAliveMainWorkmodeValue == "0"
            recordList.add(this)
        }
        Subworkmode(
            "",
            SupportRecordSubWorkMode.record_subworkmode_slow_motion,
            "Slow Motion",
            "",
            "ic_record_submode_slowmotion_normal",
            "ic_record_submode_slowmotion_light"
        ).apply {
            selected = curAliveMainWorkmodeValue == "1"
            recordList.add(this)
        }
        Subworkmode(
            "",
            SupportRecordSubWorkMode.record_subworkmode_loop,
            "Loop Motion",
            "",
            "ic_record_submode_fastmotion_normal",
            "ic_record_submode_fastmotion_light"
        ).apply {
            selected = false
            // Loop recording is selected when the live main work mode value is "2".
            selected = curAliveMainWorkmodeValue == "2"
            recordList.add(this)
        }
        return recordList
    }

    suspend fun getTimeLapseSupportSubModeMeu(): MutableList<Subworkmode> {
        val subworkmodeList = ArrayList<Subworkmode>()
        Subworkmode(
            "",
            SupportTimeLapseSubWorkMode.timeLapse_Standard,
            "Time Lapse",
            "",
            "ic_timelapse_submode_timelapse_normal",
            "ic_timelapse_submode_timelapse_light"
        ).apply {
            // Time-lapse has a single entry, so it is always marked selected.
            selected = true
            subworkmodeList.add(this)
        }
        return subworkmodeList
    }

}
