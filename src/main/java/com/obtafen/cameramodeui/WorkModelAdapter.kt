/*
 * Binds a list of ModelBean mode entries (photo, record, time-lapse) to RecyclerView rows. Each
 * row shows either the mode's icon or, for the selected entry, its control: a CameraViewButton for
 * photo and record, or a TimeLapseView for time-lapse. The selected, visible and isWorking flags
 * live in the shared data list. Button callbacks change those flags, notify the changed rows and
 * forward the event with the row position to the single EventCallback. Tapping a row that is not
 * selected smooth-scrolls the parent RecyclerView to it.
 */
package com.obtafen.cameramodeui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.cameramodeui.cellview.TimeLapseView

class WorkModelAdapter(private val data: MutableList<ModelBean>) : RecyclerView.Adapter<WorkModelAdapter.ViewHolder>() {
    private val TAG: String = "WorkModelAdapter"
    /**
     * Holds one listener; a second addEventCallback call replaces the first.
     */
    internal var eventCallback: EventCallback? = null
    var sdcardEnable: Boolean = true
    @SDCardAction
    var sdCardAction = SDCardAction.INSERT_ACTION

    /**
     * When set, the next onStartRecord skips forwarding to the callback once and then clears this
     * flag.
     */
    private var isJustSetRecordingUIMode: Boolean = false
    fun setJustSetRecordingUIMode(justSetRecordingUIMode: Boolean) {
        isJustSetRecordingUIMode = justSetRecordingUIMode
    }

    private var isJustSetTimeLapseingUIMode: Boolean = false
    fun setJustSetTimeLapseingUIMode(justRecording: Boolean) {
        isJustSetTimeLapseingUIMode = justRecording
    }

