package com.obtafen.chipCorefactory

/** A loaded value as CameraALiveDataManager publishes it. */
sealed class DataLoadResponse<out T> {
    class Success<T>(val data: T) : DataLoadResponse<T>()
}
