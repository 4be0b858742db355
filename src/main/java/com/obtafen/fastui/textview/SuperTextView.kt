/*
 * A text row used as a tappable entry, such as one line of a support menu.
 */
package com.obtafen.fastui.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SuperTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        isClickable = true
    }
}
