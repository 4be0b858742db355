/*
 * The camera commands that ICatchCore runs through safeAsync, each as a block that answers whether
 * the camera did it. Preview modes: 1 photo (camera mode 3), 2 video (42), 3 time-lapse (43).
 */
package com.obtafen.icatch.core

import com.evsalor.reliant.customer.type.ICatchFile
import kotlinx.coroutines.CoroutineScope

fun captureModeBlock(): suspend CoroutineScope.() -> Boolean = { ICatchCore.controlClient.changePreviewMode(1) }

fun recordModeBlock(): suspend CoroutineScope.() -> Boolean = { ICatchCore.controlClient.changePreviewMode(2) }

fun timeLapseModeBlock(): suspend CoroutineScope.() -> Boolean = { ICatchCore.controlClient.changePreviewMode(3) }

fun setPropertyValueBlock(id: Int, value: Any): suspend CoroutineScope.() -> Boolean = { ICatchCore.setPropertyValueSync(id, value) }

fun cancelDownloadBlock(): suspend CoroutineScope.() -> Boolean = { ICatchCore.playbackClient.cancelFileDownload() }

/** Saves the camera file at saveFilePathName. */
fun startDownloadBlock(file: ICatchFile, saveFilePathName: String): suspend CoroutineScope.() -> Boolean =
    { ICatchCore.playbackClient.downloadFile(file, saveFilePathName) }

fun deleteFileDelRetBlock(file: ICatchFile): suspend CoroutineScope.() -> Boolean = { ICatchCore.playbackClient.deleteFile(file) }
