package com.obtafen.frame.helper

import android.app.Activity

/** The stack of open activities, so that one, one class or all but one class can be finished. */
class ActivityManageHelper private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (activity !in activities) activities.add(activity)
    }

    /** Drops the activity from the stack and finishes it if it is still open. */
    fun finshActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun finshActivities(cls: Class<*>) {
        activities.filter { it.javaClass == cls }.forEach { finshActivity(it) }
    }

    fun finishAllExceptActivity(cls: Class<*>) {
        activities.filter { it.javaClass != cls }.forEach { finshActivity(it) }
    }

    companion object {
        private val helper by lazy { ActivityManageHelper() }
        @JvmStatic fun getInstance() = helper
    }
}
