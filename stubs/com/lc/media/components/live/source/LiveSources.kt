// Stand-in for the maker's player SDK (outside code, not served): the sources of a device's real-time stream.
package com.lc.media.components.live.source

import com.lc.media.components.source.RemoteSource

/** A device's real-time stream. */
open class LCRealSource : RemoteSource()

/** A camera channel's live view. */
open class LCLiveSource : LCRealSource()
