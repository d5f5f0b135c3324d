// Stand-in for the maker's old player SDK's codes (LCSDK, outside code, not served): the stream a live play asks for.
package com.lc.lcsdk;

public final class LCSDK_StatusCode {
    private LCSDK_StatusCode() {
    }

    public enum STREAMMODE {
        STREAM_MAIN,
        STREAM_SUB1
    }
}
