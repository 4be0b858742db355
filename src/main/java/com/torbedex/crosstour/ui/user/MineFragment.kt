/*
 * The Mine page of the main screen: the user's login state at the top (nickname and account, or
 * an invitation to log in) and entries to messages, warranty, settings, support and the customer
 * service chat. The top opens the account screen when logged in and the login chooser when not;
 * messages, warranty and the chat belong to an account, so they too ask for login first. The chat
 * is the module's routed customer activity, opened for the signed-in account. The state is read
 * again on every return.
 */
package com.torbedex.crosstour.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.android.utilkit.extensions.clickWithDuration
import com.obtafen.actioncamera.ui.mine.MineViewModel
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.ui.AccountInfoActivity
import com.obtafen.usermodule.ui.AddWarrantyActivity
import com.obtafen.usermodule.ui.MessageListActivity
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.obtafen.usermodule.ui.SetUpActivity
import com.solvafen.core.base.BaseAppFragment
import com.torbedex.crosstour.R
import com.torbedex.crosstour.ui.user.support.SupportActivity

class MineFragment : BaseAppFragment<MineViewModel>() {

    override fun bindLayout(): Int = R.layout.fragment_mine

    override fun bindViewModel(): MineViewModel = MineViewModel::class.java
        .getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(this, requireContext())

    override fun onViewCreated(root: View) {
        root.findViewById<View>(R.id.viewUser).clickWithDuration { open(AccountInfoActivity::class.java, true) }
        root.findViewById<View>(R.id.viewMessages).clickWithDuration { open(MessageListActivity::class.java, true) }
        root.findViewById<View>(R.id.viewWarranty).clickWithDuration { open(AddWarrantyActivity::class.java, true) }
        root.findViewById<View>(R.id.viewSettings).clickWithDuration { open(SetUpActivity::class.java, false) }
        root.findViewById<View>(R.id.viewSupportCenter).clickWithDuration { open(SupportActivity::class.java, false) }
        // The chat reads its account from the "userAccount" extra.
        root.findViewById<View>(R.id.viewCustomerService).clickWithDuration {
            open(UserModuleRouter.customerActivity, true) { putExtra("userAccount", UserManager.getInstance().userAccount) }
        }
    }

    override fun onFragmentResume() {
        val user = UserManager.getInstance().takeIf { it.isLogin }?.user
        val root = requireView()
        root.findViewById<TextView>(R.id.viewNickname).text = user?.let { it.nickname ?: it.account } ?: getString(R.string.mine_log_in)
        root.findViewById<TextView>(R.id.viewAccount).text = user?.account ?: getString(R.string.mine_log_in_tips)
    }

    private fun open(page: Class<*>, needLogin: Boolean, extras: Intent.() -> Unit = {}) {
        val logged = UserManager.getInstance().isLogin
        startActivity(if (needLogin && !logged) Intent(activity, SelectLoginActivity::class.java) else Intent(activity, page).apply(extras))
    }

    companion object {
        /** [index] is the page's place in the main screen's pager. */
        @JvmStatic
        fun newInstance(index: Int): MineFragment = MineFragment().apply {
            arguments = Bundle().apply { putInt("index", index) }
        }
    }
}
