/*
 * Wraps the cloud picture empty state. That layout has no child views to find, so the binding
 * keeps only its FrameLayout root. inflate creates the view and passes it to bind, which rejects
 * null and casts the root.
 */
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
 * Binds biz_media_professional_cloud_pic_record_null_layout: the empty state of the cloud picture list.
 */
public final class BizMediaProfessionalCloudPicRecordNullLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private BizMediaProfessionalCloudPicRecordNullLayoutBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BizMediaProfessionalCloudPicRecordNullLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the view takes layout params from parent but is not attached;
        // attachToParent decides whether addView runs.
        View root = inflater.inflate(R.layout.biz_media_professional_cloud_pic_record_null_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BizMediaProfessionalCloudPicRecordNullLayoutBinding bind(@NonNull View rootView) {
        // An explicit null check, so a null root gives a message naming "rootView" rather than
        // failing inside the constructor.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new BizMediaProfessionalCloudPicRecordNullLayoutBinding((FrameLayout) rootView);
    }
}
