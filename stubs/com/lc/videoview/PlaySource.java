// Stand-in for the maker's video view SDK (outside code, not served): what a window plays (a live channel or a record camera).
package com.lc.videoview;

public interface PlaySource {
}
