package com.elbelix.crosstour

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

/**
 * The card of the shortcut menu (viewCardView): a rounded bubble whose arrow sits on the edge that
 * setOrientation names (0 top, 1 bottom, 2 left, 3 right) and points at the menu entry found
 * setBubbleOutset pixels along that edge, or at its middle before one is set. The children stay
 * clear of the arrow.
 */
class BubbleCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val arrow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
    private val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val card = RectF()
    private val path = Path()
    private var orientation = 1
    private var outset = -1

    init {
        setWillNotDraw(false)
        setOrientation(1)
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        val a = arrow.toInt()
        setPadding(if (orientation == 2) a else 0, if (orientation == 0) a else 0, if (orientation == 3) a else 0, if (orientation == 1) a else 0)
        invalidate()
    }

    fun setBubbleOutset(outset: Int) {
        this.outset = outset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        card.set(paddingLeft.toFloat(), paddingTop.toFloat(), w - paddingRight, h - paddingBottom)
        canvas.drawRoundRect(card, radius, radius, paint)
        val at = if (outset >= 0) outset.toFloat() else (if (orientation < 2) w else h) / 2
        path.reset()
        when (orientation) {
            0 -> { path.moveTo(at - arrow, arrow); path.lineTo(at, 0f); path.lineTo(at + arrow, arrow) }
            1 -> { path.moveTo(at - arrow, h - arrow); path.lineTo(at, h); path.lineTo(at + arrow, h - arrow) }
            2 -> { path.moveTo(arrow, at - arrow); path.lineTo(0f, at); path.lineTo(arrow, at + arrow) }
            else -> { path.moveTo(w - arrow, at - arrow); path.lineTo(w, at); path.lineTo(w - arrow, at + arrow) }
        }
        path.close()
        canvas.drawPath(path, paint)
    }
}
