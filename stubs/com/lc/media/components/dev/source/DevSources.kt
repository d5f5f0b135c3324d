// Stand-in for the maker's player SDK (outside code, not served): records on the device's own storage as play sources.
package com.lc.media.components.dev.source

import com.lc.media.components.source.RecordRemoteSource

/** A record on the device's storage. */
open class BaseDevSource : RecordRemoteSource()

/** A device record played by its file. */
open class LCFileDevSource : BaseDevSource()

/** A device record played by its time span. */
open class LCTimeDevSource : BaseDevSource()
