// Stand-in for the maker's player SDK (outside code, not served): a device record played by its file.
package com.lc.media.components.dev.source;

/** A device record played by its file. */
public class LCFileDevSource extends BaseDevSource {
}
