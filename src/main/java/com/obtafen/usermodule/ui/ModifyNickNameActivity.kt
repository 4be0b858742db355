/*
 * Hosts the nickname edit screen on ModifyNickNameAbsActivity. The top titlebar and the bottomBar
 * are wired the same way: back finishes the screen, and the right action calls modifyName. The
 * view model is built reflectively with this activity as both LifecycleOwner and Context.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.ModifyNickNameAbsActivity
import com.obtafen.usermodule.vmabs.ModifyNickNameAbsViewModel

class ModifyNickNameActivity : ModifyNickNameAbsActivity<ModifyNickNameAbsViewModel>() {

    override fun bindLayout(): Int {
        return R.layout.activity_modify_nick_name
    }

    override fun bindViewModel(): ModifyNickNameAbsViewModel {
        return ModifyNickNameAbsViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        // Typed as nullable, so if the layout has no titlebar the safe calls skip its setup
        // instead of throwing.
        val toolbar: SuperToolbar? = findViewById(R.id.titlebar)
        toolbar?.statusPadding()
        toolbar?.setNavigationOnClickListener {
            finish()
        }
        toolbar?.setRightActionOnClickListener {
            modifyName()
        }

        // Same pattern as the titlebar; either bar, both or neither may exist, and each one
        // present triggers the same two actions.
        val bottomBar: SuperToolbar? = findViewById(R.id.bottomBar)
        bottomBar?.setNavigationOnClickListener {
            finish()
        }
        bottomBar?.setRightActionOnClickListener {
            modifyName()
        }
    }

    override fun bindTheme(): Int {
        return R.style.BaseChangeNickNameStyle
    }

    override fun modifySuccess() {

    }

    /**
     * Receives the failure code and message from the base class; this override takes no action
     * with them.
     */
    override fun modifyFail(code: Int, msg: String) {

    }
}
