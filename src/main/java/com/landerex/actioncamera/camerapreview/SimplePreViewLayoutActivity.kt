/*
 * Runs the live camera preview screen: it streams the preview, turns mode-bar and menu taps into
 * view-model calls, and draws the mode list, sub-mode, status bar and SD-card state from the base
 * activity's hooks. onViewCreated does the wiring in a fixed order, and findView must run before
 * anything else touches the lateinit views. Capture and mode changes follow one pattern: show
 * loading, call the view model, then hand the result to a completion function built from this
 * activity. The two ConstraintSets hold portrait and landscape layouts for the same container, and
 * orientation changes apply one or the other.
 */
package com.landerex.actioncamera.camerapreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.previewnavigationstatusview.CameraAdjustMenu
import com.solvafen.previewnavigationstatusview.NavigationStatusView
import com.solvafen.previewnavigationstatusview.PreviewToolbar
import com.android.utilkit.AnimationUtils
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.cameramodeui.CameraModeEventCallback
import com.obtafen.cameramodeui.ModeView
import com.obtafen.cameramodeui.ModelBean
import com.obtafen.cameramodeui.ModelD
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.camera.resource.GlobalThemeConfig
import com.landerex.actioncamera.CompatLivePreviewPlayer
import com.landerex.actioncamera.R
import com.landerex.actioncamera.cameraevent.SDCardAction
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity
import com.landerex.actioncamera.dialog.showBurstPhotoDialog
import com.landerex.actioncamera.dialog.showSubCameraModeSelectDialog
import com.landerex.actioncamera.dialog.showTimerPhotoDialog
import com.landerex.actioncamera.opticalsetting.OpticalLayoutView
import com.landerex.actioncamera.widget.RecordTimerView

/**
 * Binds CameraPreViewModel through the generic base, so viewModel in this class has that type.
 */
class SimplePreViewLayoutActivity : AbsCameraPreViewActivity<CameraPreViewModel>() {
    internal val TAG = SimplePreViewLayoutActivity::class.java.simpleName
    private lateinit var previewToolbar: PreviewToolbar
    private lateinit var livePreviewPlayer: CompatLivePreviewPlayer
    /**
     * Internal rather than private, so the recording timer can be reached from other code in this
     * module.
     */
    internal  lateinit var viewRecordTimer: RecordTimerView
    private lateinit var navigationStatusView: NavigationStatusView
    private lateinit var viewActionFullscreen: ImageView
    private lateinit var viewCameraAdjustMenu: CameraAdjustMenu
    private lateinit var opticalLayoutView: OpticalLayoutView
    /**
     * Internal for the same reason; the mode bar is driven both here and from module-level code.
     */
    internal lateinit var modeView: ModeView


    /**
     * Root container that both constraint sets are applied to; it is assigned in
     * initConstraintSet, not findView.
     */
    lateinit var constraintLayout: ConstraintLayout
    /**
     * Portrait constraints, copied from the container as inflated from activity_realtime_preview.
     */
    lateinit var constraintSetP: ConstraintSet
    /**
     * Landscape constraints, read from the separate landscape layout resource; its view ids must
     * match the portrait layout for applyTo to move the same views.
     */
    lateinit var constraintSetL: ConstraintSet
    /**
     * Every view field is lateinit, so reading one before this runs throws
     * UninitializedPropertyAccessException; onViewCreated calls it before any binder.
     */
    private fun findView() {
        previewToolbar = findViewById(R.id.previewToolbar)
        livePreviewPlayer = findViewById(R.id.livePreviewPlayer)
        viewRecordTimer = findViewById(R.id.viewRecordTimer)
        navigationStatusView = findViewById(R.id.navigationStatusView)
        viewActionFullscreen = findViewById(R.id.viewActionFullscreen)
        viewCameraAdjustMenu = findViewById(R.id.viewCameraAdjustMenu)
        opticalLayoutView = findViewById(R.id.opticalLayoutView)
        modeView = findViewById(R.id.modeView)

        previewToolbar.setNavigationResDrawable(R.drawable.nav_return)
        viewCameraAdjustMenu.setSubModeBackGround(R.drawable.bg_subworkmode)
    }

