package app.window

import android.app.Activity

/**
 * A dialog over the page's activity: the live plugin keeps a lazy one that nothing reads yet, so it holds only its activity.
 */
class ActivityDialog(val activity: Activity)
