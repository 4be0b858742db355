package com.solvafen.core

/** Asks the preview screen to read again how many photos the SD card still holds. */
class EventToRefreshSpacePhotoNumbers

/** Asks the preview screen to read again how much recording time the SD card still holds. */
class EventToRefreshSpaceRecordTime
