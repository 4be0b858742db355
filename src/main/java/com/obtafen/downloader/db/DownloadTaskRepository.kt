/*
 * Turns the DAO's row counts into booleans, so an update or remove gives true only when a row with
 * that path changed. Reads go to the DAO on every call, with nothing cached here.
 */
package com.obtafen.downloader.db

import kotlinx.coroutines.flow.Flow

/** The download task table as DownloaderExecutor uses it; each update tells whether a row changed. */
class DownloadTaskRepository(private val dao: DownloadTaskDao) {
    /**
     * Room reports -1 for a row it did not insert, so any other row id counts as success.
     */
    fun insert(task: DownloadTask) = dao.insert(task) != -1L
    fun updateState(path: String, status: Int) = dao.updateState(path, status) > 0
    fun updateProgress(path: String, progress: Int) = dao.updateProgress(path, progress) > 0
    fun updateReceiveLength(path: String, length: Long) = dao.updateReceiveLength(path, length) > 0
    fun updateReceiveSize(path: String, size: String) = dao.updateReceiveSize(path, size) > 0
    fun updateSize(path: String, size: Long) = dao.updateSize(path, size) > 0
    /**
     * This String overload writes the text column fileSize, while the Long overload above writes
     * size.
     */
    fun updateSize(path: String, fileSize: String) = dao.updateFileSize(path, fileSize) > 0
    fun remove(path: String) = dao.remove(path) > 0
    fun clear() = dao.clear()
    fun getDownloadAllTasks(): List<DownloadTask> = dao.getAll()
    fun getSize(): Flow<Int> = dao.getSize()
    fun getUnDownloadCompleteSize(): Flow<Int> = dao.getUnCompleteSize()
    val notDownloadCompleteTasks: List<DownloadTask>
        get() = dao.getNotCompleteTasks()
}
