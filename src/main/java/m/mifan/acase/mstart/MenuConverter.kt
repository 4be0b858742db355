/*
 * Converts each <menu> element into a Parameter keyed by its id attribute, with one Item per
 * <item> child (id, text) and the value taken from the <sel> child. If there are several <sel>
 * children, the last one wins.
 */
package m.mifan.acase.mstart

import m.mifan.acase.core.HttpProtocol
import m.mifan.acase.core.Parameter

import org.jsoup.Jsoup

class MenuConverter  : HttpProtocol.Converter<List<Parameter>> {

    override fun onConvert(content: String?): List<Parameter> {
        if (null == content) {
            return emptyList()
        }
        val document = Jsoup.parse(content)
        val list = ArrayList<Parameter>()
        document.select("menu").forEach { element ->
            val param = Parameter()
            list.add(param)
            val items = ArrayList<Parameter.Item>()
            param.items = items
            param.key = element.attr("id")
            // Other child tags are skipped. A menu with no items still gets an empty list.
            element.children().forEach { child ->
                when (child.tagName()) {
                    "item" -> items.add(Parameter.Item(child.attr("id"), child.text()))
                    "sel" -> param.value = child.text()
                }
            }
        }
        return list
    }
}
