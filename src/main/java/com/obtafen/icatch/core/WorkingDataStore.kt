/*
 * What the app has read from or set on the connected iCatch camera: the current value of each
 * setting (cur_*, "" when not known) and the option lists (empty when not loaded). clean() forgets
 * all of it, so the next camera is read afresh.
 */
package com.obtafen.icatch.core

import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.WorkMode

/**
 * As an object it keeps one copy of this state for the whole process, shared by every caller that
 * reads or writes it.
 */
object WorkingDataStore {
    /**
     * Each cur_* value is a string, and "" is both the start value and what clean() puts back, so
     * "" means not read since the last clean.
     */
    var cur_awb = ""
    var cur_burst_number = ""
    var cur_capture_timer = ""
    var cur_date_stamp = ""
    var cur_ev = ""
    var cur_fastMotion = ""
    var cur_iso = ""
    var cur_light_freq = ""
    var cur_normal_imageSize = ""
    var cur_normal_videoResolution = ""
    var cur_scene = ""
    var cur_slow_motion = ""
    var cur_timeLapse_duration = ""
    var cur_timeLapse_interval = ""
    var firmwareVersion = ""

    /**
     * The lists are vals: callers fill and empty these same instances, so a reference kept
     * elsewhere also sees clean() empty them.
     */
    val preferenceItemList = mutableListOf<PreferenceItem>()
    val supportAWBList = mutableListOf<PreferenceItem.Param>()
    val supportBurstList = mutableListOf<PreferenceItem.Param>()
    val supportCaptureTimerList = mutableListOf<PreferenceItem.Param>()
    val supportCommonPhotoImageSizeList = mutableListOf<PreferenceItem.Param>()
    val supportCommonVideoResolutionList = mutableListOf<PreferenceItem.Param>()
    val supportDateStampList = mutableListOf<PreferenceItem.Param>()
    val supportEVList = mutableListOf<PreferenceItem.Param>()
    val supportLightFrequencyParams = mutableListOf<PreferenceItem.Param>()
    val supportTimeLapseDurationList = mutableListOf<PreferenceItem.Param>()
    val supportTimeLapseIntervalList = mutableListOf<PreferenceItem.Param>()
    val supportWorkModeList = mutableListOf<WorkMode>()
    /**
     * Holds chipCorefactory's OpticalMemuItem model, a type apart from mstarcore's
     * OpticalMenuItem.
     */
    val opticalMenuData = mutableListOf<OpticalMemuItem>()

    /**
     * Resets all fifteen strings and clears all thirteen lists in place; a field added above must
     * be added here too, or its value outlives the camera change.
     */
    fun clean() {
        cur_awb = ""; cur_burst_number = ""; cur_capture_timer = ""; cur_date_stamp = ""; cur_ev = ""
        cur_fastMotion = ""; cur_iso = ""; cur_light_freq = ""; cur_normal_imageSize = ""
        cur_normal_videoResolution = ""; cur_scene = ""; cur_slow_motion = ""; cur_timeLapse_duration = ""
        cur_timeLapse_interval = ""; firmwareVersion = ""
        // Lists are cleared rather than replaced, since the list fields cannot be reassigned.
        listOf(preferenceItemList, supportAWBList, supportBurstList, supportCaptureTimerList, supportCommonPhotoImageSizeList,
            supportCommonVideoResolutionList, supportDateStampList, supportEVList, supportLightFrequencyParams,
            supportTimeLapseDurationList, supportTimeLapseIntervalList, supportWorkModeList, opticalMenuData).forEach { it.clear() }
    }
}
