/*
 * Custom view that draws a ruler-like scale: a wide black centre tick flanked by rows of thin
 * ticks that fade toward the edges. Tick sizes are fixed dp values converted to pixels at
 * construction. Overriding layout forces a redraw, so the ticks are recomputed for each new width
 * and height.
 */
package m.mifan.acase.ui.shortcutmenu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class ShortcutMenuDecoration : View {

    /**
     * Gap between ticks, in whole pixels; decorationWidth is the thin tick width and
     * decorationWidth2 the centre tick width.
     */
    val spac = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
    val decorationWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, resources.displayMetrics)
    val decorationWidth2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, resources.displayMetrics)
    val decorationHeight =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()

    private val paint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        invalidate()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDecoration(canvas)
    }

    /**
     * Packs 0..1 channel fractions into an ARGB int, rounding each to 0..255; alpha 0.5 gives 128.
     */
    private fun argb(alpha: Float, red: Float, green: Float, blue: Float): Int {
        return (0xff * alpha + 0.5f).toInt() shl 24 or
                ((0xff * red + 0.5f).toInt() shl 16) or
                ((0xff * green + 0.5f).toInt() shl 8) or
                (0xff * blue + 0.5f).toInt()
    }

    private fun drawDecoration(canvas: Canvas) {
        // Example: width 300 px with a 10 px gap, 1.5 px ticks and a 2.5 px centre gives freeSpace
        // 148.75, dWidth 11.5 and 12 ticks per side.
        val freeSpace = (width - decorationWidth2) / 2
        val dWidth = spac + decorationWidth
        val decoration = (freeSpace / dWidth).toInt()

        val rect = RectF()
        val dd = height / 2f
        val dd4 = height / 5f
        val dd3 = height / 4f
        val dd2 = height / 3f
        rect.top = dd
        rect.bottom = height.toFloat()

        // Left ticks end one gap short of freeSpace. Their top stays at half height except for the three nearest
        // the centre, which rise to 1/3, 1/4 and 1/5.
        var l = freeSpace - decoration * dWidth

        (0 until decoration).forEach {

            // Opacity rises toward the centre with a 0.1 floor, so with 12 ticks the first gets
            // 0.1 and the last 11/12.
            val a = (it * 1f) / decoration
            val color = argb(a.coerceAtLeast(0.1f), 0f, 0f, 0f)
            paint.color = color

            when (decoration - it) {
                1 -> rect.top = dd4
                2 -> rect.top = dd3
                3 -> rect.top = dd2
            }
            rect.left = l.toFloat()
            rect.right = rect.left + decorationWidth
            canvas.drawRoundRect(rect, 10f, 10f, paint)
            l += dWidth
        }
        l = freeSpace + decorationWidth2 + spac
        (decoration downTo 1).forEach {

            val a = (it * 1f) / decoration
            val color = argb(a.coerceAtLeast(0.1f), 0f, 0f, 0f)
            paint.color = color

            // The else branch is needed because the left loop leaves top at 1/5, and only the
            // three ticks nearest the centre stay raised.
            when (decoration + 1 - it) {
                1 -> rect.top = dd4
                2 -> rect.top = dd3
                3 -> rect.top = dd2
                else -> {
                    rect.top = dd
                }
            }
            rect.left = l
            rect.right = rect.left + decorationWidth
            canvas.drawRoundRect(rect, 10f, 10f, paint)
            l += dWidth
        }
        // The centre tick spans the full height and is drawn last, in opaque black.
        rect.top = 0f

        paint.color = Color.BLACK
        rect.left = freeSpace.toFloat()
        rect.right = rect.left + decorationWidth2
        canvas.drawRoundRect(rect, 5f, 5f, paint)
    }
}
