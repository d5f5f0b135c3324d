package app.cast

import playback.PlaybackView
import router.Router

class CastManagerHolder {
    companion object {
        /**
         * Returns null when the route yields nothing or an object that isn't a PlaybackView.
         */
        fun getCastManager() = (Router.getInstance().build("/bizCastPlay/provider/CastManagerProvider").navigation() as? PlaybackView)

        // live preview plugin
        /** The cast module is the cast manager the route gives. */
        fun getCastModule() = getCastManager()
    }
}
