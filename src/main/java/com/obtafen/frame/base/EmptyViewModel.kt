package com.obtafen.frame.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/** A view model for screens that keep no state of their own. */
open class EmptyViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseViewModel(lifecycleOwner, context)

/** The same for screens built on the app's base activities. */
open class EmptyBaseViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseViewModel(lifecycleOwner, context)
