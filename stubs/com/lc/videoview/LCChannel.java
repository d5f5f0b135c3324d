// Stand-in for the maker's video view SDK (outside code, not served): the live stream of a device channel played in a window.
package com.lc.videoview;

public class LCChannel extends BaseCamera {
}
