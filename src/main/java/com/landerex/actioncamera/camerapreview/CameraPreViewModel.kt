/*
 * The preview screen's view model. When the chip's camera state pass ends it loads what that pass
 * may leave out (the active mode and the optical menu) and starts the stream, which it starts
 * again on each later resume. A photo in the timer or burst sub-mode first tells the screen the
 * camera's delay or burst count, read from the camera's settings, then shoots.
 */
package com.landerex.actioncamera.camerapreview

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraPreViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {
    private var stateLoaded = false

    init {
        taskLoadingLiveData.observe(lifecycleOwner) {
            if (it is LoadResponse.Success && !stateLoaded) {
                stateLoaded = true
                loadPreviewState()
            }
        }
    }

    private fun loadPreviewState() = launchMain {
        val live = CameraALiveDataManager
        runCatching {
            if (live.activeWorkModeLiveDataResponse.value !is DataLoadResponse.Success) {
                val active = withContext(Dispatchers.IO) { DeviceProxy.getActiveWorkMode() }
                if (active.success) live.activeWorkModeLiveDataResponse.value =
                    DataLoadResponse.Success(WorkingMode(active.data, live.isRecording))
            }
            if (live.opticalMenuParamsLiveDataResponse.value !is DataLoadResponse.Success) refreshOpticalMenu()
        }
        if (live.showStreamPreviewLiveData.value != true) live.showStreamPreviewLiveData.value = true
    }

    /** The optical menu of the mode the camera is in, with each entry's current value. */
    private suspend fun refreshOpticalMenu() {
        val menu = withContext(Dispatchers.IO) {
            DeviceProxy.getOpticalShortcutMenuEntry(DeviceProxy.getAliveMainWorkmodeValue(), "")
        }
        CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value = DataLoadResponse.Success(menu)
    }

    override fun setWorkMode(workModeValue: String, block: (ApiResultResponse) -> Unit) {
        super.setWorkMode(workModeValue) {
            block(it)
            if (it.success) launchMain { runCatching { refreshOpticalMenu() } }
        }
    }

    override fun onLifeResume() {
        super.onLifeResume()
        val stream = CameraALiveDataManager.showStreamPreviewLiveData
        if (stream.value == true) stream.value = true
    }

    override fun takePhoto(mainModekey: Int, subModeKey: Int, paramMap: Map<String, String>, block: (Boolean) -> Unit) {
        val (alias, wait) = when (CameraALiveDataManager.cur_photo_submode) {
            SupportPhotoSubWorkMode.photo_subworkmode_timer -> "setting_item_capture_delay" to onTimerTakePhoto
            SupportPhotoSubWorkMode.photo_subworkmode_burst -> "setting_item_burst" to onBurstTakePhoto
            else -> return super.takePhoto(mainModekey, subModeKey, paramMap, block)
        }
        launchMain {
            val value = runCatching {
                withContext(Dispatchers.IO) { DeviceProxy.getPreferenceItemList() }.find { it.alias == alias }?.let { it.valueAlias ?: it.value }
            }.getOrNull()
            value?.let { Regex("\\d+").find(it)?.value?.toInt() }?.let { wait?.invoke(it) }
            super.takePhoto(mainModekey, subModeKey, paramMap, block)
        }
    }
}
