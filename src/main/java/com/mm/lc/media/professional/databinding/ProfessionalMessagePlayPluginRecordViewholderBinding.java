/*
 * Maps the portrait playback-record layout onto twenty-one public fields by looking up each view's
 * id beneath a ConstraintLayout root. The layout holds a normal control and a matching full-screen
 * control for back-to-live, more, track, playback and sound, and bind requires both sets at once.
 * The inflate method builds the layout detached, adds it to the parent if asked, and delegates to
 * bind. The bind method checks ids in declaration order, breaks out at the first missing one and
 * reports that id's resource name in a NullPointerException. The comment panel is exposed as a
 * nested LcMessagePlayPopCommentLayoutBinding.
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
import com.mm.lc.media.professional.ui.PlaybackVerticalProgressBar;
import com.mm.lc.media.professional.ui.PlaybackVerticalProgressBarNew;

/**
 * Instances exist only through bind, since the constructor is private, so code holding an instance
 * can use every field without a null check.
 */
public final class ProfessionalMessagePlayPluginRecordViewholderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each control without the FullScreen suffix in this layout has a FullScreen partner below.
     * Both are required, so removing either one from the layout makes bind throw.
     */
    @NonNull
    public final TextView backToTheLiveFullScreen;

    @NonNull
    public final ImageView ivFullScreen;

    @NonNull
    public final ImageView ivLandFullScreen;

    @NonNull
    public final ImageView ivMore;

    @NonNull
    public final ImageView ivMoreFullScreen;

    @NonNull
    public final ImageView ivMutiTrack;

    @NonNull
    public final ImageView ivMutiTrackFullScreen;

    @NonNull
    public final ImageView ivPlayback;

    @NonNull
    public final ImageView ivPlaybackFullScreen;

    @NonNull
    public final ImageView ivSound;

    @NonNull
    public final ImageView ivSoundFullScreen;

    @NonNull
    public final LinearLayout llCustomBtns;

    @NonNull
    public final LinearLayout llOper;

    @NonNull
    public final LinearLayout operatorContentFullScreen;

    @NonNull
    public final ConstraintLayout operatorFullScreen;

    @NonNull
    public final ConstraintLayout operatorProgressFullScreen;

    /**
     * This field and verticalToolBarFullScreen have different classes,
     * PlaybackVerticalProgressBarNew and PlaybackVerticalProgressBar. Swapping their view classes
     * in the layout makes bind fail with a ClassCastException.
     */
    @NonNull
    public final PlaybackVerticalProgressBarNew pbPlaybackVertical;

    /**
     * The field name differs from its id, pop_comment_layout, while the landscape binding uses
     * pop_comment_layout_land. Find it in the layout by the id, not by the field name.
     */
    @NonNull
    public final LcMessagePlayPopCommentLayoutBinding popCommentLayout;

    @NonNull
    public final ConstraintLayout portaitLiveBottomLayout;

    @NonNull
    public final TextView tvCurTime;

    @NonNull
    public final PlaybackVerticalProgressBar verticalToolBarFullScreen;

    /**
     * Assigns references only. All validation happens in bind before this is called.
     */
    private ProfessionalMessagePlayPluginRecordViewholderBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView backToTheLiveFullScreen, @NonNull ImageView ivFullScreen,
            @NonNull ImageView ivLandFullScreen, @NonNull ImageView ivMore,
            @NonNull ImageView ivMoreFullScreen, @NonNull ImageView ivMutiTrack,
            @NonNull ImageView ivMutiTrackFullScreen, @NonNull ImageView ivPlayback,
            @NonNull ImageView ivPlaybackFullScreen, @NonNull ImageView ivSound,
            @NonNull ImageView ivSoundFullScreen, @NonNull LinearLayout llCustomBtns,
            @NonNull LinearLayout llOper, @NonNull LinearLayout operatorContentFullScreen,
            @NonNull ConstraintLayout operatorFullScreen,
            @NonNull ConstraintLayout operatorProgressFullScreen,
            @NonNull PlaybackVerticalProgressBarNew pbPlaybackVertical,
            @NonNull LcMessagePlayPopCommentLayoutBinding popCommentLayout,
            @NonNull ConstraintLayout portaitLiveBottomLayout, @NonNull TextView tvCurTime,
            @NonNull PlaybackVerticalProgressBar verticalToolBarFullScreen) {
        this.rootView = rootView;
        this.backToTheLiveFullScreen = backToTheLiveFullScreen;
        this.ivFullScreen = ivFullScreen;
        this.ivLandFullScreen = ivLandFullScreen;
        this.ivMore = ivMore;
        this.ivMoreFullScreen = ivMoreFullScreen;
        this.ivMutiTrack = ivMutiTrack;
        this.ivMutiTrackFullScreen = ivMutiTrackFullScreen;
        this.ivPlayback = ivPlayback;
        this.ivPlaybackFullScreen = ivPlaybackFullScreen;
        this.ivSound = ivSound;
        this.ivSoundFullScreen = ivSoundFullScreen;
        this.llCustomBtns = llCustomBtns;
        this.llOper = llOper;
        this.operatorContentFullScreen = operatorContentFullScreen;
        this.operatorFullScreen = operatorFullScreen;
        this.operatorProgressFullScreen = operatorProgressFullScreen;
        this.pbPlaybackVertical = pbPlaybackVertical;
        this.popCommentLayout = popCommentLayout;
        this.portaitLiveBottomLayout = portaitLiveBottomLayout;
        this.tvCurTime = tvCurTime;
        this.verticalToolBarFullScreen = verticalToolBarFullScreen;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the view passed to bind, so it is the object to add to a hierarchy or hand to a
        // container.
        return rootView;
    }

    @NonNull
    public static ProfessionalMessagePlayPluginRecordViewholderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attachToRoot false so that inflate returns this layout's root instead of the
        // parent. The parent is still used for layout params.
        View root = inflater.inflate(R.layout.professional_message_play_plugin_record_viewholder, parent, false);
        // The parent may be null only when attachToParent is false; otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // If a required view is missing, bind throws after the root has already been added to the
        // parent.
        return bind(root);
    }

    @NonNull
    public static ProfessionalMessagePlayPluginRecordViewholderBinding bind(
            @NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // The labelled block records the id currently being checked before each search, so
        // breaking out leaves the first missing id in id. For example, if iv_more is absent, id is
        // R.id.iv_more and the four ids before it were found.
        missingId: {
            id = R.id.back_to_the_live_full_screen;
            // The generic lookup casts on assignment, so a view of the wrong class under this id
            // throws ClassCastException rather than the missing-view error below.
            TextView backToTheLiveFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (backToTheLiveFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_full_screen;
            ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (ivFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_land_full_screen;
            ImageView ivLandFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (ivLandFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_more;
            ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.iv_more_full_screen;
            ImageView ivMoreFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (ivMoreFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_muti_track;
            ImageView ivMutiTrack = ViewBindings.findChildViewById(rootView, id);
            if (ivMutiTrack == null) {
                break missingId;
            }

            id = R.id.iv_muti_track_full_screen;
            ImageView ivMutiTrackFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (ivMutiTrackFullScreen == null) {
                break missingId;
            }

            // iv_playback, iv_sound and ll_custom_btns also appear in the landscape binding.
            // Android gives one R.id constant per id name, so both classes search for the same
            // numbers.
            id = R.id.iv_playback;
            ImageView ivPlayback = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayback == null) {
                break missingId;
            }

            id = R.id.iv_playback_full_screen;
            ImageView ivPlaybackFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (ivPlaybackFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_sound;
            ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
            if (ivSound == null) {
                break missingId;
            }

            id = R.id.iv_sound_full_screen;
            ImageView ivSoundFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (ivSoundFullScreen == null) {
                break missingId;
            }

            id = R.id.ll_custom_btns;
            LinearLayout llCustomBtns = ViewBindings.findChildViewById(rootView, id);
            if (llCustomBtns == null) {
                break missingId;
            }

            id = R.id.ll_oper;
            LinearLayout llOper = ViewBindings.findChildViewById(rootView, id);
            if (llOper == null) {
                break missingId;
            }

            id = R.id.operator_content_full_screen;
            LinearLayout operatorContentFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (operatorContentFullScreen == null) {
                break missingId;
            }

            id = R.id.operator_full_screen;
            ConstraintLayout operatorFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (operatorFullScreen == null) {
                break missingId;
            }

            id = R.id.operator_progress_full_screen;
            ConstraintLayout operatorProgressFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (operatorProgressFullScreen == null) {
                break missingId;
            }

            id = R.id.pb_playback_vertical;
            PlaybackVerticalProgressBarNew pbPlaybackVertical = ViewBindings.findChildViewById(rootView, id);
            if (pbPlaybackVertical == null) {
                break missingId;
            }

            id = R.id.pop_comment_layout;
            // This lookup only proves that the included container exists. Its inner views are
            // mapped by LcMessagePlayPopCommentLayoutBinding.bind, and any error from that call is
            // thrown by that method instead of the report below.
            View popCommentLayout = ViewBindings.findChildViewById(rootView, id);
            if (popCommentLayout == null) {
                break missingId;
            }
            LcMessagePlayPopCommentLayoutBinding binding_popCommentLayout = LcMessagePlayPopCommentLayoutBinding.bind(popCommentLayout);

            id = R.id.portait_live_bottom_layout;
            ConstraintLayout portaitLiveBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (portaitLiveBottomLayout == null) {
                break missingId;
            }

            id = R.id.tv_cur_time;
            TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCurTime == null) {
                break missingId;
            }

            id = R.id.vertical_tool_bar_full_screen;
            PlaybackVerticalProgressBar verticalToolBarFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (verticalToolBarFullScreen == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout runs last, so a root of the wrong type fails only
            // after all twenty-one child lookups have succeeded.
            return new ProfessionalMessagePlayPluginRecordViewholderBinding((ConstraintLayout) rootView,
                    backToTheLiveFullScreen, ivFullScreen, ivLandFullScreen, ivMore, ivMoreFullScreen,
                    ivMutiTrack, ivMutiTrackFullScreen, ivPlayback, ivPlaybackFullScreen, ivSound,
                    ivSoundFullScreen, llCustomBtns, llOper, operatorContentFullScreen,
                    operatorFullScreen, operatorProgressFullScreen, pbPlaybackVertical,
                    binding_popCommentLayout, portaitLiveBottomLayout, tvCurTime,
                    verticalToolBarFullScreen);
        }
        // Converts the numeric id into the form package:id/name for the message. An id unknown to
        // these resources makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException, so callers guarding against an
        // incomplete layout have to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
