/*
 * Base of the view models of camera screens: starts the chip's one-pass refresh of the camera
 * state after live preview opens (it fills CameraALiveDataManager) and ends it when the screen
 * leaves or the camera is lost. The refresh shows the loading state while it runs and passes the
 * recording time and working state to onRecording and onWorking.
 */
package com.solvafen.core.base

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.obtafen.deviceproxycenter.AllwDataTaskManager
import com.obtafen.deviceproxycenter.HisiDataTaskManager
import com.obtafen.deviceproxycenter.MStarDataTaskManager
import com.obtafen.frame.LoadResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus

abstract class CameraDataStoreTaskViewModelProxy(lifecycleOwner: LifecycleOwner, context: Context) :
    CompatCameraViewMode(lifecycleOwner, context) {
    private val TAG = CameraDataStoreTaskViewModelProxy::class.java.simpleName
    private var taskJob: Job? = null

    private val startTask = { taskLoadingLiveData.value = LoadResponse.Loading }
    private val finishTask = { taskLoadingLiveData.value = LoadResponse.Success(true) }
    private val setWorkMode: (String) -> Unit = { Log.i(TAG, "camera is in work mode $it") }
    private val recording: (Int) -> Unit = { onRecording?.invoke(it) }
    private val working: (Boolean) -> Unit = { onWorking?.invoke(it) }

    /** A failed pass ends the loading state instead of reaching the main thread's handler. */
    private val taskScope
        get() = getScope() + CoroutineExceptionHandler { _, e ->
            Log.e(TAG, "camera state refresh failed: $e")
            taskLoadingLiveData.postValue(LoadResponse.Failed(error = e))
        }

    private fun runTask(start: () -> Job) {
        terminationTaskJob()
        taskJob = start()
    }

    fun startHisiDataRequestTask() = runTask {
        HisiDataTaskManager.startPreViewControlDataRequestTask(taskScope, startTask, recording, working, finishTask)
    }

    fun startMStarDataRequestTask() = runTask {
        MStarDataTaskManager.startPreViewControlDataRequestTask(taskScope, startTask, finishTask, setWorkMode, recording, working)
    }

    fun startAllWinnerDataRequestTask() = runTask {
        AllwDataTaskManager.startPreViewControlDataRequestTask(taskScope, startTask, finishTask, setWorkMode, recording, working)
    }

    /** iCatch reports its active mode as "<mode>&<seconds recorded>" like Allwinner, so it runs the same pass. */
    fun requestICatchPreviewData() = runTask {
        AllwDataTaskManager.startPreViewControlDataRequestTask(taskScope, startTask, finishTask, setWorkMode, recording, working)
    }

    fun terminationTaskJob() {
        taskJob?.cancel()
        taskJob = null
    }
}
