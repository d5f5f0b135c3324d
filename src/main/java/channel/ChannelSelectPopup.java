package channel;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

import adapter.ChannelAdapter;
import app.provider.ProviderLocator;
import channellist.ChannelList;

/**
 * The channel picker of the live page: the channels of the devices in the device cache; a tap on
 * one hands its uuid to the listener and closes the picker.
 */
public class ChannelSelectPopup extends PopupWindow {

    /** Told of the channel picked, by its uuid. */
    public interface ChannelSelectedListener {
        void startChannelPlay(String channelUuid);
    }

    private final ChannelList list;
    private final ChannelAdapter adapter;
    private ChannelSelectedListener listener;

    public ChannelSelectPopup(Context context, int width, int height) {
        super(width, height);
        list = new ChannelList(context);
        adapter = new ChannelAdapter(list);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
        setOutsideTouchable(true);
        reload(context);
    }

    public void setChannelSelectedListener(ChannelSelectedListener listener) {
        this.listener = listener;
    }

    public ChannelList getList() {
        return list;
    }

    public ChannelAdapter getAdapter() {
        return adapter;
    }

    /** The channels read again from the device cache. */
    public void reload(Context context) {
        List<DHChannel> channels = new ArrayList<>();
        for (DHDevice device : ProviderLocator.getDeviceCacheManager().getAllDevices()) {
            List<DHChannel> deviceChannels = ProviderLocator.getDeviceCacheManager().getChannels(device.getDeviceId());
            if (deviceChannels != null) {
                channels.addAll(deviceChannels);
            }
        }
        list.setChannels(channels, this::onRowClick);
    }

    public void refreshChannels(Context context) {
        reload(context);
    }

    private void onRowClick(View row) {
        dismiss();
        if (listener != null) {
            listener.startChannelPlay((String) row.getTag());
        }
    }

    /** Shows the picker at the bottom of the activity's window. */
    public void show(Activity activity) {
        if (activity != null && !isShowing() && activity.getWindow() != null) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
