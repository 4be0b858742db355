package com.obtafen.frame.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/** The same for screens built on the app's base activities. */
open class EmptyBaseViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseViewModel(lifecycleOwner, context)
