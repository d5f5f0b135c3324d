package popup;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The channel list popup of the live page. */
public final class ChannelPopupWindow {
    private ChannelPopupWindow() {
    }

    /** A channel's row brought up to date after an action on it (failed or not). */
    public interface VideoListActionListener {
        void showChannelAction(boolean isPortraitPop, boolean isFailOperate, DHChannel dhChannel);
    }
}
