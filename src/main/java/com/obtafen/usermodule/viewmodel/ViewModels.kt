/*
 * The user module's concrete view models that its screens name: the login chooser's, the message
 * list's, and the warranty screen's, which loads the user's warranty cards.
 */
package com.obtafen.usermodule.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obtafen.frame.EmptyViewModel
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.bean.WarrantyBean
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.usermodule.vmabs.LoginSelectAbsViewModel
import com.obtafen.usermodule.vmabs.MessageAbsViewModel
import com.obtafen.usermodule.vmabs.loadInto

class SelectLoginViewModel(lifecycleOwner: LifecycleOwner, context: Context) : LoginSelectAbsViewModel(lifecycleOwner, context)

class MessageListViewModel(lifecycleOwner: LifecycleOwner, context: Context) : MessageAbsViewModel(lifecycleOwner, context)

class WarrantyViewModel(lifecycleOwner: LifecycleOwner, context: Context) : EmptyViewModel(lifecycleOwner, context) {
    val warranties = MutableLiveData<LoadResponse<List<WarrantyBean>>>()

    fun loadWarranties() = UserApiManager.getInstance().getWarrantyList(loadInto(warranties))
}
