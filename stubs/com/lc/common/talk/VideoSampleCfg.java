// Stand-in for the maker's talk SDK (outside code, not served): the video sampling settings a talk session may carry; the app
// only hands it on with the talk parameters, so it holds nothing here.
package com.lc.common.talk;

public class VideoSampleCfg {
}
