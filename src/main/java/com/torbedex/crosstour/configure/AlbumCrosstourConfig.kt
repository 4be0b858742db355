/*
 * Fills the album library's shared global settings with this app's colors, drawables and styles,
 * then registers the gallery tabs and bottom menus. Everything is written into AlbumGlobalConfig,
 * so config() has to run before any album screen reads those settings. config() first installs
 * icon-only menus for three menu slots. It then calls menusConfig(), which calls the same setup
 * methods again with labelled lists and also fills the remote preview slot. Tab registration adds
 * to the shared tab lists rather than replacing them.
 */
package com.torbedex.crosstour.configure

import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.datamodel.SmartTabBean
import com.torbedex.crosstour.R

object AlbumCrosstourConfig {
    /**
     * Every assignment stores a resource id only; nothing is inflated or loaded here, so a wrong
     * id shows up only when album code later uses it.
     */
    fun config(){
        AlbumGlobalConfig.dateViewDelegateTitleColor = R.color.theme_text_color
        AlbumGlobalConfig.selectTitleColor = R.color.white
        AlbumGlobalConfig.normalTextColor = R.color.theme_text_color
        AlbumGlobalConfig.lightTextColor = R.color.colorPrimary
        // These viewstate drawables cover the empty, error, no SD card, device offline, device
        // recording and missing read/write permission states, plus the empty-state buttons and
        // empty preview.
        AlbumGlobalConfig.viewstate_empty_img = R.drawable.viewstate_empty_img
        AlbumGlobalConfig.viewstate_error_img = R.drawable.viewstate_error_img
        AlbumGlobalConfig.viewstate_no_sdcard = R.drawable.viewstate_no_sdcard
        AlbumGlobalConfig.viewstate_device_offline = R.drawable.viewstate_device_offline
        AlbumGlobalConfig.viewstate_device_is_recording = R.drawable.viewstate_device_is_recording
        AlbumGlobalConfig.viewState_album_no_rw_perm_placeholder = R.drawable.tools_album_viewstate_norw_permission
        AlbumGlobalConfig.viewstate_empty_btn_background = R.drawable.viewstate_empty_btn_background
        AlbumGlobalConfig.viewstate_error_btn_background = R.drawable.viewstate_error_btn_background
        AlbumGlobalConfig.viewstate_album_empty_preview = R.drawable.viewstate_album_empty_preview
        AlbumGlobalConfig.download_ic_complete = R.drawable.download_complete
        AlbumGlobalConfig.download_ic_error = R.drawable.download_error
        AlbumGlobalConfig.download_ic_pause = R.drawable.download_pause
        AlbumGlobalConfig.download_ic_ready = R.drawable.download_ready
        AlbumGlobalConfig.download_ic_start = R.drawable.download_start
        AlbumGlobalConfig.download_ic_downloaded = R.drawable.album_downloaded
        AlbumGlobalConfig.download_ic_download = R.drawable.album_download
        AlbumGlobalConfig.download_swipe_ic_delete = R.drawable.download_swipe_ic_delete
        AlbumGlobalConfig.download_swipe_bg = R.drawable.bg_download_swipe_delete
        AlbumGlobalConfig.download_ic_un_support_pause = R.drawable.downloading_un_support_pause
        AlbumGlobalConfig.download_ic_item_cover_placeholder = R.drawable.download_item_ic_placeholder
        AlbumGlobalConfig.nav_edit_normal = R.drawable.nav_gallery_edit_normal
        AlbumGlobalConfig.nav_edit_select = R.drawable.nav_gallery_edit_light
        AlbumGlobalConfig.nav_tab_item_selected_background = R.drawable.bg_gallery_nav_tab_selected
        AlbumGlobalConfig.flag_ic_downloaded = R.drawable.flag_ic_downloaded
        AlbumGlobalConfig.flag_ic_type_video = R.drawable.flag_ic_type_video
        AlbumGlobalConfig.placeholderErrorResId = R.drawable.placeholder_loading
        AlbumGlobalConfig.placeholderLoadingResId = R.drawable.placeholder_loading
        AlbumGlobalConfig.menu_ic_like_on = R.drawable.menu_ic_like_off
        AlbumGlobalConfig.menu_ic_like_off = R.drawable.menu_ic_like_off
        AlbumGlobalConfig.menu_ic_lock_on = R.drawable.menu_ic_lock_off
        AlbumGlobalConfig.menu_ic_lock_off = R.drawable.menu_ic_lock_off
        AlbumGlobalConfig.tip_device_offline = R.drawable.tip_device_offline
        AlbumGlobalConfig.tip_dialog_lock_icon = R.drawable.tip_dialog_lock_icon
        AlbumGlobalConfig.tip_dialog_un_lock_icon = R.drawable.tip_dialog_un_lock_icon
        AlbumGlobalConfig.tip_dialog_like_icon = R.drawable.tip_dialog_like_icon
        AlbumGlobalConfig.tip_dialog_un_like_icon = R.drawable.tip_dialog_un_like_icon
        AlbumGlobalConfig.themeGalleryStyle = R.style.ThemeGalleryStyle
        AlbumGlobalConfig.themeDownloadStyle = R.style.ThemeDownloadStyle
        AlbumGlobalConfig.dateViewSeleBtnBg = R.drawable.btn_album_select

        // 配置图库tab支持 - Config the local/remote gallery tab support
        localTabSupport()
        // Both tab methods add to whatever the shared tab lists already hold and clear nothing
        // first, so calling config() again adds the three tabs again.
        remoteTabSupport()

        // Initial menus without labels (command ids: 1 = download, 2 = delete, 3 = share)
        AlbumGlobalConfig.apply {
            // This unlabelled preview list includes a download entry, which the labelled local
            // preview list set later in menusConfig() does not have.
            val previewMenuList = ArrayList<BottomMenuItem>().apply {
                add(BottomMenuItem(2, R.drawable.album_delete, true))
                add(BottomMenuItem(1, R.drawable.album_downloaded, true))
                add(BottomMenuItem(3, R.drawable.album_share, true))
            }
            setupLocalMediaFilePreviewBottomMenu(previewMenuList)
            val localEditMenuList = ArrayList<BottomMenuItem>().apply {
                add(BottomMenuItem(2, R.drawable.album_delete, true))
                add(BottomMenuItem(3, R.drawable.album_share, true))
            }
            setupLocalAlbumEditMenu(localEditMenuList)
            val remoteEditMenuList = ArrayList<BottomMenuItem>().apply {
                add(BottomMenuItem(2, R.drawable.album_delete, true))
                add(BottomMenuItem(1, R.drawable.album_downloaded, true))
            }
            setupRemoteAlbumEditMenu(remoteEditMenuList)
        }

        //配置图库编辑底部Menu - Config the local/remote gallery edit mode menu
        menusConfig()
    }

