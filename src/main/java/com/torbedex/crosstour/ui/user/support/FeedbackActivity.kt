/*
 * Collects a feedback message and a contact (email or mobile number) and submits them through
 * FeedbackViewModel. Setup configures the toolbar, fills the contact field with the account of a
 * logged-in user, and attaches a watcher to the message field that switches the next button
 * between enabled and disabled. Both that button and the toolbar's right action call
 * checkFeedback. checkFeedback sends a logged-out user to login, then checks the message length
 * and the contact format. Only after these checks pass does it call feedback on the view model.
 */
package com.torbedex.crosstour.ui.user.support

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppActivity
import com.android.utilkit.extensions.click
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.usermodule.ui.LoginActivity
import com.torbedex.crosstour.R
import com.torbedex.crosstour.ui.util.StringUtils
import com.torbedex.crosstour.ui.util.ToastHelper
import com.camera.resource.GlobalThemeConfig

class FeedbackActivity : BaseAppActivity<FeedbackViewModel>() {

    /**
     * Message field; its trimmed text must reach six characters before anything is submitted.
     */
    private lateinit var et_edit: EditText
    private lateinit var bt_next: AppCompatButton
    /**
     * Contact field, checked as an email or mobile number before submitting.
     */
    private lateinit var ex_extend: EditText

    override fun bindLayout(): Int = R.layout.activity_feedback

    override fun bindViewModel(): FeedbackViewModel =
        FeedbackViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        ).newInstance(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        swipeBack(false)
        darkMode(GlobalThemeConfig.darkMode)
        immersive()
        val mToolbar=findViewById<SuperToolbar>(R.id.titlebar)
        mToolbar.statusPadding()
        val mTBar=findViewById<SuperToolbar>(R.id.titlebar)
        mTBar.setNavigationOnClickListener {
            finish()
        }
        // initView must run first because the listener code reads the lateinit fields it assigns;
        // in the other order, touching et_edit would throw UninitializedPropertyAccessException.
        initView()
        initLister()
    }
    private fun initView() {
        et_edit = findViewById<EditText>(R.id.et_edit)
        bt_next = findViewById<AppCompatButton>(R.id.bt_next)
        ex_extend = findViewById<EditText>(R.id.ex_extend)
        // Because the contact is already filled in, a logged-in user only has to type a message to
        // enable the button.
        if (getUserManager().isLogin()) {
            ex_extend.setText(getUserManager().getUserAccount())
        }
        val mTBar=findViewById<SuperToolbar>(R.id.titlebar)
        mTBar.setRightActionOnClickListener {
            checkFeedback()
        }
    }


    private fun initLister() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(s: Editable) {
                val mInput = et_edit.text.toString()
                //                如果内容不为空而且邮箱或手机号不为空
                if (!TextUtils.isEmpty(mInput) && !TextUtils.isEmpty(ex_extend.text.toString())) {
                    // This test uses the untrimmed contact, so a contact of only spaces still
                    // swaps the icon here, while the trimmed check below keeps the button
                    // disabled.
                    val mTBar=findViewById<SuperToolbar>(R.id.titlebar)
                    mTBar.setRightActionIcon(R.drawable.ic_feedback_send)
                }
                if (TextUtils.isEmpty(mInput)) {
                    bt_next.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.theme_hint_text_color
                        )
                    )
                    bt_next.isEnabled = false
                    bt_next.background =
                        ContextCompat.getDrawable(context, R.drawable.btn_normal_style)
                } else {
                    // The trim predicate strips leading and trailing characters up to and
                    // including space, so a contact of only blanks counts as empty.
                    val mExInput = ex_extend.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(mExInput)) {
                        bt_next.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.theme_hint_text_color
                            )
                        )
                        bt_next.isEnabled = false
                        bt_next.background =
                            ContextCompat.getDrawable(context, R.drawable.btn_normal_style)
                    } else {
                        bt_next.setTextColor(ContextCompat.getColor(context, R.color.white))
                        bt_next.isEnabled = true
                        bt_next.background =
                            ContextCompat.getDrawable(context, R.drawable.btn_light_style)
                    }
                }
            }
        }
        et_edit.addTextChangedListener(watcher)
        ex_extend.addTextChangedListener(watcher)
        bt_next.click {
            checkFeedback()
        }
    }

    private fun checkFeedback() {
        // Login is checked first, so for a logged-out user nothing is validated or sent.
        if (!getUserManager().isLogin()) {
            LoginActivity.startLoginActivity(getActivity())
            return
        }
        val mExInput = ex_extend.text.toString().trim { it <= ' ' }
        val mInput = et_edit.text.toString().trim { it <= ' ' }

        // The length is measured after trimming: "  hello " becomes "hello", five characters, and
        // is rejected, while six or more passes.
        if (mInput.length < 6) {
            ToastHelper.showShort(context, getString(R.string.feedback_enter_more))
            return
        }

        val email = StringUtils.isEmail(mExInput)
        val mobileNO = StringUtils.isMobileNO(mExInput)
        // The contact passes if either format check accepts it; failing both shows the
        // invalid-contact toast and stops.
        if (!email && !mobileNO) {
            ToastHelper.showShort(context, getString(R.string.tips_invalid_contact))
            return
        }
        // The two literal 1 arguments are passed unchanged, followed by the trimmed contact and
        // then the trimmed message.
        getViewModel().feedback(
            this,
            1,
            1,
            mExInput,
            mInput
        )
    }
}
