package com.obtafen.frame

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.base.BaseViewModel

/** A view model for screens that keep no state of their own. */
open class EmptyViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseViewModel(lifecycleOwner, context)