    /**
     * Runs after the unlabelled setup in config(), so for the local preview, local edit and remote
     * edit slots these labelled lists come from the later call; the remote preview menu is set
     * only here.
     */
    private fun menusConfig(){
        // Config the local/remote gallery bottom menu in edit mode
        localEditModeBottomMenu()
        remoteEditModeBottomMenu()
        // Config the local/remote gallery file preview bottom menu
        localPreviewModeBottomMenu()
        remoteSDFilePreviewModeBottomMenu()
    }

    private fun localEditModeBottomMenu(){
        AlbumGlobalConfig.apply {
            val editMenuList = ArrayList<BottomMenuItem>().apply {
                // The fourth argument adds a string resource label to the same command id and icon
                // used by the unlabelled lists in config().
                add(BottomMenuItem(2, R.drawable.album_delete, true,R.string.file_menu_delete))
                add(BottomMenuItem(3, R.drawable.album_share, true,R.string.file_menu_share))
            }
            setupLocalAlbumEditMenu(editMenuList)
        }
    }

    private fun remoteEditModeBottomMenu(){
        AlbumGlobalConfig.apply {
            val editMenuList = ArrayList<BottomMenuItem>().apply {
                add(BottomMenuItem(2, R.drawable.album_delete, true,R.string.file_menu_delete))
                // Remote edit mode uses the album_download icon, while the remote preview menu
                // below uses album_downloaded for the same command id.
                add(BottomMenuItem(1, R.drawable.album_download, true,R.string.file_menu_download))
            }
            setupRemoteAlbumEditMenu(editMenuList)
        }
    }

    private fun localTabSupport(){
        AlbumGlobalConfig.apply {
            // Adds go into the list object that supportLocalGallerySmartTab returns, in the order
            // All, Video, Photo, with ids 0, 1 and 2.
            var localTabSupport = supportLocalGallerySmartTab
            localTabSupport.add(SmartTabBean("All", 0, R.drawable.ic_album_all))
            localTabSupport.add(SmartTabBean("Video", 1, R.drawable.ic_album_video))
            localTabSupport.add(SmartTabBean("Photo", 2, R.drawable.ic_album_photo))
        }
    }
    private fun remoteTabSupport(){
        AlbumGlobalConfig.apply {
            // The same three tabs with the same ids and icons as the local gallery, added to the
            // remote list.
            var remoteTabSupport = supportRemoteGallerySmartTab
            remoteTabSupport.add(SmartTabBean("All", 0, R.drawable.ic_album_all))
            remoteTabSupport.add(SmartTabBean("Video", 1, R.drawable.ic_album_video))
            remoteTabSupport.add(SmartTabBean("Photo", 2, R.drawable.ic_album_photo))
        }
    }
    private fun localPreviewModeBottomMenu(){
        AlbumGlobalConfig.apply {
            val localMediaPreviewMenu = ArrayList<BottomMenuItem>().apply {
                add(BottomMenuItem(2, R.drawable.album_delete, true,R.string.file_menu_delete))
                add(BottomMenuItem(3, R.drawable.album_share, true,R.string.file_menu_share))
            }
            setupLocalMediaFilePreviewBottomMenu(localMediaPreviewMenu)
        }
    }

    private fun remoteSDFilePreviewModeBottomMenu(){
        AlbumGlobalConfig.apply {
            val remoteMediaPreviewMenu = ArrayList<BottomMenuItem>().apply {
                add(BottomMenuItem(2, R.drawable.album_delete, true,R.string.file_menu_delete))
                add(BottomMenuItem(1, R.drawable.album_downloaded, true,R.string.file_menu_download))
            }
            setupRemoteMediaFilePreviewBottomMenu(remoteMediaPreviewMenu)
        }
    }
}
