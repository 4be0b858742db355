/*
 * Declares the callbacks a preview screen receives for camera state: menus and work modes, stream
 * control, recording and photo progress, storage, orientation, battery, Wi-Fi and SD card changes.
 */
package com.landerex.actioncamera.camerapreview

import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode
import com.landerex.actioncamera.cameraevent.SDCardAction

/**
 * Every method has an empty default body, so an implementer overrides only the callbacks it needs,
 * and calls to the rest do nothing.
 */
interface IPreviewActivity {
    fun renderOpticalMenu(opticalMemuItemArray: List<OpticalMemuItem>) {}

    fun renderWorkModeList(workModeList: List<WorkMode>) {}

    /**
     * The key int carries the SupportWorkMode annotation and is passed alongside the WorkingMode
     * object.
     */
    fun refreshWorkMode(workingMode: WorkingMode, @SupportWorkMode workmodeKeyDefine: Int) {}

    fun updateCurSubWorkMode(subworkmode: Subworkmode) {}

    fun resumeStreamPreview() {}

    fun terminationStreamPreview() {}

    fun onRefreshImageSize(imageSize: String) {}

    fun onNotifyIsRecording(recordingTime: Int) {}

    fun onRefreshRecordSpaceTime(spaceRemind: String) {}

    fun onRefreshResolution(resolution: String) {}

    fun restoreRecording() {}

    fun onWaitBurstPhotoOver(burstNumber: Int) {}

    fun onWaitTimerPhoto(photoTimer: Int) {}

    fun onRefreshPhotoSpaceNumbers(spaceNumbers: String) {}

    fun showStreamPreview() {}

    fun changeToLandscapeLayout() {}

    fun changeToPortraitLayout() {}

    fun onBatteryChange(capacityLevel: Int, charge: Boolean) {}

    fun onWifiSignalLevelChange(rssiLevel: Int) {}

    /**
     * The action int carries the SDCardAction annotation and is reported separately from the exist
     * flag.
     */
    fun onSDCardChange(exist: Boolean, @SDCardAction sdCardAction: Int) {}
}
