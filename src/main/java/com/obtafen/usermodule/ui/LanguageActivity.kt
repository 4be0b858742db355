/*
 * Lists the languages the host offers with the current one checked; a tap tells the host to
 * switch and closes the screen.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.fastui.SuperToolbar
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.adapter.LanguageAdapter
import com.obtafen.usermodule.uiabs.UMBaseActivity

class LanguageActivity : UMBaseActivity<EmptyViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_language

    override fun bindViewModel(): EmptyViewModel =
        EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.BaseSetUpStyle

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // The host's UserModuleEvent supplies both the list and the checked position, so the
        // position must index into that same list.
        findViewById<SuperToolbar>(R.id.titlebar).setNavigationOnClickListener { finish() }
        val event = UserModuleRouter.getUserModuleEvent()
        val adapter = LanguageAdapter(this)
        adapter.setData(event.setLanguages())
        adapter.setSelectPosition(event.getLanguagePosition())
        // The host is told the tapped item's type, not its row, and the screen closes at once
        // without waiting for any answer.
        adapter.setOnItemClickListener {
            event.languageChange(it.type)
            finish()
        }
        // Inside apply a local name wins over the RecyclerView's own property, so the property is
        // written as this.adapter while the bare adapter means the local one.
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // this@LanguageActivity is needed because a bare this means the RecyclerView inside
            // apply.
            layoutManager = LinearLayoutManager(this@LanguageActivity)
            this.adapter = adapter
        }
    }
}
