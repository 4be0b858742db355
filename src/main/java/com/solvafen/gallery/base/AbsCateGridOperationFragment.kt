/*
 * Shows one mixed list of date headers, media files and a load-more row in a grid, shared by the
 * local and the synced gallery screens. onCreate reads the position and action arguments and takes
 * the list from the subclass once. onViewCreated binds that same list to the recycler, registers
 * one delegate per item class, and wires the state-layout, click and scroll callbacks. Taps open a
 * preview, or in edit mode hand the item to itemSelectDeal. Scrolling near the end sets
 * isLoadingMore and calls loadMoreData, and no further load starts until the flag is false again.
 */
package com.solvafen.gallery.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.solvafen.core.base.BaseAppFragment
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.callback.SelectAlbumGroupCallback
import com.solvafen.gallery.datamodel.DataLoadMore
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.event.PreviewFileEvent
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.solvafen.gallery.filepreview.PreviewDataHolder
import com.solvafen.gallery.view.AlbumItemView
import com.solvafen.gallery.view.AlbumSpaceDecoration
import com.solvafen.gallery.viewdelegate.AlbumItemViewDelegate
import com.solvafen.gallery.viewdelegate.DateCateViewDelegate
import com.solvafen.gallery.viewdelegate.LoadMoreViewDelegate
import com.android.utilkit.DisplayHelper
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.recyclerview.LoadMoreListener
import com.obtafen.fastui.recyclerview.OnLoadMoreListener
import com.obtafen.fastui.recyclerview.awesome.AwesomeDataRecyclerView
import com.obtafen.fastui.statelayout.StateLayoutStatus
import com.obtafen.frame.channel.sendEvent

/**
 * 目录分类显示界面 以网格方式显示
 * 本地预览以及同步文件预览复用
 */
abstract class AbsCateGridOperationFragment<BVM : BaseAlbumOperationViewModel> : BaseAppFragment<BVM>(), SelectAlbumGroupCallback {

    private val TAG = AbsCateGridOperationFragment::class.java.simpleName
    /**
     * 数据源
     */
    protected lateinit var dataSource: MutableList<Any>

    /**
     * 位置
     */
    protected var position: Int = 0

    /**
     * 是否为编辑状态
     */
    protected var isEditMode: Boolean = false

    /**
     * 从哪个界面进入的Fragment
     */
    protected lateinit var action: String

    /**
     * 列表中间的View
     */
    protected lateinit var awesomeDataRecyclerView: AwesomeDataRecyclerView

    /**
     * 年月日分组Item代理 显示年月日标题
     */
    protected lateinit var dateCateViewDelegate: DateCateViewDelegate

    /**
     * 媒体文件Item代理 显示媒体文件相关信息 图片/视频
     */
    protected lateinit var albumItemViewDelegate: AlbumItemViewDelegate

    /**
     * 加载更多Item代理 显示列表加载更多进度条相关信息
     */
    protected lateinit var loadMoreViewDelegate: LoadMoreViewDelegate

    /**
     * 是否已经加载更多状态
     */
    protected var isLoadingMore: Boolean = false
    @JvmName("loadingMore") fun setLoadingMore(loading: Boolean) { isLoadingMore = loading }
    @JvmName("recyclerView") fun getAwesomeDataRecyclerView() = awesomeDataRecyclerView
    @JvmName("actionTag") fun getAction() = action


    /**
     * Becomes true only once onViewCreated has finished all its wiring, so callers can tell
     * whether the lateinit views and delegates are ready.
     */
    var haveOnViewCreated: Boolean = false

    override fun bindLayout(): Int {
        return R.layout.layout_dataload_recyclerview
    }

    /**
     * 是否为本地相册数据
     */
    @get:JvmName("localData") val isLocal: Boolean get() = isLocal()
    abstract fun isLocal(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments bundle is expected here, otherwise action stays unassigned; missing keys
        // fall back to 0 and an empty string.
        arguments?.let {
            position = it.getInt("position", 0)
            action = it.getString("action", "")
        }
        // This list reference is taken once and later shared by the recycler, the span lookup and
        // the preview, so all of them see the same contents.
        dataSource = provideDataSource() as MutableList<Any>
    }

    /**
     * 提供列表数据源
     */
    abstract fun provideDataSource(): List<Any>

