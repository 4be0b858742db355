package com.obtafen.coreManager.dataModel

/**
 * One work mode a camera offers: name is the device's value for it, title the text shown, and
 * nameAlias the device's own title when it reports one.
 */
class WorkMode(val name: String, var selected: Boolean, val title: String) {
    var nameAlias: String = ""
}
