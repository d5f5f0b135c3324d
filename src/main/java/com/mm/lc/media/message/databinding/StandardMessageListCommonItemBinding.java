/*
 * Wraps one inflated message-list item layout in typed, final references to its child views, so
 * callers reach each view through a field instead of looking it up by id. The view is either
 * inflated and optionally added to a parent by inflate, or an existing view is passed straight to
 * bind. bind finds every required child under the given root, in a fixed order, and stops at the
 * first one that is absent. If a view is missing, it throws a NullPointerException naming that
 * view's resource. If all are found, it passes them to the private constructor, so a finished
 * instance never holds a null field.
 */
package com.mm.lc.media.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lc.lib.ui.widget.LCImageView;
import com.mm.lc.media.base.message.databinding.MessageListVertialUpgradeItemBinding;
import com.mm.lc.media.message.R;

/**
 * Each instance belongs to exactly one inflated item view; the fields are final, so rebinding a
 * recycled view means calling bind again rather than updating this object.
 */
public final class StandardMessageListCommonItemBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
     * ConstraintLayout; it holds the very View handed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final FrameLayout cardAiLayout;

    @NonNull
    public final CardView cardCover;

    @NonNull
    public final CardView cardReportView;

    @NonNull
    public final ConstraintLayout clAddImage;

    @NonNull
    public final ConstraintLayout clMessageTime;

    @NonNull
    public final ConstraintLayout clMessageUpgradeLayout;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final CardView cvItem;

    @NonNull
    public final ConstraintLayout cvItemContent;

    @NonNull
    public final FrameLayout foldBg;

    /**
     * Typed as plain View, so the lookup accepts whatever view class the layout uses for this id.
     */
    @NonNull
    public final View foldLine;

    @NonNull
    public final CardView foldSmallBg;

    @NonNull
    public final TextView foldTitle;

    @NonNull
    public final ConstraintLayout foldTitleContent;

    @NonNull
    public final LCImageView ivCover;

    @NonNull
    public final ImageView ivCoverLock;

    /**
     * Despite the iv prefix this is typed as a FrameLayout, so image methods are not available on
     * it; callers get a container.
     */
    @NonNull
    public final FrameLayout ivCoverShade;

    @NonNull
    public final ImageView ivMessageReadSpot;

    @NonNull
    public final ImageView ivMessageTypeIcon;

    @NonNull
    public final ImageView ivNo;

    @NonNull
    public final ImageView ivReportNo;

    @NonNull
    public final ImageView ivReportYes;

    @NonNull
    public final ImageView ivYes;

    @NonNull
    public final LinearLayout llMessageCname;

    @NonNull
    public final LinearLayout llMessageTitle;

    @NonNull
    public final LinearLayout messageAiLayout;

    @NonNull
    public final ConstraintLayout messageLayout;

    /**
     * Not a View but a nested binding built from the message_upgrade_layout child; its own views
     * are reached through that binding's fields.
     */
    @NonNull
    public final MessageListVertialUpgradeItemBinding messageUpgradeLayout;

    @NonNull
    public final RelativeLayout reportLayout;

    @NonNull
    public final TextView tvMessageCname;

    @NonNull
    public final TextView tvMessageTime;

    @NonNull
    public final TextView tvMessageTitle;

    @NonNull
    public final TextView tvNo;

    /**
     * Typed as LinearLayout despite the tv prefix, so setText is not available here; the same
     * holds for tvReportRight, tvReportWrong and tvShare.
     */
    @NonNull
    public final LinearLayout tvNotShare;

    @NonNull
    public final TextView tvReportContent;

    @NonNull
    public final LinearLayout tvReportRight;

    @NonNull
    public final LinearLayout tvReportWrong;

    @NonNull
    public final LinearLayout tvShare;

    @NonNull
    public final TextView tvYes;

    /**
     * Private, so bind is the only way to build an instance; bind calls it only after every lookup
     * has succeeded, which is what makes the NonNull marks on the fields hold.
     */
    private StandardMessageListCommonItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout cardAiLayout,
            @NonNull CardView cardCover,
            @NonNull CardView cardReportView,
            @NonNull ConstraintLayout clAddImage,
            @NonNull ConstraintLayout clMessageTime,
            @NonNull ConstraintLayout clMessageUpgradeLayout,
            @NonNull ConstraintLayout content,
            @NonNull CardView cvItem,
            @NonNull ConstraintLayout cvItemContent,
            @NonNull FrameLayout foldBg,
            @NonNull View foldLine,
            @NonNull CardView foldSmallBg,
            @NonNull TextView foldTitle,
            @NonNull ConstraintLayout foldTitleContent,
            @NonNull LCImageView ivCover,
            @NonNull ImageView ivCoverLock,
            @NonNull FrameLayout ivCoverShade,
            @NonNull ImageView ivMessageReadSpot,
            @NonNull ImageView ivMessageTypeIcon,
            @NonNull ImageView ivNo,
            @NonNull ImageView ivReportNo,
            @NonNull ImageView ivReportYes,
            @NonNull ImageView ivYes,
            @NonNull LinearLayout llMessageCname,
            @NonNull LinearLayout llMessageTitle,
            @NonNull LinearLayout messageAiLayout,
            @NonNull ConstraintLayout messageLayout,
            @NonNull MessageListVertialUpgradeItemBinding messageUpgradeLayout,
            @NonNull RelativeLayout reportLayout,
            @NonNull TextView tvMessageCname,
            @NonNull TextView tvMessageTime,
            @NonNull TextView tvMessageTitle,
            @NonNull TextView tvNo,
            @NonNull LinearLayout tvNotShare,
            @NonNull TextView tvReportContent,
            @NonNull LinearLayout tvReportRight,
            @NonNull LinearLayout tvReportWrong,
            @NonNull LinearLayout tvShare,
            @NonNull TextView tvYes
    ) {
        // The argument order must match the call in bind position by position; several parameters
        // share a type, so swapping two of them compiles and silently binds the wrong view.
        this.root = rootView;
        this.cardAiLayout = cardAiLayout;
        this.cardCover = cardCover;
        this.cardReportView = cardReportView;
        this.clAddImage = clAddImage;
        this.clMessageTime = clMessageTime;
        this.clMessageUpgradeLayout = clMessageUpgradeLayout;
        this.content = content;
        this.cvItem = cvItem;
        this.cvItemContent = cvItemContent;
        this.foldBg = foldBg;
        this.foldLine = foldLine;
        this.foldSmallBg = foldSmallBg;
        this.foldTitle = foldTitle;
        this.foldTitleContent = foldTitleContent;
        this.ivCover = ivCover;
        this.ivCoverLock = ivCoverLock;
        this.ivCoverShade = ivCoverShade;
        this.ivMessageReadSpot = ivMessageReadSpot;
        this.ivMessageTypeIcon = ivMessageTypeIcon;
        this.ivNo = ivNo;
        this.ivReportNo = ivReportNo;
        this.ivReportYes = ivReportYes;
        this.ivYes = ivYes;
        this.llMessageCname = llMessageCname;
        this.llMessageTitle = llMessageTitle;
        this.messageAiLayout = messageAiLayout;
        this.messageLayout = messageLayout;
        this.messageUpgradeLayout = messageUpgradeLayout;
        this.reportLayout = reportLayout;
        this.tvMessageCname = tvMessageCname;
        this.tvMessageTime = tvMessageTime;
        this.tvMessageTitle = tvMessageTitle;
        this.tvNo = tvNo;
        this.tvNotShare = tvNotShare;
        this.tvReportContent = tvReportContent;
        this.tvReportRight = tvReportRight;
        this.tvReportWrong = tvReportWrong;
        this.tvShare = tvShare;
        this.tvYes = tvYes;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same stored instance on every call; no lookup happens here.
        return root;
    }

    /**
     * Looks up each child in the order written below and returns a new binding only if all are
     * found; there are no optional views, so any one absent id aborts the whole bind.
     */
    @NonNull
    public static StandardMessageListCommonItemBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, the failure path can still
        // read which id was being looked up when the search stopped.
        int id;
        // Every break in this block jumps straight to the code after it; the only other way out is
        // the return at its end, so reaching the throw always means some lookup came back null.
        missingId: {
            id = R.id.card_ai_layout;
            // findChildViewById searches the descendants of rootView; its generic result is
            // assigned to the declared type, so a view found under this id but of another class
            // fails with a ClassCastException, not with the missing-view error.
            FrameLayout cardAiLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardAiLayout == null) {
                break missingId;
            }

            id = R.id.card_cover;
            // Lookups stop at the first miss: if card_cover were absent, id would still hold
            // R.id.card_cover at the break, and the error would name only that view even if later
            // ones were absent too.
            CardView cardCover = ViewBindings.findChildViewById(rootView, id);
            if (cardCover == null) {
                break missingId;
            }

            id = R.id.card_report_view;
            CardView cardReportView = ViewBindings.findChildViewById(rootView, id);
            if (cardReportView == null) {
                break missingId;
            }

            id = R.id.cl_add_image;
            ConstraintLayout clAddImage = ViewBindings.findChildViewById(rootView, id);
            if (clAddImage == null) {
                break missingId;
            }

            id = R.id.cl_message_time;
            ConstraintLayout clMessageTime = ViewBindings.findChildViewById(rootView, id);
            if (clMessageTime == null) {
                break missingId;
            }

            id = R.id.cl_message_upgrade_layout;
            ConstraintLayout clMessageUpgradeLayout = ViewBindings.findChildViewById(rootView, id);
            if (clMessageUpgradeLayout == null) {
                break missingId;
            }

            id = R.id.content;
            ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.cv_item;
            CardView cvItem = ViewBindings.findChildViewById(rootView, id);
            if (cvItem == null) {
                break missingId;
            }

            id = R.id.cv_item_content;
            ConstraintLayout cvItemContent = ViewBindings.findChildViewById(rootView, id);
            if (cvItemContent == null) {
                break missingId;
            }

            id = R.id.fold_bg;
            FrameLayout foldBg = ViewBindings.findChildViewById(rootView, id);
            if (foldBg == null) {
                break missingId;
            }

            id = R.id.fold_line;
            // Even a plain View must exist here; the null check is the same as for the typed
            // lookups.
            View foldLine = ViewBindings.findChildViewById(rootView, id);
            if (foldLine == null) {
                break missingId;
            }

            id = R.id.fold_small_bg;
            CardView foldSmallBg = ViewBindings.findChildViewById(rootView, id);
            if (foldSmallBg == null) {
                break missingId;
            }

            id = R.id.fold_title;
            TextView foldTitle = ViewBindings.findChildViewById(rootView, id);
            if (foldTitle == null) {
                break missingId;
            }

            id = R.id.fold_title_content;
            ConstraintLayout foldTitleContent = ViewBindings.findChildViewById(rootView, id);
            if (foldTitleContent == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            LCImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_cover_lock;
            ImageView ivCoverLock = ViewBindings.findChildViewById(rootView, id);
            if (ivCoverLock == null) {
                break missingId;
            }

            id = R.id.iv_cover_shade;
            FrameLayout ivCoverShade = ViewBindings.findChildViewById(rootView, id);
            if (ivCoverShade == null) {
                break missingId;
            }

            id = R.id.iv_message_read_spot;
            ImageView ivMessageReadSpot = ViewBindings.findChildViewById(rootView, id);
            if (ivMessageReadSpot == null) {
                break missingId;
            }

            id = R.id.iv_message_type_icon;
            ImageView ivMessageTypeIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivMessageTypeIcon == null) {
                break missingId;
            }

            id = R.id.iv_no;
            ImageView ivNo = ViewBindings.findChildViewById(rootView, id);
            if (ivNo == null) {
                break missingId;
            }

            id = R.id.iv_report_no;
            ImageView ivReportNo = ViewBindings.findChildViewById(rootView, id);
            if (ivReportNo == null) {
                break missingId;
            }

            id = R.id.iv_report_yes;
            ImageView ivReportYes = ViewBindings.findChildViewById(rootView, id);
            if (ivReportYes == null) {
                break missingId;
            }

            id = R.id.iv_yes;
            ImageView ivYes = ViewBindings.findChildViewById(rootView, id);
            if (ivYes == null) {
                break missingId;
            }

            id = R.id.ll_message_cname;
            LinearLayout llMessageCname = ViewBindings.findChildViewById(rootView, id);
            if (llMessageCname == null) {
                break missingId;
            }

            id = R.id.ll_message_title;
            LinearLayout llMessageTitle = ViewBindings.findChildViewById(rootView, id);
            if (llMessageTitle == null) {
                break missingId;
            }

            id = R.id.message_ai_layout;
            LinearLayout messageAiLayout = ViewBindings.findChildViewById(rootView, id);
            if (messageAiLayout == null) {
                break missingId;
            }

            id = R.id.message_layout;
            ConstraintLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
            if (messageLayout == null) {
                break missingId;
            }

            id = R.id.message_upgrade_layout;
            // Looked up as a plain View because only the nested binding's bind needs it, and that
            // call takes a View.
            View messageUpgradeLayout = ViewBindings.findChildViewById(rootView, id);
            if (messageUpgradeLayout == null) {
                break missingId;
            }
            // The null check above runs first, so the nested bind is never given null; it runs
            // before the remaining lookups, so any failure inside it happens ahead of the checks
            // for report_layout onward.
            MessageListVertialUpgradeItemBinding binding_messageUpgradeLayout = MessageListVertialUpgradeItemBinding.bind(messageUpgradeLayout);

            id = R.id.report_layout;
            RelativeLayout reportLayout = ViewBindings.findChildViewById(rootView, id);
            if (reportLayout == null) {
                break missingId;
            }

            id = R.id.tv_message_cname;
            TextView tvMessageCname = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageCname == null) {
                break missingId;
            }

            id = R.id.tv_message_time;
            TextView tvMessageTime = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageTime == null) {
                break missingId;
            }

            id = R.id.tv_message_title;
            TextView tvMessageTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageTitle == null) {
                break missingId;
            }

            id = R.id.tv_no;
            TextView tvNo = ViewBindings.findChildViewById(rootView, id);
            if (tvNo == null) {
                break missingId;
            }

            id = R.id.tv_not_share;
            LinearLayout tvNotShare = ViewBindings.findChildViewById(rootView, id);
            if (tvNotShare == null) {
                break missingId;
            }

            id = R.id.tv_report_content;
            TextView tvReportContent = ViewBindings.findChildViewById(rootView, id);
            if (tvReportContent == null) {
                break missingId;
            }

            id = R.id.tv_report_right;
            LinearLayout tvReportRight = ViewBindings.findChildViewById(rootView, id);
            if (tvReportRight == null) {
                break missingId;
            }

            id = R.id.tv_report_wrong;
            LinearLayout tvReportWrong = ViewBindings.findChildViewById(rootView, id);
            if (tvReportWrong == null) {
                break missingId;
            }

            id = R.id.tv_share;
            LinearLayout tvShare = ViewBindings.findChildViewById(rootView, id);
            if (tvShare == null) {
                break missingId;
            }

            id = R.id.tv_yes;
            TextView tvYes = ViewBindings.findChildViewById(rootView, id);
            if (tvYes == null) {
                break missingId;
            }

            // The cast of rootView happens only after all children are found; a root that is not a
            // ConstraintLayout fails here with a ClassCastException, even though every child
            // lookup succeeded.
            return new StandardMessageListCommonItemBinding(
                    (ConstraintLayout) rootView,
                    cardAiLayout,
                    cardCover,
                    cardReportView,
                    clAddImage,
                    clMessageTime,
                    clMessageUpgradeLayout,
                    content,
                    cvItem,
                    cvItemContent,
                    foldBg,
                    foldLine,
                    foldSmallBg,
                    foldTitle,
                    foldTitleContent,
                    ivCover,
                    ivCoverLock,
                    ivCoverShade,
                    ivMessageReadSpot,
                    ivMessageTypeIcon,
                    ivNo,
                    ivReportNo,
                    ivReportYes,
                    ivYes,
                    llMessageCname,
                    llMessageTitle,
                    messageAiLayout,
                    messageLayout,
                    binding_messageUpgradeLayout,
                    reportLayout,
                    tvMessageCname,
                    tvMessageTime,
                    tvMessageTitle,
                    tvNo,
                    tvNotShare,
                    tvReportContent,
                    tvReportRight,
                    tvReportWrong,
                    tvShare,
                    tvYes
            );
        }
        // Reached only when a required child view is missing; id holds the one that failed
        String resourceName = rootView.getResources().getResourceName(id);
        // getResourceName returns the full name in the form package:id/entry, so the message names
        // the layout id, for example ending in id/card_cover; it throws
        // Resources.NotFoundException instead if id has no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Creates a fresh view tree from the standard_message_list_common_item layout and binds it;
     * each call gives a new view and a new binding.
     */
    @NonNull
    public static StandardMessageListCommonItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so the returned View is the item's own root rather
        // than the parent; parent is still passed so that the root's layout parameters are
        // resolved against it.
        View root = inflater.inflate(R.layout.standard_message_list_common_item, parent, false);
        // Although parent is marked Nullable, passing true here with a null parent makes addView
        // fail, so attaching requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }

        // Binding happens after addView, so if a required view is missing the exception is thrown
        // with the new view already added to parent.
        return bind(root);
    }

}
