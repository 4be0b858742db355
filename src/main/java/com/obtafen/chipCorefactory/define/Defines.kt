/*
 * Int annotations that name the work modes, sub-modes, album categories and optical menus. The
 * sub-mode values are distinct from each other and from the main modes 1, 2 and 3.
 */
package com.obtafen.chipCorefactory.define

/** Main work mode: 1 record, 2 photo, 3 time-lapse. */
@Retention(AnnotationRetention.SOURCE)
annotation class SupportWorkMode

@Retention(AnnotationRetention.SOURCE)
annotation class SupportRecordSubWorkMode {
    companion object {
        const val record_subworkmode_standard = 100
        const val record_subworkmode_sport = 101
        const val record_subworkmode_night = 102
        const val record_subworkmode_cinematic = 103
        const val record_subworkmode_portrait = 104
        const val record_subworkmode_loop = 105
        const val record_subworkmode_slow_motion = 106
        const val record_subworkmode_fast_motion = 107
        const val record_subworkmode_video_and_photo = 108
    }
}

@Retention(AnnotationRetention.SOURCE)
annotation class SupportPhotoSubWorkMode {
    companion object {
        const val photo_subworkmode_standard = 200
        const val photo_subworkmode_burst = 201
        const val photo_subworkmode_timer = 202
        const val photo_subworkmode_night = 203
        const val photo_subworkmode_option = 204
    }
}

@Retention(AnnotationRetention.SOURCE)
annotation class SupportTimeLapseSubWorkMode {
    companion object {
        const val timeLapse_Standard = 300
        const val timeLapse_subworkmode_Night_Lapse = 301
    }
}

/** Album category: 0 all, 1 photo, 2 video. */
@Retention(AnnotationRetention.SOURCE)
annotation class MediaCategory

/** Optical menu type: 1 ISO, 2 EV, 4 white balance, 5 scene. */
@Retention(AnnotationRetention.SOURCE)
annotation class SupportOpticalMenu
