/*
 * Binds device rows with a name, an owner-nickname label, an offline tag, an icon and a checked
 * state. The caller sets selectedDevice, and each bind compares it to the row by device id and
 * product id, so the list must be rebound after it changes.
 */
package com.mm.android.ims.widget.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.btl.image.impl.util.ImageConfig;
import com.lc.btl.image.impl.util.ImageLoader2;
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder;
import com.mm.android.ims.R;
import com.mm.android.ims.widget.entity.WidgetDeviceInfo;

public class WidgetSelectedDeviceAdapter extends CommonRecyclerViewAdapter<WidgetDeviceInfo> {

    /**
     * Set by the caller; null leaves every row unchecked.
     */
    public WidgetDeviceInfo selectedDevice = null;

    public ImageConfig imageOptions;

    @Override
    public void convert(CommonRecyclerViewHolder holder, WidgetDeviceInfo info, int position) {
        ImageView deviceCheckBox = holder.findViewById(R.id.device_check_box);
        LinearLayout deviceStateLy = holder.findViewById(R.id.device_state_ly);
        ImageView deviceIcon = holder.findViewById(R.id.seleceted_device_item_icon);
        TextView deviceName = holder.findViewById(R.id.seleceted_device_item_name);
        TextView deviceShareUser = holder.findViewById(R.id.device_share_user);
        TextView imgOfflineTip = holder.findViewById(R.id.offlineTxt);

        // Text and visibility come from the data list by position, while the icon below uses the
        // info argument.
        WidgetDeviceInfo item = getData().get(position);

        deviceName.setText(item == null ? "" : item.getName());

        // The state row is hidden only for a non-null item with no owner nickname and a status
        // other than offline; it shows when there is a share label or an offline tag to display,
        // and also for a null item.
        if (item != null && TextUtils.isEmpty(item.getOwnerNickname()) && !"offline".equals(item.getStatus())) {
            deviceStateLy.setVisibility(View.GONE);
        } else {
            deviceStateLy.setVisibility(View.VISIBLE);
        }

        if (item != null && !TextUtils.isEmpty(item.getOwnerNickname())) {
            deviceShareUser.setVisibility(View.VISIBLE);
            // The nickname fills the format placeholder in the shared-by string resource.
            deviceShareUser.setText(String.format(holder.getConvertView().getContext().getString(R.string.device_setting_shared_by_other_user), item.getOwnerNickname()));
        } else {
            deviceShareUser.setVisibility(View.GONE);
        }

        imgOfflineTip.setVisibility(item != null && "offline".equals(item.getStatus()) ? View.VISIBLE : View.GONE);

        ImageLoader2.load(info == null ? null : info.getIcon(), imageOptions, deviceIcon);

        // A match needs equal device ids and product ids that are either both empty or equal.
        // Example: a selected device with id A and product null against an item with id A and an
        // empty product counts as both empty, so the row is checked; products X and Y do not
        // match.
        if (selectedDevice != null && item != null && selectedDevice.getDeviceId().equals(item.getDeviceId())
                && (TextUtils.isEmpty(selectedDevice.getProductId()) && TextUtils.isEmpty(item.getProductId())
                    || TextUtils.equals(selectedDevice.getProductId(), item.getProductId()))) {
            deviceCheckBox.setSelected(true);
        } else {
            deviceCheckBox.setSelected(false);
        }
    }

    public WidgetSelectedDeviceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.widget_seleceted_device_item);
        // The same default drawable serves as placeholder, load-error and missing-URL fallback,
        // with no circle or center crop.
        imageOptions = ImageLoader2.createConfig(config -> {
            config.circleCrop(false).centerCrop(false).placeholder(R.drawable.devicedetail_icon_defaultdevice).error(R.drawable.devicedetail_icon_defaultdevice).fallback(R.drawable.devicedetail_icon_defaultdevice);
            return null;
        });
    }
}
