/*
 * The help centre: the host's user manuals and, below them, its FAQ; a question opens its answer.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.fastui.SuperToolbar
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.adapter.UserManualAdapter
import com.obtafen.usermodule.adapter.UserQuestionAdapter
import com.obtafen.usermodule.uiabs.UMBaseActivity

class UserManualActivity : UMBaseActivity<EmptyViewModel>() {
    /**
     * Reuses the language screen's layout, which provides the titlebar and recyclerView ids looked
     * up below.
     */
    override fun bindLayout(): Int = R.layout.activity_language

    override fun bindViewModel(): EmptyViewModel =
        EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.BaseSetUpStyle

    override fun onViewCreated(savedInstanceState: Bundle?) {
        findViewById<SuperToolbar>(R.id.titlebar).setNavigationOnClickListener { finish() }
        // The router's manuals are copied into a mutable list before they are handed to the
        // adapter.
        val manuals = UserManualAdapter(this).apply { setData(UserModuleRouter.getManual().toMutableList()) }
        val questions = UserQuestionAdapter(this).apply {
            setData(UserModuleRouter.getUserModuleEvent().setFAQ())
            // A question shows its title and content in a plain dialog whose single OK button only
            // dismisses it.
            setOnItemClickListener {
                AlertDialog.Builder(this@UserManualActivity).setTitle(it.title).setMessage(it.content).setPositiveButton(R.string.ok, null).show()
            }
        }
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        // ConcatAdapter puts every manual row first and the questions after them, so positions
        // count across both lists: with 3 manuals, position 3 is the first question.
        list.adapter = ConcatAdapter(manuals, questions)
        // The index extra counts in those joined positions; without it the list starts at row 0.
        list.scrollToPosition(intent.getIntExtra(INDEX, 0))
    }

    companion object {
        /**
         * Private, so startUserManualActivity is the only way to set the starting row.
         */
        private const val INDEX = "index"

        /** index: the row to show first. */
        @JvmStatic
        fun startUserManualActivity(activity: Activity, index: Int) {
            activity.startActivity(Intent(activity, UserManualActivity::class.java).putExtra(INDEX, index))
        }
    }
}
