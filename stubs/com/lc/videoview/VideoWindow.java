// Stand-in for the maker's video view SDK (outside code, not served): what a window plays, as the page reads it back (LCChannel).
package com.lc.videoview;

public interface VideoWindow {
}
