/*
 * Shows the terms-of-use notice and fills its text from string resources. From it the user can
 * open the terms of service or the privacy policy in a web view, or agree and move on. Literal
 * backslash-n sequences in the body become line breaks, and the app name is placed into the title
 * through a format placeholder. Agreeing starts ProductImprovementPlanActivity and finishes this
 * screen, and the back key is ignored.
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
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.camera.resource.GlobalThemeConfig
import com.google.android.material.textview.MaterialTextView

/**
 * 用户使用协议
 */
class TermsOfUserActivity : BaseAppActivity<EmptyBaseViewModel>() {
  private lateinit var title: TextView
  private lateinit var explainContent: MaterialTextView
  private lateinit var btnAgree: AppCompatButton
  private lateinit var explainTitle: TextView
  private lateinit var viewLinkTermsOfUse: TextView
  private lateinit var viewPrivacyPolicy: TextView

  override fun bindLayout(): Int = R.layout.activity_terms_of_use

  // The view model is built reflectively with this activity as lifecycle owner and context
  override fun bindViewModel(): EmptyBaseViewModel =
    EmptyBaseViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
      .newInstance(this, this)

  override fun onViewCreated(savedInstanceState: Bundle?) {
    super.onViewCreated(savedInstanceState)
    swipeBack(false)
    immersive()
    darkMode(GlobalThemeConfig.darkMode)
    title = findViewById(R.id.title)
    title.statusPadding()

    explainContent = findViewById(R.id.explainContent)
    btnAgree = findViewById(R.id.btnAgree)
    explainTitle = findViewById(R.id.explainTitle)
    viewLinkTermsOfUse = findViewById(R.id.viewLinkTermsOfUse)
    viewPrivacyPolicy = findViewById(R.id.viewPrivacyPolicy)

    val explain: String = getString(R.string.terms_explain_content)
    // The resource holds line breaks as the two characters backslash and n, so replacing them
    // gives real breaks: "a\\nb" is shown on two lines.
    explainContent.text = explain.replace("\\n", "\n")

    val explainTitleText = resources.getString(R.string.terms_explain_title)
    val appName = AppInfoUtil.getAppName(this)
    // The title resource is used as a format string with the app name as its single argument;
    // String.format ignores the argument if the string has no placeholder.
    val newText = String.format(explainTitleText, appName)
    explainTitle.text = newText

    btnAgree.setOnClickListener {
      startActivity(Intent(this, ProductImprovementPlanActivity::class.java))
      // Finishing after the start keeps this screen off the back stack beneath the next one.
      finish()
    }
    viewLinkTermsOfUse.setOnClickListener {
      // Both links open SuperWebViewActivity with the same theme colours, return icon and
      // dark-mode flag. Only the URL and the title differ between them.
      SuperWebViewActivity.openSuperWebViewActivity(
        getActivity(),
        UserModuleRouter.termsOfServiceHtmlUrl, getString(R.string.terms_of_use),
        ContextCompat.getColor(this, R.color.theme_text_color),
        ContextCompat.getColor(this, R.color.theme_background_color),
        R.drawable.nav_return, GlobalThemeConfig.darkMode
      )
    }
    viewPrivacyPolicy.setOnClickListener {
      SuperWebViewActivity.openSuperWebViewActivity(
        getActivity(),
        UserModuleRouter.privacyPolicyHtmlUrl, getString(R.string.privacy_policy),
        ContextCompat.getColor(this, R.color.theme_text_color),
        ContextCompat.getColor(this, R.color.theme_background_color),
        R.drawable.nav_return, GlobalThemeConfig.darkMode
      )
    }
  }

  /**
   * The empty body does not call super, so the back key does nothing here and the user leaves only
   * by agreeing.
   */
  override fun onBackPressed() {
  }
}
