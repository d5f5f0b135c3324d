package presenter;

import com.lc.videoview.LCChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import playback.PlaybackHost;
import preview.PreviewPresenter;

/** The presenter of a live page. */
public class LivePresenter extends PreviewPresenter {

    public LivePresenter(PlaybackHost host, String tag) {
        super(host, tag);
    }

    // live preview page (presenter)
    /** A window's live stream, its device as the cache has it now: the password and TLS it opens with. */
    public void onChannelLoaded(LCChannel camera, DHDevice device) {
        if (camera.getDevice() != null) {
            camera.getDevice().setPassword(device.getDevicePassword());
        }
        camera.setTlsEnable(device.isTlsEnable());
    }
}
