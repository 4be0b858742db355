/*
 * Requests media lists from the camera's SD card through DeviceProxy, marks entries that already
 * exist in the phone's DCIM folder as local, and hands the result to FileFilter per category.
 * Results reach the UI as channel events via sendEvent, or as a page in loadPageLiveDataResponse.
 * The same view model starts downloads through DownloadEngine and publishes the count of
 * unfinished downloads. requestGalleryJob holds the latest gallery request, so it can be cancelled
 * before a new one starts.
 */
package com.solvafen.gallery.base

import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.solvafen.gallery.FileFilter
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.engine.DownloadEngine
import com.solvafen.gallery.event.OnNotFoundRemoteLockCateFilesEvent
import com.solvafen.gallery.event.OnNotFoundRemoteMediaFilesEvent
import com.solvafen.gallery.event.OnNotFoundRemotePhotoCateFilesEvent
import com.solvafen.gallery.event.OnNotFoundRemoteVideoCateFilesEvent
import com.solvafen.gallery.event.OnRemoteGalleryDataUpdateEvent
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.frame.channel.sendEvent
import com.obtafen.frame.hasRWPermission

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs its work on the scope from getScope() and switches threads with launchIO and launchMain
 * from CameraDataStoreTaskViewModelProxy.
 */
abstract class BaseAlbumOperationViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CameraDataStoreTaskViewModelProxy(lifecycleOwner,context) {

    private val TAG = BaseAlbumOperationViewModel::class.java.simpleName


    //每页加载的数量
    val pageCount = 21

    /**
     * Posted on the main thread by getSDMediaCateFileList with each page of results.
     */
    val loadPageLiveDataResponse= MutableLiveData<List<MediaInfo>>()

    fun gotoDownloadList(){
        CompatDownloadListActivity.openDownloadDialogActivity(getContext());
    }

    fun  downloadFile(fragmentManager: FragmentManager,selectedList:List<MediaInfo>){

        // Keeps every entry except those that both have downloadStatus 5 and are local, so a file
        // counts as skipped only when both conditions hold.
        launchIO{

            //这里需要过滤掉 已下载的文件
            val list = selectedList.filter { it.downloadStatus != 5 || !it.isLocal }
            val arrayList = arrayListOf<MediaInfo>()
            arrayList.addAll(list)

            // An empty selection returns quietly inside the coroutine, so DownloadEngine never
            // gets an empty list.
            if(arrayList.isEmpty()){
                return@launchIO
            }

            // The list is copied into an ArrayList first because this call takes one.
            DownloadEngine.startDownloadFile(getContext(), fragmentManager, arrayList)


        }
    }

    fun releaseCameraStoreData(){
        getScope().launch{
            releaseCameraStoreDataTask()
        }
    }

    fun releaseLocalStoreData(){

        getScope().launch{
            releaseLocalStoreDataTask()
        }
    }

    /**
     * Each call to getRemoteGalleryData overwrites this without cancelling the earlier job, so
     * only the latest request can be cancelled through it.
     */
    var requestGalleryJob: Job? = null

    /**
     * Cancels only while the job is still active. Null or finished jobs are left alone.
     */
    fun cancelRequestGalleryJob(){
        if(requestGalleryJob!=null && requestGalleryJob!!.isActive){
            requestGalleryJob?.cancel()
        }

    }

