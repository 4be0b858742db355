/*
 * Describes a media item. compareTo orders items by date, so a sort puts earlier dates first.
 */
package m.mifan.acase.core

class Media : Comparable<Media> {
    var path = ""
    var source = ""
    var size = 0L
    var thumbUrl = ""
    var type = -1
    var date: Long = 0L
    var duration: Int = 0
    var fid:Int=-1

    override fun compareTo(other: Media): Int {
        return date.compareTo(other.date)
    }

    /**
     * Leaves out source, duration and fid.
     */
    override fun toString(): String {
        return "[path=$path , size=$size , thumbUrl=$thumbUrl , type=$type ,date=$date]"
    }


}
