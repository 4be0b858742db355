package com.obtafen.coreManager.dataModel

/**
 * One header of the optics menu: its name, its icon and the icon shown while it is on.
 */
class MenuHeaderData {
    var menuName: String = ""
    var menuResId: Int = 0
    var menuOnResId: Int = 0
    var isCanFocus: Boolean = false
}
