// Stand-in for the maker's player SDK (outside code, not served): the source that fetches pictures kept on a device by their ids.
package com.lc.lcsdk.source;

import com.lc.media.components.dev.source.BaseDevSource;

import java.util.List;

/** Pictures on the device, by their ids. */
public class LCDevImageFileSource extends BaseDevSource {
    private List<String> imageIds;

    public List<String> getImageIds() { return imageIds; }
    public void setImageIds(List<String> imageIds) { this.imageIds = imageIds; }
}
