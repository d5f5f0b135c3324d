/*
 * Turns player window and source changes into typed event objects sent to java.util.Observable
 * observers. Every method calls setChanged before notifyObservers, because Observable delivers
 * only while its changed flag is set and clears the flag after delivery. Three methods send only
 * when winID is the player's selected window; the rest send on every call.
 */
package app.player2

import app.player.event.AccessKeyEvent
import app.player.event.AudioChangedEvent
import app.player.event.CoverChangedEvent
import app.player.event.FileChangedEvent
import app.player.event.PipKeyEvent
import app.player.event.SignKeyChanged
import app.player.event.VideoQualityEvent
import app.player.event.WindowClosed
import app.player.event.WindowClosedEvent
import app.player.event.WindowEvent
import app.player.event.WindowFocusEvent
import com.biz.media.player.base.player.LCLiveBusPlayer
import java.util.Observable

open class PlayerNotifier(private val videoView: LCLiveBusPlayer) :
    Observable() {

    /**
     * 仅当 winID 为当前选中窗口时通知
     */
    open fun notifyPlaybackStateChanged(winID: Int) {
        // For the selected window, a present source sends SignKeyChanged with its signKey and a
        // missing one sends WindowClosed; with window 2 selected, winID 2 without a source gives
        // WindowClosed(2) and winID 3 gives nothing.
        if (videoView.getWindowManager().getSelectedWinID() == winID) {
            setChanged()
            val source = videoView.getSourceManager().getSource(winID)
            if (source != null) {
                notifyObservers(SignKeyChanged(source.signKey))
            } else {
                notifyObservers(WindowClosed(winID))
            }
        }
    }

    /**
     * 仅当 winID 为当前选中窗口时通知
     */
    open fun notifyWindowSelected(winID: Int) {
        if (videoView.getWindowManager().getSelectedWinID() == winID) {
            setChanged()
            notifyObservers(WindowEvent(winID))
        }
    }

    fun notifyQualityChanged(qua: Int) {
        setChanged()
        notifyObservers(VideoQualityEvent(qua))
    }

    fun notifyWindowClosed(winID: Int) {
        setChanged()
        notifyObservers(WindowClosedEvent(winID))
    }

    fun notifyCoverChanged(winID: Int, coverPath: String, duration: Int) {
        setChanged()
        notifyObservers(CoverChangedEvent(winID, coverPath, duration, -1))
    }

    fun notifyWindowFocus(winID: Int){
        setChanged()
        notifyObservers(WindowFocusEvent(winID))
    }

    /**
     * 仅当 winID 为当前选中窗口且有播放源时通知
     */
    open fun notifySignKeyChanged(winID: Int) {
        // Unlike notifyPlaybackStateChanged, a missing source sends nothing, and setChanged is set
        // only when an AccessKeyEvent follows.
        if (winID == videoView.getWindowManager().getSelectedWinID()) {
            val source = videoView.getSourceManager().getSource(winID)
            if (source != null) {
                setChanged()
                notifyObservers(AccessKeyEvent(source.signKey))
            }
        }
    }

    /**
     * Not filtered by the selected window, unlike the open methods above.
     */
    open fun notifyPipChanged(isPip: Boolean, key: String) {
        setChanged()
        notifyObservers(PipKeyEvent(isPip, key))
    }

    fun notifyAudioChanged(winID: Int) {
        setChanged()
        notifyObservers(AudioChangedEvent(winID))
    }

    fun notifyFileChanged(winID: Int, filePath: String) {
        setChanged()
        notifyObservers(FileChangedEvent(winID, filePath, -1))
    }


}
