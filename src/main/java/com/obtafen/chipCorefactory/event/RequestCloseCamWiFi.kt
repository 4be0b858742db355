package com.obtafen.chipCorefactory.event

/** Sent when leaving the camera album asks the camera to close its WiFi; from tells who asked. */
class RequestCloseCamWiFi(val from: Int)
