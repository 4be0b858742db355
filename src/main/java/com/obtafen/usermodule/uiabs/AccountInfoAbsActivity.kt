/*
 * Shows the signed-in account name, nickname and avatar, and routes taps on the avatar, nickname
 * and password rows and the log-out button. Views are bound and the log-out observer is registered
 * once in onViewCreated. The data is refilled on every resume, so edits made on other screens
 * appear on return. Log-out is a round trip: the click shows loading and calls viewModel.logOut,
 * then the logOutStatus observer dismisses the loading and branches on the status code.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.IAccountInfoActivity
import com.obtafen.usermodule.vmabs.AccountInfoAbsViewModel
import com.bumptech.glide.Glide

abstract class AccountInfoAbsActivity<VM : AccountInfoAbsViewModel> : UMBaseActivity<VM>(), View.OnClickListener,
    IAccountInfoActivity {

    /**
     * These lateinit views must be assigned by initView before setData reads them, or access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var avatarImage: ImageView
    private lateinit var nickname: TextView
    private lateinit var account: TextView
    private var logOut: Button? = null
    private var consAvatar: View? = null
    private var consNickname: View? = null
    private var consPassword: View? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initViewModel()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        setData()
    }

    private fun initView() {
        avatarImage = findViewById(R.id.iv_avatar)
        nickname = findViewById(R.id.tv_nickname)
        account = findViewById(R.id.tv_account)
        logOut = findViewById<Button>(R.id.btn_log_out)?.apply {
            setOnClickListener(this@AccountInfoAbsActivity)
        }
        consAvatar = findViewById<View>(R.id.cons_avatar)?.apply {
            setOnClickListener(this@AccountInfoAbsActivity)
        }
        consNickname = findViewById<View>(R.id.cons_nickname)?.apply {
            setOnClickListener(this@AccountInfoAbsActivity)
        }
        consPassword = findViewById<View>(R.id.cons_password)?.apply {
            setOnClickListener(this@AccountInfoAbsActivity)
        }
    }

    private fun setData() {
        account.text = userManager.userAccount
        nickname.text = userManager.user?.nickname
        val avatar: String? = userManager.user?.photo
        // With no photo the method returns before Glide runs, so the image view keeps whatever it
        // already shows.
        if (avatar == null) {
            return
        }
        // The error drawable comes from the theme attribute userDefaultIcon, resolved to a
        // resource id, so a failed load falls back to the theme's default avatar.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.userDefaultIcon, typedValue, true)
        Glide.with(this).load(avatar).error(resources.getDrawable(typedValue.resourceId, theme)).into(avatarImage)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_account_info_obtafen
    }

    /**
     * One listener serves all four views and dispatches by view id; clicks from any other id do
     * nothing.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.btn_log_out -> {
                showLoading()
                viewModel.logOut()
            }
            R.id.cons_avatar -> {
                avatarReadyChange()
            }
            R.id.cons_nickname -> {
                nicknameReadyChange()
            }
            R.id.cons_password -> {
                passwordReadyChange()
            }
        }
    }

    private fun initViewModel() {
        viewModel.logOutStatus.observe(this) { s: AccountInfoAbsViewModel.Status ->
            dismissLoading()
            // Only code 1000 leads to logoutSuccess and closing the screen. Any other code is
            // passed with its message to logoutFail, and the screen stays open.
            if (s.code == 1000) {
                logoutSuccess()
                finish()
            } else {
                logoutFail(s.code, s.msg)
            }
        }
    }
}
