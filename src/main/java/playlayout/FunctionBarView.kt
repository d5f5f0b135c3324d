package playlayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.plugin.functions.PlaybackFunctionBar
import com.mm.lc.media.professional.R

/**
 * The playback page's function bar below the player: the channel's name and the play types'
 * function views.
 */
class FunctionBarView(
    @Suppress("UNUSED_PARAMETER") listener: View.OnClickListener,
    inflater: LayoutInflater,
    container: ViewGroup?
) : PlaybackFunctionBar(inflater.inflate(R.layout.professional_playback_function_bar, container, false))
