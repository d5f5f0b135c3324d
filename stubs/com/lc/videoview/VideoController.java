// Stand-in for the maker's video view SDK (outside code, not served): what drives a video view's windows for a page.
package com.lc.videoview;

public interface VideoController {
}
