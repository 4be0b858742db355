/*
 * Top-level conversion helpers between seconds, epoch milliseconds, formatted text and embedded
 * digits; each catches its own errors and returns a fallback ("", 0 or -1) instead of throwing.
 */
package m.mifan.acase.core

import java.text.SimpleDateFormat
import java.util.regex.Pattern

/**
 * Example: 3725 seconds gives 1 h, 2 min, 5 s, printed as 01:02:05; hours are not wrapped at 24.
 */
fun formatTime(se:Int):String{
    val h = se/3600
    val  m = (se%3600)/60
    val  s = se%60
    return String.format("%02d:%02d:%02d", h, m, s)
}

fun Long.format(sample:String):String{
    return  try {
        val format = SimpleDateFormat(sample);
        format.format(this)
    }catch (e:Exception){
        ""
    }
}

fun String?.toTimestamp(pattern:String):Long{
    if(!this.isNullOrEmpty()){
        try {

            val format = SimpleDateFormat(pattern)
            val date = format.parse(this.trim())
            return date.time
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }
    return 0
}

fun String.matchDigital():Int{
    if (this.isNotEmpty()) {
        try {
            val pattern = Pattern.compile("[^0-9]", Pattern.CASE_INSENSITIVE)
            // Keeps only the digits, so "v1.2" becomes "12" and gives 12; no digits, or a value
            // beyond Int range, gives -1.
            val v = pattern.matcher(this).replaceAll("")
            return v.toIntOrNull() ?: -1
        } catch (e: Exception) {
        }
    }
    return -1
}
