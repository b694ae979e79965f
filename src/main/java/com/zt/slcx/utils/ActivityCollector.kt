package com.zt.slcx.utils

import android.app.Activity

/**
 * The screens that are open, so that one kind, or all, can be closed from elsewhere.
 */
object ActivityCollector {

    /**
     * The list is not synchronized; use it from the main thread only.
     */
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Closes every open screen of that class. */
    fun finishActivityClass(cls: Class<*>) {
        // Matches the exact class only, so subclasses are not closed.
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    /** Closes every open screen, which ends the app. */
    fun finishAll() {
        // Iterates over a copy, because onDestroy removes entries from the list.
        activities.toList().forEach { it.finish() }
    }
}
