/*
 * Menu item whose mutable value starts empty and is excluded from equals and hashCode.
 */
package m.mifan.acase.ui.shortcutmenu

data class Item(val key: String, val icon: String, val entry: List<Entry>) {
    var value: String = ""
}
