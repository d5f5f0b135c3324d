// Stand-in for the maker's video view SDK (outside code, not served): how the view's page of windows changes (a window maximised or restored).
package com.lc.videoview;

public enum PageChange {
    MaxWindow, ResumeWindow
}
