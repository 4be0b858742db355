package com.torbedex.crosstour.ui.guide

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.solvafen.core.base.BaseAppActivity
import com.android.utilkit.AnimationUtils
import com.obtafen.fastui.darkMode
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.usermodule.ui.TermsOfUserActivity
import com.obtafen.usermodule.util.MMKVManager
import com.torbedex.crosstour.CTAppApplication
import com.torbedex.crosstour.R
import com.torbedex.crosstour.ui.MainActivity
import com.camera.resource.GlobalThemeConfig

class SplashActivity : BaseAppActivity<EmptyBaseViewModel>() {
    lateinit var viewImgLogo: ImageView
    lateinit var viewImgmatrix: ImageView
    lateinit var imageViewSlogan: ImageView
    lateinit var textViewCopyright: TextView

    override fun bindLayout(): Int {
        return R.layout.activity_welcome
    }

    override fun bindViewModel(): EmptyBaseViewModel {
        return EmptyBaseViewModel(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        darkMode(this, GlobalThemeConfig.darkMode)

        viewImgLogo = findViewById(R.id.viewImgLogo)
        viewImgmatrix = findViewById(R.id.viewImgmatrix)
        imageViewSlogan = findViewById(R.id.imageViewSlogan)
        textViewCopyright = findViewById(R.id.textViewCopyright)

        // All four views start the same 500 ms show animation together, so they finish well before
        // the 1000 ms redirect below.
        AnimationUtils.showAndHiddenAnimation(
            viewImgLogo,
            AnimationUtils.AnimationState.STATE_SHOW,
            500
        )
        AnimationUtils.showAndHiddenAnimation(
            viewImgmatrix,
            AnimationUtils.AnimationState.STATE_SHOW,
            500
        )
        AnimationUtils.showAndHiddenAnimation(
            imageViewSlogan,
            AnimationUtils.AnimationState.STATE_SHOW,
            500
        )
        AnimationUtils.showAndHiddenAnimation(
            textViewCopyright,
            AnimationUtils.AnimationState.STATE_SHOW,
            500
        )

        // first launch goes to the terms screen, later launches go straight to the main screen
        handler.postDelayed({
            // The first-run check decides the route: only a first launch goes through the terms
            // screen.
            if (CTAppApplication.INSTANCE.isFistRunning()) {
                // On a first run, both preferences are set to true before the user reaches the
                // terms screen.
                MMKVManager.setFirmwareAuto(true)
                MMKVManager.setImprovement(true)

                startActivity(Intent(this, TermsOfUserActivity::class.java))
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
            // Finishing here keeps back navigation from returning to the splash from either the
            // terms screen or the main screen.
            finish()
        }, 1000)
    }
}
