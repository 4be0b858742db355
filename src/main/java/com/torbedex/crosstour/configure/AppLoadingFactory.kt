/*
 * Supplies the framework's loading indicator as one CTThemeLoadingDialog, built on first use and
 * kept until dismissLoading() drops it.
 */
package com.torbedex.crosstour.configure

import android.content.Context

import com.obtafen.frame.factory.LoadingFactory

class AppLoadingFactory: LoadingFactory() {

    private var loadingDialog: CTThemeLoadingDialog? = null
    private var context: Context? = null

    /**
     * The message is never shown. When a dialog already exists for the same context, it is
     * dismissed if showing and shown again; a dialog of another screen is replaced.
     */
    override fun showLoading(context: Context, message: String) {
        if(loadingDialog ==null || this.context !== context){
            loadingDialog?.takeIf { it.isShowing }?.dismiss()
            this.context = context
            loadingDialog = CTThemeLoadingDialog.Builder(context).create()
            loadingDialog?.show()
        }else {
            if(loadingDialog!!.isShowing) loadingDialog?.dismiss()
            loadingDialog!!.show()
        }
    }

    /**
     * The delay is ignored, and clearing the field makes the next showLoading() build a new
     * dialog.
     */
    override fun dismissLoading(delay: Int) {
        if(loadingDialog!=null){
            if(loadingDialog!!.isShowing)
                loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun showMessage(message: String, delay: Int) {

    }
}
