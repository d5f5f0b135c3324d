/*
 * Gives typed access to the daily video entry row. inflate builds
 * record_base_daily_video_entry_layout, and bind finds its five child views by id under the root
 * LinearLayout. RecordBaseActivityDailyAlbumLayoutBinding calls bind with the included entry view
 * as root, so the same lookup serves both a standalone row and the row inside the album screen.
 * Binding either returns an object with every field set or throws on the first absent view.
 */
package com.mm.lc.media.eventsnap.databinding;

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
import com.mm.lc.media.eventsnap.R;

/**
 * View binding for record_base_daily_video_entry_layout.xml.
 */
public final class RecordBaseDailyVideoEntryLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView recordBg;

    @NonNull
    public final ImageView recordIv;

    @NonNull
    public final TextView recordTitle;

    @NonNull
    public final TextView recordDesc;

    @NonNull
    public final ImageView recordIvEnd;

    private RecordBaseDailyVideoEntryLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView recordBg, @NonNull ImageView recordIv, @NonNull TextView recordTitle, @NonNull TextView recordDesc, @NonNull ImageView recordIvEnd) {
        this.rootView = rootView;
        this.recordBg = recordBg;
        this.recordIv = recordIv;
        this.recordTitle = recordTitle;
        this.recordDesc = recordDesc;
        this.recordIvEnd = recordIvEnd;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordBaseDailyVideoEntryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate: no parent and nothing attached; the caller places the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordBaseDailyVideoEntryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the returned view the row root rather
        // than parent, which bind needs.
        View root = inflater.inflate(R.layout.record_base_daily_video_entry_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordBaseDailyVideoEntryLayoutBinding bind(@NonNull View rootView) {
        // After a break, id still names the lookup that failed. Lookups run in declaration order,
        // so with both record_iv and record_desc absent the message names record_iv.
        int id;
        missingId: {
            id = R.id.record_bg;
            ImageView recordBg = ViewBindings.findChildViewById(rootView, id);
            if (recordBg == null) {
                break missingId;
            }

            id = R.id.record_iv;
            ImageView recordIv = ViewBindings.findChildViewById(rootView, id);
            if (recordIv == null) {
                break missingId;
            }

            id = R.id.record_title;
            TextView recordTitle = ViewBindings.findChildViewById(rootView, id);
            if (recordTitle == null) {
                break missingId;
            }

            id = R.id.record_desc;
            TextView recordDesc = ViewBindings.findChildViewById(rootView, id);
            if (recordDesc == null) {
                break missingId;
            }

            id = R.id.record_iv_end;
            ImageView recordIvEnd = ViewBindings.findChildViewById(rootView, id);
            if (recordIvEnd == null) {
                break missingId;
            }

            // The root passed in must be a LinearLayout, including the included entry view that
            // the album binding supplies.
            return new RecordBaseDailyVideoEntryLayoutBinding((LinearLayout) rootView, recordBg, recordIv, recordTitle, recordDesc, recordIvEnd);
        }
        // getResourceName turns the int id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
