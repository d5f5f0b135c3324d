/*
 * Binds the landscape live-play layout to ten public fields that hold its counter, zoom, pan-tilt
 * and lock views, plus an unexpanded ViewStub for a toolbar. The inflate method builds the layout,
 * optionally adds it to a parent, and calls bind. The bind method searches for each id beneath the
 * root in a fixed order, stops at the first one it cannot find, and throws a NullPointerException
 * naming that id. The root is then cast to ConstraintLayout.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.baseplaymodule.ui.QuickZoomView;
import com.mm.lc.baseplaymodule.ui.ZoomRing;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.CountNumberImageView;

public final class ProfessionalPlayLiveLandViewholderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CountNumberImageView ivCountNumber;

    @NonNull
    public final ConstraintLayout leftContent;

    /**
     * This holds the stub itself, not the toolbar. Once ViewStub.inflate runs, the stub leaves the
     * hierarchy and this field still points at it. For that reason bind expects a hierarchy whose
     * stub has not yet been inflated.
     */
    @NonNull
    public final ViewStub previewLandscapeToolbarStub;

    @NonNull
    public final LinearLayout llTwoPtzContainerLand;

    @NonNull
    public final QuickZoomView quickZoomView;

    @NonNull
    public final LinearLayout rlCountView;

    @NonNull
    public final LinearLayout rudderLandContainer;

    @NonNull
    public final TextView tvCountNumber;

    @NonNull
    public final TextView tvOpenLockVertical;

    @NonNull
    public final ZoomRing zoomRing;

    /**
     * Stores the references unchecked; bind has already ensured none is null.
     */
    private ProfessionalPlayLiveLandViewholderBinding(@NonNull ConstraintLayout rootView,
            @NonNull CountNumberImageView ivCountNumber, @NonNull ConstraintLayout leftContent,
            @NonNull ViewStub previewLandscapeToolbarStub,
            @NonNull LinearLayout llTwoPtzContainerLand, @NonNull QuickZoomView quickZoomView,
            @NonNull LinearLayout rlCountView, @NonNull LinearLayout rudderLandContainer,
            @NonNull TextView tvCountNumber, @NonNull TextView tvOpenLockVertical,
            @NonNull ZoomRing zoomRing) {
        this.rootView = rootView;
        this.ivCountNumber = ivCountNumber;
        this.leftContent = leftContent;
        this.previewLandscapeToolbarStub = previewLandscapeToolbarStub;
        this.llTwoPtzContainerLand = llTwoPtzContainerLand;
        this.quickZoomView = quickZoomView;
        this.rlCountView = rlCountView;
        this.rudderLandContainer = rudderLandContainer;
        this.tvCountNumber = tvCountNumber;
        this.tvOpenLockVertical = tvOpenLockVertical;
        this.zoomRing = zoomRing;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfessionalPlayLiveLandViewholderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so that the returned view is this layout's root rather than the
        // parent, while the parent still supplies layout params.
        View root = inflater.inflate(R.layout.professional_play_live_land_viewholder, parent, false);
        // A null parent together with attachToParent true throws a NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfessionalPlayLiveLandViewholderBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Before each search, id is set to the id being checked, so on a break it holds the first
        // absent id. For example, if left_content is missing, id is R.id.left_content and only
        // iv_count_number was found before it.
        missingId: {
            id = R.id.iv_count_number;
            CountNumberImageView ivCountNumber = ViewBindings.findChildViewById(rootView, id);
            if (ivCountNumber == null) {
                break missingId;
            }

            id = R.id.left_content;
            ConstraintLayout leftContent = ViewBindings.findChildViewById(rootView, id);
            if (leftContent == null) {
                break missingId;
            }

            id = R.id.live_preview_landscape_toolbar_viewstub;
            // The field name differs from the id live_preview_landscape_toolbar_viewstub. The view
            // found must still be a ViewStub, or the assignment throws ClassCastException.
            ViewStub previewLandscapeToolbarStub = ViewBindings.findChildViewById(rootView, id);
            if (previewLandscapeToolbarStub == null) {
                break missingId;
            }

            id = R.id.ll_two_ptz_container_land;
            LinearLayout llTwoPtzContainerLand = ViewBindings.findChildViewById(rootView, id);
            if (llTwoPtzContainerLand == null) {
                break missingId;
            }

            id = R.id.quickZoomView;
            QuickZoomView quickZoomView = ViewBindings.findChildViewById(rootView, id);
            if (quickZoomView == null) {
                break missingId;
            }

            id = R.id.rl_count_view;
            LinearLayout rlCountView = ViewBindings.findChildViewById(rootView, id);
            if (rlCountView == null) {
                break missingId;
            }

            id = R.id.rudder_land_container;
            LinearLayout rudderLandContainer = ViewBindings.findChildViewById(rootView, id);
            if (rudderLandContainer == null) {
                break missingId;
            }

            id = R.id.tv_count_number;
            TextView tvCountNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvCountNumber == null) {
                break missingId;
            }

            id = R.id.tv_open_lock_vertical;
            TextView tvOpenLockVertical = ViewBindings.findChildViewById(rootView, id);
            if (tvOpenLockVertical == null) {
                break missingId;
            }

            id = R.id.zoomRing;
            ZoomRing zoomRing = ViewBindings.findChildViewById(rootView, id);
            if (zoomRing == null) {
                break missingId;
            }

            // The cast of the root to ConstraintLayout runs only after all ten ids are found.
            return new ProfessionalPlayLiveLandViewholderBinding((ConstraintLayout) rootView,
                    ivCountNumber, leftContent, previewLandscapeToolbarStub, llTwoPtzContainerLand,
                    quickZoomView, rlCountView, rudderLandContainer, tvCountNumber, tvOpenLockVertical,
                    zoomRing);
        }
        // getResourceName gives the form package:id/name for the message, and it throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
