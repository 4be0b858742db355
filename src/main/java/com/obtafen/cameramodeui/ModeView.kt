/*
 * Hosts a horizontal picker of camera modes (time-lapse, record, photo) and turns picker changes,
 * button events and SD-card state into calls on a CameraModeEventCallback. Callers fill
 * cameraModelList with addMode, attach the callback, then call renderList, which builds the
 * adapter and sets isInitRender so the first settled item is not reported. When the picker
 * settles, onCurrentItemChanged finds the mode at that position by looking up the first list entry
 * of each mode type. Programmatic switches set isAutoSetMode to hold back that report, and the
 * *Work methods scroll to a mode and press its button once scrolling ends.
 */
package com.obtafen.cameramodeui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obtafen.cameramodeui.ModelD.Companion.MODE_PHOTO
import com.obtafen.cameramodeui.ModelD.Companion.MODE_RECORD
import com.obtafen.cameramodeui.ModelD.Companion.MODE_TIMELAPSE
import com.obtafen.cameramodeui.WorkModelAdapter.ViewHolder
import com.obtafen.cameramodeui.base.BaseModeView
import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.cameramodeui.cellview.TimeLapseView
import com.zlylib.horizontalviewlib.HorizontalView
import com.zlylib.horizontalviewlib.HorizontalView.OnItemChangedListener
import com.zlylib.horizontalviewlib.HorizontalView.ScrollStateChangeListener
import com.zlylib.horizontalviewlib.transform.ScaleTransformer

