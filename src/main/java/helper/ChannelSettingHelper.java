package helper;

import android.widget.TextView;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The channel's name on the live page, shown again after its settings changed. */
public class ChannelSettingHelper {
    private final TextView nameView;

    public ChannelSettingHelper(TextView nameView) {
        this.nameView = nameView;
    }

    public void refresh(DHChannel channel) {
        nameView.setText(channel.getChannelName());
    }
}
