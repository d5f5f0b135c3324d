/*
 * Gives typed access to the cloud image preview layout. inflate builds the tree from
 * record_base_cloud_image_preview_layout and passes its root to bind, which looks up five child
 * views by id under that root and wraps them with the root in one immutable object. A lookup that
 * finds nothing stops binding and throws, so a returned binding always has every field set.
 * Callers use the public fields in place of findViewById.
 */
package com.mm.lc.media.eventsnap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.eventsnap.R;

/**
 * View binding for record_base_cloud_image_preview_layout.xml.
 */
public final class RecordBaseCloudImagePreviewLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView eventSnapDownload;

    @NonNull
    public final CardView cdDownload;

    @NonNull
    public final ImageView eventSnap;

    @NonNull
    public final ImageView titleBackImage;

    @NonNull
    public final TextView titleText;

    private RecordBaseCloudImagePreviewLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView eventSnapDownload, @NonNull CardView cdDownload, @NonNull ImageView eventSnap, @NonNull ImageView titleBackImage, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.eventSnapDownload = eventSnapDownload;
        this.cdDownload = cdDownload;
        this.eventSnap = eventSnap;
        this.titleBackImage = titleBackImage;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordBaseCloudImagePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes are not turned into layout params, and
        // the caller adds the view later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordBaseCloudImagePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false with a real parent still yields params for that parent. Attaching is
        // done by addView, so bind always gets the inflated root itself, not the parent.
        View root = inflater.inflate(R.layout.record_base_cloud_image_preview_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordBaseCloudImagePreviewLayoutBinding bind(@NonNull View rootView) {
        // id sits outside the labeled block so that, after a break, it still holds the id whose
        // lookup returned null. The lookups run in field order, so the first absent view is the
        // one reported.
        int id;
        missingId: {
            id = R.id.event_snap_download;
            ImageView eventSnapDownload = ViewBindings.findChildViewById(rootView, id);
            if (eventSnapDownload == null) {
                break missingId;
            }

            id = R.id.cd_download;
            CardView cdDownload = ViewBindings.findChildViewById(rootView, id);
            if (cdDownload == null) {
                break missingId;
            }

            id = R.id.event_snap;
            ImageView eventSnap = ViewBindings.findChildViewById(rootView, id);
            if (eventSnap == null) {
                break missingId;
            }

            id = R.id.title_back_image;
            ImageView titleBackImage = ViewBindings.findChildViewById(rootView, id);
            if (titleBackImage == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type fails this cast.
            return new RecordBaseCloudImagePreviewLayoutBinding((ConstraintLayout) rootView, eventSnapDownload, cdDownload, eventSnap, titleBackImage, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
