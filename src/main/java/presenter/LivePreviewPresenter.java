package presenter;

import capability.CapabilityChecker;
import playback.PlaybackHost;

/** The presenter the live preview page creates with itself (its name as the tag). */
public class LivePreviewPresenter extends CapabilityChecker {

    public LivePreviewPresenter(PlaybackHost host, String tag) {
        super(host, tag);
    }
}
