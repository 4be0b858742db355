/*
 * One settings row: the setting's name on the left and, on the right, either its current value
 * with an arrow (a choice that opens a list) or a switch.
 */
package com.obtafen.fastui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

class PreferenceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val name = TextView(context)
    private val summary = TextView(context)
    private val switch = SwitchCompat(context)
    private val arrow = ImageView(context)

    init {
        val density = resources.displayMetrics.density
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = (52 * density).toInt()
        val pad = (16 * density).toInt()
        setPadding(pad, 0, pad, 0)
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        summary.alpha = 0.7f
        // The back arrow turned round points right.
        arrow.setImageResource(R.drawable.fastui_ic_nav_back)
        arrow.rotation = 180f
        switch.visibility = View.GONE
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(summary)
        addView(switch)
        addView(arrow)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setPreferenceName(text: String?) {
        name.text = text
    }

    fun setPreferenceValue(text: String?) {
        summary.text = text
    }

    fun showArrowRightIcon(show: Boolean) {
        arrow.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showSwitch(show: Boolean) {
        switch.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showTextSummary(show: Boolean) {
        summary.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun enableSwitch(enable: Boolean) {
        switch.isEnabled = enable
    }

    /**
     * "1" turns the switch on, anything else off.
     */
    fun setSwitchValue(value: String) {
        switch.isChecked = value == "1"
    }

    /**
     * The listener also hears changes made by setSwitchValue; the button's isPressed tells a
     * user's tap from those.
     */
    fun setOnCheckedChanged(listener: (CompoundButton, Boolean) -> Unit) {
        switch.setOnCheckedChangeListener { button, checked -> listener(button, checked) }
    }
}
