// Stand-in for the maker's player SDK (outside code, not served): a device's real-time stream as a play source.
package com.lc.media.components.live.source;

import com.lc.media.components.source.RemoteSource;

/** A device's real-time stream. */
public class LCRealSource extends RemoteSource {
}
