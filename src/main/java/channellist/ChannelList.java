package channellist;

import android.content.Context;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import java.util.List;

/** The rows of the channel picker, one per channel (by its uuid), the ones playing checked. */
public class ChannelList extends LinearLayout {

    public ChannelList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** The channels listed, none checked. */
    public void setChannels(List<DHChannel> channels, OnClickListener onRowClick) {
        removeAllViews();
        for (DHChannel channel : channels) {
            CheckedTextView row = new CheckedTextView(getContext());
            row.setText(channel.getChannelName());
            row.setTag(channel.getUuid());
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(onRowClick);
            addView(row);
        }
    }

    /** A channel's row checked (it plays) or not. */
    public void setChannelChecked(DHChannel channel, boolean checked) {
        CheckedTextView row = findViewWithTag(channel.getUuid());
        if (row != null) {
            row.setChecked(checked);
        }
    }
}
