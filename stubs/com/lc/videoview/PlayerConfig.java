// Stand-in for the maker's video view SDK (outside code, not served): a page's player settings, held by its controller (PlayController).
package com.lc.videoview;

public interface PlayerConfig {
}
