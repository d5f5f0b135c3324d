// Stand-in for the maker's player SDK (outside code, not served): a frame carrying text the device packed into the stream.
package com.lc.media.components.base.bean;

/** A frame that carries text the device packed into the stream (its watermark time). */
public class PackageFrame extends BaseFrame {
    private final String str;

    public PackageFrame(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }
}
