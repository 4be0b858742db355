/*
 * Contract for a shortcut menu that is shown with items and a type, has its items set or selected
 * by key, and reports changes to a listener.
 */
package m.mifan.acase.ui.shortcutmenu

import android.view.View

interface ShortcutMenuView{

    //在ViewGroup里面添加一个覆盖View，这个覆盖View会自动使用整个ViewGroup的Layout
    fun attachCoverView(view:View)

    //展现
    fun show(items:List<Item>, type:Int)

    //隐藏
    fun hide()

    //设置Items
    fun setItems(items: List<Item>)

    //选中Items
    fun selectItem(key: String,value: String)

    //改变选项值
    fun setItemValue(key:String,value:String)

    //事件监听器
    fun setItemEventListener(event: ShortcutMenuViewEvent)
}
