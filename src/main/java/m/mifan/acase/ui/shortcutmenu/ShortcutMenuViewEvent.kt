/*
 * Callbacks a shortcut menu sends when its type, key, item value or visibility changes.
 */
package m.mifan.acase.ui.shortcutmenu

interface ShortcutMenuViewEvent {
    //菜单项改变
    fun onItemTypeChangeEvent(type: Int)

    //菜单项属性名改变
    fun onItemKeyChangeEvent(key: String, position: Int)

    //菜单项属性值改变
    fun onItemChangeEvent(key: String, value: String, position: Int)

    //可见性改变
    fun onVisibleEvent(visible: Boolean)
}
