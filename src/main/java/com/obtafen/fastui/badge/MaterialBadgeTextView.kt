/*
 * A small red badge with a count in white, such as the number of downloads running.
 */
package com.obtafen.fastui.badge

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.obtafen.fastui.R

class MaterialBadgeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * The count last set; a text such as "99+" sets it to its leading number.
     */
    var number = 0
        private set

    init {
        val pad = (4 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
        minWidth = (16 * resources.displayMetrics.density).toInt()
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        background = GradientDrawable().apply {
            cornerRadius = 100 * resources.displayMetrics.density
            setColor(ContextCompat.getColor(context, R.color.fastui_badge))
        }
    }

    fun setBadgeCount(count: Int) {
        number = count
        text = count.toString()
    }

    fun setBadgeCount(count: String) {
        number = count.takeWhile { it.isDigit() }.toIntOrNull() ?: number
        text = count
    }
}