    /**
     * Registers this activity as the player's event listener, binds the player core, then ties the
     * player to this activity's lifecycle.
     */
    private fun initLiveRealTimePlayer() {
        livePreviewPlayer.addPlayerEvent(this)
        livePreviewPlayer.bingPlayerCore()
        livePreviewPlayer.bindLifeCycleOwner(this)
    }

    /**
     * statusPadding pads the toolbar below the status bar, which the immersive mode set in
     * onViewCreated draws over.
     */
    private fun toolbar() {
        previewToolbar.statusPadding()
        previewToolbar.showShutdown(false)
        previewToolbar.onBindSettingsEvent({
            CameraPreferenceSettingsActivity.openCameraPreferenceSettingsActivity(context, true, -1)
        })
    }

    /**
     * Each capture callback shows loading first, then starts the view-model call; the completion
     * factory (for example onTakePhotoCompleted(this)) returns a function that is invoked with the
     * call's result.
     */
    private fun modeViewEventBind() {
        modeView.addCameraModeEventCallback(object : CameraModeEventCallback {
            override fun doPhoto(position: Int) {
                Log.i(TAG, "请执行开启拍照接口")
                showLoading()
                // The photo request carries the device's current main work-mode value, read at the
                // moment of the tap.
                viewModel.takePhoto(DeviceProxy.getCurMainWorkModeMagic()) {
                    onTakePhotoCompleted(this@SimplePreViewLayoutActivity).invoke(it)
                }

            }

            override fun doStartRecord(position: Int) {
                Log.i(TAG, "请执行开始录像接口")
                showLoading()
                viewModel.startRecord {
                    onStartRecordCompleted(this@SimplePreViewLayoutActivity).invoke(it)
                }

            }


            override fun doStartTimeLapse(position: Int) {
                Log.i(TAG, "请执行开始延时摄影接口")
                showLoading()
                viewModel.startTimeLapse {
                    onStartTimeLapseCompleted(this@SimplePreViewLayoutActivity).invoke(it)
                }

            }

            override fun onEndRecord(position: Int) {
                Log.i(TAG, "已结束录像")
                showLoading()
                viewModel.stopRecord {
                    onEndRecordCompleted(this@SimplePreViewLayoutActivity).invoke(it)
                }

            }

            override fun onEndTimeLapse(position: Int) {
                Log.i(TAG, "已结束延时摄影")
                showLoading()
                viewModel.stopTimeLapse {
                    onEndTimeLapseCompleted(this@SimplePreViewLayoutActivity).invoke(it)
                }

            }

            // The indicator switches at once, but the work-mode request is sent only if the cached
            // work-mode list holds an entry whose workmode_key_define is 2. If the list is null or
            // has no match, no loading is shown and nothing is sent.
            override fun onPhotoModeSelect(position: Int) {
                Log.i(TAG, "选择了拍照模式")
                navigationStatusView.photoModeIndicator()
                CameraALiveDataManager.workModeListLiveDataResponse.value?.data?.find {
                    it.workmode_key_define == 2
                }?.let {
                    showLoading()
                    viewModel.setWorkMode(it.workmode_key,
                        onPhotoModeSetCompleted(this@SimplePreViewLayoutActivity))
                }
            }

            // Same as photo selection, but matches workmode_key_define 1.
            override fun onRecordModeSelect(position: Int) {
                Log.i(TAG, "选择了录像模式")
                navigationStatusView.recordModeIndicator()
                CameraALiveDataManager.workModeListLiveDataResponse.value?.data?.find {
                    it.workmode_key_define == 1
                }?.let {
                    showLoading()
                    viewModel.setWorkMode(it.workmode_key,
                        onRecordModeSetCompleted(this@SimplePreViewLayoutActivity)
                    )
                }
            }

            // Matches workmode_key_define 3, and passes the matched item itself to the completion
            // factory along with the activity.
            override fun onTimeLapseModeSelect(position: Int) {
                Log.i(TAG, "选择了延时摄影模式,记得设置当前延时摄影模式的duration时间《毫秒》")
                navigationStatusView.timeLapseModeIndicator()
                CameraALiveDataManager.workModeListLiveDataResponse.value?.data?.find {
                    it.workmode_key_define == 3
                }?.let { item ->
                    showLoading()
                    viewModel.setWorkMode(item.workmode_key,
                        onTimeLapseModeSetCompleted(this@SimplePreViewLayoutActivity, item)
                    )
                }
            }

            // Only the no-card, removed, full and error actions show the tip; any other action,
            // such as an insert, is ignored.
            override fun onSDCardStatusCallback(sdCardAction: Int) {
                when (sdCardAction) {
                    SDCardAction.NOSDCARD_ACTION, SDCardAction.REMOVE_ACTION,
                    SDCardAction.FULL_ACTION, SDCardAction.SDCARD_ERROR_ACTION -> {
                        supportFragmentManager.showTips(
                            this@SimplePreViewLayoutActivity,
                            "SD card is not available"
                        )
                    }

                    else -> {}
                }
            }

        })
    }

