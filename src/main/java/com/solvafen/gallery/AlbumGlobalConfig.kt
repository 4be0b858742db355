/*
 * The album library's settings that the app fills at start-up (AlbumCrosstourConfig through the
 * Application): the resource ids of its colours, placeholders, state pictures, download icons and
 * themes, the tabs of the local and camera albums, and the bottom menus of edit mode and preview.
 */
package com.solvafen.gallery

import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.datamodel.SmartTabBean

object AlbumGlobalConfig {
    /** Thumbnails per grid row. */
    const val SPAN_COUNT = 4

    var dateViewDelegateTitleColor = android.R.color.black
    var selectTitleColor = android.R.color.white
    var normalTextColor = android.R.color.black
    var lightTextColor = android.R.color.holo_blue_dark
    var viewstate_empty_img = 0
    var viewstate_error_img = 0
    var viewstate_no_sdcard = 0
    var viewstate_device_offline = 0
    var viewstate_device_is_recording = 0
    var viewState_album_no_rw_perm_placeholder = 0
    var viewstate_empty_btn_background = 0
    var viewstate_error_btn_background = 0
    var viewstate_album_empty_preview = 0
    var download_ic_complete = 0
    var download_ic_error = 0
    var download_ic_pause = 0
    var download_ic_ready = 0
    var download_ic_start = 0
    var download_ic_downloaded = 0
    var download_ic_download = 0
    var download_swipe_ic_delete = 0
    var download_swipe_bg = 0
    var download_ic_un_support_pause = 0
    var download_ic_item_cover_placeholder = 0
    var nav_edit_normal = 0
    var nav_edit_select = 0
    var nav_tab_item_selected_background = 0
    var flag_ic_downloaded = 0
    var flag_ic_type_video = 0
    var placeholderErrorResId = 0
    var placeholderLoadingResId = 0
    var menu_ic_like_on = 0
    var menu_ic_like_off = 0
    var menu_ic_lock_on = 0
    var menu_ic_lock_off = 0
    var tip_device_offline = 0
    var tip_dialog_lock_icon = 0
    var tip_dialog_un_lock_icon = 0
    var tip_dialog_like_icon = 0
    var tip_dialog_un_like_icon = 0
    var themeGalleryStyle = 0
    var themeDownloadStyle = 0
    var dateViewSeleBtnBg = 0

    /** Tabs of the albums; SmartTabBean.type is the tab kind: 0 all, 1 video, 2 photo, 3 locked, 4 liked. */
    val supportLocalGallerySmartTab = mutableListOf<SmartTabBean>()
    val supportRemoteGallerySmartTab = mutableListOf<SmartTabBean>()

    /** Bottom menus; BottomMenuItem.command: 1 download, 2 delete, 3 share, 4 lock, 5 like. */
    val albumLocalTabBottomMenu = mutableListOf<BottomMenuItem?>()
    val albumRemoteTabBottomMenu = mutableListOf<BottomMenuItem?>()
    val localMediaFilePreviewBottomMenu = mutableListOf<BottomMenuItem>()
    val remoteMediaFilePreviewBottomMenu = mutableListOf<BottomMenuItem>()

    fun setupLocalAlbumEditMenu(menu: List<BottomMenuItem>) = albumLocalTabBottomMenu.run { clear(); addAll(menu) }
    fun setupRemoteAlbumEditMenu(menu: List<BottomMenuItem>) = albumRemoteTabBottomMenu.run { clear(); addAll(menu) }
    fun setupLocalMediaFilePreviewBottomMenu(menu: List<BottomMenuItem>) = localMediaFilePreviewBottomMenu.run { clear(); addAll(menu) }
    fun setupRemoteMediaFilePreviewBottomMenu(menu: List<BottomMenuItem>) = remoteMediaFilePreviewBottomMenu.run { clear(); addAll(menu) }
}
