/*
 * Binds the warranty form's layout, theme and reflectively built view model, and turns the base
 * screen's success report into a long toast before leaving.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.ApplyWarrantyAbsActivity
import com.obtafen.usermodule.vmabs.ApplyWarrantyAbsViewModel

/** The warranty form on ApplyWarrantyAbsActivity; an accepted application closes it. */
class ApplyWarrantyActivity : ApplyWarrantyAbsActivity<ApplyWarrantyAbsViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_apply_warranty

    /**
     * The view model is created through its public (LifecycleOwner, Context) constructor, and this
     * activity is passed for both arguments.
     */
    override fun bindViewModel(): ApplyWarrantyAbsViewModel =
        ApplyWarrantyAbsViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.BaseSetUpStyle

    override fun requestSuccess() {
        Toast.makeText(this, R.string.warranty_added, Toast.LENGTH_LONG).show()
        // Finishing returns to the warranty list, which loads its cards again when it resumes.
        finish()
    }
}
