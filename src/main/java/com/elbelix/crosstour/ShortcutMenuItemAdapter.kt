/*
 * Contract for a menu adapter that can highlight a position, take a list of integer icons and be
 * cleared.
 */
package com.elbelix.crosstour

interface ShortcutMenuItemAdapter {
    fun selectItem(position: Int)
    fun setIcons(icons: List<Int>)
    fun clear()
}
