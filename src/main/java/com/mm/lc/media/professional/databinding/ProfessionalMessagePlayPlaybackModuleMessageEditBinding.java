/*
 * Gives callers typed references to the message edit overlay's views, so they need no lookups of
 * their own. inflate inflates the layout without attaching it, adds it to the parent if asked, and
 * passes the root to bind. bind checks the root, casts it to LinearLayout and hands it to the
 * private constructor, which looks up every child once.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mm.lc.media.professional.R;

/**
 * Binds professional_message_play_playback_module_message_edit: the message edit overlay (select all,
 * the message list, mark as read, export and delete).
 */
public final class ProfessionalMessagePlayPlaybackModuleMessageEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvSelectAll;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvRead;
    @NonNull
    public final TextView tvExport;
    @NonNull
    public final LinearLayout tvDeleteBtn;
    @NonNull
    public final TextView tvDelete;

    /**
     * Each child is found here, once, by its id under the root. The fields keep those exact views
     * for the life of the binding.
     */
    private ProfessionalMessagePlayPlaybackModuleMessageEditBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvSelectAll = rootView.findViewById(R.id.tv_select_all);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        tvRead = rootView.findViewById(R.id.tv_read);
        tvExport = rootView.findViewById(R.id.tv_export);
        tvDeleteBtn = rootView.findViewById(R.id.tv_delete_btn);
        tvDelete = rootView.findViewById(R.id.tv_delete);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfessionalMessagePlayPlaybackModuleMessageEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attach set to false, so the parent only supplies
        // layout params. If attach were true, inflate would return the parent rather than the
        // inflated root, and bind would then be given the wrong view.
        View root = inflater.inflate(R.layout.professional_message_play_playback_module_message_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfessionalMessagePlayPlaybackModuleMessageEditBinding bind(@NonNull View rootView) {
        // The NonNull annotation is not enforced at run time, so a null root is stopped here with
        // the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast assumes the layout's root element is a LinearLayout. Any other root type fails
        // here with a ClassCastException.
        return new ProfessionalMessagePlayPlaybackModuleMessageEditBinding((LinearLayout) rootView);
    }
}
