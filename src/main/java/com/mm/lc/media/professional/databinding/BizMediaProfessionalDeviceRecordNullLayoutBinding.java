package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mm.lc.media.professional.R;

/**
 * Binds biz_media_professional_device_record_null_layout: the empty state of the device record list.
 */
public final class BizMediaProfessionalDeviceRecordNullLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private BizMediaProfessionalDeviceRecordNullLayoutBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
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
        return new BizMediaProfessionalDeviceRecordNullLayoutBinding((FrameLayout) rootView);
    }
}
