/*
 * Screen that only inflates the input box layout and binds an EmptyViewModel built from this
 * activity, adding no behaviour.
 */
package com.torbedex.crosstour.ui.debug

import com.solvafen.core.base.BaseAppActivity
import com.obtafen.frame.EmptyViewModel
import com.torbedex.crosstour.R

class DebugInputBoxActivity : BaseAppActivity<EmptyViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.layout_user_input_box
    }

    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel(this, this)
    }
}
