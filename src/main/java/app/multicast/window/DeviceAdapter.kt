package app.multicast.window

import adapter.AdapterListener
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * The cover over a media settings page's live window (the service's getLiveAdapter), reporting its
 * taps to listener; isCorridorMode tells a corridor (portrait 9:16) picture.
 */
class DeviceAdapter(listener: AdapterListener, val isCorridorMode: Boolean) : LCCoverViewAdapter<AdapterListener>(listener)
