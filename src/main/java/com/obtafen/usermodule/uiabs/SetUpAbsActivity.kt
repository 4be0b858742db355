/*
 * Runs a settings screen whose rows open the about, language and firmware pages through subclass
 * hooks, clear a cache after confirmation, and toggle two stored preferences. onViewCreated finds
 * the views, attaches the listeners, then loads the state, in that order. The switches mirror
 * values kept through MMKVManager, and the cache row shows a size string from the user module
 * event.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.util.MMKVManager
import com.obtafen.usermodule.widget.dialog.ConfirmCancelDialog
import com.camera.resource.GlobalThemeConfig

abstract class SetUpAbsActivity<VM : EmptyViewModel> : UMBaseActivity<VM>() {
    private var layoutAbout: View? = null
    private var layoutCache: View? = null
    private var layoutLanguage: View? = null
    private var layoutUpdate: View? = null
    private var switchAuto: SwitchCompat? = null
    private var switchImprove: SwitchCompat? = null
    internal var tvCache: TextView? = null
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    /**
     * Runs after initEvent, so setting isChecked here fires the switch listeners whenever the
     * value changes, and they write back the same value just read.
     */
    private fun initData() {
        switchAuto?.isChecked = MMKVManager.getFirmwareAuto()
        switchImprove?.isChecked = MMKVManager.getImprovement()

        tvCache?.text = UserModuleRouter.getUserModuleEvent().getCacheSize()
    }

    private fun initEvent() {
        layoutAbout?.setOnClickListener {
            startAbout()
        }
        layoutCache?.setOnClickListener {
            // A new dialog is built on each click; cancel only closes it, while confirm sets the
            // label, clears the cache and closes it.
            val dialog = ConfirmCancelDialog(this)
            dialog.setIcon(R.drawable.ic_pop_prompt)
            dialog.setContent(getString(R.string.cache_content))
            dialog.setCancelText(getString(R.string.cache_cancel))
            dialog.setSureText(getString(R.string.ok))
            dialog.setOnDialogAction(object : ConfirmCancelDialog.OnDialogAction {
                override fun onCancel() {
                    dialog.dismiss()
                }

                override fun onSure() {
                    // The confirm branch does its work only when tvCache was found, since all
                    // three steps sit inside this let.
                    tvCache?.let {
                        UserModuleRouter.getUserModuleEvent().clearCache()
                        it.text = UserModuleRouter.getUserModuleEvent().getCacheSize()
                        dialog.dismiss()
                    }
                }

            })
            dialog.show()
        }
        layoutLanguage?.setOnClickListener {
            startLanguage()
        }
        layoutUpdate?.setOnClickListener {
            startFirmwareDownload()
        }
        // Each toggle is saved on every change, so the stored value follows the switch.
        switchAuto?.setOnCheckedChangeListener { _, b ->
            MMKVManager.setFirmwareAuto(b)
        }
        switchImprove?.setOnCheckedChangeListener { _, b ->
            MMKVManager.setImprovement(b)
        }
    }

    private fun initView() {
        tvCache = findViewById(R.id.tv_cache)
        layoutAbout = findViewById(R.id.layoutAbout)
        layoutCache = findViewById(R.id.layoutCache)
        layoutLanguage = findViewById(R.id.layoutLanguage)
        layoutUpdate = findViewById(R.id.layoutUpdate)
        switchAuto = findViewById(R.id.switchAuto)
        switchImprove = findViewById(R.id.switchImprove)

        // Unlike the register screen, this link takes its colors from fixed color resources and
        // passes the current dark mode flag, instead of resolving theme attributes.
        findViewById<View>(R.id.view_user_agreement)?.setOnClickListener {
                SuperWebViewActivity.openSuperWebViewActivity(
                    activity,
                    UserModuleRouter.getTermsOfServiceHtmlUrl(),
                    getString(R.string.terms_of_use),
                    ContextCompat.getColor(this@SetUpAbsActivity, R.color.theme_text_color),
                    ContextCompat.getColor(this@SetUpAbsActivity, R.color.theme_background_color),
                    R.drawable.nav_return,
                    GlobalThemeConfig.getDarkMode()
                )

        }

    }

    /**
     * Navigation targets are left to subclasses; each one is called from the matching row's click
     * listener.
     */
    abstract fun startAbout()


    abstract fun startLanguage()



    abstract fun startFirmwareDownload()
}
