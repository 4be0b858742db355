/*
 * A title bar: a navigation (back) button on the left, a centred title and an optional action
 * button on the right. In XML, android:title, android:navigationIcon and android:icon (the right
 * action) set them; the right action shows only once it has an icon.
 */
package com.obtafen.fastui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class SuperToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val size = (48 * resources.displayMetrics.density).toInt()
    private val navigation = ImageView(context)
    private val title = TextView(context)
    private val rightAction = ImageView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SuperToolbar)
        navigation.setImageDrawable(a.getDrawable(R.styleable.SuperToolbar_android_navigationIcon)
            ?: context.getDrawable(R.drawable.fastui_ic_nav_back))
        title.text = a.getString(R.styleable.SuperToolbar_android_title)
        a.getDrawable(R.styleable.SuperToolbar_android_icon).let {
            rightAction.setImageDrawable(it)
            rightAction.visibility = if (it == null) View.GONE else View.VISIBLE
        }
        a.recycle()
        val pad = size / 4
        navigation.setPadding(pad, pad, pad, pad)
        rightAction.setPadding(pad, pad, pad, pad)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.maxLines = 1
        addView(navigation, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(rightAction, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
        minimumHeight = size
    }

    fun setNavigationOnClickListener(listener: View.OnClickListener) = navigation.setOnClickListener(listener)

    fun setRightActionOnClickListener(listener: View.OnClickListener) = rightAction.setOnClickListener(listener)

    /**
     * Sets the right action's icon and shows it.
     */
    fun setRightActionIcon(resId: Int) {
        rightAction.setImageResource(resId)
        rightAction.visibility = View.VISIBLE
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun showRightAction(show: Boolean) {
        rightAction.visibility = if (show) View.VISIBLE else View.GONE
    }
}
