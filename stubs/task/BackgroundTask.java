// Stand-in for the maker's video view SDK (outside code, not served): a window's local recording as
// LCVideoView.startRecord takes it: the video file, its cover picture and the kind of recording.
package task;

public class BackgroundTask {
    private final String videoPath;
    private final String thumbPath;
    private final int type;

    public BackgroundTask(String videoPath, String thumbPath, int type) {
        this.videoPath = videoPath;
        this.thumbPath = thumbPath;
        this.type = type;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
