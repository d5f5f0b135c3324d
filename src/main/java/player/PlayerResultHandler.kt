/*
 * Player listener that runs the base handling first and then posts follow-up work to the handler.
 * Only a result with type 2 and code "-1" acts: it stops the player, sets STOPPED, runs onStopped
 * and notifies listeners with a StoppedEvent carrying the mapped error. Other results get no extra
 * handling.
 */
package player

import android.os.Handler
import errors.ErrorMapper
import event.StoppedEvent
import app.playback.PlayerListener
import util.HandlerUtil

class PlayerResultHandler(handler: Handler) : PlayerListener(handler) {
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        HandlerUtil.post(handler) {
            if (type == 2 && code == "-1") {
                player.stop()
                setState("STOPPED")
                onStopped()
                notifyListeners(
                    StoppedEvent(
                        index,
                        ErrorMapper.map(type, code),
                        info
                    )
                )
            }
        }
    }
}
