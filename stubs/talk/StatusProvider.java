// Stand-in for the maker's talk SDK (outside code, not served): the device a video talk is held with, carrying the video
// sampling the phone sends it.
package talk;

import com.lc.common.talk.VideoSampleCfg;

public class StatusProvider {
    private VideoSampleCfg videoSampleCfg;

    public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
    }
}
