/*
 * Exposes the banner ImageView and title TextView of the daily quick-review entry as typed fields.
 * Both inflate overloads end in bind. bind looks up the banner first and then the title, and
 * builds the binding only when both exist. Otherwise it throws a NullPointerException naming the
 * first id that was not found.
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
 * Binds item_daily_quick_entry: the daily quick-review entry the record list shows as its header,
 * its banner and its title.
 */
public final class ItemDailyQuickEntryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView quickDayBanner;

    @NonNull
    public final TextView tvTitle;

    private ItemDailyQuickEntryBinding(@NonNull LinearLayout rootView, @NonNull ImageView quickDayBanner,
                                       @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.quickDayBanner = quickDayBanner;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDailyQuickEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no container layout params and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDailyQuickEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is always false here; attaching is done by hand below, so bind always
        // receives the inflated root itself.
        View root = inflater.inflate(R.layout.item_daily_quick_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDailyQuickEntryBinding bind(@NonNull View rootView) {
        // id always holds the id looked up last, so on failure the message names exactly that
        // view. If the banner is missing, the title is never searched.
        int id = R.id.quick_day_banner;
        ImageView quickDayBanner = ViewBindings.findChildViewById(rootView, id);
        if (quickDayBanner != null) {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle != null) {
                // Reached only when both children exist. The root must be a LinearLayout, or the
                // cast throws ClassCastException.
                return new ItemDailyQuickEntryBinding((LinearLayout) rootView, quickDayBanner, tvTitle);
            }
        }
        // getResourceName turns the int id into its full package:type/name form for the error
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
