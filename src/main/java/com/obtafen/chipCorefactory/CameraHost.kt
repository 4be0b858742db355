package com.obtafen.chipCorefactory

/**
 * The address of the camera a chip talks to: the system property camera.host when set (runs and
 * tests point it at this machine, where the camera stand-ins listen), else the chip's own default.
 */
fun cameraHost(default: String): String = System.getProperty("camera.host") ?: default
