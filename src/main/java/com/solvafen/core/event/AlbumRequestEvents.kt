package com.solvafen.core.event

/** The camera's card was formatted: its album is empty now. */
class OnFormatSDCardSuccessEvent

/** Asks the camera album to load the card's files again. */
class RequestRefreshCameraAlbumEvent
