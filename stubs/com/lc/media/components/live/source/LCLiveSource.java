// Stand-in for the maker's player SDK (outside code, not served): a camera channel's live view as a play source.
package com.lc.media.components.live.source;

import com.lc.common.talk.AudioSampleCfg;
import com.lc.common.talk.VideoSampleCfg;

import java.util.ArrayList;
import java.util.List;

/** A camera channel's live view: which stream (name, image size, main or sub) and the views played with it. */
public class LCLiveSource extends LCRealSource {
    private String streamName;
    private int imageSize;
    private boolean mainStream;
    private boolean sharedLinkMode;
    private final List<LCLiveSource> associcatChannels = new ArrayList<>();
    private AudioSampleCfg audioSampleCfg;
    private VideoSampleCfg videoSampleCfg;

    public String getStreamName() { return streamName; }
    public void setStreamName(String streamName) { this.streamName = streamName; }
    public int getImageSize() { return imageSize; }
    public void setImageSize(int imageSize) { this.imageSize = imageSize; }
    public boolean isMainStream() { return mainStream; }
    public void setMainStream(boolean mainStream) { this.mainStream = mainStream; }
    /** Played through a device share link rather than the account's own device. */
    public boolean isSharedLinkMode() { return sharedLinkMode; }
    public void setSharedLinkMode(boolean sharedLinkMode) { this.sharedLinkMode = sharedLinkMode; }
    /** The other views of a multi-view camera, played beside this one. */
    public List<LCLiveSource> getAssocicatChannels() { return associcatChannels; }
    /** What a video talk sends the device back over the same stream: the phone's audio and camera sampling. */
    public AudioSampleCfg getAudioSampleCfg() { return audioSampleCfg; }
    public void setAudioSampleCfg(AudioSampleCfg audioSampleCfg) { this.audioSampleCfg = audioSampleCfg; }
    public VideoSampleCfg getVideoSampleCfg() { return videoSampleCfg; }
    public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) { this.videoSampleCfg = videoSampleCfg; }
}
