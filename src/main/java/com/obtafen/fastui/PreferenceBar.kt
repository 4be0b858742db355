/*
 * A settings row for a value picked on a scale, such as a level: a seek bar.
 */
package com.obtafen.fastui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

class PreferenceBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSeekBar(context, attrs)
