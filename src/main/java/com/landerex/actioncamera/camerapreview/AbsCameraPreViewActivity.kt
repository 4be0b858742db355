/*
 * Base preview screen for a connected action camera. When its view is created it wires the camera
 * state streams (battery, SD card, signal, space left, resolution, work modes, recording, loading
 * and stream start/stop) to abstract UI hooks that subclasses implement. It then starts the data
 * request task that matches the detected chip. The subclass supplies the view model through
 * provideViewModel, and bindViewModel returns it. workModeList is filled from the work-mode list
 * stream and read when the active work mode arrives, so a mode switch only happens once that list
 * holds the mode's key.
 */
package com.landerex.actioncamera.camerapreview

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import com.solvafen.core.EventToRefreshSpacePhotoNumbers
import com.solvafen.core.EventToRefreshSpaceRecordTime
import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.solvafen.core.utils.DateConvert
import com.android.utilkit.extensions.click
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.obtafen.frame.channel.receiveEvent
import com.obtafen.frame.channel.sendEvent
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.solvafen.core.event.RequestRefreshCameraAlbumEvent
import com.obtafen.wifiobserver.WifiObserver
import com.landerex.actioncamera.cameraevent.SDCardAction

abstract class AbsCameraPreViewActivity<VM : CameraDataStoreTaskViewModelProxy> : BaseCameraActivity<VM>(),
    IPreviewActivity, AbsLivePreviewSurface.PlayerEvent {
    private val TAG = AbsCameraPreViewActivity::class.java.simpleName
    /**
     * Delegates to the subclass, so each concrete screen decides which view model the base class
     * drives.
     */
    override fun bindViewModel(): VM = provideViewModel()

    abstract fun provideViewModel():VM

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        swipeBack(true)
        val activity = this

        // Signal-level changes go through viewModel.launchMain before wifiRssiLevelAction runs.
        // The availability and loss callbacks do nothing here.
        WifiObserver(context,activity,object :WifiObserver.Event{
            override fun wifiRSSILevelChange(newRssiLevel: Int) {
               viewModel.launchMain {
                 wifiRssiLevelAction(newRssiLevel)
               }
            }

            override fun onAvailable() {}

            override fun onLost() {}
        })
        // Resets the shared stream-preview flag before its observer is registered further down;
        // onActivityDestroy resets it again.
        CameraALiveDataManager.resetShowStreamPreviewLiveData()

        // Refresh the remaining photo count / recording time when requested
        activity.receiveEvent<EventToRefreshSpacePhotoNumbers> {
            // Both refresh events query with the main work mode value current on the device when
            // the event arrives, not a value captured at registration.
            viewModel.getFreeSpaceInImages(DeviceProxy.getAliveMainWorkmodeValue())
        }

        activity.receiveEvent<EventToRefreshSpaceRecordTime> {
            viewModel.getRecordingFreeRemainTime(DeviceProxy.getAliveMainWorkmodeValue())
        }
        // The free space shows from the opening, not only after the first shot.
        sendEvent(EventToRefreshSpacePhotoNumbers())

        CameraALiveDataManager.getRssiLevelLiveDataResponse().observe(activity) {
            onWifiSignalLevelChange(it)
        }
        // Only Success responses with non-null data reach the UI. Loading, failure and null data
        // are ignored, so the last shown value stays.
        CameraALiveDataManager.getBatteryLiveDataResponse().observe(activity) {
            when (it) {
                is DataLoadResponse.Success -> {
                    it.data?.run {
                        onBatteryChange(capacity, charge)
                    }
                }
            }
        }
        CameraALiveDataManager.getSdcardLiveDataResponse().observe(activity) {
            when (it) {
                is DataLoadResponse.Success -> {
                    it.data?.run {
                        // SD card presence is always reported with EXISTED_ACTION, whatever
                        // changed on the card.
                        onSDCardChange(exist, SDCardAction.EXISTED_ACTION)
                    }
                }
            }
        }
        viewModel.observeOnTimerTakePhoto {
            onWaitTimerPhoto(it)
        }
        viewModel.observeOnBurstTakePhoto {
            onWaitBurstPhotoOver(it)
        }

        // Each recording update marks the shared recording state true before the UI hook is
        // notified. This observer never sets it back to false.
        viewModel.observeOnRecording {
            CameraALiveDataManager.setRecording(true)
            Log.i(TAG, "CameraLiveDataManager.recordingTimeLiveData \u76d1\u542c\u5230\u76f8\u673a\u6b63\u5728\u5f55\u50cf--")
            onNotifyIsRecording(it)
        }
        // Disable swipe-back while the camera is working
        viewModel.observeOnWorking {
            if (it) {
                // Both branches go through swipeBack, so the latest working value decides; the
                // gesture starts enabled from the call at the top of this method.
                swipeBack(false)
            } else {
                swipeBack(true)
            }
        }

        // Only Loading shows the indicator. Success, Failed and any other response all dismiss it,
        // so an unexpected state cannot leave it on screen.
        viewModel.taskLoadingLiveData.observe(activity) {
            when (it) {
                is LoadResponse.Loading -> {
                    Log.i(TAG," viewModel.taskLoadingLiveData Loading -> showLoading Loading\u72b6\u6001")
                    showLoading()
                }
                is LoadResponse.Success -> {
                    Log.i(TAG," viewModel.taskLoadingLiveData Success -> dismiss Loading\u72b6\u6001")
                    dismissLoading()
                }
                is LoadResponse.Failed -> {
                    Log.i(TAG," viewModel.taskLoadingLiveData Failed -> dismiss Loading\u72b6\u6001")
                    dismissLoading()
                }
                else -> {
                    Log.i(TAG," viewModel.taskLoadingLiveData  else -> dismiss Loading\u72b6\u6001")
                    dismissLoading()
                }
            }
        }

        // true starts the stream preview and false terminates it. The flag is set by the chip
        // branch below and by deviceLostConnected.
        CameraALiveDataManager.getShowStreamPreviewLiveData().observe(activity) {
            if (it) {
                Log.i(TAG,"showStreamPreviewLiveData\u8bf7\u6c42\u663e\u793a\u89c6\u9891\u6d41showStreamPreview")
                showStreamPreview()
            } else {
                Log.i(TAG,"showStreamPreviewLiveData\u8bf7\u6c42\u505c\u6b62\u89c6\u9891\u6d41terminationStreamPreview")
                terminationStreamPreview()
            }
        }

        // Only true triggers a resume; false is ignored.
        CameraALiveDataManager.getResumeStreamPreviewLiveData().observe(activity) {
            if (it) {
                Log.i(TAG,"resumeStreamPreviewLiveData \u8bf7\u6c42\u6062\u590d\u64ad\u653e")
                resumeStreamPreview()
            }
        }
        CameraALiveDataManager.getOpticalMenuParamsLiveDataResponse().observe(activity) { it ->
            when (it) {
                is DataLoadResponse.Success -> {
                    it.data?.run {
                        renderOpticalMenu(this)
                    }
                }
            }

        }
        // The list is stored before rendering because the active work mode observer looks keys up
        // in workModeList. If the active mode arrives before this list, its key is not found and
        // that update is dropped.
        CameraALiveDataManager.getWorkModeListLiveDataResponse().observe(activity) { it ->
            when (it) {
                is DataLoadResponse.Success -> {
                    it.data?.run {
                        workModeList = this
                        renderWorkModeList(this)
                    }
                }
            }

        }
        CameraALiveDataManager.getSpaceRemindRecordTimeLiveDataResponse().observe(activity) {
            // The remaining time is converted with toInt before DateConvert formats it as minutes
            // or hours.
            val formatTime = DateConvert.secondsToMinuteOrHours(it.toInt())
            onRefreshRecordSpaceTime(formatTime)
        }
        CameraALiveDataManager.getSpaceRemindPhotoNumbersLiveDataResponse().observe(activity) {
            // The count is shown with a fixed suffix; for example, 42 becomes "42 numbers".
            onRefreshPhotoSpaceNumbers("$it numbers")
        }
        CameraALiveDataManager.getResolutionLiveDataResponse().observe(activity) {
            onRefreshResolution(it)

        }
        CameraALiveDataManager.getImageSizeLiveDataResponse().observe(activity) {
            onRefreshImageSize(it)
        }
        CameraALiveDataManager.getUpdateSubModeLiveData().observe(activity){
            updateCurSubWorkMode(it)
        }


        // Switch the UI to the work mode that is active on the camera
        CameraALiveDataManager.getActiveWorkModeLiveDataResponse().observe(activity) {
            when (it) {
                is DataLoadResponse.Success -> {
                    // Null data, or a key not found in workModeList, ends this callback without
                    // switching modes.
                    val data = it.data?: return@observe

                    val curWorkModeKey = data.workModeKey
                    Log.i(TAG,"observeLiveData \u8bf7\u6c42\u5207\u6362\u6a21\u5f0f: curWorkModeKey= $curWorkModeKey")
                    val workMode = workModeList.find { it.workmode_key == curWorkModeKey }?: return@observe

                    Log.i(TAG,"observeLiveData \u8bf7\u6c42\u5207\u6362\u6a21\u5f0f: workMode= $workMode")
                    val workMode_key_define = workMode.workmode_key_define
                    // Values 1 to 3 only add a log line. Every value, including any other, is
                    // passed on to refreshWorkMode.
                    when(workMode_key_define){
                        1-> Log.e(TAG,"observeLiveData: \u8bf7\u6c42\u5207\u6362\u4e3a\u5f55\u50cf\u6a21\u5f0f")
                        2-> Log.e(TAG,"observeLiveData: \u8bf7\u6c42\u5207\u6362\u4e3a\u62cd\u7167\u6a21\u5f0f")
                        3-> Log.e(TAG,"observeLiveData: \u8bf7\u6c42\u5207\u6362\u4e3a\u5ef6\u65f6\u6444\u5f71\u6a21\u5f0f")
                    }
                    refreshWorkMode(data, workMode_key_define)

                }
            }

        }


        // Starts the data request that matches the detected chip type. An unrecognised chip starts
        // no request.
        when (ChipManager.getInstance().getSupportChip()) {
            SupportChip.ICatch -> {
                viewModel.requestICatchPreviewData()
            }
            SupportChip.HISI3559-> {
                viewModel.startHisiDataRequestTask()
            }
            SupportChip.MStart->{
                viewModel.startMStarDataRequestTask()
            }
            SupportChip.AllWV5->{
                viewModel.startAllWinnerDataRequestTask()
                // Only this branch sets the stream flag itself, so the showStreamPreview observer
                // above runs without waiting for the view model.
                CameraALiveDataManager.getShowStreamPreviewLiveData().value = true
            }

            else->{

            }
        }
    }

    override fun deviceLostConnected() {
        // The view model's task job is ended before the base handling runs. The stream flag is
        // then set false, which the stream observer turns into terminationStreamPreview while the
        // activity is active.
        viewModel.terminationTaskJob()
        super.deviceLostConnected()
        CameraALiveDataManager.getShowStreamPreviewLiveData().value = false
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        CameraALiveDataManager.resetShowStreamPreviewLiveData()
        // What was shot here is on the card: the camera album lists it again.
        if (DeviceConnectManager.isConnected) sendEvent(RequestRefreshCameraAlbumEvent())
        // Drops every pending callback and message on the handler so none of them runs after
        // destroy.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // portrait
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeToPortraitLayout()
            if (CameraALiveDataManager.getRecordingStatusLiveData().value == true) {
                restoreRecording()
            }
        } else {
            changeToLandscapeLayout()
            if (CameraALiveDataManager.getRecordingStatusLiveData().value == true) {
                restoreRecording()
            }
        }
    }

    /**
     * Empty until the work mode list stream first succeeds, and replaced as a whole on each later
     * success.
     */
    var workModeList :List<WorkMode> = emptyList()
     fun bindSwitchScreenView(changeScreenView:View){
        // Chooses the target from the current orientation: portrait requests landscape, and any
        // other orientation requests portrait.
        changeScreenView.click {
            requestedOrientation =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
        }
    }
}
