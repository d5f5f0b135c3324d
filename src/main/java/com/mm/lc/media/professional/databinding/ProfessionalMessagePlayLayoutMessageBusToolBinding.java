/*
 * Wraps the message list's tool row by its LinearLayout root alone. No child is looked up, so bind
 * only casts the root.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mm.lc.media.professional.R;

/**
 * Binding for professional_message_play_layout_message_bus_tool: the message list's tool row, which
 * the message bus view includes; no child is looked up.
 */
public final class ProfessionalMessagePlayLayoutMessageBusToolBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ProfessionalMessagePlayLayoutMessageBusToolBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfessionalMessagePlayLayoutMessageBusToolBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params; the root is added by hand
        // when attachToParent is set.
        View root = inflater.inflate(R.layout.professional_message_play_layout_message_bus_tool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfessionalMessagePlayLayoutMessageBusToolBinding bind(@NonNull View rootView) {
        // The cast is the only step. A root that is not a LinearLayout throws ClassCastException,
        // and unlike the empty-state bindings there is no separate null check.
        return new ProfessionalMessagePlayLayoutMessageBusToolBinding((LinearLayout) rootView);
    }
}
