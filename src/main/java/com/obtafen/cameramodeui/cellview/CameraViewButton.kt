/*
 * The shutter of the photo and record modes: a round button, white for photo and red for record,
 * with a white square in it while recording, grey while the SD card is unusable. A press (a click,
 * or performAction) takes a photo, starts or ends a recording through the ActionListener, or
 * reports the SD card when it cannot shoot. A recording shorter than minRecordMillis is not ended.
 */
package com.obtafen.cameramodeui.cellview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.obtafen.cameramodeui.base.BaseCameraModeView

class CameraViewButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCameraModeView(context, attrs, defStyleAttr) {

    interface ActionListener {
        fun onStartRecord()
        fun onEndRecord()
        fun onPhoto()
        fun onCancelled()
        fun onNoSDCard(sdCardAction: Int)
        fun onDurationTooShortError()
    }

    private val minRecordMillis = 1000L
    private var actionListener: ActionListener? = null
    private var recordMode = false
    private var recording = false
    private var recordStart = 0L
    private var lastTime = 0L
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastTime >= intervalClickTime) {
                lastTime = now
                vibrator.vibrate(vibratorMilliseconds)
                performAction()
            }
        }
    }

    fun setActionCanListener(listener: ActionListener) {
        actionListener = listener
    }

    /** Makes this the record shutter; recording says whether a recording runs already. */
    fun enableRecord(recording: Boolean) {
        recordMode = true
        this.recording = recording
        invalidate()
    }

    fun enablePhoto() {
        recordMode = false
        recording = false
        invalidate()
    }

    fun performAction() {
        val now = System.currentTimeMillis()
        when {
            recording && now - recordStart < minRecordMillis -> actionListener?.onDurationTooShortError()
            recording -> {
                recording = false
                actionListener?.onEndRecord()
            }
            !sdcardAvailable -> actionListener?.onNoSDCard(sdAction)
            recordMode -> {
                recording = true
                recordStart = now
                actionListener?.onStartRecord()
            }
            else -> actionListener?.onPhoto()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        paint.color = when {
            !sdcardAvailable && !recording -> Color.GRAY
            recordMode -> Color.RED
            else -> Color.WHITE
        }
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
        if (recording) {
            paint.color = Color.WHITE
            canvas.drawRect(width / 2f - r / 3, height / 2f - r / 3, width / 2f + r / 3, height / 2f + r / 3, paint)
        }
    }
}
