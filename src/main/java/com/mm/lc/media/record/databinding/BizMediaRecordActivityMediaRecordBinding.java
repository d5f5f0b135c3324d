/*
 * Binds the media record activity layout, whose root is a single FrameLayout, so the binding holds
 * only that root. Both inflate overloads end in bind, which wraps the view.
 */
package com.mm.lc.media.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mm.lc.media.record.R;

public final class BizMediaRecordActivityMediaRecordBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private BizMediaRecordActivityMediaRecordBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BizMediaRecordActivityMediaRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BizMediaRecordActivityMediaRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets a non-null parent supply layout params,
        // and the view is then added by hand only when asked. attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.biz_media_record_activity_media_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BizMediaRecordActivityMediaRecordBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the layout's root is not a FrameLayout.
        return new BizMediaRecordActivityMediaRecordBinding((FrameLayout) rootView);
    }

}
