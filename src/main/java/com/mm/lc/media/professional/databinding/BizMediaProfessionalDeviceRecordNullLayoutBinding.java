package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mm.lc.media.professional.R;

/**
 * Binds biz_media_professional_device_record_null_layout: the empty state of the device record list
 * with its SD card purchase tip. The record bus binds it on the include's root or on its own root,
 * which holds the include.
 */
public final class BizMediaProfessionalDeviceRecordNullLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView tvEmptyToBuy;

    private BizMediaProfessionalDeviceRecordNullLayoutBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.tvEmptyToBuy = rootView.findViewById(R.id.tv_empty_to_buy);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BizMediaProfessionalDeviceRecordNullLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.biz_media_professional_device_record_null_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BizMediaProfessionalDeviceRecordNullLayoutBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new BizMediaProfessionalDeviceRecordNullLayoutBinding(rootView);
    }
}
