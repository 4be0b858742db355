package com.solvafen.core.event

/** Sent when the album asks the main screen to show or hide its bottom navigation. */
class ShowHideNavigationEvent(val show: Boolean)

/** Sent when the storage permission is found granted or withdrawn on resume. */
class RwritePermissionsChangeEvent(val hasPermission: Boolean)
