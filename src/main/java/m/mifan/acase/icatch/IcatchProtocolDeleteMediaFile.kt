/*
 * Deletes a camera media file named by its path.
 */
package m.mifan.acase.icatch

fun IcatchProtocol.deleteMediaFile(file:String) = safeAsync() {
    // A path that parses to no file yields false and deletes nothing.
    this.parseIcatchFileForPath(file)?.let {
        playbackClient.deleteFile(it)
    } ?: false

}
