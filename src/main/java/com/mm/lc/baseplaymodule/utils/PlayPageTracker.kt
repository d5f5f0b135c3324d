/*
 * Keeps one shared tracker of play activities and fragments, held by weak reference. Each add
 * first prunes cleared entries and any earlier entry for the same page, then appends, so each page
 * is listed once and the newest is last.
 */
package com.mm.lc.baseplaymodule.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * 记录回到前台的播放页面（Activity / Fragment），只持有弱引用
 */
class PlayPageTracker private constructor() {

    private val activities = ArrayList<WeakReference<out Activity>>()
    private val fragments = ArrayList<WeakReference<out Fragment>>()

    fun addActivity(activity: WeakReference<out Activity>) {
        // The match is by identity (===) on the referents, so a new reference to a page already
        // tracked replaces the old entry.
        activities.removeAll { it.get() == null || it.get() === activity.get() }
        activities.add(activity)
    }

    fun addFragment(fragment: WeakReference<out Fragment>) {
        fragments.removeAll { it.get() == null || it.get() === fragment.get() }
        fragments.add(fragment)
    }

    companion object {
        private val instance = PlayPageTracker()

        @JvmStatic
        fun getInstance(): PlayPageTracker = instance
    }
}
