package com.obtafen.chipCorefactory

/**
 * The camera's address ("host" or "host:port") for every chip: the system property camera.host
 * when it is set, otherwise the address the chip's code names. Runs and tests set it to the
 * loopback address where a camera stand-in listens.
 */
fun cameraHost(default: String): String = System.getProperty("camera.host")?.takeIf { it.isNotEmpty() } ?: default
