/*
 * Shows the support screen with a toolbar and two entries. The FAQ entry always opens FAQActivity.
 * The feedback entry opens FeedbackActivity only for a logged-in user and otherwise starts the
 * login screen. Its view model is a GlobalViewModel that bindViewModel builds by reflection.
 */
package com.torbedex.crosstour.ui.user.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppActivity
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.textview.SuperTextView
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.ui.LoginActivity
import com.torbedex.crosstour.R
import com.torbedex.crosstour.ui.user.faq.FAQActivity
import com.camera.resource.GlobalThemeConfig
import com.landerex.actioncamera.GlobalViewModel

class SupportActivity :BaseAppActivity<GlobalViewModel>() {

    private lateinit var fest_FQA: SuperTextView
    private lateinit var st_feedback: SuperTextView


    /**
     * Reflection looks up the two-argument constructor and passes this Activity as both the
     * LifecycleOwner and the Context; if that constructor does not exist, this fails at runtime.
     */
    override fun bindViewModel(): GlobalViewModel = GlobalViewModel::class.java
        .getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(this, this)

    override fun bindLayout(): Int  = R.layout.activity_support

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // Swipe-back is turned off, and dark mode and immersive mode are applied before the
        // toolbar gets its status-bar padding.
        swipeBack(false)
        darkMode(this, GlobalThemeConfig.getDarkMode())
        immersive(this)
        val toolbar = findViewById<SuperToolbar>(R.id.titlebar)
        toolbar.statusPadding()
        findViewById<SuperToolbar>(R.id.titlebar).setNavigationOnClickListener{
            finish()
        }

        fest_FQA = findViewById(R.id.st_faq)
        st_feedback = findViewById(R.id.st_feedback)

        fest_FQA.setOnClickListener {
            startActivity(Intent(this, FAQActivity::class.java))
        }

        st_feedback.setOnClickListener {
            // Login state is read on each tap, so a login made after the screen opened counts on
            // the next tap.
            if(UserManager.getInstance().isLogin) {
                startActivity(Intent(this, FeedbackActivity::class.java))
            } else {
                LoginActivity.startLoginActivity(this.activity)
            }

        }

    }
}
