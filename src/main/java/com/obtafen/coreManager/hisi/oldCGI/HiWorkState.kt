package com.obtafen.coreManager.hisi.oldCGI

/** Marks a String holding an old-CGI camera work state: one of the constants below. */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class HiWorkState {
    companion object {
        const val NORMAL = "normal"
        const val VIDEO = "video"
        const val PIC = "pic"
        const val LOOP = "loop"
        const val TIMELAPSE = "timelapse"
        const val END_OF_RECORD = "endofrecord"
        const val SUPER_VIDEO = "supervideo"
    }
}
