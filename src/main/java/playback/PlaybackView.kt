/*
 * Contract for a playback plugin that a page uses to drive one channel's video, covering stream
 * choice, loading state, playback control, screen flipping and a cast panel.
 */
package playback

import android.content.Context
import android.view.ViewGroup
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import flip.FlipListener
import app.lifecycle.Plugin
import media.MediaChannel

interface PlaybackView : Plugin {
    fun bindChannel(channelInfo: MediaChannel)
    fun switchStream(streamId: Int)
    fun showLoading()
    fun hideLoading()
    fun startPlayback()
    fun stopPlayback()
    fun releaseView()
    /**
     * Gets the container and orientation helper that the flip screen is set up in.
     */
    fun initFlipScreen(context: Context, container: ViewGroup, mFlipScreenHelper: FragmentOrientationHelper)
    fun setFlipListener(listener: FlipListener)
    fun onResumeView()
    fun pausePlayback()
    /**
     * Returns Boolean?, so callers must handle null as well as true and false.
     */
    fun isPlaying(): Boolean?
    fun hideControls()

    // live preview plugin
    /** The cast panel of the channel shown, in the container the page gives. */
    fun showCastPanel(context: Context, container: ViewGroup?, guide: com.mm.lc.baseplaymodule.helper.GuideManager?)
}
