// Stand-in for the maker's old player SDK's play window (LCSDK, outside code, not served; the renderer is not rebuilt): a live play
// opens no stream and decodes nothing; the window counts as playing and tells its listener that play began.
package com.lc.lcsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lc.common.rest.client.ProxySeverParameter;

public class LCSDK_PlayWindow extends FrameLayout {
    /** 0 while a stream plays; 1 stopped. */
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_STOPPED = 1;

    private LCSDK_PlayListener listener;
    private int playerStatus = STATUS_STOPPED;

    public LCSDK_PlayWindow(Context context) {
        super(context);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(LCSDK_PlayListener listener) {
        this.listener = listener;
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    /** A P2P device's live stream. */
    public void playDHRTStream(String deviceSn, String channelId, LCSDK_StatusCode.STREAMMODE mode, String userName,
                               String password, String devicePath, String p2pToken) {
        begin();
    }

    /** The live stream of an open talk handle of the device's channel. */
    public void playRTStreamByHandleKey(String handleKey) {
        begin();
    }

    public void playRTStream(String deviceId, String channelId, String userName, String authPassword,
                             LCSDK_StatusCode.STREAMMODE mode, int encryptMode, String password, int isHttp,
                             boolean forceMts, int reuse, boolean rtspSupport, boolean tls, boolean paas,
                             ProxySeverParameter proxy, String salt) {
        begin();
    }

    private void begin() {
        playerStatus = STATUS_PLAYING;
        final LCSDK_PlayListener target = listener;
        if (target != null) {
            post(() -> target.onPlayBegan(0));
        }
    }

    public void stop() {
        playerStatus = STATUS_STOPPED;
    }

    public void uninit() {
        stop();
        listener = null;
    }
}
