/*
 * Fills a warranty tip from a format string and wires the submit button to the subclass's
 * addWarranty. The name inserted into the tip is the app name from AppInfoUtil, or the brand name
 * from UserModuleRouter when that app name is null or empty.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.android.utilkit.AppInfoUtil
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter

abstract class AddWarrantyAbsActivity<VM : EmptyViewModel> : UMBaseActivity<VM>() {

    var addWarranty: View? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        val tvTips = findViewById<TextView>(R.id.tv_tips)

        if (TextUtils.isEmpty(AppInfoUtil.getAppName(context))) {
            tvTips.text = String.format(getString(R.string.add_warranty_tips),
                UserModuleRouter.getBrandName())
        } else {
            // getAppName is called a second time here rather than reusing the value that was
            // checked above.
            tvTips.text = String.format(getString(R.string.add_warranty_tips), AppInfoUtil.getAppName(context))
        }


        // If the layout lacks btn_submit, the field stays null and addWarranty is never triggered
        // from this screen.
        addWarranty = findViewById<View>(R.id.btn_submit)?.apply {
            setOnClickListener {
                addWarranty()
            }
        }
    }

    /**
     * 添加保修
     */
    abstract fun addWarranty()
}