    /**
     * bindViewEvent takes three handlers: the first opens GalleryActivity with a position extra of
     * 1, the second shows the optical panel, and the trailing lambda opens the sub-mode dialog.
     */
    private fun bottomMenuEventBind() {
        viewCameraAdjustMenu.bindViewEvent({
            val bundle = Bundle()
            bundle.putInt("position", 1)
            val intent = Intent(this@SimplePreViewLayoutActivity, GalleryActivity::class.java)
            startActivity(intent.putExtras(bundle))
        }, {
            //光效调整
            opticalLayoutView.show()
            opticalLayoutView.visible()
        }) {
            // The dialog gets black background and white text colours, and its select and dismiss
            // callbacks are built from this activity.
            showSubCameraModeSelectDialog(supportFragmentManager, viewModel, 0, color = R.color.black,
                modelTextColor = R.color.white, selectBack = onSubCameraModeSelected(
                    this
                ), dismiss = onSubCameraModeDismissed(this))

            // Called right after the dialog is requested, not from its callbacks.
            viewModel.checkMaiWorkModeSafe()
        }
    }

    /**
     * One callback hides the adjust menu and mode bar, the other shows them again, so the bottom
     * controls swap with the optical panel.
     */
    private fun opticalMenuVisibleListen() {

        opticalLayoutView.addVisibleListener(
            {
                viewCameraAdjustMenu.gone()
                modeView.gone()
            },
            {
                viewCameraAdjustMenu.visible()
                modeView.visible()
            }
        )

    }

    /**
     * Builds the view model by reflection through its (LifecycleOwner, Context) constructor,
     * passing this activity for both. If that constructor is missing, getConstructor throws
     * NoSuchMethodException.
     */
    override fun provideViewModel(): CameraPreViewModel {
        return CameraPreViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_realtime_preview
    }

    /**
     * Theme and immersive mode are set before any view is bound. findView comes before every call
     * that uses a view field, and initConstraintSet comes before the fullscreen button is bound.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        darkMode(GlobalThemeConfig.getDarkMode())
        immersive()
        findView()
        initLiveRealTimePlayer()
        toolbar()
        initConstraintSet()
        bindSwitchScreenView(viewActionFullscreen)
        modeViewEventBind()
        bottomMenuEventBind()
        opticalMenuVisibleListen()
    }

    /**
     * The sub-mode menu is refreshed on resume only when the active chip is ICatch; other chips
     * skip it.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        if (ChipManager.getInstance().supportChip == SupportChip.ICatch) {
            refreshWorkModeSupportSubModeMenu()
        }
    }

    /**
     * Requests the sub-mode menu for the device's current main work mode and shows the first entry
     * marked selected. If none is selected, the adjust menu keeps its current sub-mode text.
     */
    private fun refreshWorkModeSupportSubModeMenu() {
        viewModel.getWorkModeSupportSubModeMenu(
            DeviceProxy.getAliveMainWorkmodeValue(),
            {
                it.find { it2 ->
                    it2.isSelected
                }?.let { it3 -> updateCurSubWorkMode(it3) }
            }
        )
    }