    /**
     * 请求相册SD卡的数据
     * 是否将获取到的数据更新到每个tab
     * 是否支持通道通知，不支持通知的话说明外部处理数据自行处理
     * supportPagingLoading,是否支持分页加载
     */
    open fun getRemoteGalleryData(
        @MediaCategory cate: Int = 0,
        updateEachTabWhenAllData: Boolean,
        allDataContainLock: Boolean =false,
        supportChannelEventNotifyUpdateEachTab: Boolean = true,
        supportPagingLoading: Boolean, page: Int = 999, startIndex: Int = -1, toIndex: Int = -1
    ) {

        Log.i(TAG,"getRemoteGalleryData开始请求相册SD卡数据:cate=${cate} | page:${page} | startIndex:${startIndex} | toIndex:${toIndex} ")
        requestGalleryJob = getScope().launch {
            // page, startIndex and toIndex are passed through unchanged, so the defaults 999, -1
            // and -1 reach DeviceProxy as they are.
            val files =  DeviceProxy.getMediaFiles(cate,page, startIndex, toIndex)
            // A null or empty result sends only the not-found event for the requested category and
            // stops. An unknown category sends nothing.
            if (files == null || files.isEmpty()) {
                when (cate) {
                    // 全部
                    0 -> {
                        sendEvent(
                            OnNotFoundRemoteMediaFilesEvent()
                        )
                    }
                    // 照片
                    1 -> {
                        sendEvent(
                            OnNotFoundRemotePhotoCateFilesEvent()
                        )
                    }
                    // 视频
                    2 -> {
                        sendEvent(
                            OnNotFoundRemoteVideoCateFilesEvent()
                        )
                    }

                    // 锁定
                    3 ->{
                        sendEvent(
                            OnNotFoundRemoteLockCateFilesEvent()
                        )
                    }
                }



                return@launch
            }

            val hasRw = hasRWPermission(getContext())
            Log.i("getRemoteGalleryData","hasRw:${hasRw}")
            // Without read and write permission, no entry is marked local, and all entries go to
            // the filters as remote files.
            if (hasRw){
                files.forEach {
                    val sdCardFileName=   it.name
                    var appName =    AppInfoUtil.getAppName(getContext())
                    val queryExternalDCIMDirFile =  queryExternalDCIMDirFile(context =  getContext(),appName,sdCardFileName)
                    // A file is marked local only when a file with the same name is found in the
                    // DCIM folder for this app's name. Its uri then points at that copy.
                    if(queryExternalDCIMDirFile!=null){
                        it.isLocal = true
                        it.uri = queryExternalDCIMDirFile.uri
                    }

                }
            }


            //过滤所有类型的数据
            when (cate) {
                // For the all category, the same list is also split into video, photo and, if
                // allowDataContainLock is set, lock lists, with true as the second argument.
                // Requests for a single category pass false.
                0 -> {
                    FileFilter.filterAllCateFiles(
                        files, supportChannelEventNotifyUpdateEachTab, supportPagingLoading
                    )
                    if (updateEachTabWhenAllData) {
                        FileFilter.filterVideoCateFiles(
                            files, true, supportChannelEventNotifyUpdateEachTab, supportPagingLoading
                        )
                        FileFilter.filterPhotoCateFiles(
                            files,
                            true,
                            supportChannelEventNotifyUpdateEachTab,
                            supportPagingLoading
                        )
                        if(allDataContainLock){
                            //有锁定的文件，需要过滤锁定的数据
                            FileFilter.filterLockCateFiles(
                                files, true, supportChannelEventNotifyUpdateEachTab, supportPagingLoading)
                        }

                    }
                }
                1 -> {
                    FileFilter.filterPhotoCateFiles(
                        files,
                        false,
                        supportChannelEventNotifyUpdateEachTab,
                        supportPagingLoading
                    )
                }
                2 -> {
                    FileFilter.filterVideoCateFiles(
                        files, false, supportChannelEventNotifyUpdateEachTab, supportPagingLoading
                    )
                }

                3 ->{
                    FileFilter.filterLockCateFiles(files,false,supportChannelEventNotifyUpdateEachTab,supportPagingLoading)
                }
            }


            // The full list is also broadcast on the main thread once filtering has finished, so
            // receivers see it after the per-tab updates.
            if (supportChannelEventNotifyUpdateEachTab) {
                launchMain {
                    sendEvent(OnRemoteGalleryDataUpdateEvent(files))
                }

            }
        }
    }



    fun getSDMediaCateFileList(@MediaCategory type:Int,page:Int){
        getScope().launch(Dispatchers.IO) {
            // The page number turns into an index range of pageCount items. For example, page 1
            // gives 0 to 21 and page 2 gives 21 to 42.
            val it =
                DeviceProxy.getMediaFiles(type,page,(page-1)*pageCount,page* pageCount)
            Log.i(TAG, "getSDMediaCateFileList -->${it.size}")
            // LiveData.value must be set on the main thread, so the result is moved there after
            // the IO fetch.
            withContext(Dispatchers.Main){
                loadPageLiveDataResponse.value = it
            }
        }
    }



    fun collectUnCompleteDownloadCount(){

        // Every chip except ICatch reads the count from DownloaderExecutor's flow. ICatch derives
        // it from the download counter LiveData.
        val isHttpDownload = ChipManager.getInstance().supportChip != SupportChip.ICatch
        if(isHttpDownload){
            //http下載
            getScope().launch(Dispatchers.IO) {
                // Each emitted count is pushed to the shared LiveData on the main thread for as
                // long as the scope lives.
                DownloaderExecutor.getUnCompleteTaskSize().collect { count ->
                    if (isHttpDownload) {
                        launchMain {
                            CameraALiveDataManager.getUnCompleteTaskSizeLiveData().value = count
                        }
                    }
                }
            }
        }else{
            // The observer is bound to the lifecycle owner, so updates stop when that owner is
            // destroyed.
            DownloadLiveDataManager.getDownloadCounterLiveData().observe(getLifecycleOwner()){
                // Unfinished tasks are those neither succeeded nor failed. For example, 10 total,
                // 6 succeeded and 1 failed gives 3.
                val unCompleteNum = ( it.totalDownloadTask - it.success - it.failed)
                CameraALiveDataManager.getUnCompleteTaskSizeLiveData().value = unCompleteNum
            }
        }
    }

}
