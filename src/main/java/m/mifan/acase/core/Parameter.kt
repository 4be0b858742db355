/*
 * Holds a keyed setting with a title, a current value, a UI type and its Item choices; toString
 * shows only key, value and items.
 */
package m.mifan.acase.core

class Parameter {
    var enable: Boolean = true
    var title: String = ""
    var key: String = ""
    var value: String = ""
    var uiType: Int = 0
    var items: List<Item> = listOf()

    class Item(val key: String, val value: String)

    override fun toString(): String {
        return "[key=$key,value=$value,items=${items.joinToString()}]"
    }
}