    /**
     * Rebuilds the mode bar from scratch: keys 1, 2 and 3 become Record, Photo and TimeLapse, so
     * [1, 3] gives Record then TimeLapse. Any other key still adds a bean with id -1, empty name
     * and -1 icons. The sub-mode refresh runs after renderList.
     */
    override fun renderWorkModeList(workModeList: List<WorkMode>) {
        Log.i(TAG, "渲染工作模式列表：workModeList == $workModeList")
        modeView.resetModeView()
        workModeList.forEach {
            var b: ModelBean
            when (it.workmode_key_define) {
                1 ->
                    b = ModelBean(
                        ModelD.MODE_RECORD,
                        "Record",
                        R.drawable.ic_workmode_record,
                        R.drawable.ic_workmode_record_focus
                    )

                2 ->
                    b = ModelBean(
                        ModelD.MODE_PHOTO,
                        "Photo",
                        R.drawable.ic_workmode_capture,
                        R.drawable.ic_workmode_capture_focus
                    )

                3 ->
                    b = ModelBean(
                        ModelD.MODE_TIMELAPSE,
                        "TimeLapse",
                        R.drawable.ic_workmode_timelapse,
                        R.drawable.ic_workmode_timelapse_focus
                    )

                else -> b = ModelBean(-1, "", -1, -1)
            }
            modeView.addMode(b)
        }

        modeView.renderList()
        refreshWorkModeSupportSubModeMenu()
    }

    override fun renderOpticalMenu(opticalMemuItemArray: List<OpticalMemuItem>) {
        Log.i(TAG, "渲染光学参数列表:opticalMemuItemArray = $opticalMemuItemArray")
        // Copied to a mutable list because init takes a MutableList; the caller's list itself is
        // not passed on.
        opticalLayoutView.init(opticalMemuItemArray.toMutableList())
    }

    /**
     * Shows the sub-mode alias and joins its alive values with spaces, in the map's iteration
     * order.
     */
    override fun updateCurSubWorkMode(subworkmode: Subworkmode) {
        Log.i(TAG, "更新当前子模式：subworkmode == $subworkmode")
        val subModeName: String = subworkmode.subworkmode_alias
        viewCameraAdjustMenu.updateSubWorkName(subModeName)
        val value = StringBuilder()
        // Example: values "4K" and "30fps" build "4K 30fps " and the trim drops the trailing
        // space. An empty map gives an empty string.
        subworkmode.aliveValueMap.entries.forEach {
            value.append(it.value)
            value.append(" ")
        }
        var subModeValue: String = value.toString()
        subModeValue = subModeValue.trim()
        viewCameraAdjustMenu.updateSubWorkAliveParams(subModeValue)
    }

    override fun refreshWorkMode(
        workingMode: WorkingMode,
        @SupportWorkMode workmodeKeyDefine: Int
    ) {
        Log.i(
            TAG, "更新当前主模式：workingMode == $workingMode" +
                    " | workmodeKeyDefine=$workmodeKeyDefine"
        )

        // Mirrors workingMode.isWorking; only the time-lapse branch reads it.
        val working = if (workingMode.isWorking) { //当前处于工作状态
            true
        } else { //当前处于非工作状态
            false
        }

        // Key 1 selects record, 2 photo and 3 time-lapse on both the mode bar and the status
        // indicator. Other keys change nothing.
        when (workmodeKeyDefine) {
            1 -> {
                modeView.setRecordMode(true)
                navigationStatusView.recordModeIndicator()
            }

            2 -> {
                modeView.setPhotoMode(true)
                navigationStatusView.photoModeIndicator()
            }

            3 -> {
                modeView.setTimeLapseMode(true)
                navigationStatusView.timeLapseModeIndicator()
                // While time-lapse is working, the mode bar's cycle is set to 6000 ms.
                if (working) {
                    modeView.setTimeLapseDurationOneCircle(6000)
                }
            }
        }
    }

