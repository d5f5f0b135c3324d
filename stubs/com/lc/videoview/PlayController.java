// Stand-in for the maker's video view SDK (outside code, not served): a page's controller of its video view, released with the page's view.
package com.lc.videoview;

public interface PlayController extends VideoController, PlayerConfig {
    void release();

    /** A window's play failed: what the controller shows for it. */
    void onPlayError(int winId, String errorPrompt, int errorCode);

    /** A window that played a record is to play another: what the controller shows for it meanwhile. */
    void prepareRecordPlay(int winId);
}
