/*
 * Drives a warranty application form: it loads the supported products through the view model, lets
 * the user pick one from a drop-down dialog, and sends the warranty request when the form is
 * submitted. Text watchers on the product and order fields keep readiness flags, and those flags
 * decide both the submit button's background and whether a click submits. onViewCreated binds the
 * views first, then attaches the LiveData observers, then asks for the product list, so every
 * callback finds its views already bound. Subclasses supply the view model type and the
 * no-argument requestSuccess, which runs once the apply response reports success.
 */
package com.obtafen.usermodule.uiabs

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.Observer

import com.android.utilkit.DisplayHelper
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.bean.SupportProduct
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.SelectBean
import com.obtafen.usermodule.util.UMUtil
import com.obtafen.usermodule.vmabs.ApplyWarrantyAbsViewModel
import com.obtafen.usermodule.widget.ListDialog
import com.obtafen.usermodule.widget.SwitchAnimationHelper
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.TextFieldBoxes

public abstract class ApplyWarrantyAbsActivity<VM : ApplyWarrantyAbsViewModel> : UMBaseActivity<VM>() {

    /**
     * Starts true, and no code here changes it, so the submit gate turns on the product and order
     * flags. The email text itself is checked only inside done().
     */
    private var emailOk: Boolean = true
    private var productNameOK: Boolean = false
    private var orderOk: Boolean = false
    private var phoneOk: Boolean = false
    private var addressOk: Boolean = false
    private lateinit var text_product_name: TextFieldBoxes
    private lateinit var text_order: TextFieldBoxes
    /**
     * Holds the product field's end icon, which switchAnimationHelper animates whenever the picker
     * opens or closes.
     */
    private var switcher: AppCompatImageButton? = null

    public fun getSwitcher(): AppCompatImageButton? = switcher
    public fun setSwitcher(switcher: AppCompatImageButton?) {
        this.switcher = switcher
    }

    private lateinit var et_email: ExtendedEditText
    private lateinit var et_product_name: ExtendedEditText
    private lateinit var et_address: ExtendedEditText
    private lateinit var et_order: ExtendedEditText
    private lateinit var et_phone: ExtendedEditText
    private lateinit var done: Button

    private val switchAnimationHelper = SwitchAnimationHelper()
    /**
     * Replaced each time the product list LiveData reports success, and read by onDropDownClick,
     * so until then the picker opens with no entries.
     */
    var cacheSupportProductList: List<SupportProduct> = arrayListOf()

    /**
     * Re-reads the theme drawables on every resume and then shows the disabled background. The
     * readiness flags are left alone, so a later click is still gated by them and not by how the
     * button looks.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        dealAttr()
        submitEnable(false)
    }

    private var buttonEnable: Drawable? = null
    public fun getButtonEnable(): Drawable? = buttonEnable
    public fun setButtonEnable(buttonEnable: Drawable?) {
        this.buttonEnable = buttonEnable
    }

    private var buttonDisable: Drawable? = null
    public fun getButtonDisable(): Drawable? = buttonDisable
    public fun setButtonDisable(buttonDisable: Drawable?) {
        this.buttonDisable = buttonDisable
    }

    /**
     * With resolveRefs set to true, resolveAttribute follows attribute references, so resourceId
     * names the final drawable for the current theme.
     */
    private fun dealAttr() {
        //获取attrs属性内容
        val value = TypedValue()
        getContext().theme.resolveAttribute(R.attr.buttonEnableColor, value, true)
        val buttonEnableId = value.resourceId
        buttonEnable = resources.getDrawable(buttonEnableId, theme)

        val value1 = TypedValue()
        getContext().theme.resolveAttribute(R.attr.buttonDisableColor, value1, true)
        val buttonDisableId = value1.resourceId
        buttonDisable = resources.getDrawable(buttonDisableId, theme)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        et_email = findViewById(R.id.et_email)
        et_email.setText(getUserManager().getUserAccount())

        text_product_name = findViewById(R.id.text_product_name)
        text_order = findViewById(R.id.text_order)
        done = findViewById(R.id.done)
        text_product_name.setSimpleTextChangeWatcher { s, target -> }
        // A click on the field, on its text area or on its end icon opens the same product picker.
        text_product_name.setOnClickListener {
            selectProduct()
        }
        text_product_name.setEditTextNotEdit {
            selectProduct()
        }
        text_product_name.setEndIcon(R.drawable.arrow_down)
        switcher = text_product_name.getEndIconImageButton()
        switcher?.setOnClickListener {
            selectProduct()
        }
        // Empty text clears the flag and shows the disabled look. Non-empty text sets the flag,
        // but the button only looks enabled once the order and email flags are true as well. For
        // example, if the product is filled while the order is empty, the button stays disabled
        // until the order watcher fires.
        text_product_name.setSimpleTextChangeWatcher { s, target ->
            if (TextUtils.isEmpty(s)) {
                submitEnable(false)
                productNameOK = false
                return@setSimpleTextChangeWatcher
            }
            productNameOK = true

            if (orderOk && emailOk) {
                submitEnable(true)
            }
        }
        text_order.setSimpleTextChangeWatcher { s, target ->
            if (TextUtils.isEmpty(s)) {
                submitEnable(false)
                orderOk = false
                return@setSimpleTextChangeWatcher
            }
            orderOk = true

            if (productNameOK && emailOk) {
                submitEnable(true)
            }
        }
        // This re-checks the flags, so a click while any flag is false does nothing.
        done.setOnClickListener {
            if (!orderOk || !productNameOK || !emailOk) {
                return@setOnClickListener
            }
            done()
        }

        et_product_name = findViewById(R.id.et_product_name)
        et_address = findViewById(R.id.et_address)
        et_order = findViewById(R.id.et_order)
        et_phone = findViewById(R.id.et_phone)
    }

