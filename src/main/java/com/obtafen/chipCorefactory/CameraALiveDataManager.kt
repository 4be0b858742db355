/*
 * Holds the camera connection and device status for the whole app as MutableLiveData fields that
 * screens observe, along with plain flags for recording, live preview and the current sub-modes.
 * Other code writes new values into these fields, and observers react to them. The isRecording
 * setter posts its update through the main-thread handler, so the LiveData value and the recording
 * event are delivered on the main thread. reset() swaps most LiveData fields for new empty
 * instances, so observers must subscribe again afterwards to receive updates.
 */
package com.obtafen.chipCorefactory

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode

/**
 * As a Kotlin object there is one instance per process, created on first access, and creating it
 * builds the main-looper handler.
 */
object CameraALiveDataManager {
    private val TAG = CameraALiveDataManager::class.java.simpleName;

    /**
     * MutableLiveData.value may only be set on the main thread, so code running on other threads
     * posts through this handler instead.
     */
    val handler = Handler(Looper.getMainLooper());

    //connecting
    var connectingLiveData: MutableLiveData<String> = MutableLiveData();

    //success
    @JvmField var connectSuccessLiveData: MutableLiveData<DeviceMode> =
        MutableLiveData();
    @JvmField var lostConnectLiveData: MutableLiveData<String> = MutableLiveData();
    var connectFailedLiveData: MutableLiveData<Throwable> = MutableLiveData();

    //以下为 连接成功后，备注：draw需要判空模式

    //sdcard remove
    @JvmField var sdcardRemoveLiveData: MutableLiveData<String> = MutableLiveData();

    //sdcard insert
    @JvmField var sdcardInsertLiveData: MutableLiveData<String> = MutableLiveData();

    //sdcard full
    @JvmField var sdcardLowFullLiveData: MutableLiveData<String> = MutableLiveData();

    //sdcard error
    @JvmField var sdcardErrorLiveData: MutableLiveData<String> = MutableLiveData();

    //实时电池电量 单位 %
    var batteryLevelLiveData: MutableLiveData<Int> = MutableLiveData();

    //录像状态 is recording or not
    @JvmField var recordingStatusLiveData: MutableLiveData<Boolean> = MutableLiveData();

    /**
     * 以下为第一次连接成功后 主动请求的数据响应结果，不用主动draw ui,避免崩溃
     */
    //动态更新信号强度等级
    @JvmField var rssiLevelLiveDataResponse: MutableLiveData<Int> = MutableLiveData();

    //请求更新当前电池电量结果
    @JvmField var batteryLiveDataResponse: MutableLiveData<DataLoadResponse<Battery>> =
        MutableLiveData()

    //请求更新当前sd card信息结果
    @JvmField var sdcardLiveDataResponse: MutableLiveData<DataLoadResponse<SDCard>> =
        MutableLiveData()

    //请求更新当前活动模式和子模式数据结果
    @JvmField var activeWorkModeLiveDataResponse: MutableLiveData<DataLoadResponse<WorkingMode>> =
        MutableLiveData()

    //请求光学菜单参数配置列表
    @JvmField var opticalMenuParamsLiveDataResponse: MutableLiveData<DataLoadResponse<List<OpticalMemuItem>>> =
        MutableLiveData();

    //请求活动模式和子模式的配置列表
    @JvmField var workModeListLiveDataResponse: MutableLiveData<DataLoadResponse<List<WorkMode>>> =
        MutableLiveData();

    //请求当前剩余照片空间容量
    @JvmField var spaceRemindPhotoNumbersLiveDataResponse: MutableLiveData<Long> =
        MutableLiveData()

    //请求当前剩余视频空间容量
    @JvmField var spaceRemindRecordTimeLiveDataResponse: MutableLiveData<Long> =
        MutableLiveData()

    //分辨率
    @JvmField var resolutionLiveDataResponse: MutableLiveData<String> =
        MutableLiveData()

    //图片尺寸
    @JvmField var imageSizeLiveDataResponse: MutableLiveData<String> =
        MutableLiveData()

    //单拍 主动请求倒计时，当前倒计时时间
    var waitTimerPhotoLiveData: MutableLiveData<Int> =
        MutableLiveData()

    //连拍 上次连拍完成的时间
    var waitBurstPhotoOverLiveData: MutableLiveData<Int> =
        MutableLiveData()

    //更新sub模式
    @JvmField var updateSubModeLiveData: MutableLiveData<Subworkmode> = MutableLiveData()

    //停止预览和显示停止预览界面
    @JvmField var showStreamPreviewLiveData: MutableLiveData<Boolean> = MutableLiveData()

    //恢复实时预览和隐藏停止预览界面
    @JvmField var resumeStreamPreviewLiveData: MutableLiveData<Boolean> = MutableLiveData()

    //判断是否在视频录像里，设置时在主线程通知录像状态
    var isRecording = false
        @JvmName("updateRecording") set(value) {
            // The backing field changes at once, so any thread that reads isRecording sees the new
            // state before the posted LiveData update has run.
            field = value
            Log.i(TAG, "isRecording: $value")
            // The lambda runs later on the main thread, and queued posts run in the order they
            // were posted. It reads recordingStatusLiveData when it runs, so after reset() it
            // updates the new instance.
            handler.post {
                recordingStatusLiveData.value = value
                DeviceSystemEventMonitorDispatcherCenter.dispatchRecordingStatusEvent(value)
            };
            // Only a change to false clears the start time, and it does so right away rather than
            // in the post. Setting true leaves recordingTimeStart for the caller to fill in.
            if (!value) {
                recordingTimeStart = ""
            }
        }

