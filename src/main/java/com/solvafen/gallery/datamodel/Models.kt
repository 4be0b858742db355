/*
 * Items of the album grids and menus: a bottom-menu command, the load-more row, a date header and
 * an album tab.
 */
package com.solvafen.gallery.datamodel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** command: 1 download, 2 delete, 3 share, 4 lock, 5 like; text 0 shows the icon alone. */
class BottomMenuItem(val command: Int, @DrawableRes var icon: Int, var enabled: Boolean, @StringRes val text: Int = 0)

/** The row at the end of a grid while the next page loads. */
class DataLoadMore

/** The header above the files of one day; isSelectedAll when every file of that day is selected. */
class DateItem(val dateYmd: Long, val title: String) {
    var isSelectedAll = false
}

/** type: 0 all, 1 video, 2 photo, 3 locked, 4 liked. */
class SmartTabBean(val name: String, val type: Int, @DrawableRes val icon: Int)
