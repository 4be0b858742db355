/*
 * Shows a consent screen for the product improvement plan once its layout is built. onViewCreated
 * turns off swipe-back, applies immersive and dark-mode styling, binds the four views and fills
 * the explanation text with the app name. Agreeing and declining both call the same routine, which
 * opens the host's main activity and closes this screen, so the two choices act alike here. The
 * "know more" view opens an in-app web page themed with the current colors. Back presses are
 * swallowed, so the screen is left only through its controls.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppActivity
import com.android.utilkit.AppInfoUtil
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.camera.resource.GlobalThemeConfig

class ProductImprovementPlanActivity : BaseAppActivity<EmptyBaseViewModel>() {

    private lateinit var viewNotJoin : TextView
    private lateinit var viewKnowMore : TextView
    private lateinit var btnAgree : AppCompatButton
    private lateinit var textViewExplainContent : TextView

    override fun bindLayout(): Int = R.layout.activity_product_impro_plan

    // The view model is built reflectively with (LifecycleOwner, Context)
    override fun bindViewModel(): EmptyBaseViewModel =
        EmptyBaseViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        swipeBack(false)
        immersive(this)
        darkMode(this,GlobalThemeConfig.getDarkMode())
        viewNotJoin = findViewById(R.id.viewNotJoin)
        viewKnowMore = findViewById(R.id.viewKnowMore)
        btnAgree = findViewById(R.id.btnAgree)
        textViewExplainContent = findViewById(R.id.textViewExplainContent)

        val help = resources.getString(R.string.product_improvement_plan_help)
        // The help string is formatted with the app name passed twice, once for each placeholder
        // it is expected to hold.
        textViewExplainContent.text = String.format(help, AppInfoUtil.getAppName(this), AppInfoUtil.getAppName(this))
        // Agreeing and not joining take the same path, and this activity keeps no record of which
        // one was tapped.
        btnAgree.setOnClickListener {
            gotoHostMainActivity()
        }

        viewNotJoin.setOnClickListener {
            gotoHostMainActivity()
        }

        // Opens the plan page from UserModuleRouter with the title, text and background colors,
        // back icon and dark-mode flag, so the web screen matches this one.
        viewKnowMore.setOnClickListener {
            SuperWebViewActivity.openSuperWebViewActivity(getActivity(), UserModuleRouter.getUserExperienceImprovementPlanHtmlUrl(), getString(R.string.user_experience_improvement_plan), ContextCompat.getColor(this,R.color.theme_text_color),
                ContextCompat.getColor(this,R.color.theme_background_color),R.drawable.nav_return,GlobalThemeConfig.getDarkMode())
        }
    }

    /**
     * UserModuleRouter supplies the main activity class, which is wrapped in an explicit Intent.
     */
    private fun gotoHostMainActivity() {
        val intent = UserModuleRouter.getMainActivity()
        startActivity(Intent(this,intent))
        // Finishing removes this screen from the back stack, so leaving the main activity does not
        // return here.
        finish()
    }

    //返回按钮点击
    override fun onBackPressed() {
    }
}
