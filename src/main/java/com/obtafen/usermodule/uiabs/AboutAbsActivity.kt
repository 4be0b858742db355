/*
 * Builds an about screen that shows the installed version name. It opens the terms and privacy
 * pages in a themed in-app web view and sends four social buttons to their services. All setup
 * runs once from onViewCreated, after the super call, so every lookup expects the layout from
 * bindLayout to be in place by then. Social links come from UserModuleRouter.getSocialBean(). For
 * each service a native-app URI is tried first, and a second "Action" URI is opened when that
 * attempt throws.
 */
package com.obtafen.usermodule.uiabs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.camera.resource.GlobalThemeConfig

abstract class AboutAbsActivity<VM : EmptyViewModel> : UMBaseActivity<VM>() {

    private var viewVersion: View? = null
    private var viewUserAgreement: View? = null
    private var viewPrivacy: View? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_about
    }

    private fun initView() {
        // The version text is read from the package manager's record for this app's own package,
        // so it reflects the installed build rather than a constant.
        findViewById<TextView>(R.id.tv_version).text =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName

        // The safe call means a layout without this id leaves the field null and attaches no
        // listener; the privacy and version views follow the same pattern.
        viewUserAgreement = findViewById<View>(R.id.tv_terms_service)?.apply {
            setOnClickListener {
                // Title, text colour, background colour, back icon and dark-mode flag are passed
                // so the page matches the current theme. The colours and the flag are read when
                // the row is tapped, not when the listener is set.
                SuperWebViewActivity.openSuperWebViewActivity(
                    activity,
                    UserModuleRouter.termsOfServiceHtmlUrl,
                    getString(R.string.terms_of_use),
                    ContextCompat.getColor(this@AboutAbsActivity, R.color.theme_text_color),
                    ContextCompat.getColor(this@AboutAbsActivity, R.color.theme_background_color),
                    R.drawable.nav_return,
                    GlobalThemeConfig.darkMode
                )
            }
        }

        viewPrivacy = findViewById<View>(R.id.tv_privacy)?.apply {
            setOnClickListener {
                SuperWebViewActivity.openSuperWebViewActivity(
                    activity,
                    UserModuleRouter.privacyPolicyHtmlUrl,
                    getString(R.string.privacy_policy),
                    ContextCompat.getColor(this@AboutAbsActivity, R.color.theme_text_color),
                    ContextCompat.getColor(this@AboutAbsActivity, R.color.theme_background_color),
                    R.drawable.nav_return,
                    GlobalThemeConfig.darkMode
                )
            }
        }

        viewVersion = findViewById<View>(R.id.view_version)?.apply {
            setOnClickListener {
            }
        }


        initSocial()
    }

    private fun initSocial() {
        // These lookups have no safe call, so the layout must contain all four ids or
        // setOnClickListener throws a NullPointerException.
        findViewById<LinearLayout>(R.id.follow_fb).setOnClickListener {
            jumpFacebook()
        }
        findViewById<LinearLayout>(R.id.follow_ins).setOnClickListener {
            jumpInstagram()
        }
        findViewById<LinearLayout>(R.id.follow_youtube).setOnClickListener {
            jumpYoutube()
        }
        findViewById<LinearLayout>(R.id.follow_twitter).setOnClickListener {
            jumpTwitter()
        }
    }

    private fun jumpFacebook() {
        //判断是否有Facebook
        try {
            // The returned info is discarded; the call only serves as a presence check. It throws
            // when the package is not installed, which sends control to the catch branch.
            packageManager.getPackageInfo("com.facebook.katana", 0)
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(UserModuleRouter.getSocialBean().facebookUri)
                )
            )
        } catch (e: Exception) {
            // The catch takes any exception from the try block, so this fallback also runs if the
            // first startActivity fails, not only when the package is missing.
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(UserModuleRouter.getSocialBean().facebookAction)
                )
            )
        }
    }

    private fun jumpTwitter() {
        //判断是否有Twitter
        try {
            // Same two-step check as jumpFacebook, using the Twitter entries of the social bean.
            packageManager.getPackageInfo("com.twitter.android", 0)
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(UserModuleRouter.getSocialBean().twitterUri)
                )
            )
        } catch (e: Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(UserModuleRouter.getSocialBean().twitterAction)
                )
            )
        }
    }

    private fun jumpInstagram() {
        val uri = Uri.parse(UserModuleRouter.getSocialBean().instagramUri)
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        // Instead of querying the package, the intent is pinned to it, so startActivity throws
        // when that app cannot handle the URI. The catch then opens instagramAction with no
        // package restriction.
        likeIng.setPackage("com.instagram.android")
        try {
            startActivity(likeIng)
        } catch (e: Exception) {
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse(UserModuleRouter.getSocialBean().instagramAction)
            ))
        }
    }

    private fun jumpYoutube() {
        val uri = Uri.parse(UserModuleRouter.getSocialBean().youtubeUri)
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        // Same pinned-package approach as jumpInstagram, using the YouTube entries.
        likeIng.setPackage("com.google.android.youtube")
        try {
            startActivity(likeIng)
        } catch (e: Exception) {
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse(UserModuleRouter.getSocialBean().youtubeAction)
            ))
        }
    }

    abstract fun appVersionCheck()

    abstract fun userAgreement()

    abstract fun privacy()

}
