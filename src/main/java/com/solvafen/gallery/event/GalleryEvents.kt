/*
 * Events of the album screens, sent through com.obtafen.frame.channel. Callers read some fields
 * both as properties and through getters, so those are @JvmField with explicit functions.
 */
package com.solvafen.gallery.event

import com.obtafen.chipCorefactory.model.MediaInfo

/** Opens the preview of mediaInfo among mediaInfoList (sent for camera files outside compat preview mode). */
class PreviewFileEvent(val mediaInfoList: MutableList<MediaInfo>, val mediaInfo: MediaInfo, val preViewFromLocal: Boolean)

class UpdateSelectNumberEvent(val selectedNumber: Int)

class EventAllSelected(val all: Boolean)

class RemoteGalleryDataChangeEvent(val haveRemoteData: Boolean)

/** Whether every selected camera file is on the phone already, locked, unlocked. */
class SelectedFilesStatusEvent(val isAllDownload: Boolean, val isAllLock: Boolean, val isUnLock: Boolean)

class DeleteLocalFileEventChannel(@JvmField val deletedMediaList: List<MediaInfo>) {
    fun getDeletedMediaList() = deletedMediaList
}

class DeleteRemoteFileEventChannel(@JvmField val deletedMediaList: List<MediaInfo>) {
    fun getDeletedMediaList() = deletedMediaList
}

/** type 1 lock, 2 like; action 1 on, 0 off. */
class EventToFileOperation(val isLocalMode: Boolean, val type: Int, val action: Int, val successList: List<MediaInfo>)

class OnLoadRemoteAllMediaProcessEvent(@JvmField val allMedia: List<Any>, @JvmField val isPaged: Boolean) {
    fun getAllMedia() = allMedia
}

class OnLoadRemoteVideoMediaProcessEvent(@JvmField val videoMedia: List<Any>, @JvmField val isPaged: Boolean) {
    fun getVideoMedia() = videoMedia
}

class OnLoadRemotePhotoMediaProcessEvent(@JvmField val photoMedia: List<Any>, @JvmField val isPaged: Boolean) {
    fun getPhotoMedia() = photoMedia
}

class OnLoadRemoteLockedMediaProcessEvent(@JvmField val lockedMedia: List<Any>, @JvmField val isPaged: Boolean) {
    fun getLockedMedia() = lockedMedia
}

class OnLoadRemoteLikeMediaProcessEvent(@JvmField val likeMedia: List<Any>, @JvmField val isAll: Boolean) {
    fun getLikeMedia() = likeMedia
}

class OnNotFoundRemoteMediaFilesEvent
class OnNotFoundRemotePhotoCateFilesEvent
class OnNotFoundRemoteVideoCateFilesEvent
class OnNotFoundRemoteLockCateFilesEvent

class OnRemoteGalleryDataUpdateEvent(val files: List<MediaInfo>)

class RequestConnectCameraEvent(val from: String)
