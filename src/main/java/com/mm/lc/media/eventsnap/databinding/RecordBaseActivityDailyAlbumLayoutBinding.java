/*
 * Wraps the daily album screen's view tree. inflate builds it from
 * record_base_activity_daily_album_layout and hands the root to bind. bind finds the
 * daily_video_entry child and binds it in turn through RecordBaseDailyVideoEntryLayoutBinding, so
 * callers reach the entry's views as dailyVideoEntry.recordTitle and so on.
 */
package com.mm.lc.media.eventsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.eventsnap.R;

/**
 * View binding for record_base_activity_daily_album_layout.xml.
 */
public final class RecordBaseActivityDailyAlbumLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding of the included entry, built once in bind; its views belong to the same tree
     * as rootView.
     */
    @NonNull
    public final RecordBaseDailyVideoEntryLayoutBinding dailyVideoEntry;

    private RecordBaseActivityDailyAlbumLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull RecordBaseDailyVideoEntryLayoutBinding dailyVideoEntry) {
        this.rootView = rootView;
        this.dailyVideoEntry = dailyVideoEntry;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordBaseActivityDailyAlbumLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for that
        // parent, while attaching stays the explicit addView below.
        View root = inflater.inflate(R.layout.record_base_activity_daily_album_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordBaseActivityDailyAlbumLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.daily_video_entry;
        View dailyVideoEntry = ViewBindings.findChildViewById(rootView, id);
        if (dailyVideoEntry == null) {
            // The message carries the resource name rather than the bare int, so the absent view
            // can be found in the layout.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root passed in must be a LinearLayout, or this cast fails.
        return new RecordBaseActivityDailyAlbumLayoutBinding((LinearLayout) rootView,
                RecordBaseDailyVideoEntryLayoutBinding.bind(dailyVideoEntry));
    }
}
