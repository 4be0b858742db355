/*
 * Shows a media list as a horizontal, page-by-page preview and reports which item is on screen.
 * The ViewPagerLayoutManager set up in init drives paging: a page leaving the screen stops the
 * adapter's player at that position, and a selected page becomes curVisibleMediaInfo and is passed
 * to the OnViewingMediaFile listener. Callers must call initEventBind, then setupPreviewAdapter,
 * then setupPreviewData, because each step reads lateinit state that the earlier one sets.
 * Download updates find an item by name, change it in place and refresh only that row.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.adapter.FilePreviewAdapter
import com.solvafen.gallery.callback.OnPreviewCallback
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.fastui.recyclerview.OnViewPagerListener
import com.obtafen.fastui.recyclerview.ViewPagerLayoutManager

class FilePreviewRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr){

    /**
     * Set only by setupPreviewAdapter. The paging listener and the notify methods read it, so they
     * throw if they run before that.
     */
    private lateinit var filePreviewAdapter: FilePreviewAdapter
    private lateinit var previewCallback: OnPreviewCallback
    private lateinit var onViewMediaFile: OnViewingMediaFile

    /**
     * Holds the item on screen and is updated both by page selection and by setupPreviewData.
     * Reading it before either has run throws.
     */
    lateinit var curVisibleMediaInfo:MediaInfo
    /**
     * Holds the list passed to setupPreviewAdapter. While it is null, page selection,
     * setupPreviewData and updateDownloadStatus do nothing.
     */
    var mediaInfoList:List<MediaInfo>? = null

    private val TAG = FilePreviewRecyclerView::class.java.simpleName

    init {
        val layoutManager = ViewPagerLayoutManager(context, RecyclerView.HORIZONTAL, false)
        this.layoutManager = layoutManager
        layoutManager.setOnViewPagerListener(object :OnViewPagerListener{
            override fun onInitComplete() {
                Log.i(TAG, "👀monInitComplete")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.i(TAG, "👀onPageRelease isNext:$isNext position:$position")

                filePreviewAdapter.stopPlayer(position)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.i(TAG, "👀onPageSelected position:$position isBottom:$isBottom")

                mediaInfoList?.let {
                    // The page position indexes this list directly, so the list must match the
                    // adapter's items in order and size.
                    curVisibleMediaInfo = it[position]
                    onViewMediaFile.previewingMediaFile(curVisibleMediaInfo, position)
                }
            }
        })
    }

    /**
     * 初始化事件监听 和 绑定
     */
    fun initEventBind(previewCallback: OnPreviewCallback, onViewMediaFile: OnViewingMediaFile): FilePreviewRecyclerView {
        // Must run before setupPreviewAdapter, which hands previewCallback to the adapter, and
        // before any page is selected, because onPageSelected calls onViewMediaFile. It returns
        // this so the calls can be chained.
        this.previewCallback = previewCallback
        this.onViewMediaFile = onViewMediaFile

        return this
    }

    /**
     * 初始化 预览数据
     */
    fun setupPreviewAdapter(previewData:List<MediaInfo>) {
        mediaInfoList = previewData
        previewData?.let {
            filePreviewAdapter = FilePreviewAdapter(previewData, previewCallback)
            adapter = filePreviewAdapter
        }
    }

    /**
     * 加载 预览数据
     */
    fun setupPreviewData(curViewMediaInfo:MediaInfo) {
        mediaInfoList?.let { list ->
            val findItemInfo = list.find { it.name == curViewMediaInfo.name }
                ?: throw RuntimeException("findIndexMedia null !!!")
            curVisibleMediaInfo = findItemInfo
            val index = list.indexOf(findItemInfo)

            // The listener is told before the jump. For example, a match at index 3 reports (item,
            // 3) and then moves straight to page 3 without animation.
            onViewMediaFile.previewingMediaFile(findItemInfo, index)
            scrollToPosition(index)
        }
    }

    /**
     * 更新文件下载状态
     */
    fun updateDownloadStatus(fileName: String, downloadStatus: Int, downloadProgress: Int, downloadSpeed:String) {
        // An unknown name or a null list leaves everything unchanged. If names repeat, only the
        // first match is updated.
        var findItemInfo:MediaInfo? = mediaInfoList?.find { it.name == fileName }

        findItemInfo?.let {
            when(ChipManager.getInstance().getSupportChip()) {
                SupportChip.ICatch -> {

                }
                else -> {

                }
            }

            //在APP 预览的页面完成了文件的下载任务
            if(downloadStatus == 5) {
                // A finished download marks the item as local. If a file with this name is found
                // in the DCIM folder named after the app, the item's uri is switched to that file;
                // otherwise the old uri stays.
                it.isLocal = true
                val appName = AppInfoUtil.getAppName(context)
                val documentFile = queryExternalDCIMDirFile(context, appName ,fileName)
                documentFile?.let { file ->
                    it.uri = file.uri
                }
                Log.i(TAG, "更新下载完成 : fileName:$fileName")
            }

            // Status, progress and speed are written on every update, not only on completion, and
            // then the row at the item's index in mediaInfoList is refreshed.
            it.downloadStatus = downloadStatus
            it.downloadProgress = downloadProgress
            it.downloadingSpeed = downloadSpeed

            //通知更新界面
            notifyItemChanged(mediaInfoList!!.indexOf(it))
        }

    }

    /**
     * These helpers forward to filePreviewAdapter, so setupPreviewAdapter must have run first.
     */
    fun notifyItemChanged(index:Int) {
        filePreviewAdapter.notifyItemChanged(index)
    }

    fun notifyDataSetChanged() {
        filePreviewAdapter.notifyDataSetChanged()
    }

    fun notifyItemDeleted(index:Int) {
        // This only signals the removal; mediaInfoList itself is not changed here.
        filePreviewAdapter.notifyItemRemoved(index)
    }


}
