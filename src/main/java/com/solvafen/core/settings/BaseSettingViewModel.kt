package com.solvafen.core.settings

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.base.BaseViewModel

/** A view model that settings screens of one owner may share through ShareParamSettingsViewModelStore. */
abstract class BaseSettingViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseViewModel(lifecycleOwner, context)
