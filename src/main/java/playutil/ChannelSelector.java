package playutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lc.stl.exception.BusinessException;
import com.mm.android.playmodule.entity.ImsProtectInfo;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

import app.host.UserSession;
import app.playback4.DeviceApi;
import app.provider.ProviderLocator;
import imsprotect.ImsProtectHelper;
import task.BackgroundTaskRunner;

/**
 * The channels opened on the live page, in the order they were added. For each one added the
 * cloud is asked for its protection state, which is handed to the listener on the main thread;
 * when the cloud gives none, the listener hides the state shown (nothing once released).
 */
public class ChannelSelector {

    /** Told of a channel picked, by its uuid. */
    public interface OnChannelSelectListener {
        void startChannelPlay(String channelUuid);
    }

    private static final int TIMEOUT = 15000;

    private final List<DHChannel> channels = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ImsProtectHelper.Callback callback;

    public ChannelSelector(Activity activity, ImsProtectHelper.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void addChannel(final DHChannel channel) {
        channels.add(channel);
        final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return;
        }
        BackgroundTaskRunner.execute(() -> {
            try {
                final ImsProtectInfo info = new DeviceApi().getProtectInfo(UserSession.getInstance().getUserId(),
                        UserSession.getInstance().getCountry(), channel.getDeviceId(), channel.getChannelId(),
                        device.getBrand(), device.getDeviceModel(), device.getAccessType(), TIMEOUT);
                mainHandler.post(() -> {
                    if (callback != null && activity != null) {
                        callback.onImsProtectChanged(channel, info);
                    }
                });
            } catch (BusinessException e) {
                mainHandler.post(() -> {
                    if (callback != null && activity != null) {
                        callback.hideStatusBanner();
                    }
                });
            }
        });
    }

    public boolean hasChannels() {
        return !channels.isEmpty();
    }

    public void release() {
        channels.clear();
        mainHandler.removeCallbacksAndMessages(null);
        activity = null;
        callback = null;
    }
}
