package com.mm.android.devicemodule.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PlayErrorHelper;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.StatusInfoItemController;

/** Binding of include_device_status_info (its variable "item"): the device's status. */
public class IncludeDeviceStatusInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextView statusLabel;

    public IncludeDeviceStatusInfoBinding(@NonNull View root) {
        super(root);
        statusView = root.findViewById(R.id.deviceStatusLayout);
        statusLabel = root.findViewById(R.id.status_label);
    }

    public void setItem(PlayErrorHelper item) {
        statusView.setText(item == null ? null : item.getStatusText());
    }

    /** The channel page's status: the controller shows it in the views it was handed. */
    public void setController(StatusInfoItemController controller) {
        controller.show();
    }
}