    @SuppressLint("LogNotTimber")
    protected override fun onViewCreated(root: View) {
        awesomeDataRecyclerView = root.findViewById(R.id.awesomeDataRecyclerView)
        val spanCount = AlbumGlobalConfig.SPAN_COUNT
        val layoutManager = GridLayoutManager(context, spanCount)
        //日期标题与加载更多占满一行
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For a span count of 4, a DateItem or DataLoadMore takes all 4 cells and fills
                // its own row, while each MediaInfo takes 1, so four thumbnails share a row.
                return if (dataSource[position] is DateItem || dataSource[position] is DataLoadMore) {
                    spanCount
                } else {
                    1
                }
            }
        }
        awesomeDataRecyclerView.registerLayoutManager(layoutManager)
        awesomeDataRecyclerView.recyclerView
            .addItemDecoration(
                AlbumSpaceDecoration(
                    spanCount, DisplayHelper.dp2px(context, 4), true
                )
            )
        awesomeDataRecyclerView.bindSourceData(dataSource)
        dateCateViewDelegate = DateCateViewDelegate(callback = this@AbsCateGridOperationFragment)
        albumItemViewDelegate = AlbumItemViewDelegate(isLocalModel = isLocal)
        loadMoreViewDelegate = LoadMoreViewDelegate()
        // Each item class in dataSource is routed to its own delegate, so the list may hold only
        // these three types.
        awesomeDataRecyclerView.adapter
            .register(DateItem::class.java, dateCateViewDelegate)
        awesomeDataRecyclerView.adapter
            .register(MediaInfo::class.java, albumItemViewDelegate)
        awesomeDataRecyclerView.adapter
            .register(DataLoadMore::class.java, loadMoreViewDelegate)

        // The error and empty buttons both trigger onNextAction, which is left to the subclass.
        awesomeDataRecyclerView.viewStateLayout
            .bindNextActionIds(
                R.id.viewErrorBtn,
                R.id.viewEmptyBtn
            )
            .onLoadingData {
                Log.i(TAG, "onLoadingData --> viewStateLayout 正在Loading 回调 --:context:${this.context} | parentFragment : ${parentFragment}")
            }
            .onRetryAction {
                Log.i(TAG, "onReLoadAction --> 重新刷新请求数据 :context:${this.context} | parentFragment : ${parentFragment}")
                // Retry switches back to the loading view, then asks the subclass to reload with
                // clear and byHand both true.
                awesomeDataRecyclerView.viewStateLayout.showLoading()
                notifyRetry(true, true, getFragmentTag())
            }
            .onNextAction {
                Log.i(TAG, "onNextAction:${Thread.currentThread().name}")
                notifyViewStateOnNext()
            }
        // The list starts in the loading state right after setup.
        awesomeDataRecyclerView.viewStateLayout
            .showLoading()
        albumItemViewDelegate.bindViewClickEvent { itemView, mediaInfo, _ ->
            Log.i("FilePreviewAdapter", "点击事件 -- isEditMode = $isEditMode name:${mediaInfo.name}")
            if (isEditMode) {
                itemSelectDeal(itemView, mediaInfo)
            } else {
                //打开预览页面
                val previewFromLocal = isLocal
                // Only MediaInfo entries, in list order, go into the preview list, so date headers
                // and the load-more row never become preview pages.
                val mediaFileEvent =  PreviewFileEvent(dataSource.filterIsInstance<MediaInfo>() as MutableList<MediaInfo>, mediaInfo, previewFromLocal)
                // The shared holder is replaced, cleared then refilled rather than appended,
                // before either path below runs.
                PreviewDataHolder.curMediaInfo = mediaFileEvent.mediaInfo
                PreviewDataHolder.previewMediaList.clear()
                PreviewDataHolder.previewMediaList.addAll(mediaFileEvent.mediaInfoList)
                if (previewFromLocal) {
                    MediaFilePreviewActivity.opeMediaFilePreviewActivity(requireContext(), mediaFileEvent.mediaInfoList, mediaFileEvent.mediaInfo, mediaFileEvent.preViewFromLocal)
                } else {
                    // Device files open the preview activity directly only in compat preview mode;
                    // otherwise the event is sent for another listener to handle.
                    if (DeviceProxy.galleryStrategy.useCompatPreviewMode) {
                        MediaFilePreviewActivity.opeMediaFilePreviewActivity(requireContext(), mediaFileEvent.mediaInfoList, mediaFileEvent.mediaInfo, mediaFileEvent.preViewFromLocal)
                    } else {
                        sendEvent(mediaFileEvent)
                    }
                }
            }
        }
        // Outside edit mode, a long press first asks the AbsGalleryFragment two fragment levels up
        // to switch edit mode, then selects the pressed item; in edit mode it acts like a tap.
        albumItemViewDelegate.bindViewLongClickEvent { itemView, mediaInfo, _ ->
            if (isEditMode) {
                itemSelectDeal(itemView, mediaInfo)
            } else {
                //开启编辑模式
                (parentFragment?.parentFragment as AbsGalleryFragment<*>).switchEditMode()
                itemSelectDeal(itemView, mediaInfo)
            }
        }
        awesomeDataRecyclerView.recyclerView.addOnScrollListener(LoadMoreListener(5, object : OnLoadMoreListener {
            override fun canLoadMore(): Boolean {
                return !isLoadingMore
            }

            override fun loadMore() {
                Log.i(TAG, "------------------- start loadMoreData----------------------")
                // The flag is set before loading starts so that repeated scroll events, which
                // check canLoadMore, do not start a second load.
                isLoadingMore = true
                loadMoreData()
            }
        }))
        haveOnViewCreated = true
    }

    abstract fun itemSelectDeal(itemView: AlbumItemView, mediaInfo: MediaInfo)

    abstract fun loadMoreData()

    /**
     * 重刷新事件
     */
    abstract fun notifyRetry(clear: Boolean, byHand: Boolean, fragmentTag: String)

    abstract fun notifyViewStateOnNext()

    abstract fun getFragmentTag() : String

    /**
     * These checks read the state layout, so they can only be called after onViewCreated has
     * assigned awesomeDataRecyclerView.
     */
    fun isEmptyStatus() : Boolean {
        return awesomeDataRecyclerView.viewStateLayout.status == StateLayoutStatus.EMPTY
    }
    fun isErrorStatus() : Boolean {
        return awesomeDataRecyclerView.viewStateLayout.status == StateLayoutStatus.ERROR
    }
    fun isLoadingStatus() : Boolean {
        return awesomeDataRecyclerView.viewStateLayout.status == StateLayoutStatus.LOADING
    }
    fun isContentStatus() : Boolean {
        return awesomeDataRecyclerView.viewStateLayout.status == StateLayoutStatus.CONTENT
    }
}
