/*
 * Operations a multi-cast cover adapter implements, each keyed by a window id: loading, channel
 * name, cover from a resource or URL, data arrival, release and visibility.
 */
package app.multicast.window

import androidx.annotation.DrawableRes

interface MultiCastAdapterView {
    fun beginLoading(winID: Int)

    fun updateChannel(winID: Int, chnName: String?, isNonePass: Boolean, isShow: Boolean)

    fun setWindowVisible(winID: Int, isShow: Boolean)

    fun showCoverResource(winID: Int, @DrawableRes resId: Int)

    fun showCoverUrl(winID: Int, coverUrl: String?, did: String)

    fun onReceiveData(winID: Int, len: Int)

    fun releaseCover(winID: Int)

    fun setVisible(winID: Int, isShow: Boolean)
}