@SuppressLint("ClickableViewAccessibility")
class ModeView : BaseModeView,
    OnItemChangedListener<WorkModelAdapter.ViewHolder>{

    private val TAG = this::class.java.simpleName

    /**
     * Set by renderList and cleared by the next onCurrentItemChanged that reaches it, so the item
     * settled after a fresh render fires no mode-select callback.
     */
    var isInitRender = false
    /**
     * When true, the next position change is treated as programmatic and fires no mode-select
     * callback; it is cleared there, on a child-mode click, and on a finger-driven scroll.
     */
    var isAutoSetMode = false
    /**
     * Set from the adapter's start-record and end-record events; setRecordModeWork reads it to
     * decide whether to press the record button right away.
     */
    var isRecording = false

    internal val itemPicker: HorizontalView
    private lateinit var workModelAdapter: WorkModelAdapter

    private var cameraModeEventCallback: CameraModeEventCallback? = null
    private var sdcardAvailable: Boolean = false

    /**
     * Set from the adapter's time-lapse start and end events; setTimeLapseModeWorking reads it to
     * press the time-lapse button without scrolling first.
     */
    protected var isTimeLapsing = false

    constructor(context: Context) : this(context, null, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // With attachToRoot true, inflate returns this view as the root, so the lookup finds the
        // picker inside the layout just added.
        itemPicker =
            LayoutInflater.from(context).inflate(R.layout.layout_mode_picker, this, true).run {
                findViewById(R.id.horizontalView)
            }
        (itemPicker.itemAnimator as SimpleItemAnimator).run {
            // Without this, notifyItemChanged (as in setTimeLapseDurationOneCircle) would
            // cross-fade the rebound item instead of updating it in place.
            supportsChangeAnimations = false
        }
        itemPicker.run {
            // Free scrolling and fling are turned off, so the picker moves between items only
            // through smooth-scroll calls. Items off centre shrink to 0.6 of full size. This view
            // is registered as item-change, scroll-state and touch listener.
            canScrollHorizon(false)
            setSlideOnFling(false)
            setItemTransitionTimeMillis(100)
            setItemTransformer(ScaleTransformer.Builder().setMinScale(0.6f).build())
            addOnItemChangedListener(this@ModeView)
            addScrollStateChangeListener(this@ModeView)
            addOnItemTouchListener(this@ModeView)
        }

        // 当组件依附的页面销毁的时候存在组件的一些idle事件存在handler未释放的情况，在组件上添加生命周期感受者
        (context as LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver{
            // The cast to LifecycleOwner is unconditional, so the hosting context must be one. On
            // ON_DESTROY the picker drops the three listeners added above, so pending idle work
            // cannot call back into this view.
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when(event){
                    Lifecycle.Event.ON_DESTROY->{
                        itemPicker.removeScrollStateChangeListener(this@ModeView)
                        itemPicker.removeItemChangedListener(this@ModeView)
                        itemPicker.removeOnItemTouchListener(this@ModeView)
                    }
                    else -> {}
                }
            }
        })

        // An adapter exists from construction, so the SD-card methods can call it before
        // renderList; it is not attached to the picker until renderList runs.
        workModelAdapter = WorkModelAdapter(cameraModelList)
    }

    fun stopRecording() {
    }

    /**
     * 将cameraModeEventCallback 与 cameraView绑定 回调给调用界面元素事件变化
     */
    fun addCameraModeEventCallback(cameraModeEventCallback: CameraModeEventCallback) {
        this.cameraModeEventCallback = cameraModeEventCallback
    }

    /**
     * 重置ModeView
     */
    fun resetModeView() {
        // Only empties the mode list; the adapter already on the picker is replaced only by the
        // next renderList.
        cameraModelList.clear()
    }

    /**
     * 开始渲染
     */
    fun renderList() {
        Log.i(TAG,"cameraModelList: $cameraModelList")
        // A new adapter is built and attached on every call, and the event callback is registered
        // on that new instance. Modes added after this call are not shown until renderList runs
        // again.
        workModelAdapter = WorkModelAdapter(cameraModelList)
        itemPicker.adapter = workModelAdapter

        workModelAdapter.addEventCallback(object : WorkModelAdapter.EventCallback {
            override fun onClickChildMode() {
                isAutoSetMode = false
            }

            override fun onSDCardStatusCallback(sdCardAction: Int) {
                cameraModeEventCallback?.onSDCardStatusCallback(sdCardAction)
            }

            override fun onEndRecord(position: Int) {
                // Recording and time-lapse turn off touch movement while they run, so the mode
                // cannot be swiped away mid-capture; ending either one, or taking a photo, turns
                // it back on.
                setCanTouchMove(true)
                isRecording = false
                cameraModeEventCallback?.onEndRecord(position)
            }

            override fun onStartRecord(position: Int) {
                //正在录制时不去设置模式
                setCanTouchMove(false)
                isRecording = true
                cameraModeEventCallback?.doStartRecord(position)
            }

            override fun onPhoto(position: Int) {
                setCanTouchMove(true)
                cameraModeEventCallback?.doPhoto(position)
            }

            override fun onStartTimeLapse(position: Int) {
                setCanTouchMove(false)
                isTimeLapsing = true
                cameraModeEventCallback?.doStartTimeLapse(position)
            }

            override fun onEndTimeLapse(position: Int) {
                setCanTouchMove(true)
                isTimeLapsing = false
                cameraModeEventCallback?.onEndTimeLapse(position)
            }
        })

        isInitRender = true
    }

    /**
     * 添加modeBean
     */
    fun addMode(modelBean: ModelBean) {
        cameraModelList.add(modelBean)
    }

    /**
     * Called when the picker settles. Example: with modes [TIMELAPSE, RECORD, PHOTO], settling on
     * 1 after a user swipe calls onRecordModeSelect(1). A mode type absent from the list gives
     * index -1, which never equals an adapter position.
     */
    override fun onCurrentItemChanged(viewHolder: ViewHolder?, adapterPosition: Int) {
        Log.i(
            TAG, "onCurrentItemChanged " +
                    "滑动停止时回调 --> " +
                    "| adapterPosition = $adapterPosition " +
                    "| cur_position == ${cur_position}" +
                    "| isMoving == ${isMoving}" +
                    "| isInitRender == ${isInitRender}" +
                    "| isAutoSetMode == ${isAutoSetMode}"
        )
        // Settling back on the recorded position, or not moving at all, does nothing, not even the
        // flag handling below.
        if (cur_position == adapterPosition) {
            // 如果滑动没有移动过，或者滑动到原始位置，不进行操作
            return
        }
        cur_position = adapterPosition     // 标记scroll的结束点 cur_position

        viewHolder?.let {
            it.showModeSelect(adapterPosition)
        }

        // The flags are checked only after cur_position and the selection highlight are updated,
        // so a suppressed change still moves the marker.
        if (isInitRender) {
            isInitRender = false
            return
        }
        if (isAutoSetMode) {
            isAutoSetMode = false
            return
        }

        // Each mode type is matched to its first entry only; a second entry of the same type never
        // fires a callback.
        val timeLapseViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_TIMELAPSE}?.run {
                cameraModelList.indexOf(this)
            } ?: -1
        val recordViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_RECORD}?.run {
                cameraModelList.indexOf(this)
            } ?: -1
        val captureViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_PHOTO}?.run {
                cameraModelList.indexOf(this)
            } ?: -1

        when (adapterPosition) {
            timeLapseViewIndex -> {
                cameraModeEventCallback?.onTimeLapseModeSelect(adapterPosition)
            }

            recordViewIndex -> {
                cameraModeEventCallback?.onRecordModeSelect(adapterPosition)
            }

            captureViewIndex -> {
                cameraModeEventCallback?.onPhotoModeSelect(adapterPosition)
            }
        }
    }

    override fun smoothScrollToPositionByGesture(position: Int) {
        // A finger-driven scroll clears the programmatic flag so the resulting position change is
        // reported to the callback.
        isAutoSetMode = false
        itemPicker.smoothScrollToPosition(position)
        Log.i(TAG, "手指滑动滚动 position = $position")
    }

    override fun showHideItemChange(
        currentHolder: ViewHolder?,
        newCurrent: ViewHolder?,
        newPosition: Int,
        currentPosition: Int) {
        // 条目大小的更改动画延后执行
        itemPicker.post {
            newCurrent?.showNewItemAnimation(newPosition)
            currentHolder?.hideCurItemAnimation(currentPosition)
        }
    }

    /**
     * Each SD-card setter updates the record, photo and time-lapse buttons only when their item
     * views are currently laid out, and also tells the adapter so items bound later get the same
     * state.
     */
    fun setSDCardRemove() {
        sdcardAvailable = false
        findRecordCameraViewButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.REMOVE_ACTION)
        }
        findCaptureCameraViewButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.REMOVE_ACTION)
        }
        workModelAdapter.setSdcardEnable(sdcardAvailable, SDCardAction.REMOVE_ACTION)
        findTimeLapseButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.REMOVE_ACTION)
        }
    }

    fun restoreLastPosition() {
    }

    fun setSDCardInsert() {
        sdcardAvailable = true
        findRecordCameraViewButton()?.run {
            setSdcardEnable(true)
            setSdCardAction(SDCardAction.INSERT_ACTION)
        }
        findCaptureCameraViewButton()?.run {
            setSdcardEnable(true)
            setSdCardAction(SDCardAction.INSERT_ACTION)
        }
        workModelAdapter.setSdcardEnable(sdcardAvailable, SDCardAction.INSERT_ACTION)
        findTimeLapseButton()?.run {
            setSdcardEnable(true)
            setSdCardAction(SDCardAction.INSERT_ACTION)
        }
    }

    fun setSDCardFull() {
        sdcardAvailable = false
        findCaptureCameraViewButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.FULL_ACTION)
        }
        findRecordCameraViewButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.FULL_ACTION)
        }
        workModelAdapter.setSdcardEnable(sdcardAvailable, SDCardAction.FULL_ACTION)
        findTimeLapseButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.FULL_ACTION)
        }
    }

    fun setSDCardError() {
        sdcardAvailable = false
        findRecordCameraViewButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.SDCARD_ERROR_ACTION)
        }
        findCaptureCameraViewButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.SDCARD_ERROR_ACTION)
        }
        workModelAdapter.setSdcardEnable(sdcardAvailable, SDCardAction.SDCARD_ERROR_ACTION)
        findTimeLapseButton()?.run {
            setSdcardEnable(false)
            setSdCardAction(SDCardAction.SDCARD_ERROR_ACTION)
        }
    }

    /**
     * If no time-lapse mode exists, the duration goes nowhere. The notify is posted so it runs
     * outside the current call stack, and change animations are off so the item rebinds in place.
     */
    fun setTimeLapseDurationOneCircle(duration: Int) {
        val timeLapseMode = cameraModelList.firstOrNull{it.modelD == MODE_TIMELAPSE}
        timeLapseMode?.timeLapseDurationOneCircle = duration
        val timeLapseModeIndex = cameraModelList.indexOf(timeLapseMode)
        itemPicker.post {
            workModelAdapter.notifyItemChanged(timeLapseModeIndex)
        }
    }

    /**
     * Passing true marks the coming position change as programmatic, so onCurrentItemChanged fires
     * no onPhotoModeSelect for it. Nothing is scrolled when the photo mode is already current. The
     * record and time-lapse setters below follow the same pattern.
     */
    fun setPhotoMode(isAuto: Boolean) {
        isAutoSetMode = isAuto
        val photoViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_PHOTO}?.run {
                cameraModelList.indexOf(this)
            } ?: -1
        if (cur_position == photoViewIndex) {
            isAutoSetMode = false
            return
        } else {
            itemPicker.post {
                itemPicker.smoothScrollToPosition(photoViewIndex)
            }
        }
    }

    fun setRecordMode(isAuto: Boolean) {
        isAutoSetMode = isAuto
        val recordViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_RECORD}?.run {
                cameraModelList.indexOf(this)
            }?: -1
        if (cur_position == recordViewIndex) {
            isAutoSetMode = false
            return
        } else {
            itemPicker.post {
                itemPicker.smoothScrollToPosition(recordViewIndex)
            }
        }
    }

    fun setTimeLapseMode(isAuto: Boolean) {
        isAutoSetMode = isAuto
        val timeLapseViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_TIMELAPSE}?.run {
                cameraModelList.indexOf(this)
            }?:-1
        if (cur_position == timeLapseViewIndex) {
            isAutoSetMode = false
            return
        } else {
            itemPicker.post {
                itemPicker.smoothScrollToPosition(timeLapseViewIndex)
            }
        }
    }


    /**
     * The time-lapse button is pressed once it can be on screen: at once when time-lapse is
     * running or already selected; after a posted message when nothing has settled yet
     * (cur_position -1); otherwise from a one-shot scroll-end listener. The duration is saved to
     * the model first so the rebound item shows it.
     */
    fun setTimeLapseModeWorking(duration: Int) {
        workModelAdapter.setJustSetTimeLapseingUIMode(false)
        val timeLapseViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_TIMELAPSE}?.run {
                cameraModelList.indexOf(this)
            }?:-1
        itemPicker.post {
            setTimeLapseDurationOneCircle(duration)
            if (isTimeLapsing || cur_position == timeLapseViewIndex) {
                performTimeLapseButton(duration)
            } else {
                if (cur_position == -1){
                    itemPicker.smoothScrollToPosition(timeLapseViewIndex)
                    handler.post {performTimeLapseButton(duration)}
                } else {
                    itemPicker.smoothScrollToPosition(timeLapseViewIndex)

                    // 滚动结束后点击周期录制按钮，然后移除该监听
                    val l = object : ScrollStateChangeListener<ViewHolder> {
                        override fun onScrollStart(
                            currentItemHolder: ViewHolder,
                            adapterPosition: Int,
                            reusedHolderPosition: Int
                        ) {
                        }

                        override fun onScroll(
                            scrollPosition: Float,
                            currentPosition: Int,
                            newPosition: Int,
                            currentHolder: ViewHolder?,
                            nextHolder: ViewHolder?
                        ) {
                        }

                        override fun onScrollEnd(
                            currentItemHolder: ViewHolder,
                            adapterPosition: Int
                        ) {
                            // The press and the removal of this listener are posted, so they run
                            // after onScrollEnd has returned rather than inside the picker's
                            // dispatch.
                            val listener = this
                            handler.post {
                                performTimeLapseButton(duration)
                                itemPicker.removeScrollStateChangeListener(listener)
                            }
                        }
                    }
                    itemPicker.addScrollStateChangeListener(l)
                }
            }
        }
    }

    /**
     * Like setTimeLapseModeWorking, except that the adapter is told to use the recording UI mode
     * (true), the direct case is not posted, and the scroll-end listener is added right away while
     * the scroll itself is posted.
     */
    fun setRecordModeWork() {
        workModelAdapter.setJustSetRecordingUIMode(true)
        val recordViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_RECORD}?.run {
                cameraModelList.indexOf(this)
            }?:-1

        // When already recording or on the record page, pressing the record button acts on the
        // current recording instead of switching modes.
        if (isRecording || cur_position == recordViewIndex) {
            Log.i(TAG,"当前是录制状态isRecording=$isRecording 或当前position = recordViewIndex 点击录像按钮，则停止录制")
            performCameraViewRecordButton()
        } else {
            itemPicker.post {
                itemPicker.smoothScrollToPosition(recordViewIndex)
            }
            val l = object : ScrollStateChangeListener<ViewHolder> {
                override fun onScrollStart(
                    currentItemHolder: ViewHolder,
                    adapterPosition: Int,
                    reusedHolderPosition: Int
                ) {
                }

                override fun onScroll(
                    scrollPosition: Float,
                    currentPosition: Int,
                    newPosition: Int,
                    currentHolder: ViewHolder?,
                    nextHolder: ViewHolder?
                ) {
                }

                override fun onScrollEnd(
                    currentItemHolder: ViewHolder,
                    adapterPosition: Int
                ) {
                    val listener = this
                    handler.post {
                        performCameraViewRecordButton()
                        itemPicker.removeScrollStateChangeListener(listener)
                    }
                }
            }
            itemPicker.addScrollStateChangeListener(l)
        }
    }


    /**
     * Returns null when the mode is missing, the picker has no layout manager, or the mode's item
     * view is not attached; callers use ?. so these cases are skipped.
     */
    private fun findTimeLapseButton(): TimeLapseView? {
        val timeLapseViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_TIMELAPSE}?.run {
                cameraModelList.indexOf(this)
            }?: return null
        val lm = itemPicker.layoutManager ?: return null
        val childViewIndex = lm.findViewByPosition(timeLapseViewIndex) ?: return null
        return childViewIndex.findViewById(R.id.timeLapseView)
    }

    private fun findRecordCameraViewButton(): CameraViewButton? {
        val recordViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_RECORD}?.run {
                cameraModelList.indexOf(this)
            }?: return null
        val lm = itemPicker.layoutManager ?: return null
        val childViewIndex = lm.findViewByPosition(recordViewIndex) ?: return null
        // Record and photo items share the viewCameraParent id; which button comes back depends on
        // the item view it is looked up in.
        return childViewIndex.findViewById(R.id.viewCameraParent)
    }

    private fun findCaptureCameraViewButton(): CameraViewButton?  {
        val photoViewIndex =
            cameraModelList.firstOrNull{it.modelD == MODE_PHOTO}?.run {
                cameraModelList.indexOf(this)
            }?: return null
        val lm = itemPicker.layoutManager ?: return null
        val childViewIndex = lm.findViewByPosition(photoViewIndex) ?: return null
        return childViewIndex.findViewById(R.id.viewCameraParent)
    }

    private fun performCameraViewRecordButton() {
        val findRecordCameraViewButton = findRecordCameraViewButton()
        findRecordCameraViewButton?.run{
            performAction()
        }
    }

    /**
     * The duration is set before callOnClick, so the click handler sees the new value; nothing
     * happens if the time-lapse item view is not laid out.
     */
    internal fun performTimeLapseButton(duration: Int) {
        findTimeLapseButton()?.run {
            setDurationTime(duration)
            callOnClick()
        }
    }
}
