// Stand-in for the maker's player SDK (outside code, not served): a cloud record as a play source.
package com.lc.media.components.cloud;

import com.lc.media.components.source.RecordRemoteSource;

public class LCCloudSource extends RecordRemoteSource {
}
