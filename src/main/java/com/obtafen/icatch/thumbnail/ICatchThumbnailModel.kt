/*
 * Describes one camera file for thumbnail loading. toString produces the string that
 * ICatchThumbnailLoader parses and uses as its MMKV key. equals and hashCode decide Glide cache
 * identity.
 */
package com.obtafen.icatch.thumbnail

class ICatchThumbnailModel(
    val fid:Int = -1,
    val fileType:Int,
    val fileName:String,
    val fileSize:Long,
    val fileTimeStamp:Long) {
    override fun toString(): String {
        return "iCatch_thumb:${fid}@fileType=${fileType}&fileName=${fileName}&fileSize=${fileSize}&fileTimeStamp=${fileTimeStamp}"
    }

    override fun equals(other: Any?): Boolean {
        // A model whose fid is -1 never equals anything, not even itself.
        if (fid == -1){
            return false
        }
        if(other !is ICatchThumbnailModel){
            return false
        }
        return other.fid == fid &&
                other.fileType == fileType &&
                other.fileName == fileName &&
                other.fileSize == fileSize &&
                other.fileTimeStamp == fileTimeStamp
    }

    override fun hashCode(): Int {
        if (fid == -1){
            return 0
        }
        return this.toString().hashCode()
    }
}
