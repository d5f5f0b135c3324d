package adapter

import android.view.View
import android.view.ViewGroup

/**
 * Makes the view a play window shows over its picture, one per window id.
 */
interface PlayerAdapter {
    fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View?
}
