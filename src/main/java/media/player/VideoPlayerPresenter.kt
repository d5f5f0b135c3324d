/*
 * Drives local file playback through PlayerPresenter: play keeps the source, arms a timeout that
 * stops playback and reports a pull-stream timeout, then sets the noise level and hardware
 * decoding and starts the file. Pause, resume and seek act only from matching taskState values and
 * only while a window holder exists.
 */
package media.player

import android.content.Context
import app.player.observer.PlayerObserver
import app.playback.BasePlayPlugin
import app.playback.PlayWindowPlugin
import com.lc.lcsdk.Data.AnalysisData
import com.lc.media.components.local_play.LCLocalSource
import playcontrol.PlayerPresenter
import playback3.GestureHandler
import player.PlayerResultHandler

class VideoPlayerPresenter(context: Context) :
    BasePlayPlugin<PlayerObserver, PlayerResultHandler, PlayerPresenter>(context), PlayWindowPlugin {
    /* 播放基本数据集合 */
    var localSource: LCLocalSource? = null
        set(value) {
            field = value
            // A null source leaves the current windowConfig in place, and so does a source without
            // a window config.
            value?.windowConfig?.let { windowConfig = it }
        }

    companion object

    override fun createPlayer(): PlayerResultHandler {
        return PlayerResultHandler(handler)
    }

    override fun createPresenter(): PlayerPresenter {
        return PlayerPresenter()
    }

    override fun pausePlayback() {
        if (taskState == "PLAYING") {
            if (windowHolder == null) return
            presenter.pause()
        }
    }

    override fun play(localSource: LCLocalSource?) {
        // Assigning the property first runs its setter, so the window config is applied before
        // playback starts.
        this.localSource = localSource
        runWithReset {
            runWhen({
                localSource?.filePath != null
            }) {
                player.startTimeout(10_000) {
                    presenter.setResult(AnalysisData.PullStreamResult.timeout)
                    presenter.playStop()
                    player.notifyTimeout()
                }

                // The !! here rely on the condition above having seen a non-null source and
                // filePath.
                presenter.setNoiseEnhance(localSource!!.noiseLevel)
                presenter.setHWDecodeEnabled(localSource.isSupportHardDecoding)
                presenter.playFile(localSource.filePath!!, localSource.fileType)
            }
        }
    }

    override fun resumePlayback() {
        if (taskState == "PAUSE") {
            if (windowHolder == null) return
            presenter.resume()
        }
    }

    override fun seekTo(playTime: Long) {
        // Seeking is allowed while playing or paused, whereas pause needs PLAYING and resume needs
        // PAUSE.
        if (taskState == "PLAYING" || taskState == "PAUSE") {
            if (windowHolder == null) return
            presenter.seek(playTime)
        }
    }

    override fun createHelper(): GestureHandler {
        return GestureHandler(
            windowHolder?.winId ?: 0,
            presenter,
            player
        )
    }
}
