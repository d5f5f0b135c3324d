/*
 * Looks up twenty-eight views of one message row by id, plus the included upgrade banner, and
 * exposes them as typed fields. inflate creates the row and defers to bind. bind follows IDS in
 * order into an array, then binds the include through MessageListVertialUpgradeItemBinding. The
 * constructor then casts each array slot to its field, so the order of IDS and of the slot indexes
 * must stay the same.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lc.lib.ui.widget.LCImageView;
import com.mm.lc.media.base.message.databinding.MessageListVertialUpgradeItemBinding;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.SwipeLayout;

/**
 * Binding for professional_message_play_layout_message_list_item: one row of the professional
 * player's message list (a swipe row over the message, and the upgrade banner below it, an
 * included message_list_vertial_upgrade_item). bind fails on the first view that is missing.
 */
public final class ProfessionalMessagePlayLayoutMessageListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout messageLayout;
    @NonNull
    public final TextView tvMessageTitle;
    @NonNull
    public final TextView tvMessageTime;
    @NonNull
    public final TextView tvMessageCname;
    @NonNull
    public final LinearLayout llMessageCname;
    @NonNull
    public final LCImageView ivCover;
    @NonNull
    public final ImageView ivCoverLock;
    @NonNull
    public final ImageView ivMessageTypeIcon;
    @NonNull
    public final ImageView ivMessageReadSpot;
    /**
     * Its id, swipe_layout, is also the tag key RecyclerSwipeAdapter uses to mark a SwipeLayout
     * whose open listener is already added.
     */
    @NonNull
    public final SwipeLayout swipeLayout;
    @NonNull
    public final ConstraintLayout swipeLayoutContent;
    @NonNull
    public final FrameLayout ivCoverShade;
    @NonNull
    public final ConstraintLayout clMessageUpgradeLayout;
    @NonNull
    public final FrameLayout cardAiLayout;
    @NonNull
    public final LinearLayout tvReportWrong;
    @NonNull
    public final LinearLayout tvReportRight;
    @NonNull
    public final CardView cardReportView;
    @NonNull
    public final LinearLayout tvNotShare;
    @NonNull
    public final LinearLayout tvShare;
    @NonNull
    public final ImageView ivReportNo;
    @NonNull
    public final ImageView ivReportYes;
    @NonNull
    public final TextView tvReportContent;
    @NonNull
    public final ConstraintLayout foldTitleContent;
    @NonNull
    public final TextView foldTitle;
    @NonNull
    public final FrameLayout foldBg;
    @NonNull
    public final View foldLine;
    @NonNull
    public final CardView foldSmallBg;
    @NonNull
    public final ConstraintLayout clAddImage;
    @NonNull
    public final MessageListVertialUpgradeItemBinding layoutUpgrade;

    /**
     * Slot indexes follow IDS: views[9] is swipe_layout, cast to SwipeLayout, and views[27] is
     * cl_add_image. Changing one order without the other mis-casts or binds the wrong view.
     */
    private ProfessionalMessagePlayLayoutMessageListItemBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views,
            @NonNull MessageListVertialUpgradeItemBinding layoutUpgrade) {
        this.rootView = rootView;
        this.messageLayout = (ConstraintLayout) views[0];
        this.tvMessageTitle = (TextView) views[1];
        this.tvMessageTime = (TextView) views[2];
        this.tvMessageCname = (TextView) views[3];
        this.llMessageCname = (LinearLayout) views[4];
        this.ivCover = (LCImageView) views[5];
        this.ivCoverLock = (ImageView) views[6];
        this.ivMessageTypeIcon = (ImageView) views[7];
        this.ivMessageReadSpot = (ImageView) views[8];
        this.swipeLayout = (SwipeLayout) views[9];
        this.swipeLayoutContent = (ConstraintLayout) views[10];
        this.ivCoverShade = (FrameLayout) views[11];
        this.clMessageUpgradeLayout = (ConstraintLayout) views[12];
        this.cardAiLayout = (FrameLayout) views[13];
        this.tvReportWrong = (LinearLayout) views[14];
        this.tvReportRight = (LinearLayout) views[15];
        this.cardReportView = (CardView) views[16];
        this.tvNotShare = (LinearLayout) views[17];
        this.tvShare = (LinearLayout) views[18];
        this.ivReportNo = (ImageView) views[19];
        this.ivReportYes = (ImageView) views[20];
        this.tvReportContent = (TextView) views[21];
        this.foldTitleContent = (ConstraintLayout) views[22];
        this.foldTitle = (TextView) views[23];
        this.foldBg = (FrameLayout) views[24];
        // The cast to View has no effect, so fold_line may be any view class.
        this.foldLine = (View) views[25];
        this.foldSmallBg = (CardView) views[26];
        this.clAddImage = (ConstraintLayout) views[27];
        this.layoutUpgrade = layoutUpgrade;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfessionalMessagePlayLayoutMessageListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.professional_message_play_layout_message_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Twenty-eight ids, indexes 0 to 27. layout_upgrade is left out and bound separately as an
     * include.
     */
    private static final int[] IDS = {
            R.id.message_layout, R.id.tv_message_title, R.id.tv_message_time,
            R.id.tv_message_cname, R.id.ll_message_cname, R.id.iv_cover,
            R.id.iv_cover_lock, R.id.iv_message_type_icon, R.id.iv_message_read_spot,
            R.id.swipe_layout, R.id.swipe_layout_content, R.id.iv_cover_shade,
            R.id.cl_message_upgrade_layout, R.id.card_ai_layout, R.id.tv_report_wrong,
            R.id.tv_report_right, R.id.card_report_view, R.id.tv_not_share,
            R.id.tv_share, R.id.iv_report_no, R.id.iv_report_yes,
            R.id.tv_report_content, R.id.fold_title_content, R.id.fold_title,
            R.id.fold_bg, R.id.fold_line, R.id.fold_small_bg,
            R.id.cl_add_image,
    };

    @NonNull
    public static ProfessionalMessagePlayLayoutMessageListItemBinding bind(@NonNull View rootView) {
        // Stops at the first id with no matching child, so each call reports at most one missing
        // view; later ids are not searched.
        View[] views = new View[IDS.length];
        for (int i = 0; i < IDS.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, IDS[i]);
            if (views[i] == null) {
                throw missing(rootView, IDS[i]);
            }
        }
        // Looked up only after all twenty-eight plain views are found.
        View layoutUpgrade = ViewBindings.findChildViewById(rootView, R.id.layout_upgrade);
        if (layoutUpgrade == null) {
            throw missing(rootView, R.id.layout_upgrade);
        }
        // The root must be a ConstraintLayout, or this cast throws ClassCastException. The include
        // root is wrapped in its own binding and exposed as layoutUpgrade.
        return new ProfessionalMessagePlayLayoutMessageListItemBinding((ConstraintLayout) rootView, views,
                MessageListVertialUpgradeItemBinding.bind(layoutUpgrade));
    }

    /**
     * Builds the exception but does not throw it; bind throws what this returns, with the id's
     * full resource name in the message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