    override fun onWifiSignalLevelChange(rssiLevel: Int) {
        navigationStatusView.showWiFiStatus(rssiLevel)
    }

    override fun onBatteryChange(capacityLevel: Int, charge: Boolean) {
        navigationStatusView.showBatteryLevel(capacityLevel, charge)
    }

    /**
     * Remaining record time is shown with an H: prefix, while photo counts are shown as given.
     */
    override fun onRefreshRecordSpaceTime(spaceRemind: String) {
        navigationStatusView.showSdFree("H:$spaceRemind")
    }

    override fun onRefreshPhotoSpaceNumbers(spaceNumbers: String) {
        navigationStatusView.showSdFree(spaceNumbers)
    }

    /**
     * Puts the UI into recording state: the timer starts from the reported time, the mode bar is
     * marked as working, and the menu and toolbar are hidden.
     */
    override fun onNotifyIsRecording(recordingTime: Int) {
        viewRecordTimer.startRecording(recordingTime)
        modeView.setRecordModeWork()
        hideRecordingStatusViews()
    }

    /**
     * Back is refused only while recordingStatusLiveData is true; false or null finishes the
     * activity.
     */
    override fun onBackPressed() {
        if (CameraALiveDataManager.recordingStatusLiveData.value == true) {
            supportFragmentManager.showTips(this, "Camera is recording！Please stop then back")
        } else {
            finish()
        }
    }

    override fun showStreamPreview() {
        livePreviewPlayer.play()
    }

    /**
     * Stops the stream, then releases the player.
     */
    override fun terminationStreamPreview() {
        livePreviewPlayer.stop()
        livePreviewPlayer.release()
    }

    override fun resumeStreamPreview() {
        livePreviewPlayer.resume()
    }

    override fun onWaitTimerPhoto(photoTimer: Int) {
        showTimerPhotoDialog(
            this,
            this.supportFragmentManager, photoTimer
        )
    }

    override fun onWaitBurstPhotoOver(burstNumber: Int) {
        showBurstPhotoDialog(this, this.supportFragmentManager, burstNumber)
    }

    /**
     * The status bar updates at once; the mode bar updates 2000 ms later on the activity's
     * handler, as insert or removed depending on exist.
     */
    override fun onSDCardChange(exist: Boolean, sdCardAction: Int) {
        //显示到导航栏状态显示视图
        navigationStatusView.sdcardAvailable(exist)
        //拔出sdcard后，需要更新到模式视图
        handler.postDelayed(Runnable {
            if (exist) {
                modeView.setSDCardInsert()
            } else {
                modeView.setSDCardRemove()
            }
        }, 2000L)
    }

    override fun restoreRecording() {
        viewRecordTimer.visible()
        hideRecordingStatusViews()
    }

    /**
     * After the base handling, the mode bar is set to removed 2000 ms later. The nested
     * onSDCardChange then schedules another mode-bar update 2000 ms after that, about 4 s after
     * the event.
     */
    override fun sdcardRemovedEvent() {
        super.sdcardRemovedEvent()
        handler.postDelayed(Runnable {
            modeView.setSDCardRemove()
            onSDCardChange(false, SDCardAction.REMOVE_ACTION)
        }, 2000L)
    }

    /**
     * Mirrors the removal path: insert state after 2000 ms, then onSDCardChange with exist true
     * schedules a second insert update.
     */
    override fun sdcardInsertEvent() {
        super.sdcardInsertEvent()
        handler.postDelayed(Runnable {
            modeView.setSDCardInsert()
            onSDCardChange(true, SDCardAction.INSERT_ACTION)
        }, 2000L)
    }

