/*
 * Starts or stops movie recording, and a non-negative return code counts as success.
 */
package m.mifan.acase.icatch

/**
 * 开始或停止录制
 */
fun IcatchProtocol.record(work:Boolean) = safeAsync {
    // True starts recording and false stops it.
    if (work) {
        controlClient.startMovieRecord().let { it >= 0 }
    } else {
        controlClient.stopMovieRecord().let { it >= 0 }
    }
}
