/*
 * Exposes four views of the daily quick-review grid entry: its title, the grid's ConstraintLayout,
 * a close ImageView and a banner view. inflate creates the layout and defers to bind. bind checks
 * the views one at a time in a fixed order and constructs the binding only when all four are
 * found. The first missing one ends the search with a NullPointerException that carries its
 * resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.professional.R;

/**
 * Binds item_daily_quick_entry_grid: the daily quick-review entry over the record list, its title
 * and its grid.
 */
public final class ItemDailyQuickEntryGridBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView topAdShowMainTitle;

    @NonNull
    public final ConstraintLayout conDailyQuickGridView;

    @NonNull
    public final ImageView ivClose;

    /**
     * Typed as a plain View, so callers get only View methods on the banner, whatever widget the
     * layout uses.
     */
    @NonNull
    public final View quickGridDayBanner;

    private ItemDailyQuickEntryGridBinding(@NonNull LinearLayout rootView, @NonNull TextView topAdShowMainTitle,
                                           @NonNull ConstraintLayout conDailyQuickGridView, @NonNull ImageView ivClose,
                                           @NonNull View quickGridDayBanner) {
        this.rootView = rootView;
        this.topAdShowMainTitle = topAdShowMainTitle;
        this.conDailyQuickGridView = conDailyQuickGridView;
        this.ivClose = ivClose;
        this.quickGridDayBanner = quickGridDayBanner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDailyQuickEntryGridBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is created without container layout params
        // and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDailyQuickEntryGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // Inflating with attachToRoot false lets parent supply layout params without attaching;
        // addView runs only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_daily_quick_entry_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDailyQuickEntryGridBinding bind(@NonNull View rootView) {
        // The lookup order is title, grid, close button, banner. id is updated before each search
        // so the error names the view that failed. For example, if iv_close is absent, the banner
        // is never looked up and the message names iv_close.
        int id = R.id.top_ad_show_main_title;
        TextView topAdShowMainTitle = ViewBindings.findChildViewById(rootView, id);
        if (topAdShowMainTitle != null) {
            id = R.id.con_daily_quick_grid_view;
            ConstraintLayout conDailyQuickGridView = ViewBindings.findChildViewById(rootView, id);
            if (conDailyQuickGridView != null) {
                id = R.id.iv_close;
                ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
                if (ivClose != null) {
                    id = R.id.quick_grid_day_banner;
                    View quickGridDayBanner = ViewBindings.findChildViewById(rootView, id);
                    if (quickGridDayBanner != null) {
                        // Runs only when all four lookups succeed. The root is cast to
                        // LinearLayout, so any other root class throws ClassCastException.
                        return new ItemDailyQuickEntryGridBinding((LinearLayout) rootView, topAdShowMainTitle, conDailyQuickGridView,
                                ivClose, quickGridDayBanner);
                    }
                }
            }
        }
        // Reached from whichever check failed. id still holds that check's id, which
        // getResourceName expands for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
