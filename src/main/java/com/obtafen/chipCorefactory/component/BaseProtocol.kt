package com.obtafen.chipCorefactory.component

/** Base of a chip's protocol classes: each releases its device link in its own way. */
abstract class BaseProtocol {
    abstract suspend fun releaseDevice()
}