    /**
     * Captured in onAttachedToRecyclerView; it stays null before that, so a click before attach
     * scrolls nothing.
     */
    private var parentRecycler: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        parentRecycler = recyclerView
    }

    interface EventCallback {
        /*
        *开始录像
        */
        fun onStartRecord(position: Int)
        fun onEndRecord(position: Int)
        fun onPhoto(position: Int)

        fun onStartTimeLapse(position: Int)
        fun onEndTimeLapse(position: Int)


        fun onSDCardStatusCallback(@SDCardAction sdCardAction: Int)


        fun onClickChildMode()
    }

    /**
     * Only stores both values.
     */
    fun setSdcardEnable(enable: Boolean, @SDCardAction sdCardAction: Int) {
        sdcardEnable = enable
        this.sdCardAction = sdCardAction
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_weak, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Rows are fully redrawn from the bean. Hidden beans show nothing. Visible, unselected beans
     * show only the icon. Visible, selected beans hide the icon and show the control for their
     * mode, e.g. selected MODE_TIMELAPSE shows timeLapseView and hides the camera button.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        val isWorking = info.isWorking
        val isSelected = info.selected
        val isVisible = info.visible

        holder.viewModelHolder.setImageResource(info.holderImage)
        holder.timeLapseView.setDurationTime(info.timeLapseDurationOneCircle)


        if (isVisible) {
            if (isSelected) {
                holder.viewModelHolder.visibility = View.GONE
                when (info.modelD) {
                    ModelD.MODE_TIMELAPSE -> {
                        holder.timeLapseView.visibility = View.VISIBLE
                        holder.viewCameraParent.visibility = View.GONE
                    }
                    ModelD.MODE_RECORD -> {
                        holder.viewCameraParent.visibility = View.VISIBLE
                        holder.timeLapseView.visibility = View.GONE
                        holder.viewCameraParent.enableRecord(isWorking)
                    }
                    ModelD.MODE_PHOTO -> {
                        holder.viewCameraParent.visibility = View.VISIBLE
                        holder.timeLapseView.visibility = View.GONE
                        holder.viewCameraParent.enablePhoto()
                    }
                }
            } else {
                holder.viewModelHolder.visibility = View.VISIBLE //显示icon
                holder.viewCameraParent.visibility = View.GONE
                holder.timeLapseView.visibility = View.GONE
            }
        } else {
            holder.viewModelHolder.visibility = View.GONE
            holder.viewCameraParent.visibility = View.GONE
            holder.timeLapseView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun addEventCallback(eventCallback: EventCallback) {
        this.eventCallback = eventCallback
    }

    /**
     * All four deltas are zero relative to the view itself, so this animation produces no
     * movement.
     */
    var mShowAction_up_down: TranslateAnimation = TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
        0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
        TranslateAnimation.RELATIVE_TO_SELF, 0f
    )

    /**
     * Property initializers and init blocks run in declaration order, so this block must follow
     * the declaration above to see it initialized.
     */
    init {
        mShowAction_up_down.duration = 50
    }


    var mHiddenAction_down_up: TranslateAnimation = TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
        0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
        TranslateAnimation.RELATIVE_TO_SELF, 0f
    )

    init {
        mHiddenAction_down_up.duration = 50
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val viewCameraParent: CameraViewButton = itemView.findViewById(R.id.viewCameraParent)
        val timeLapseView: TimeLapseView = itemView.findViewById(R.id.timeLapseView)
        val viewModelHolder: ImageView = itemView.findViewById(R.id.viewModelHolder)

        init {
            // Storing the holder as the tag lets code that only has the item view get back to its
            // holder.
            itemView.tag = this
            itemView.findViewById<View>(R.id.container).setOnClickListener(this)

            timeLapseView.setOnViewClickListener(ViewHolderTimeLapseListener(this@WorkModelAdapter, this))

            viewCameraParent.setActionCanListener(object : CameraViewButton.ActionListener {
                override fun onStartRecord() {
                    Log.i(TAG, "开始录像")
                    // A pending UI-only flag consumes this start without reporting it; otherwise
                    // the callback gets this row's position.
                    if(isJustSetRecordingUIMode){
                        isJustSetRecordingUIMode = false
                    }else {
                        eventCallback?.onStartRecord(absoluteAdapterPosition)
                    }

                    // Recording leaves only the record bean selected, visible and working and
                    // hides every other mode.
                    data.forEach { bean ->
                        if (bean.modelD == ModelD.MODE_RECORD) {
                            bean.isWorking = true
                            bean.selected = true
                            bean.visible = true
                        } else {
                            bean.isWorking = false
                            bean.selected = false
                            bean.visible = false
                        }
                    }

                    // Only the photo and time-lapse rows are rebound so they disappear; this row
                    // keeps its current view because it is not notified.
                    val photoWeakInfo = data.firstOrNull { it.modelD == ModelD.MODE_PHOTO }
                    if(photoWeakInfo != null) {
                        val iPhoto = data.indexOf(photoWeakInfo)
                        notifyItemChanged(iPhoto)
                    }
                    val timeLapseBean = data.firstOrNull { it.modelD == ModelD.MODE_TIMELAPSE }
                    if(timeLapseBean != null) {
                        val iTimeLapse = data.indexOf(timeLapseBean)
                        notifyItemChanged(iTimeLapse)
                    }
                }

                override fun onEndRecord() {
                    eventCallback?.onEndRecord(absoluteAdapterPosition)
                    Log.i(TAG, "结束录像")
                    // Ending a recording makes every mode visible again, clears selection and the
                    // working state, and then reselects the record entry below.
                    data.forEach { bean ->
                        bean.isWorking = false
                        bean.visible = true
                        bean.selected = false
                    }

                    val weakInfo = data.firstOrNull { it.modelD == ModelD.MODE_RECORD }
                    // notifyDataSetChanged runs only inside apply, so if no bean has MODE_RECORD
                    // the flags above change but no rows are rebound.
                    weakInfo?.apply {
                        isWorking = false
                        selected = true
                        notifyDataSetChanged()
                    }
                }

                override fun onPhoto() {
                    // Taking a photo changes no bean flags; it only reports the position.
                    eventCallback?.onPhoto(absoluteAdapterPosition)
                    Log.i(TAG, "开始拍照")
                }

                override fun onCancelled() {
                    Log.i(TAG, "CameraButton onCancelled")
                }

                override fun onNoSDCard(sdCardAction: Int) {
                    Log.i(TAG, "CameraButton onNoSDCard --sdCardAction:$sdCardAction")
                    // Passes the SD card action on to the callback unchanged.
                    eventCallback?.onSDCardStatusCallback(sdCardAction)
                }
                override fun onDurationTooShortError() {
                }
            })
        }

        //隐藏当前功能，关闭动画
        fun hideCurItemAnimation(position: Int) {
            // position indexes data and need not be this holder's own row; the icon comes from
            // that bean.
            val info = data[position]
            timeLapseView.visibility = View.GONE
            viewCameraParent.visibility = View.GONE
            viewModelHolder.visibility = View.VISIBLE
            viewModelHolder.setImageResource(info.holderImage)
        }

        fun showNewItemAnimation(position: Int) {
            // Clearing every selected flag first keeps at most one bean selected.
            data.forEach {
                it.selected = false
            }
            // Only the bean is updated; no notify call runs, so other rows keep their current
            // views until they are rebound.
            val newInfo = data[position]
            newInfo.selected = true
            viewModelHolder.visibility = View.GONE //隐藏功能Icon
            when (newInfo.modelD) {
                ModelD.MODE_TIMELAPSE -> {
                    timeLapseView.visibility = View.VISIBLE
                    viewCameraParent.visibility = View.GONE
                }
                ModelD.MODE_RECORD -> {
                    timeLapseView.visibility = View.GONE
                    viewCameraParent.visibility = View.VISIBLE
                    viewCameraParent.enableRecord(false)
                }
                ModelD.MODE_PHOTO -> {
                    timeLapseView.visibility = View.GONE
                    viewCameraParent.visibility = View.VISIBLE
                    viewCameraParent.enablePhoto()
                }
            }
        }

        /**
         * Performs the same selection change and control switch as showNewItemAnimation.
         */
        fun showModeSelect(position: Int) {
            data.forEach { it.selected = false }
            val newInfo = data[position]
            newInfo.selected = true
            viewModelHolder.visibility = View.GONE //隐藏功能Icon
            when (newInfo.modelD) {
                ModelD.MODE_TIMELAPSE -> { //显示延时变焦
                    timeLapseView.visibility = View.VISIBLE
                    viewCameraParent.visibility = View.GONE
                }
                ModelD.MODE_RECORD -> {
                    timeLapseView.visibility = View.GONE
                    viewCameraParent.visibility = View.VISIBLE
                    viewCameraParent.enableRecord(false)

                }
                ModelD.MODE_PHOTO -> {
                    timeLapseView.visibility = View.GONE
                    viewCameraParent.visibility = View.VISIBLE
                    viewCameraParent.enablePhoto()
                }
            }
        }

        override fun onClick(v: View) {
            eventCallback?.onClickChildMode()
            // indexOfFirst returns -1 when nothing is selected, and absoluteAdapterPosition is
            // RecyclerView.NO_POSITION (-1) for an unbound holder; both -1 compare equal and the
            // branch only logs.
            val selectChild = data.indexOfFirst { it.selected }
            if (selectChild == absoluteAdapterPosition) {
                Log.i(TAG, "onClick position event= $absoluteAdapterPosition")
            } else { //选择功能
                Log.i(TAG, "WonClick scroll to position = $absoluteAdapterPosition")
                // Scrolling the selected mode into place happens through the RecyclerView; this
                // adapter changes no selection flags on click.
                parentRecycler?.smoothScrollToPosition(absoluteAdapterPosition)

            }
        }
    }
}
