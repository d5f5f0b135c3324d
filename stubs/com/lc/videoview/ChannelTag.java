// Stand-in for the maker's video view SDK (outside code, not served): what a window's live channel is known by (LCChannel).
package com.lc.videoview;

public interface ChannelTag {
}
