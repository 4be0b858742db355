/*
 * Base of the file preview: takes the list and the file to show from PreviewDataHolder, shows
 * "position/count" in the toolbar, the file's info from its right action, and runs the bottom
 * menu's commands on the file on screen: download (camera files), delete after a confirmation,
 * share (the phone's files). After a delete the next file is shown, or the empty state.
 */
package com.solvafen.gallery.filepreview

import android.os.Bundle
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.frame.channel.sendEvent
import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.dialog.DialogTheme
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.base.BaseFilePreviewViewModel
import com.solvafen.gallery.dialog.FileInfoDialog
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.solvafen.gallery.event.DeleteRemoteFileEventChannel
import com.solvafen.gallery.fileoperation.deleteMediaFiles
import com.solvafen.gallery.fileoperation.shareLocalFiles
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.manager.removeMediaFiles
import com.solvafen.gallery.view.FileEditFuncMenu

/**
 * A subclass supplies the toolbar, the bottom menu and the pages through the abstract methods.
 * onViewCreated asks for the toolbar and the menu first, then calls initView and
 * renderPreviewData, so both of those can already use them. curMediaInfo is the one state that the
 * info action and every menu command read. In the code here only a delete moves it, so paging in a
 * subclass has to set it for the commands to act on the page shown. previewMediaList is a copy of
 * PreviewDataHolder's list, so deletes change only this screen's list.
 */
abstract class AbsFilePreviewActivity<VM : BaseFilePreviewViewModel> : BaseCameraActivity<VM>() {

    /**
     * Read from the intent extra, false when it is missing; it picks the bottom menu, the delete
     * path, the store that drops the files and the event sent.
     */
    var previewFromLocal = false
    val previewMediaList: MutableList<MediaInfo> = mutableListOf()
    /**
     * Set in onViewCreated; reading it earlier throws.
     */
    lateinit var curMediaInfo: MediaInfo
    lateinit var fileEditFuncMenu: FileEditFuncMenu
    private lateinit var superToolbar: SuperToolbar

    abstract fun initView()
    abstract fun providerFileEditFuncMenuView(): FileEditFuncMenu
    abstract fun providerSuperToolbarView(): SuperToolbar
    abstract fun renderPreviewData(previewMediaList: MutableList<MediaInfo>, curMediaInfo: MediaInfo)
    abstract fun updateIndex(index: Int)
    abstract fun notifyItemDeleted(index: Int)
    abstract fun emptyViewState()
    abstract fun previewNextMediaFile(nextMedia: MediaInfo, nextIndex: Int)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        previewFromLocal = intent.getBooleanExtra("previewFromLocal", false)
        previewMediaList.addAll(PreviewDataHolder.previewMediaList)
        // With no file in the holder the first of the list is shown; first() throws when the list
        // is empty as well.
        curMediaInfo = PreviewDataHolder.curMediaInfo ?: previewMediaList.first()
        superToolbar = providerSuperToolbarView()
        superToolbar.setNavigationOnClickListener { finish() }
        superToolbar.setRightActionIcon(R.drawable.gallery_ic_file_info)
        superToolbar.setRightActionOnClickListener {
            FileInfoDialog.show(supportFragmentManager, viewModel.getFileInfo(curMediaInfo))
        }
        fileEditFuncMenu = providerFileEditFuncMenuView()
        val menu = if (previewFromLocal) AlbumGlobalConfig.localMediaFilePreviewBottomMenu else AlbumGlobalConfig.remoteMediaFilePreviewBottomMenu
        fileEditFuncMenu.setupMenu(menu) { onMenuCommand(it) }
        initView()
        renderPreviewData(previewMediaList, curMediaInfo)
    }

    /**
     * index counts from zero: index 2 of 5 files shows "3/5".
     */
    fun showPreviewIndex(index: Int) {
        superToolbar.setTitle("${index + 1}/${previewMediaList.size}")
    }

    private fun onMenuCommand(command: Int) {
        val file = curMediaInfo
        when (command) {
            // The download is skipped only when the file has downloadStatus 5 and isLocal
            // together; if either is false it is downloaded.
            1 -> if (file.downloadStatus != 5 || !file.isLocal) viewModel.downloadFile(supportFragmentManager, listOf(file))
            2 -> DialogTheme.getThemeConfigAwesomeDialog(supportFragmentManager)
                .setTitle(getString(R.string.album_delete_title))
                .setSubHead(getString(R.string.album_delete_message, 1))
                .setNoButtonText(getString(R.string.album_cancel)).setYesButtonText(getString(R.string.album_delete))
                .setOnPositive { delete(file) }
                .show(DialogGravity.CENTER_CENTER)
            3 -> shareLocalFiles(this, listOf(file))
        }
    }

    /**
     * deleteMediaFiles calls back on the main thread with the files really deleted; an empty list
     * leaves the screen as it was.
     */
    private fun delete(file: MediaInfo) {
        viewModel.launchIO {
            deleteMediaFiles(context, listOf(file), previewFromLocal) { ok ->
                if (ok.isEmpty()) return@deleteMediaFiles
                (if (previewFromLocal) LocalAlbumDataManager else CameraAlbumDataManager).removeMediaFiles(ok)
                sendEvent(if (previewFromLocal) DeleteLocalFileEventChannel(ok) else DeleteRemoteFileEventChannel(ok))
                // The file captured when the command ran is looked up, not curMediaInfo.
                val index = previewMediaList.indexOf(file)
                previewMediaList.removeAt(index)
                notifyItemDeleted(index)
                if (previewMediaList.isEmpty()) {
                    emptyViewState()
                    return@deleteMediaFiles
                }
                // The file that slid into the freed slot, or the new last one: deleting index 1 of
                // 5 gives 1, deleting index 4 of 5 gives 3.
                val next = index.coerceAtMost(previewMediaList.size - 1)
                curMediaInfo = previewMediaList[next]
                showPreviewIndex(next)
                previewNextMediaFile(curMediaInfo, next)
            }
        }
    }
}