    //判断是否在实时预览界面
    var isRealTimePreviewStream = false
        @JvmName("updateRealTimePreviewStream") set

    //录像开始时间
    var recordingTimeStart = "";

    /**
     * This defaults to the standard photo sub-mode constant, and reset() restores that default.
     * The record and time-lapse fields below follow the same pattern.
     */
    @SupportPhotoSubWorkMode
    var cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard;

    @SupportRecordSubWorkMode
    var cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard;

    @SupportTimeLapseSubWorkMode
    var cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_Standard;

    //未完成任务列表大小
    @JvmField var unCompleteTaskSizeLiveData: MutableLiveData<Int> =
        MutableLiveData()

    /**
     * Replacing instances, rather than clearing their values, detaches every observer and
     * reference held on the old objects. The new instances also have no value, so late subscribers
     * get no leftover data from an earlier connection.
     */
    fun reset() {
        connectingLiveData = MutableLiveData();
        connectSuccessLiveData =
            MutableLiveData();
        lostConnectLiveData = MutableLiveData();
        connectFailedLiveData = MutableLiveData();
        sdcardRemoveLiveData = MutableLiveData();
        MutableLiveData<Any>()

        sdcardInsertLiveData = MutableLiveData();
        sdcardLowFullLiveData = MutableLiveData();
        sdcardErrorLiveData = MutableLiveData();
        batteryLevelLiveData = MutableLiveData();
        recordingStatusLiveData = MutableLiveData();
        rssiLevelLiveDataResponse = MutableLiveData()
        batteryLiveDataResponse = MutableLiveData()
        sdcardLiveDataResponse = MutableLiveData()
        activeWorkModeLiveDataResponse = MutableLiveData()
        opticalMenuParamsLiveDataResponse = MutableLiveData();
        workModeListLiveDataResponse = MutableLiveData();
        spaceRemindPhotoNumbersLiveDataResponse = MutableLiveData()
        spaceRemindRecordTimeLiveDataResponse = MutableLiveData();
        resolutionLiveDataResponse = MutableLiveData();
        imageSizeLiveDataResponse = MutableLiveData();
        this.updateSubModeLiveData = MutableLiveData();
        unCompleteTaskSizeLiveData = MutableLiveData();
        // The preview show and resume pair is cleared as part of the full reset as well.
        resetShowStreamPreviewLiveData()
        isRealTimePreviewStream = false
        // This goes through the setter, so it also posts false to the new recordingStatusLiveData
        // and dispatches a not-recording event.
        isRecording = false
        recordingTimeStart = ""
        cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard
        cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
        cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_Standard
    }

    /**
     * This can be called on its own to drop only the preview LiveData pair and their last values.
     * Observers of the old pair stop receiving updates.
     */
    fun resetShowStreamPreviewLiveData() {
        this.showStreamPreviewLiveData = MutableLiveData()
        this.resumeStreamPreviewLiveData = MutableLiveData()
    }

    // Java-style accessors, which Kotlin callers also use.
    fun getConnectSuccessLiveData() = connectSuccessLiveData
    fun getLostConnectLiveData() = lostConnectLiveData
    fun getSdcardRemoveLiveData() = sdcardRemoveLiveData
    fun getSdcardInsertLiveData() = sdcardInsertLiveData
    fun getSdcardLowFullLiveData() = sdcardLowFullLiveData
    fun getSdcardErrorLiveData() = sdcardErrorLiveData
    fun getRecordingStatusLiveData() = recordingStatusLiveData
    fun getRssiLevelLiveDataResponse() = rssiLevelLiveDataResponse
    fun getBatteryLiveDataResponse() = batteryLiveDataResponse
    fun getSdcardLiveDataResponse() = sdcardLiveDataResponse
    fun getActiveWorkModeLiveDataResponse() = activeWorkModeLiveDataResponse
    fun getOpticalMenuParamsLiveDataResponse() = opticalMenuParamsLiveDataResponse
    fun getWorkModeListLiveDataResponse() = workModeListLiveDataResponse
    fun getSpaceRemindPhotoNumbersLiveDataResponse() = spaceRemindPhotoNumbersLiveDataResponse
    fun getSpaceRemindRecordTimeLiveDataResponse() = spaceRemindRecordTimeLiveDataResponse
    fun getResolutionLiveDataResponse() = resolutionLiveDataResponse
    fun getImageSizeLiveDataResponse() = imageSizeLiveDataResponse
    fun getUpdateSubModeLiveData() = updateSubModeLiveData
    fun getShowStreamPreviewLiveData() = showStreamPreviewLiveData
    fun getResumeStreamPreviewLiveData() = resumeStreamPreviewLiveData
    fun getUnCompleteTaskSizeLiveData() = unCompleteTaskSizeLiveData
    fun setRecording(recording: Boolean) {
        isRecording = recording
    }
    fun setRealTimePreviewStream(realTime: Boolean) {
        isRealTimePreviewStream = realTime
    }
}
