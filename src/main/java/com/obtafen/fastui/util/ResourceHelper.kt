/*
 * Finds resource ids by name, for names that come as data (a setting's alias, an icon name).
 */
package com.obtafen.fastui.util

import android.content.Context

object ResourceHelper {

    /**
     * 0 when there is no string of that name.
     */
    fun toStringResId(name: String, context: Context): Int =
        context.resources.getIdentifier(name, "string", context.packageName)

    /**
     * 0 when there is no drawable of that name.
     */
    fun toDrawableResId(name: String, context: Context): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)
}
