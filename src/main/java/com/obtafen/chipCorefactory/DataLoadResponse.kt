package com.obtafen.chipCorefactory

/** A loaded value as CameraALiveDataManager publishes it. */
sealed class DataLoadResponse<out T> {
    /** The value; null while nothing is loaded. */
    open val data: T? get() = null

    class Success<T>(override val data: T) : DataLoadResponse<T>()
}
