/*
 * Draws a round shutter button as a custom View with two sets of styling: capture (isCapture true)
 * and record. Each draw fills an inner shape and strokes an outer ring. Sizes and colors come from
 * XML attributes in init and can later be overridden through config. A color ending in Land
 * replaces its normal counterpart only while the view is in landscape and the color is nonzero.
 * With progressStyle on, the ring is drawn in a translucent color and overlaid with a clockwise
 * arc whose sweep follows progress/max.
 */
package m.mifan.acase.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.obtafen.coreManager.R

class ShutterActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Chooses the capture colors and stroke width over the record ones in onDraw, and the setter
     * redraws the view.
     */
    var isCapture: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * When this is true and progressStyle is off, the inner fill becomes a rounded square in the
     * working color instead of a circle.
     */
    var isWorking: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Set only by onConfigurationChanged, so it stays false until the first configuration change,
     * whatever the orientation at creation.
     */
    private var land = false

    /**
     * Setting this does not invalidate, so the change shows on the next redraw. It also keeps the
     * inner shape a circle even while working.
     */
    var progressStyle = false

    var max = 0

    /**
     * Converts progress to the arc sweep in degrees. For example, with max 100, progress 25 gives
     * 25/100*360 = 90°, a quarter ring.
     */
    var progress: Int = 0
        set(value) {
            field = value
            progressAngle = value * 1f / max * 360f
            postInvalidate()
        }

    private var progressAngle = 0f


    /**
     * Inset of the inner circle from the view edge, so the inner circle's radius is width/2 -
     * padding.
     */
    private var padding: Float = toDP(10)

    /**
     * Inset of the working-state rounded square on all four sides.
     */
    private var roundPadding: Float = toDP(30)

    private var roundRadio: Float = toDP(5)

    private var recordStrokeWidth: Float = toDP(2)
    private var recordStrokeColor: Int = Color.BLACK

    private var recordColor: Int = Color.RED

    private var recordWorkingColor: Int = Color.RED

    private var captureStrokeWidth: Float = toDP(2)
    private var captureStrokeColor: Int = Color.BLACK

    private var captureColor: Int = Color.BLACK

    private var captureWorkingColor: Int = Color.BLACK
    /**
     * These two progress colors have no attributes of their own. They are derived from the capture
     * stroke color in init, config and dispatchConfigurationChanged.
     */
    private var captureProgressColor: Int = Color.WHITE
    private var captureProgressBgColor: Int = Color.parseColor("#50ffffff")

    /**
     * Filled on the first working draw and reused on every later one.
     */
    private val roundRect: RectF = RectF()

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * All Land colors default to 0, and every lookup treats 0 as unset and falls back to the
     * portrait value.
     */
    private var recordStrokeColorLand = 0

    private var recordColorLand = 0

    private var recordWorkingColorLand = 0

    private var captureStrokeColorLand = 0

    private var captureColorLand = 0

    private var captureWorkingColorLand = 0

    init {
        // Each attribute is read with the current field value as its default, so the XML overrides
        // only the attributes it sets.
        val t = context.obtainStyledAttributes(attrs, R.styleable.ShutterActionButton, defStyleAttr, 0)
        padding = t.getDimension(R.styleable.ShutterActionButton_inside_padding, padding)
        roundPadding = t.getDimension(R.styleable.ShutterActionButton_round_padding, roundPadding)
        roundRadio = t.getDimension(R.styleable.ShutterActionButton_round_radio, roundRadio)

        recordStrokeWidth = t.getDimension(R.styleable.ShutterActionButton_record_stroke_width, recordStrokeWidth)
        recordStrokeColor = t.getColor(R.styleable.ShutterActionButton_record_stroke_color, recordStrokeColor)
        recordColor = t.getColor(R.styleable.ShutterActionButton_record_inside_color, recordColor)
        recordWorkingColor = t.getColor(R.styleable.ShutterActionButton_record_inside_working_color, recordWorkingColor)

        recordStrokeColorLand = t.getColor(R.styleable.ShutterActionButton_record_stroke_color_land, recordStrokeColorLand)
        recordColorLand = t.getColor(R.styleable.ShutterActionButton_record_inside_color_land, recordColorLand)
        recordWorkingColorLand = t.getColor(R.styleable.ShutterActionButton_record_inside_working_color_land, recordWorkingColorLand)

        captureStrokeWidth = t.getDimension(R.styleable.ShutterActionButton_capture_stroke_width, captureStrokeWidth)
        captureStrokeColor = t.getColor(R.styleable.ShutterActionButton_capture_stroke_color, captureStrokeColor)
        captureColor = t.getColor(R.styleable.ShutterActionButton_capture_inside_color, captureColor)
        captureWorkingColor = t.getColor(R.styleable.ShutterActionButton_capture_inside_working_color, captureWorkingColor)


        captureStrokeColorLand = t.getColor(R.styleable.ShutterActionButton_capture_stroke_color_land, captureStrokeColorLand)
        captureColorLand = t.getColor(R.styleable.ShutterActionButton_capture_inside_color_land, captureColorLand)
        captureWorkingColorLand = t.getColor(R.styleable.ShutterActionButton_capture_inside_working_color_land, captureWorkingColorLand)


        // The progress arc uses the capture stroke color, and its background is the same color at
        // half alpha.
        captureProgressColor = captureStrokeColor
        captureProgressBgColor = setColorAlpha(0.5f, captureStrokeColor)

        t.recycle()
        postInvalidate()
    }


    /**
     * Converts dp to pixels with the display metrics. Field initializers use it, and they run
     * before the init block.
     */
    private fun toDP(dp: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        land = newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Recomputes the progress colors for the new orientation, preferring the landscape capture
     * stroke color when it is nonzero.
     */
    override fun dispatchConfigurationChanged(newConfig: Configuration) {
        super.dispatchConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            captureProgressColor = if (captureStrokeColorLand != 0) captureStrokeColorLand else captureStrokeColor
            captureProgressBgColor = setColorAlpha(0.5f, captureProgressColor)
        } else {
            captureProgressColor = captureStrokeColor
            captureProgressBgColor = setColorAlpha(0.5f, captureStrokeColor)

        }
    }

    /**
     * Replaces the alpha byte and keeps the RGB bytes. For example, 0.5 gives (127.5 + 0.5) = 128
     * = 0x80, so opaque black 0xFF000000 becomes 0x80000000.
     */
    private fun setColorAlpha(alpha: Float, color: Int): Int {
        val alphaInt = (255F * alpha + 0.5f).toInt()
        return alphaInt shl 24 or (color and 0x00ffffff)
    }



    /**
     * Sizes are given in dp. A size of -1 or a color of 0 means keep the current value, so a fully
     * transparent color (0) cannot be set here.
     */
    fun config(isCapture: Boolean = false, strokeWidth: Int = -1, strokeColor: Int = 0
               , color: Int = 0, workingColor: Int = 0, padding: Int = -1, roundPadding: Int = -1, roundRadio: Int = -1) {
        println("===config:isCapture=$isCapture , strokeWidth=$strokeWidth , strokeColor=$strokeColor , color=$color , workingColor=$workingColor")

        if (padding != -1) {
            this.padding = toDP(padding)
        }
        if (roundPadding != -1) {
            this.roundPadding = toDP(roundPadding)
        }
        if (roundRadio != -1) {
            this.roundRadio = toDP(roundRadio)
        }


        // Only the capture branch refreshes the progress colors, following the same landscape rule
        // as dispatchConfigurationChanged.
        if (isCapture) {
            if (strokeWidth != -1) {
                captureStrokeWidth = toDP(strokeWidth)
            }
            if (strokeColor != 0) {
                captureStrokeColor = strokeColor
                captureProgressColor = if (land && captureStrokeColorLand != 0) captureStrokeColorLand else captureStrokeColor
                captureProgressBgColor = setColorAlpha(0.5f, captureProgressColor)
            }
            if (color != 0) {
                captureColor = color
            }
            if (workingColor != 0) {
                captureWorkingColor = workingColor
            }
        } else {
            if (strokeWidth != -1) {
                recordStrokeWidth = toDP(strokeWidth)
            }
            if (strokeColor != 0) {
                recordStrokeColor = strokeColor
            }
            if (color != 0) {
                recordColor = color
            }
            if (workingColor != 0) {
                recordWorkingColor = workingColor
            }
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // c serves as both the x and the y center, so the drawing is laid out for a square view.
        val c = width / 2f
        // Sets the paint to the idle fill color and yields the working color for the branch below.
        val workingColor = if (isCapture) {
            paint.color = if (land && captureColorLand != 0) captureColorLand else captureColor
            if (land && captureWorkingColorLand != 0) captureWorkingColorLand else captureWorkingColor
        } else {
            paint.color = if (land && recordColorLand != 0) recordColorLand else recordColor
            if (land && recordWorkingColorLand != 0) recordWorkingColorLand else recordWorkingColor
        }
        paint.apply {
            style = Paint.Style.FILL
        }
        if (isWorking && !progressStyle) {
            paint.color = workingColor
            if (roundRect.isEmpty) {
                roundRect.set(roundPadding, roundPadding, width - roundPadding, height - roundPadding)
            }
            canvas.drawRoundRect(roundRect, roundRadio, roundRadio, paint)
        } else {
            canvas.drawCircle(c, c, c - padding, paint)
        }


        paint.apply {
            style = Paint.Style.STROKE

        }
        // The stroke is centered on its path, so a radius of c minus the full stroke width leaves
        // a half-width gap between the ring's outer edge and the bounds.
        val strokeRadio = if (isCapture) {
            paint.color = if (land && captureStrokeColorLand != 0) captureStrokeColorLand else captureStrokeColor
            paint.strokeWidth = captureStrokeWidth
            c - captureStrokeWidth
        } else {
            paint.color = if (land && recordStrokeColorLand != 0) recordStrokeColorLand else recordStrokeColor
            paint.strokeWidth = recordStrokeWidth
            c - recordStrokeWidth
        }
        // In progress style the ring is painted in the translucent background color in both modes.
        if (progressStyle) {
            paint.color = captureProgressBgColor
        }
        canvas.drawCircle(c, c, strokeRadio, paint)
        if (progressStyle) {
            paint.color = captureProgressColor
            // arcR equals the stroke width, so the arc's oval matches the ring. For example, width
            // 100 with stroke 4 gives strokeRadio 46 and an oval from 4 to 96, that is, radius 46
            // centered at 50.
            val arcR = width / 2f - strokeRadio
            val oR = width - arcR
            canvas.drawArc(arcR, arcR, oR, oR, -90f, progressAngle, false, paint)
        }

    }
}
