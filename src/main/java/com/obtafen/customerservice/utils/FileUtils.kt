package com.obtafen.customerservice.utils

/** The platform layer's file helpers (getFileMD5Str). */
typealias FileUtils = com.obtafen.platformapi.tools.FileUtils
