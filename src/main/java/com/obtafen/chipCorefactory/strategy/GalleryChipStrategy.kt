package com.obtafen.chipCorefactory.strategy

/**
 * What a chip's camera album and downloads support. The defaults fit a chip whose album list comes
 * whole in one request and whose files are opened in the app's own preview screen.
 */
class GalleryChipStrategy(
    val observerDownloadTaskSize: Boolean = false,
    val startDownloadService: Boolean = false,
    val startCollectHaveDownloadedTaskList: Boolean = false,
    val collectDownloadTaskList: Boolean = false,
    val supportBreakpointContinue: Boolean = false,
    val isCompositeDownloadTaskKey: Boolean = false,
    val isDispatchStatusListener: Boolean = false,
    val useCompatPreviewMode: Boolean = true,
    val supportPagingLoading: Boolean = false,
    @JvmField val supportRequestAlbumAllDataInFragmentGroup: Boolean = true,
    @JvmField val recordingSupportAccessGallery: Boolean = false
) {
    fun getSupportRequestAlbumAllDataInFragmentGroup() = supportRequestAlbumAllDataInFragmentGroup
    fun getRecordingSupportAccessGallery() = recordingSupportAccessGallery
}
