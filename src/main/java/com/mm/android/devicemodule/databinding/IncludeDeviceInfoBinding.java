package com.mm.android.devicemodule.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.DeviceInfoItemController;

/**
 * Binding of include_device_info (its variable "item"): the device card's name and model; a tap on
 * the card goes to the item.
 */
public class IncludeDeviceInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView modelView;
    private DeviceInfoItemController mItem;

    public IncludeDeviceInfoBinding(@NonNull View root) {
        super(root);
        nameView = root.findViewById(R.id.device_info_name);
        modelView = root.findViewById(R.id.device_info_model);
        root.findViewById(R.id.deviceInfoLayout).setOnClickListener(v -> {
            if (mItem != null) {
                mItem.onClick();
            }
        });
    }

    public void setItem(DeviceInfoItemController item) {
        mItem = item;
        nameView.setText(item == null ? null : item.getName());
        modelView.setText(item == null ? null : item.getModel());
    }

    /** The channel page's name for setItem. */
    public void setController(DeviceInfoItemController controller) {
        setItem(controller);
    }
}
