package m.mifan.acase.allwinner

/**
 * Host and setting keys shared across this package.
 */
const val API_HOST_ALLW = "192.168.10.1"
const val LOOP_VIDEO_KEY = "ml_record_length"
const val AUTO_CAPTURE_INTERVAL_KEY = "ml_photo_interval"
