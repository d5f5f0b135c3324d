// Stand-in for the maker's player SDK's play window listener (LCSDK, outside code, not served): what a play window reports to; the window stand-in plays no stream, so it reports nothing.
package com.lc.lcsdk;

public interface LCSDK_MediaPlayListener {
}
