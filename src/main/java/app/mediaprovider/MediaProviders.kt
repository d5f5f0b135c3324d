/*
 * Finds two services through the Router by path and casts each result, returning null when the
 * result is not of the expected type. The companion offers both lookups as functions and as
 * JVM-named properties. Each access builds a new route and caches nothing.
 */
package app.mediaprovider

import playback2.PlaybackGuard
import playback2.PlaybackNavigator
import router.Router

class MediaProviders {

    companion object {
        /** The companion itself, for callers that reach the lookups through a factory. */
        @JvmField
        val factory: Companion = this

        /** getInterceptAggProvider, as a property. */
        @get:JvmName("interceptAggProvider")
        val interceptAggProvider: PlaybackGuard?
            get() = getInterceptAggProvider()

        /** getMediaAggProvider, as a property. */
        @get:JvmName("mediaAggProvider")
        val mediaAggProvider: PlaybackNavigator?
            get() = getMediaAggProvider()

        @JvmStatic
        fun getMediaAggProvider(): PlaybackNavigator? {
            return Router.getInstance().build("/bizMediaAgg/provider/MediaAggProvider")
                .navigation() as? PlaybackNavigator
        }

        fun getInterceptAggProvider(): PlaybackGuard? {
            return Router.getInstance().build("/interceptMediaAgg/provider/MediaInterceptAggProvider")
                .navigation() as? PlaybackGuard
        }
    }

}
