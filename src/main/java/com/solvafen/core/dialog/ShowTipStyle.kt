/*
 * How a "connect your camera first" tip is shown: as a dialog, or as a tip over the current
 * activity.
 */
package com.solvafen.core.dialog

import androidx.annotation.IntDef

@IntDef(ShowTipStyle.dialog, ShowTipStyle.activity)
@Retention(AnnotationRetention.SOURCE)
annotation class ShowTipStyle {
    companion object {
        const val dialog = 0
        const val activity = 1
    }
}
