/*
 * Callback contract through which playback code pushes progress plus recording, mute, visibility
 * and enabled state to an implementer.
 */
package callback;

public interface PlaybackListener {

    public void onProgress(int level, int progress);

    public void setRecording(boolean recording);

    public void setMuted(boolean isMuted);

    public void setVisible(boolean visible);

    public void setEnabled(boolean enabled);
}
