/*
 * Manages selection for one media-category grid inside an album group fragment. It keeps the
 * grid's dataSource flags (MediaInfo.selected and DateItem.isSelectedAll) in step with a shared
 * selection store, which the parent's type decides: LocalAlbumDataManager under
 * LocalAlbumGroupFragment and CameraAlbumDataManager under BaseCameraAlbumGroupFragment. A tap
 * goes through itemSelectDeal, which updates the store and has the parent redraw the item;
 * onItemSelectUpdate then fixes the row and its date header. Group and select-all requests follow
 * the same path: store first, then redraw. Each selection change sends the selected count, the
 * all-selected flag and, for camera files, lock and local status as events.
 */
package com.solvafen.gallery.base

import android.util.Log
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.callback.AlbumEventDelegate
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.event.EventAllSelected
import com.solvafen.gallery.event.SelectedFilesStatusEvent
import com.solvafen.gallery.event.UpdateSelectNumberEvent
import com.solvafen.gallery.local.LocalAlbumGroupFragment
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.view.AlbumItemView
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.frame.channel.sendEvent

/**
 * The fragment must sit inside a BaseAlbumGroupFragment whose own parent is an AbsGalleryFragment,
 * because the casts below fail with ClassCastException otherwise.
 */
abstract class BaseChildAlbumFragment<BVM : BaseAlbumOperationViewModel> : AbsCateGridOperationFragment<BVM>(),
    AlbumEventDelegate {

    private val TAG: String = BaseChildAlbumFragment::class.java.simpleName

    override fun itemSelectDeal(itemView: AlbumItemView, mediaInfo: MediaInfo) {

        // 选中或取消选中
        val dateYmd = mediaInfo.dateYmd
        // The new state is the inverse of the current flag, so a tap toggles the item; this method
        // never writes mediaInfo.selected itself.
        val toSelect = !mediaInfo.selected
        // 获得分组
        val parentFragment = parentFragment as BaseAlbumGroupFragment<*>
        val gallery = parentFragment.parentFragment as AbsGalleryFragment<*>

        // 切换编辑视图
        if(toSelect){
            if(isLocal){
                if(!gallery.editModeLocal){
                    gallery.localEditMode()
                }
            }else{
                if(!gallery.editModeRemote){
                    gallery.remoteEditMode()
                }
            }
        }

        // The store is chosen by the parent's concrete type, and any other parent throws. The same
        // when appears in four methods of this class, so a new group fragment type must be added
        // to each of them.
        val operation: AbsAlbumDataOperation = when (parentFragment) {
            is LocalAlbumGroupFragment -> LocalAlbumDataManager
            is BaseCameraAlbumGroupFragment -> CameraAlbumDataManager
            else -> throw RuntimeException("parentFragment what is :" + parentFragment)
        }
        // 更新媒体信息
        operation.updateSelectMediaInfo(mediaInfo, toSelect) { selectList, isLimit ->
            if (isLimit) {
                // 关闭编辑视图
                parentFragment.showEditViewMenu(false)
                return@updateSelectMediaInfo
            }
            // 展现快速操作界面, hidden when the last file was taken out
            parentFragment.showEditViewMenu(true)
            // 当前组选中判断
            operation.updateSelectDateCate(
                dateYmd,
                toSelect,
                SelectDateCallback(dateYmd, parentFragment)
            )
            // 更新瑞士按钮上的数字
            Log.i(TAG, "updateSelectMediaInfo == ${selectList.size}")
            sendEvent(UpdateSelectNumberEvent(selectList.size))
            updateEditViewState(operation.selectMediaList)
            // The all-selected flag compares the store's whole selection with this grid's
            // MediaInfo rows only. For example, 5 selected against 5 rows sends true, and 5
            // against 8 sends false.
            if(operation.selectMediaList.size == dataSource.filterIsInstance<MediaInfo>().size){
                sendEvent(EventAllSelected(true))
            }else{
                sendEvent(EventAllSelected(false))
            }
        }
        // This runs even when the limit branch returned, because that return only leaves the
        // lambda; position is the inherited field, not taken from mediaInfo.
        parentFragment.notifyItemSelectUpdateUI(itemView, mediaInfo, position, toSelect)
    }

    /**
     * Rows are matched by name, not by reference, so a copy of the same file in this grid is
     * updated; only the first row with that name is touched.
     */
    override fun onItemSelectUpdate(view: AlbumItemView, item: MediaInfo, position: Int, selected: Boolean) {
        val dateYmd = item.dateYmd
        var dataSourceSourceMediaItem = dataSource.filterIsInstance<MediaInfo>()
            .find { it.name == item.name }
        dataSourceSourceMediaItem?.let { selectedItem ->
            selectedItem.selected = selected
            // indexOf runs over the full list, DateItem headers included, so the index lines up
            // with adapter positions.
            val index = dataSource.indexOf(selectedItem)
            getAwesomeDataRecyclerView().adapter.notifyItemChanged(index)
        }
        dataSourceSourceMediaItem = dataSource.filterIsInstance<MediaInfo>()
            .find { it.name == item.name }

        dataSourceSourceMediaItem?.let {
            // 仅仅只需要处理 全选的逻辑即可
            if (!selected) {
                // 当前组 取消全选
                val groupDataItemItem = dataSource.filterIsInstance<DateItem>()
                    .find {
                        it.dateYmd == dateYmd
                    } ?: return
                if (groupDataItemItem.isSelectedAll) {
                    groupDataItemItem.isSelectedAll = false
                }
                // 刷新组
                val groupIndex = dataSource.indexOf(groupDataItemItem)
                getAwesomeDataRecyclerView().notifyItemChanged(groupIndex)
                return
            }

            // After a select, the date's rows are counted. For example, 4 rows with 4 selected
            // makes the header select-all, while 4 rows with 3 selected keeps it false.
            val dateYmdMediaInfos = dataSource.filterIsInstance<MediaInfo>()
                .filter { it.dateYmd == dateYmd}
            val dateYmdSize = dateYmdMediaInfos.size
            val selectedSize =
                dateYmdMediaInfos.filter {
                    it.selected
                }.size
            val isCurrentGroupSelected = dateYmdSize == selectedSize
            if (isCurrentGroupSelected) {
                // 组选中
                Log.i("Group", "当前组 $dateYmd 已经全部选中啦")
            }
            // 当前组 选中需要动态刷新组 header 的 选中状态
            val groupDataItemItem = dataSource.filterIsInstance<DateItem>()
                .find {
                    it.dateYmd == item.dateYmd
                } ?: return
            // The header is redrawn only when its flag actually changes.
            if (groupDataItemItem.isSelectedAll != isCurrentGroupSelected) {
                // 修改这个Group 的全部选中标记
                groupDataItemItem.isSelectedAll = isCurrentGroupSelected
                // 刷新组
                val groupIndex = dataSource.indexOf(groupDataItemItem)
                getAwesomeDataRecyclerView().notifyItemChanged(groupIndex)
            }
        }
    }

    override fun onRenderAlbumData(@MediaCategory cate: Int, mediaList: List<Any>, isPaged: Boolean) {
        // Posting to handler runs the list change and redraw on the handler's thread, in call
        // order. A non-paged call replaces every row, while a paged call appends the page to the
        // rows already there.
        handler.post {
            Log.i(TAG, "onRenderAlbumData---刷新分类cate：${cate}")
            // 渲染数据
            val dataSource = dataSource
            if (!isPaged) {
                dataSource.clear()
                dataSource.addAll(mediaList)
                this.notifyDataSetChanged()
            } else {
                dataSource.addAll(mediaList)
                notifyDataSetChanged()
            }
            // After rendering, either the content or the empty state is shown; an empty page
            // appended to an empty list still shows the empty state.
            if(dataSource.size > 0){
                showContent()
            }else{
                showStateEmpty(AlbumGlobalConfig.viewstate_empty_img, getString(R.string.viewstate_no_files_found) )
            }
        }
    }

    override fun onSelectAlbumGroupCallback(select: Boolean, dateYmd: Long, groupPosition: Int) {
        Log.i(TAG, "onSelectAlbumGroup --> Group:$groupPosition;dateYmd:$dateYmd:select:$select")
        val parentFragment = parentFragment as BaseAlbumGroupFragment<*>
        // 选中该组的 全部文件
        val selectGroup = dataSource.filterIsInstance<MediaInfo>()
            .filter {
                // 只是当前组
                it.dateYmd == dateYmd
            }
        // 更新媒体信息
        val operation: AbsAlbumDataOperation = when (parentFragment) {
            is LocalAlbumGroupFragment -> LocalAlbumDataManager
            is BaseCameraAlbumGroupFragment -> CameraAlbumDataManager
            else -> throw RuntimeException("parentFragment what is :" + parentFragment)
        }
        // The store is updated before the parent is told, so notifySelectAlbumGroup and the counts
        // below see the new selection.
        operation.updateSelectMediaInfosByGroup(selectGroup, select)

        parentFragment.notifySelectAlbumGroup(select, dateYmd, groupPosition, selectGroup)
        // 更新瑞士按钮上的数字
        if (operation.selectMediaList.size > 0) {
            // 展现快速操作界面
            parentFragment.showEditViewMenu(true)
            Log.i(TAG, "onSelectAlbumGroup == ${operation.selectMediaList.size}")
            sendEvent(UpdateSelectNumberEvent(operation.selectMediaList.size))
            updateEditViewState(operation.selectMediaList)
        } else {
            parentFragment.showEditViewMenu(false)
        }
        // Deselecting always sends false. Selecting sends true only when the store's count equals
        // this grid's MediaInfo rows; otherwise no event is sent.
        if(!select){
            sendEvent(EventAllSelected(false))
        }else {
            if(operation.selectMediaList.size == dataSource.filterIsInstance<MediaInfo>().size){
                sendEvent(EventAllSelected(true))
            }
        }
    }


    /**
     * Runs for camera grids only and reports whether every selected file is local, locked or
     * unlocked. For example, 3 selected with 2 locked gives false for both lock flags. With an
     * empty list all three flags are true, since 0 equals 0.
     */
    fun updateEditViewState(selectMediaList: MutableList<MediaInfo>){
        if(!isLocal){
            val localSelectSize = selectMediaList.filter { it.isLocal }
            val isLockSelectedSize = selectMediaList.filter {  it.isLock }
            val notLockSelectedSize = selectMediaList.filter {  !it.isLock }
            val isSelectAllLocal = localSelectSize.size == selectMediaList.size
            val isSelectAllLock = isLockSelectedSize.size == selectMediaList.size
            val isSelectAllUnLock = notLockSelectedSize.size == selectMediaList.size
            sendEvent(SelectedFilesStatusEvent(isSelectAllLocal,isSelectAllLock,isSelectAllUnLock))
        }
    }
    /**
     * 接收通知全选
     *
     * @param enableAll
     */
    fun onReceiveNotifySelectAll(enableAll: Boolean) {
        // Every row and header flag is set in place and the grid is redrawn. The store is then
        // synced with the whole dataSource, headers included.
        dataSource.forEach {
            if (it is MediaInfo) {
                // 更新当前选中状态
                it.selected = enableAll
            }
            if (it is DateItem) {
                // 更新当前选中状态
                it.isSelectedAll = enableAll
            }
        }
        notifyDataSetChanged()
        val parentFragment = parentFragment as BaseAlbumGroupFragment<*>
        val operation: AbsAlbumDataOperation  = when (parentFragment) {
            is LocalAlbumGroupFragment -> LocalAlbumDataManager
            is BaseCameraAlbumGroupFragment -> CameraAlbumDataManager
            else -> throw RuntimeException("parentFragment what is :" + parentFragment)
        }
        operation.updateSelectMediaInfosByAllSelect(dataSource, enableAll)
    }

    /**
     * 接收通知全选日期
     *
     * @param select
     */
    fun onReceiveNotifySelectAlbumGroup(select: Boolean, dateYmd: Long, groupPosition: Int, selectGroup: MutableList<MediaInfo>) {
        val mediaList=dataSource.filterIsInstance<MediaInfo>()
        val dateItemList=dataSource.filterIsInstance<DateItem>()
        // The passed group's files are matched by name, so instances coming from another grid
        // update this grid's own copies.
        for (info in  selectGroup) {
            mediaList.find { it.name == info.name }?.let {
                it.selected = select
            }
        }
        // The header becomes select-all only when no row of that date is still unselected; a date
        // with no rows also counts as fully selected.
        val notSelect = mediaList.filter {
            // 只是当前组
            it.dateYmd == dateYmd
        }.find { !it.selected }
        val item = dateItemList.find { it.dateYmd == dateYmd }
        item?.let { groupdata->
            if(null == notSelect ){
                groupdata.isSelectedAll=true
            }else{
                groupdata.isSelectedAll=false
            }
        }
        notifyDataSetChanged()
    }

    override fun onLoadingAlbum() {
        // Show loading status
        showStateLoading()
    }

    override fun onClearGroupSelect(dateYMD: Long) {
        val dateItem = dataSource.filterIsInstance<DateItem>().find {
            // 只是当前日期组
            it.dateYmd == dateYMD
        }
        // Only a header that is currently select-all is cleared, and only that row is redrawn;
        // unknown dates are ignored.
        if (dateItem != null && dateItem.isSelectedAll) {
            dateItem.isSelectedAll = false
            val index = dataSource.indexOf(dateItem)
            getAwesomeDataRecyclerView().notifyItemChanged(index)
        }
    }


    override fun onEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        // Leaving edit mode clears row and header flags only while the matching store still holds
        // a selection; with an empty store the grid is left as it is. The store is chosen by the
        // parent's isLocal.
        if (!isEditMode) {
            val parentFragment = parentFragment as BaseAlbumGroupFragment<*>
            val isLocal = parentFragment.isLocal
            if (isLocal) {
                if (LocalAlbumDataManager.selectMediaList.isEmpty())
                    return
            } else {
                if (CameraAlbumDataManager.selectMediaList.isEmpty())
                    return
            }
            //处理退出编辑状态
            dataSource.filterIsInstance<DateItem>().filter {
                it.isSelectedAll
            }.forEach {
                it.isSelectedAll = false
            }
            dataSource.filterIsInstance<MediaInfo>().filter {
                it.selected
            }.forEach {
                it.selected = false
            }
            notifyDataSetChanged()
        }
    }


    private fun showContent(){
        getAwesomeDataRecyclerView().showContent()
    }
    private fun showStateLoading() {
        getAwesomeDataRecyclerView().showLoading()
    }

    fun showStateError(
        showResId: Int  = AlbumGlobalConfig.viewstate_error_img,
        errorTextDesc: String = "",
        errorTextBtn: String = "",
        btnBackgroundResId: Int = AlbumGlobalConfig.viewstate_error_btn_background
    ) {
        getAwesomeDataRecyclerView().showError(
            show = showResId,
            desc = errorTextDesc,
            textBtn = errorTextBtn,
            btnBackgroundRes = btnBackgroundResId
        )
    }

    fun showStateEmpty(
        showHeaderResId: Int = AlbumGlobalConfig.viewstate_empty_img,
        emptyTextDesc: String = "",
        emptyTextBtn: String = "",
        btnBackgroundResId: Int = AlbumGlobalConfig.viewstate_empty_btn_background
    ) {
        getAwesomeDataRecyclerView().showEmpty(
            showHeaderResId = showHeaderResId,
            emptyTextDesc = emptyTextDesc,
            emptyTextBtn = emptyTextBtn,
            emptyBtnBackgroundResId = btnBackgroundResId
        )
    }

    /**
     * Every full redraw also falls back to the empty state when dataSource has no rows, so callers
     * need not check for that.
     */
    fun notifyDataSetChanged() {
        Log.i(TAG, "notifyDataSetChanged dataSource.size = ${dataSource.size}")
        getAwesomeDataRecyclerView().notifyDataSetChanged()
        if (dataSource.isEmpty()) {
            this.showStateEmpty(AlbumGlobalConfig.viewstate_empty_img, getString(R.string.viewstate_no_files_found))
        }
    }

    fun notifyDataItemChanged(index: Int) {
        getAwesomeDataRecyclerView().notifyItemChanged(index)
    }

    fun getEditMode() : Boolean{
        return isEditMode
    }

    /**
     * The fragment tag is the value of getAction().
     */
    override fun getFragmentTag(): String {
        return getAction()
    }

}
