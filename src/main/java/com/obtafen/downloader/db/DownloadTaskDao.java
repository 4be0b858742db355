/*
 * Room builds these queries over download_task_table. Rows are keyed by resourcePath, so each
 * UPDATE and the single-path DELETE touch at most one row and return how many changed, 0 when no
 * task has that path. The list queries run once per call, while the two counts are Flows that Room
 * re-runs whenever the table changes.
 */
package com.obtafen.downloader.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/** Queries of the download task table; each update names the task by its resourcePath. */
@Dao
public interface DownloadTaskDao {
    /**
     * REPLACE drops any row with the same resourcePath and writes the new object whole, so its
     * progress, sizes and speed replace the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DownloadTask task);

    @Query("UPDATE download_task_table SET status = :status WHERE resourcePath = :path")
    int updateState(String path, int status);

    @Query("UPDATE download_task_table SET progress = :progress WHERE resourcePath = :path")
    int updateProgress(String path, int progress);

    @Query("UPDATE download_task_table SET receiveLength = :length WHERE resourcePath = :path")
    int updateReceiveLength(String path, long length);

    @Query("UPDATE download_task_table SET receiveSize = :size WHERE resourcePath = :path")
    int updateReceiveSize(String path, String size);

    @Query("UPDATE download_task_table SET size = :size WHERE resourcePath = :path")
    int updateSize(String path, long size);

    @Query("UPDATE download_task_table SET fileSize = :fileSize WHERE resourcePath = :path")
    int updateFileSize(String path, String fileSize);

    @Query("DELETE FROM download_task_table WHERE resourcePath = :path")
    int remove(String path);

    @Query("DELETE FROM download_task_table")
    void clear();

    @Query("SELECT * FROM download_task_table")
    List<DownloadTask> getAll();

    /**
     * Status 5 is done, so this keeps ready, paused, downloading, error and removed tasks alike.
     */
    @Query("SELECT * FROM download_task_table WHERE status != 5")
    List<DownloadTask> getNotCompleteTasks();

    @Query("SELECT COUNT(*) FROM download_task_table")
    Flow<Integer> getSize();

    @Query("SELECT COUNT(*) FROM download_task_table WHERE status != 5")
    Flow<Integer> getUnCompleteSize();
}
