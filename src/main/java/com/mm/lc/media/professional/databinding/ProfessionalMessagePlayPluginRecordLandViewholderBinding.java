/*
 * Turns a landscape playback-record layout into one object whose sixteen public fields point at
 * views found by id. The inflate method builds the layout, optionally attaches it to a parent, and
 * passes its root to bind. The bind method looks up each required id in a fixed order and stops at
 * the first one it cannot find, then reports that id's resource name in a NullPointerException.
 * The included comment panel is wrapped in its own LcMessagePlayPopCommentLayoutBinding rather
 * than exposed as a plain view. The root must be a ConstraintLayout, because bind casts it to one.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.PlaybackVerticalProgressBar;

/**
 * Only bind can create an instance, since the constructor is private and bind calls it only after
 * every lookup succeeded. Any instance therefore has all public fields filled.
 */
public final class ProfessionalMessagePlayPluginRecordLandViewholderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView backToTheLive;

    @NonNull
    public final HorizontalScrollView horizontalScrollOperContainer;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivLandscapeLock;

    @NonNull
    public final ImageView ivLandscapeWindowRadio;

    @NonNull
    public final ImageView ivPlayback;

    @NonNull
    public final ImageView ivSound;

    @NonNull
    public final LinearLayout llCustomBtns;

    @NonNull
    public final LinearLayout llLandscapeLock;

    @NonNull
    public final ConstraintLayout playbackLandOperLayout;

    /**
     * This is a nested binding, not a view; its root view comes from its own getRoot().
     */
    @NonNull
    public final LcMessagePlayPopCommentLayoutBinding popCommentLandLayout;

    @NonNull
    public final ImageView titleBgIv;

    @NonNull
    public final TextView tvCurTimeLand;

    @NonNull
    public final TextView tvLiveTitle;

    @NonNull
    public final TextView tvPlaybackLandRecord;

    @NonNull
    public final PlaybackVerticalProgressBar verticalToolBar;

    /**
     * Only stores the references without checking them, so it relies on bind having done every
     * null check.
     */
    private ProfessionalMessagePlayPluginRecordLandViewholderBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView backToTheLive, @NonNull HorizontalScrollView horizontalScrollOperContainer,
            @NonNull ImageView ivBack, @NonNull ImageView ivLandscapeLock,
            @NonNull ImageView ivLandscapeWindowRadio, @NonNull ImageView ivPlayback,
            @NonNull ImageView ivSound, @NonNull LinearLayout llCustomBtns,
            @NonNull LinearLayout llLandscapeLock, @NonNull ConstraintLayout playbackLandOperLayout,
            @NonNull LcMessagePlayPopCommentLayoutBinding popCommentLandLayout,
            @NonNull ImageView titleBgIv, @NonNull TextView tvCurTimeLand,
            @NonNull TextView tvLiveTitle, @NonNull TextView tvPlaybackLandRecord,
            @NonNull PlaybackVerticalProgressBar verticalToolBar) {
        this.rootView = rootView;
        this.backToTheLive = backToTheLive;
        this.horizontalScrollOperContainer = horizontalScrollOperContainer;
        this.ivBack = ivBack;
        this.ivLandscapeLock = ivLandscapeLock;
        this.ivLandscapeWindowRadio = ivLandscapeWindowRadio;
        this.ivPlayback = ivPlayback;
        this.ivSound = ivSound;
        this.llCustomBtns = llCustomBtns;
        this.llLandscapeLock = llLandscapeLock;
        this.playbackLandOperLayout = playbackLandOperLayout;
        this.popCommentLandLayout = popCommentLandLayout;
        this.titleBgIv = titleBgIv;
        this.tvCurTimeLand = tvCurTimeLand;
        this.tvLiveTitle = tvLiveTitle;
        this.tvPlaybackLandRecord = tvPlaybackLandRecord;
        this.verticalToolBar = verticalToolBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same view that was passed to bind, cast to ConstraintLayout.
        return rootView;
    }

    @NonNull
    public static ProfessionalMessagePlayPluginRecordLandViewholderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, because inflating with true would
        // return the parent rather than the layout's own root, which bind needs. The parent still
        // supplies layout params here.
        View root = inflater.inflate(R.layout.professional_message_play_plugin_record_land_viewholder, parent, false);
        // When attachToParent is true the parent must be non-null, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // With attachToParent true, the view is already in parent before bind runs, so a missing
        // id throws while the half-bound layout stays attached.
        return bind(root);
    }

    @NonNull
    public static ProfessionalMessagePlayPluginRecordLandViewholderBinding bind(
            @NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Each step sets id before searching, so after a break id names the first missing view and
        // every earlier id was found. For example, if iv_back is absent, id equals R.id.iv_back
        // and the checks after it never run.
        missingId: {
            id = R.id.back_to_the_live;
            // The lookup is generic, so the cast to TextView happens on assignment. A view of
            // another class with this id throws ClassCastException here instead of reaching the
            // missing-view report.
            TextView backToTheLive = ViewBindings.findChildViewById(rootView, id);
            if (backToTheLive == null) {
                break missingId;
            }

            id = R.id.horizontal_scroll_oper_container;
            HorizontalScrollView horizontalScrollOperContainer = ViewBindings.findChildViewById(rootView, id);
            if (horizontalScrollOperContainer == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_landscape_lock;
            ImageView ivLandscapeLock = ViewBindings.findChildViewById(rootView, id);
            if (ivLandscapeLock == null) {
                break missingId;
            }

            id = R.id.iv_landscape_window_radio;
            ImageView ivLandscapeWindowRadio = ViewBindings.findChildViewById(rootView, id);
            if (ivLandscapeWindowRadio == null) {
                break missingId;
            }

            id = R.id.iv_playback;
            ImageView ivPlayback = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayback == null) {
                break missingId;
            }

            id = R.id.iv_sound;
            ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
            if (ivSound == null) {
                break missingId;
            }

            id = R.id.ll_custom_btns;
            LinearLayout llCustomBtns = ViewBindings.findChildViewById(rootView, id);
            if (llCustomBtns == null) {
                break missingId;
            }

            id = R.id.ll_landscape_lock;
            LinearLayout llLandscapeLock = ViewBindings.findChildViewById(rootView, id);
            if (llLandscapeLock == null) {
                break missingId;
            }

            id = R.id.playback_land_oper_layout;
            ConstraintLayout playbackLandOperLayout = ViewBindings.findChildViewById(rootView, id);
            if (playbackLandOperLayout == null) {
                break missingId;
            }

            id = R.id.pop_comment_layout_land;
            // This only proves that the container exists.
            // LcMessagePlayPopCommentLayoutBinding.bind maps the views inside it, and any failure
            // in that call comes from that method rather than from the report below.
            View popCommentLandLayout = ViewBindings.findChildViewById(rootView, id);
            if (popCommentLandLayout == null) {
                break missingId;
            }
            LcMessagePlayPopCommentLayoutBinding binding_popCommentLandLayout = LcMessagePlayPopCommentLayoutBinding.bind(popCommentLandLayout);

            id = R.id.title_bg_iv;
            ImageView titleBgIv = ViewBindings.findChildViewById(rootView, id);
            if (titleBgIv == null) {
                break missingId;
            }

            id = R.id.tv_cur_time_land;
            TextView tvCurTimeLand = ViewBindings.findChildViewById(rootView, id);
            if (tvCurTimeLand == null) {
                break missingId;
            }

            id = R.id.tv_live_title;
            TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveTitle == null) {
                break missingId;
            }

            id = R.id.tv_playback_land_record;
            TextView tvPlaybackLandRecord = ViewBindings.findChildViewById(rootView, id);
            if (tvPlaybackLandRecord == null) {
                break missingId;
            }

            id = R.id.vertical_tool_bar;
            PlaybackVerticalProgressBar verticalToolBar = ViewBindings.findChildViewById(rootView, id);
            if (verticalToolBar == null) {
                break missingId;
            }

            // The root is cast only after every child is found, so a root of the wrong type shows
            // up as a ClassCastException only when all sixteen ids are present.
            return new ProfessionalMessagePlayPluginRecordLandViewholderBinding((ConstraintLayout) rootView,
                    backToTheLive, horizontalScrollOperContainer, ivBack, ivLandscapeLock,
                    ivLandscapeWindowRadio, ivPlayback, ivSound, llCustomBtns, llLandscapeLock,
                    playbackLandOperLayout, binding_popCommentLandLayout, titleBgIv, tvCurTimeLand,
                    tvLiveTitle, tvPlaybackLandRecord, verticalToolBar);
        }
        // getResourceName turns the numeric id into the form package:id/iv_back for the message.
        // It throws Resources.NotFoundException instead if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers that want to catch a missing view must catch NullPointerException, because that
        // is the exception thrown here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