    private fun initData() {
        getViewModel().getSupportProductList()
    }

    private fun initEvent() {
        // Loading and HideLoading are routed to loadingDialog, whose body is empty here, so they
        // have no visible effect.
        getViewModel().getCacheSupportProductListLiveData().observe(this, Observer {
            when (it) {
                is LoadResponse.Success -> requestSupportProductList(it.data)
                is LoadResponse.Failed -> {
                    unHandleError(0, "LoadResponse.Failed")
                }
                is LoadResponse.Loading -> {
                    loadingDialog(true, "")
                }
                is LoadResponse.HideLoading -> {
                    loadingDialog(false, "")
                }
            }
        })

        getViewModel().getApplyResponse().observe(this, Observer {
            // Runs for every state, closing the loading indicator that done() opened before the
            // request.
            dismissLoading()
            when (it) {
                is LoadResponse.Success -> requestSuccess(it.data, it.msg)
                is LoadResponse.Failed -> {
                    unHandleError(0, "LoadResponse.Failed")
                }
                is LoadResponse.Loading -> {
                    loadingDialog(true, "")
                }
                is LoadResponse.HideLoading -> {
                    loadingDialog(false, "")
                }
            }
        })
    }

    override fun onActivityPause() {
    }

    override fun onActivityDestroy() {
    }

    private fun rightIconEvent() {

    }


    private fun selectProduct() {
        // mIsExpand is flipped before the animation runs, so the icon animates to the new state.
        // The dialog's dismiss listener flips it back.
        switchAnimationHelper.mIsExpand = !switchAnimationHelper.mIsExpand
        switchAnimationHelper.startSwitcherAnimation(switcher)
        onDropDownClick()
    }

    private fun onDropDownClick() {
        val dataDropList = mutableListOf<SelectBean>()
        for (product in cacheSupportProductList) {
            val bean = SelectBean()
            bean.setName(product.getName())
            dataDropList.add(bean)
        }
        // Marks the entry equal to the last chosen product so that the dialog shows it as
        // selected.
        for (bean in dataDropList) {
            if (bean.getName() == curProductValue) {
                bean.setStatus(true)
            }
        }
        val dialog = ListDialog(this)
        val location = intArrayOf(0, 0)
        text_product_name.getBottomLine().getLocationInWindow(location)
        dialog.setOnDismissListener {
            switchAnimationHelper.mIsExpand = !switchAnimationHelper.mIsExpand
            switchAnimationHelper.startSwitcherAnimation(switcher)
        }
        // The dialog is placed 25dp above the window y of the field's bottom line. For example,
        // with the line at y=600 px on a density-2 screen, it goes to 600 − 50 = 550.
        dialog.initData(this, dataDropList, location[1] - DisplayHelper.dp2px(getContext(), 25), object : ListDialog.OnDialogAction {
            override fun onClick(pos: Int) {
                // Remembering the choice lets the next opening mark it. The text written to
                // et_product_name is what done() reads.
                curProductValue = dataDropList.get(pos).getName()
                et_product_name.setText(curProductValue)
            }
        })
        dialog.show()
    }

    private var curProductValue: String = ""

    private fun done() {
        val email = et_email.getText().toString().trim { it <= ' ' }
        if (!UMUtil.verifyEmail(email)) {
            return
        }
        val product_name = et_product_name.getText().toString().trim { it <= ' ' }
        val order = et_order.getText().toString().trim { it <= ' ' }
        val address = et_address.getText().toString().trim { it <= ' ' }
        val phone = et_phone.getText().toString().trim { it <= ' ' }
        // An empty address or phone is sent as "UNKNOWN", so the request always carries a value
        // for each.
        val addressValue = if (TextUtils.isEmpty(address)) "UNKNOWN" else address
        val phoneValue = if (TextUtils.isEmpty(phone)) "UNKNOWN" else phone
        showLoading()
        getViewModel().getWarranty(order, product_name, addressValue, email, phoneValue, 1)
    }

    public abstract fun requestSuccess()
    /**
     * The response data and message are ignored; only the subclass hook runs.
     */
    private fun requestSuccess(data: Any?, msg: String?) {
        requestSuccess()
    }

    /**
     * Only the background changes; the button stays clickable, and the click handler's flag check
     * decides whether anything happens.
     */
    public open fun submitEnable(enable: Boolean) {
        if (enable) {
            done.setBackground(buttonEnable)
        } else {
            done.setBackground(buttonDisable)
        }
    }

    private fun backEvent() {
        finish()
    }

    private fun loadingDialog(isShow: Boolean, msg: String) {
    }

    private fun requestSupportProductList(datalist: List<SupportProduct>?) {
        // Replaces the picker's source list wholesale; it does not merge with the old one.
        cacheSupportProductList = datalist!!
    }

    private fun unHandleError(code: Int, msg: String) {
    }
}
