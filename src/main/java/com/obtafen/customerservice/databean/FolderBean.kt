package com.obtafen.customerservice.databean

/** A folder holding media: name is its path, size the number of media files, cover the first one's path. */
class FolderBean(val name: String, val size: Int, val cover: String)
