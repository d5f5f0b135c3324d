// Stand-in for the maker's player SDK (outside code, not served): one device of a composed (multi-device) record, as the app reads it from JSON.
package com.lc.media.components.compose.data;

/** One device of a composed record; the app only carries it from its JSON list to the file source. */
public class LCDevPlayInfo {
}
