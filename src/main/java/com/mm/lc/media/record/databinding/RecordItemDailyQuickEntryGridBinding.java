/*
 * Inflates the layout or wraps an inflated view and finds its three required children by id. bind
 * tries them in order, and at the first one missing it throws a NullPointerException that names
 * that id's resource.
 */
package com.mm.lc.media.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.record.R;

/**
 * View binding for record_item_daily_quick_entry_grid.xml.
 */
public final class RecordItemDailyQuickEntryGridBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView d;

    @NonNull
    public final LinearLayout layoutBanner;

    @NonNull
    public final TextView tvTitle;

    private RecordItemDailyQuickEntryGridBinding(@NonNull LinearLayout rootView, @NonNull TextView d,
            @NonNull LinearLayout layoutBanner, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.d = d;
        this.layoutBanner = layoutBanner;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordItemDailyQuickEntryGridBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a parent and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordItemDailyQuickEntryGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false; the view is then added by hand only when asked, so
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.record_item_daily_quick_entry_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordItemDailyQuickEntryGridBinding bind(@NonNull View rootView) {
        // id holds the lookup being tried, so the error names the view that failed; if
        // layout_banner is missing, id is still R.id.layout_banner when the throw is reached.
        int id = R.id.d;
        // The search runs below the root, among its children and their descendants.
        TextView d = ViewBindings.findChildViewById(rootView, id);
        if (d != null) {
            id = R.id.layout_banner;
            LinearLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
            if (layoutBanner != null) {
                id = R.id.tv_title;
                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null) {
                    // The root is cast to LinearLayout, so a root of another type throws
                    // ClassCastException here.
                    return new RecordItemDailyQuickEntryGridBinding((LinearLayout) rootView, d, layoutBanner, tvTitle);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