    /**
     * About 2000 ms later the mode bar is set to full and the status bar marks the card as
     * present; the mode bar keeps the full state.
     */
    override fun sdcardLowFullEvent() {
        super.sdcardLowFullEvent()
        handler.postDelayed(Runnable {
            modeView.setSDCardFull()
            navigationStatusView.sdcardAvailable(true)
            // A recording still running when the card reports full is stopped through the mode
            // bar.
            if (modeView.isRecording) {
                modeView.stopRecording()
            }
        }, 2000L)
    }

    /**
     * Same delayed pattern with the error state; the status bar marks the card as unavailable and
     * the mode bar keeps the error state.
     */
    override fun sdcardErrorEvent() {
        super.sdcardErrorEvent()
        handler.postDelayed(Runnable {
            modeView.setSDCardError()
            navigationStatusView.sdcardAvailable(false)
        }, 2000L)
    }

    /**
     * Needs initConstraintSet to have run; otherwise constraintSetP is uninitialized.
     */
    override fun changeToPortraitLayout() {
        constraintSetP.applyTo(constraintLayout)
    }

    override fun changeToLandscapeLayout() {
        constraintSetL.applyTo(constraintLayout)
    }

    /**
     * Recording layout: the adjust menu and toolbar fade out and the timer fades in, each over 100
     * ms.
     */
    internal fun hideRecordingStatusViews() {
        AnimationUtils.showAndHiddenAnimation(
            viewCameraAdjustMenu,
            AnimationUtils.AnimationState.STATE_HIDDEN, 100
        )
        AnimationUtils.showAndHiddenAnimation(
            previewToolbar,
            AnimationUtils.AnimationState.STATE_HIDDEN, 100
        )
        AnimationUtils.showAndHiddenAnimation(
            viewRecordTimer,
            AnimationUtils.AnimationState.STATE_SHOW, 100
        )
    }

    /**
     * Reverse of hideRecordingStatusViews: the menu and toolbar return and the timer hides.
     */
    internal fun showNoRecordStatusViews() {
        AnimationUtils.showAndHiddenAnimation(
            viewCameraAdjustMenu,
            AnimationUtils.AnimationState.STATE_SHOW, 100
        )
        AnimationUtils.showAndHiddenAnimation(
            previewToolbar,
            AnimationUtils.AnimationState.STATE_SHOW, 100
        )
        AnimationUtils.showAndHiddenAnimation(
            viewRecordTimer,
            AnimationUtils.AnimationState.STATE_HIDDEN, 100
        )
    }

    /**
     * Shows or hides the mode bar and adjust menu together, each with a 100 ms animation.
     */
    internal fun showLayoutWidget(show: Boolean) {
        if (show) {
            AnimationUtils.showAndHiddenAnimation(
                modeView,
                AnimationUtils.AnimationState.STATE_SHOW, 100
            )

            AnimationUtils.showAndHiddenAnimation(
                viewCameraAdjustMenu,
                AnimationUtils.AnimationState.STATE_SHOW, 100
            )
        } else {
            AnimationUtils.showAndHiddenAnimation(
                modeView,
                AnimationUtils.AnimationState.STATE_HIDDEN, 100
            )

            AnimationUtils.showAndHiddenAnimation(
                viewCameraAdjustMenu,
                AnimationUtils.AnimationState.STATE_HIDDEN, 100
            )
        }
    }

    /**
     * The portrait set is cloned from the live container so it captures the inflated XML
     * constraints. The landscape set is read from its layout resource without inflating it.
     */
    private fun initConstraintSet() {
        constraintLayout = findViewById(R.id.viewContainer)
        constraintSetP = ConstraintSet()
        constraintSetP.clone(constraintLayout)

        constraintSetL = ConstraintSet()
        constraintSetL.clone(context, R.layout.activity_realtime_preview_landscape)
    }

}
