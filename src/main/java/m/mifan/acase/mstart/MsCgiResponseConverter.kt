/*
 * Parses a CGI reply into MsProtocol.Response. Null, empty or non-numeric first lines give code
 * -1, and the second line is always ignored.
 */
package m.mifan.acase.mstart

import m.mifan.acase.core.HttpProtocol

/*
First line holds the result code; key=value pairs start at the third line.
*/
class MsCgiResponseConverter : HttpProtocol.Converter<MsProtocol.Response> {
    override fun onConvert(content: String?): MsProtocol.Response {
        if (content.isNullOrEmpty()) {
            return MsProtocol.Response(-1)
        }
        var code = -1
        val lines = content.split("\n")
        if (lines.isNotEmpty()) {
            code = lines.first().toIntOrNull() ?: -1
        }
        if (lines.size < 3) {
            return MsProtocol.Response(code)
        }
        // Only lines with exactly one "=" are kept, so "Camera.Menu.SD0=NO_CARD" is stored. A
        // repeated key keeps its first position but takes the later value.
        val map = LinkedHashMap<String, String>()
        for (i in 2 until lines.size) {
            lines[i].split("=").also {
                if (it.size == 2) map[it.first()] = it.last()
            }
        }
        return MsProtocol.Response(code, map)
    }
}
