/*
 * How LocalCameraAlbumGroupViewModel hands the phone's album to the local group fragment: each tab
 * category's grouped files go out as a channel event, and a missing album as another.
 */
package com.landerex.actioncamera.gallery.local

import com.obtafen.frame.channel.sendEvent

/** cate: 0 all, 1 photo, 2 video, 3 locked. */
class OnLoadLocalMediaProcessEvent(val cate: Int, val media: List<Any>)

class OnNotFoundLocalMediaProcessEvent

fun LocalCameraAlbumGroupViewModel.showAllGroup(media: List<Any>) = sendEvent(OnLoadLocalMediaProcessEvent(0, media))
fun LocalCameraAlbumGroupViewModel.showVideoGroup(media: List<Any>) = sendEvent(OnLoadLocalMediaProcessEvent(2, media))
fun LocalCameraAlbumGroupViewModel.showPhotoGroup(media: List<Any>) = sendEvent(OnLoadLocalMediaProcessEvent(1, media))

/** The phone's files are never locked: the locked tab is shown empty. */
fun LocalCameraAlbumGroupViewModel.showSmartTab() = sendEvent(OnLoadLocalMediaProcessEvent(3, emptyList()))
