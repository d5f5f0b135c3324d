/*
 * Wraps an inflated player layout in one object that holds typed references to its controls, so
 * callers never look views up by id themselves. Callers enter through inflate, which inflates the
 * layout and hands its root to bind, or they call bind directly on a view they already have. bind
 * looks up every required id under that root in a fixed order and throws as soon as one is absent,
 * so a returned instance always has every field filled. The included comment-pop layout is wrapped
 * in its own binding class rather than kept as a plain view.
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
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.PlaybackVerticalProgressBar;
import com.mm.lc.media.professional.ui.PlaybackVerticalProgressBarNew;

public final class ProfessionalPlayPluginMessageViewholderBinding implements ViewBinding {
    /**
     * Outermost view of the layout, reached by callers only through getRoot; bind casts whatever
     * root it is given to ConstraintLayout, so a root of another type fails with
     * ClassCastException, but only after every child lookup has succeeded.
     */
    @NonNull
    private final ConstraintLayout rootView;

   
    /**
     * Every public field is final and set once in the private constructor from the views bind
     * found, so none of them can be null on a constructed instance.
     */
    @NonNull
    public final TextView backToLiveFullScreen;
  
    
    @NonNull
    public final ImageView ivFullScreen;
  
    @NonNull
    public final ImageView ivImageDownload;
    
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
     * Unlike verticalToolBar and verticalToolBarFullScreen, which are PlaybackVerticalProgressBar,
     * this one is PlaybackVerticalProgressBarNew; bind's lookup is typed by the variable it is
     * assigned to, so the view with this id must be an instance of this class or the assignment
     * throws ClassCastException.
     */
    @NonNull
    public final PlaybackVerticalProgressBarNew pbPlaybackVertical;
   
    /**
     * Holds the child binding, not the view itself; the included view is reached through
     * popCommentMessageLayout.getRoot(), and its own controls through that binding's fields.
     */
    @NonNull
    public final LcMessagePlayPopCommentLayoutBinding popCommentMessageLayout;
   
    @NonNull
    public final ConstraintLayout portaitLiveBottomLayout;
   
    @NonNull
    public final TextView tvCurTime;
   
    @NonNull
    public final PlaybackVerticalProgressBar verticalToolBar;
   
    @NonNull
    public final PlaybackVerticalProgressBar verticalToolBarFullScreen;

    /**
     * Private, so bind is the only way to get an instance, which ties non-null fields to bind's
     * checks; the argument order must match the call at the end of bind exactly, since many
     * parameters share a type and a swap would still compile.
     */
    private ProfessionalPlayPluginMessageViewholderBinding(@NonNull ConstraintLayout rootView,
                                                    @NonNull TextView backToLiveFullScreen,
                                                    @NonNull ImageView ivFullScreen,
                                                    @NonNull ImageView ivImageDownload, @NonNull ImageView ivLandFullScreen, @NonNull ImageView ivMore,
                                                    @NonNull ImageView ivMoreFullScreen, @NonNull ImageView ivMutiTrack, @NonNull ImageView ivMutiTrackFullScreen,
                                                    @NonNull ImageView ivPlayback,
                                                    @NonNull ImageView ivPlaybackFullScreen, @NonNull ImageView ivSound,
                                                    @NonNull ImageView ivSoundFullScreen, @NonNull LinearLayout llCustomBtns,
                                                    @NonNull LinearLayout llOper,
                                                    @NonNull LinearLayout operatorContentFullScreen, @NonNull ConstraintLayout operatorFullScreen,
                                                    @NonNull ConstraintLayout operatorProgressFullScreen,
                                                    @NonNull PlaybackVerticalProgressBarNew pbPlaybackVertical,
                                                    @NonNull LcMessagePlayPopCommentLayoutBinding popCommentMessageLayout,
                                                    @NonNull ConstraintLayout portaitLiveBottomLayout, @NonNull TextView tvCurTime,
                                                    @NonNull PlaybackVerticalProgressBar verticalToolBar,
                                                    @NonNull PlaybackVerticalProgressBar verticalToolBarFullScreen) {
        this.rootView = rootView;
        this.backToLiveFullScreen = backToLiveFullScreen;
        this.ivFullScreen = ivFullScreen;
        this.ivImageDownload = ivImageDownload;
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
        this.popCommentMessageLayout = popCommentMessageLayout;
        this.portaitLiveBottomLayout = portaitLiveBottomLayout;
        this.tvCurTime = tvCurTime;
        this.verticalToolBar = verticalToolBar;
        this.verticalToolBarFullScreen = verticalToolBarFullScreen;
    }

    /**
     * Returns the same ConstraintLayout on every call, the view bind was given.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and binds it in one step; attachToParent decides whether the new root is
     * also added to parent.
     */
    @NonNull
    public static ProfessionalPlayPluginMessageViewholderBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attach set to false lets the inflater build layout params from
        // parent while still returning the layout's own root rather than parent, which bind needs
        // as its starting point.
        View root = inflater.inflate(R.layout.professional_play_plugin_message_viewholder, parent, false);
        // Attaching is done by hand here; with attachToParent true and a null parent, addView
        // throws NullPointerException before any binding happens.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each required child id under rootView and builds the binding, or throws
     * NullPointerException naming the first id not found; it does not return null.
     */
    @NonNull
    public static ProfessionalPlayPluginMessageViewholderBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Any missing view breaks out of this labeled block to the error path below, skipping
        // construction; falling off the end of the block is impossible because it ends in a
        // return.
        missingId: {
            // id is assigned before each lookup so that, after a break, it still holds the id that
            // failed and can be turned into a name for the message.
            id = R.id.back_to_the_live_full_screen;
            TextView backToLiveFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (backToLiveFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_full_screen;
            ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (ivFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_imagedownload;
            ImageView ivImageDownload = ViewBindings.findChildViewById(rootView, id);
            if (ivImageDownload == null) {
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

            id = R.id.pop_comment_message_layout;
            // Looked up as a plain View because it is handed to the nested binding's bind, which
            // does its own typed lookups inside it.
            View popCommentMessageLayout = ViewBindings.findChildViewById(rootView, id);
            if (popCommentMessageLayout == null) {
                break missingId;
            }
            // Done right after the null check so the nested binding is built only from a view
            // known to exist; the field stores this binding, not the raw view.
            LcMessagePlayPopCommentLayoutBinding binding_popCommentMessageLayout = LcMessagePlayPopCommentLayoutBinding.bind(popCommentMessageLayout);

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

            id = R.id.vertical_tool_bar;
            PlaybackVerticalProgressBar verticalToolBar = ViewBindings.findChildViewById(rootView, id);
            if (verticalToolBar == null) {
                break missingId;
            }

            id = R.id.vertical_tool_bar_full_screen;
            PlaybackVerticalProgressBar verticalToolBarFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (verticalToolBarFullScreen == null) {
                break missingId;
            }

            // Reached only when all 22 child lookups returned non-null views.
            return new ProfessionalPlayPluginMessageViewholderBinding((ConstraintLayout) rootView,
                    backToLiveFullScreen,
                    ivFullScreen,
                    ivImageDownload, ivLandFullScreen, ivMore, ivMoreFullScreen, ivMutiTrack,
                    ivMutiTrackFullScreen, ivPlayback, ivPlaybackFullScreen, ivSound,
                    ivSoundFullScreen, llCustomBtns, llOper, operatorContentFullScreen,
                    operatorFullScreen, operatorProgressFullScreen, pbPlaybackVertical,
                    binding_popCommentMessageLayout,
                    portaitLiveBottomLayout, tvCurTime,
                    verticalToolBar, verticalToolBarFullScreen);
        }
        // Because lookups run in a fixed order and stop at the first null, only one name is ever
        // reported; for example, if both iv_more and tv_cur_time are absent, the message names
        // iv_more, since it is checked earlier.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
