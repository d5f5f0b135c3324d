/*
 * Exposes the playback prompt bar's two text parts and its cancel image as typed fields. inflate
 * creates the layout and hands it to bind. bind finds the three children in order and constructs
 * the binding only when all are present. Otherwise it throws on the first one missing.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.professional.R;

/**
 * Binds lc_message_play_pop_comment_layout: the playback prompt bar with its two text parts and
 * its cancel button.
 */
public final class LcMessagePlayPopCommentLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView popPart1;

    @NonNull
    public final TextView popPart2;

    @NonNull
    public final ImageView popCancel;

    private LcMessagePlayPopCommentLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView popPart1,
                                                 @NonNull TextView popPart2, @NonNull ImageView popCancel) {
        this.rootView = rootView;
        this.popPart1 = popPart1;
        this.popPart2 = popPart2;
        this.popCancel = popCancel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcMessagePlayPopCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, so parent only supplies layout params; attachToParent alone decides
        // whether the view is added.
        View root = inflater.inflate(R.layout.lc_message_play_pop_comment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcMessagePlayPopCommentLayoutBinding bind(@NonNull View rootView) {
        // The field names differ from the ids: popPart1 and popPart2 are found under
        // pop_comment_part1 and pop_comment_part2. Part 1 is checked first, then part 2, then
        // pop_cancel.
        int id = R.id.pop_comment_part1;
        TextView popPart1 = ViewBindings.findChildViewById(rootView, id);
        if (popPart1 != null) {
            id = R.id.pop_comment_part2;
            TextView popPart2 = ViewBindings.findChildViewById(rootView, id);
            if (popPart2 != null) {
                id = R.id.pop_cancel;
                ImageView popCancel = ViewBindings.findChildViewById(rootView, id);
                if (popCancel != null) {
                    // Only reached when all three children were found; a root that is not a
                    // LinearLayout throws ClassCastException here.
                    return new LcMessagePlayPopCommentLayoutBinding((LinearLayout) rootView, popPart1, popPart2, popCancel);
                }
            }
        }
        // id holds the last id searched, so the message names the first view that was missing, in
        // full package:type/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
