package source

import com.lc.media.components.live.source.LCRealSource
import live.LivePagePlugin

/**
 * The real (playing) source of a live player's sources: the selected window's.
 */
object RealSourceHelper {
    @JvmStatic
    fun getRealSource(sources: LivePagePlugin): LCRealSource? = sources.getRealSource()
}
