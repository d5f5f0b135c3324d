/*
 * Binds a layout's controls to typed final fields for a player screen that carries two parallel
 * control sets, one with ib-prefixed ids and one without. inflate builds the layout and passes its
 * root to bind, which finds every required id under that root in order, wraps the included
 * comment-pop layout in its own binding, and throws on the first id it cannot find. Every field of
 * an instance handed back is therefore non-null. The root must be a ConstraintLayout, because bind
 * casts it when constructing the result.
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

public final class ProfessionalPluginMessageOperViewholderBinding implements ViewBinding {
    /**
     * Root view returned by getRoot; it comes from the cast of bind's argument, which runs only
     * after all child lookups pass.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * 多流
     */
    @NonNull
    public final ImageView ibIvMutiTrack;
    /**
     * The ib-prefixed fields mirror the unprefixed ones, for example ibIvPlayback and ivPlayback,
     * but they are distinct views with distinct ids; bind requires both sets, so removing either
     * id from the layout makes bind throw.
     */
    @NonNull
    public final ImageView ibIvPlayback;
    /**
     * 声音
     */
    @NonNull
    public final ImageView ibIvSound;
    @NonNull
    public final LinearLayout ibLlCustomBtns;
    @NonNull
    public final LinearLayout ibLlOper;
    @NonNull
    public final ConstraintLayout ibPortaitLiveBottomLayout;
    /**
     * 更多
     */
    @NonNull
    public final ImageView ivMore;
    /**
     * 多流
     */
    @NonNull
    public final ImageView ivMutiTrack;
    @NonNull
    public final ImageView ivPlayback;
    /**
     * 声音
     */
    @NonNull
    public final ImageView ivSound;
    @NonNull
    public final LinearLayout llCustomBtns;
    @NonNull
    public final LinearLayout llOper;
    /**
     * Typed as PlaybackVerticalProgressBarNew while verticalToolBar is
     * PlaybackVerticalProgressBar; the view found for each id must match its own field type.
     */
    @NonNull
    public final PlaybackVerticalProgressBarNew pbPlaybackVertical;
    /**
     * 弹幕消息布局
     */
    @NonNull
    public final LcMessagePlayPopCommentLayoutBinding popCommentMessageLayout;
    @NonNull
    public final ConstraintLayout portaitLiveBottomLayout;
    /**
     * The only TextView here; it has no ib-prefixed counterpart.
     */
    @NonNull
    public final TextView tvMessageScaleSize;
    @NonNull
    public final PlaybackVerticalProgressBar verticalToolBar;

    /**
     * Private so that only bind constructs instances; the call in bind passes arguments
     * positionally, and many neighbouring parameters share a type, so a reordering here must be
     * matched there.
     */
    private ProfessionalPluginMessageOperViewholderBinding(@NonNull ConstraintLayout rootView,
                                                    @NonNull ImageView ibIvMutiTrack,
                                                    @NonNull ImageView ibIvPlayback, @NonNull ImageView ibIvSound,
                                                    @NonNull LinearLayout ibLlCustomBtns, @NonNull LinearLayout ibLlOper,
                                                    @NonNull ConstraintLayout ibPortaitLiveBottomLayout,
                                                    @NonNull ImageView ivMore, @NonNull ImageView ivMutiTrack,
                                                    @NonNull ImageView ivPlayback, @NonNull ImageView ivSound,
                                                    @NonNull LinearLayout llCustomBtns, @NonNull LinearLayout llOper,
                                                    @NonNull PlaybackVerticalProgressBarNew pbPlaybackVertical,
                                                    @NonNull LcMessagePlayPopCommentLayoutBinding popCommentMessageLayout,
                                                    @NonNull ConstraintLayout portaitLiveBottomLayout,
                                                    @NonNull TextView tvMessageScaleSize,
                                                    @NonNull PlaybackVerticalProgressBar verticalToolBar) {
        this.rootView = rootView;
        this.ibIvMutiTrack = ibIvMutiTrack;
        this.ibIvPlayback = ibIvPlayback;
        this.ibIvSound = ibIvSound;
        this.ibLlCustomBtns = ibLlCustomBtns;
        this.ibLlOper = ibLlOper;
        this.ibPortaitLiveBottomLayout = ibPortaitLiveBottomLayout;
        this.ivMore = ivMore;
        this.ivMutiTrack = ivMutiTrack;
        this.ivPlayback = ivPlayback;
        this.ivSound = ivSound;
        this.llCustomBtns = llCustomBtns;
        this.llOper = llOper;
        this.pbPlaybackVertical = pbPlaybackVertical;
        this.popCommentMessageLayout = popCommentMessageLayout;
        this.portaitLiveBottomLayout = portaitLiveBottomLayout;
        this.tvMessageScaleSize = tvMessageScaleSize;
        this.verticalToolBar = verticalToolBar;
    }

    /**
     * Returns the same root on every call.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout, optionally adds it to parent, then binds it; passing attachToParent
     * true with a null parent throws at addView.
     */
    @NonNull
    public static ProfessionalPluginMessageOperViewholderBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so the returned view is the layout root and not parent, which is
        // what bind must start from.
        View root = inflater.inflate(R.layout.professional_plugin_message_oper_viewholder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a fully populated binding or throws NullPointerException carrying the resource name
     * of the first missing id; it never returns null.
     */
    @NonNull
    public static ProfessionalPluginMessageOperViewholderBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each failed lookup breaks to the code after this block; success leaves through the
        // return at its end.
        missingId: {
            // The ib-prefixed ids are checked first, so if one of them and one unprefixed id are
            // both absent, the error names the ib-prefixed one.
            id = R.id.ib_iv_muti_track;
            ImageView ibIvMutiTrack = ViewBindings.findChildViewById(rootView, id);
            if (ibIvMutiTrack == null) {
                break missingId;
            }

            id = R.id.ib_iv_playback;
            ImageView ibIvPlayback = ViewBindings.findChildViewById(rootView, id);
            if (ibIvPlayback == null) {
                break missingId;
            }

            id = R.id.ib_iv_sound;
            ImageView ibIvSound = ViewBindings.findChildViewById(rootView, id);
            if (ibIvSound == null) {
                break missingId;
            }

            id = R.id.ib_ll_custom_btns;
            LinearLayout ibLlCustomBtns = ViewBindings.findChildViewById(rootView, id);
            if (ibLlCustomBtns == null) {
                break missingId;
            }

            id = R.id.ib_ll_oper;
            LinearLayout ibLlOper = ViewBindings.findChildViewById(rootView, id);
            if (ibLlOper == null) {
                break missingId;
            }

            id = R.id.ib_portait_live_bottom_layout;
            ConstraintLayout ibPortaitLiveBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (ibPortaitLiveBottomLayout == null) {
                break missingId;
            }

            id = R.id.iv_more;
            ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.iv_muti_track;
            ImageView ivMutiTrack = ViewBindings.findChildViewById(rootView, id);
            if (ivMutiTrack == null) {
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

            id = R.id.ll_oper;
            LinearLayout llOper = ViewBindings.findChildViewById(rootView, id);
            if (llOper == null) {
                break missingId;
            }

            id = R.id.pb_playback_vertical;
            PlaybackVerticalProgressBarNew pbPlaybackVertical = ViewBindings.findChildViewById(rootView, id);
            if (pbPlaybackVertical == null) {
                break missingId;
            }

            // Kept as a plain View because its typed children are resolved by the nested binding's
            // bind, not here.
            id = R.id.pop_comment_message_layout;
            View popCommentMessageLayout = ViewBindings.findChildViewById(rootView, id);
            if (popCommentMessageLayout == null) {
                break missingId;
            }
            // Stored as the nested binding; its views are reached through that object's fields or
            // getRoot.
            LcMessagePlayPopCommentLayoutBinding binding_popCommentMessageLayout = LcMessagePlayPopCommentLayoutBinding.bind(popCommentMessageLayout);

            id = R.id.portait_live_bottom_layout;
            ConstraintLayout portaitLiveBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (portaitLiveBottomLayout == null) {
                break missingId;
            }

            id = R.id.tv_message_scale_size;
            TextView tvMessageScaleSize = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageScaleSize == null) {
                break missingId;
            }

            id = R.id.vertical_tool_bar;
            PlaybackVerticalProgressBar verticalToolBar = ViewBindings.findChildViewById(rootView, id);
            if (verticalToolBar == null) {
                break missingId;
            }

            // Reached only after all 17 child lookups succeeded; the cast of rootView happens
            // here.
            return new ProfessionalPluginMessageOperViewholderBinding((ConstraintLayout) rootView,
                    ibIvMutiTrack, ibIvPlayback, ibIvSound, ibLlCustomBtns, ibLlOper,
                    ibPortaitLiveBottomLayout, ivMore, ivMutiTrack, ivPlayback, ivSound,
                    llCustomBtns, llOper, pbPlaybackVertical, binding_popCommentMessageLayout,
                    portaitLiveBottomLayout, tvMessageScaleSize, verticalToolBar);
        }
        // id still holds the last id tried, which is the one whose lookup returned null;
        // getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
