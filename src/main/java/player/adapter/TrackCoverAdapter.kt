/*
 * Keeps a cover view for each track window. getView inflates it and stores a TrackCoverHolder
 * under winID, and the three cover methods forward to that holder, doing nothing for a winID
 * without one.
 */
package player.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.TrackCoverHolder
import com.biz.media.player.base.databinding.MediaPlayerTrackCoverViewLayoutBinding
import adapter.BasePlayerAdapter

class TrackCoverAdapter constructor(
    private val clickListener: View.OnClickListener
) : BasePlayerAdapter<TrackCoverHolder>() {

    /**
     * Unlike the other adapters, the holder is built without a winID. A recycled contentView is
     * returned without registering anything.
     */
    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        var big = contentView
        if (null == big) {
            val binding = MediaPlayerTrackCoverViewLayoutBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            big = binding.root
            holders().put(
                winID,
                TrackCoverHolder(big, binding, clickListener)
            )
        }
        return big
    }

    fun hideCover(winID: Int) {
        holders().get(winID)?.hideCover()
    }

    fun setCoverVisible(winID: Int, isShow: Boolean) {
        // isShow is forwarded to the holder's setCloseVisible.
        holders().get(winID)?.setCloseVisible(isShow)
    }

    fun showCover(winID: Int, picURL: String?) {
        // A null picURL is passed to the holder's showCover as null.
        holders().get(winID)?.showCover(picURL)
    }
}
