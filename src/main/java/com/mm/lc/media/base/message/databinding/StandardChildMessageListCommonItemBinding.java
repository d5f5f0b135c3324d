/*
 * Holds typed references to the views of the standard_child_message_list_common_item layout, so
 * callers reach them without their own lookups. A caller either calls inflate, which builds the
 * layout and hands its root to bind, or calls bind on a root that already exists. bind resolves
 * every required child in a fixed order and passes them all to the private constructor, so an
 * instance exists only once every lookup has succeeded. The root must be a ConstraintLayout, and
 * the upgrade section is exposed as a nested binding rather than as a plain view.
 */
package com.mm.lc.media.base.message.databinding;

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
import com.mm.lc.media.base.message.R;

/**
 * Every field is final and set once in the constructor, so each reference stays tied to the single
 * view tree that was bound.
 */
public final class StandardChildMessageListCommonItemBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; bind casts it to
   * ConstraintLayout, so a root of any other type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
  public final CardView cvItem;

  @NonNull
  public final LCImageView ivCover;

  @NonNull
  public final ImageView ivCoverLock;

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
   * Unlike the other fields this is a binding, not a view: bind wraps the view found at
   * message_upgrade_layout with MessageListVertialUpgradeItemBinding.bind, and callers reach that
   * section's contents through this object.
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
   * Private so that instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private StandardChildMessageListCommonItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cardAiLayout, @NonNull CardView cardCover,
      @NonNull CardView cardReportView, @NonNull ConstraintLayout clAddImage,
      @NonNull ConstraintLayout clMessageTime, @NonNull ConstraintLayout clMessageUpgradeLayout,
      @NonNull CardView cvItem, @NonNull LCImageView ivCover, @NonNull ImageView ivCoverLock,
      @NonNull FrameLayout ivCoverShade, @NonNull ImageView ivMessageReadSpot,
      @NonNull ImageView ivMessageTypeIcon, @NonNull ImageView ivNo, @NonNull ImageView ivReportNo,
      @NonNull ImageView ivReportYes, @NonNull ImageView ivYes,
      @NonNull LinearLayout llMessageCname, @NonNull LinearLayout llMessageTitle,
      @NonNull LinearLayout messageAiLayout, @NonNull ConstraintLayout messageLayout,
      @NonNull MessageListVertialUpgradeItemBinding messageUpgradeLayout,
      @NonNull RelativeLayout reportLayout, @NonNull TextView tvMessageCname,
      @NonNull TextView tvMessageTime, @NonNull TextView tvMessageTitle, @NonNull TextView tvNo,
      @NonNull LinearLayout tvNotShare, @NonNull TextView tvReportContent,
      @NonNull LinearLayout tvReportRight, @NonNull LinearLayout tvReportWrong,
      @NonNull LinearLayout tvShare, @NonNull TextView tvYes) {
    this.rootView = rootView;
    this.cardAiLayout = cardAiLayout;
    this.cardCover = cardCover;
    this.cardReportView = cardReportView;
    this.clAddImage = clAddImage;
    this.clMessageTime = clMessageTime;
    this.clMessageUpgradeLayout = clMessageUpgradeLayout;
    this.cvItem = cvItem;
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

  /**
   * Returns the same root view that was passed to bind, typed as ConstraintLayout to meet the
   * ViewBinding contract.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must not be
   * null, because addView is called on it directly. With a non-null parent and false, the parent
   * only supplies layout parameters for the root.
   */
  @NonNull
  public static StandardChildMessageListCommonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own top view; with true it would return
    // parent instead, and bind would search and cast the wrong view, so attaching is done
    // afterwards with addView.
    View root = inflater.inflate(R.layout.standard_child_message_list_common_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView by id with ViewBindings.findChildViewById and builds
   * the binding only if all of them are present. The lookups run in the order written. The first
   * one that returns null leaves the labeled block through break and skips the constructor, so
   * only that first missing view is reported even when several are absent. The root itself is not
   * looked up; it is only cast when the binding is built.
   */
  @NonNull
  public static StandardChildMessageListCommonItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The labeled block gives every failure a single exit. A full pass ends with the return inside
    // it, so reaching the code after the block always means some lookup returned null, and id
    // still holds that lookup's id.
    missingId: {
      id = R.id.card_ai_layout;
      FrameLayout cardAiLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardAiLayout == null) {
        break missingId;
      }

      id = R.id.card_cover;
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

      // For example, if cv_item is absent, the six lookups above succeed, id is set to
      // R.id.cv_item here, the check below breaks out, and the exception names cv_item's resource.
      id = R.id.cv_item;
      CardView cvItem = ViewBindings.findChildViewById(rootView, id);
      if (cvItem == null) {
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
      // Fetched as a plain View because it is not stored itself; the nested binding built from it
      // below is stored instead.
      View messageUpgradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageUpgradeLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any failure raised by this nested bind surfaces
      // ahead of a missing report_layout or any later view.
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

      // Reached only when every lookup succeeded. The cast requires the layout's root to be a
      // ConstraintLayout; any other root raises ClassCastException here rather than the
      // missing-view exception. Arguments follow the constructor's parameter order, so adding a
      // view means changing the field, the constructor and this call together.
      return new StandardChildMessageListCommonItemBinding((ConstraintLayout) rootView,
          cardAiLayout, cardCover, cardReportView, clAddImage, clMessageTime,
          clMessageUpgradeLayout, cvItem, ivCover, ivCoverLock, ivCoverShade, ivMessageReadSpot,
          ivMessageTypeIcon, ivNo, ivReportNo, ivReportYes, ivYes, llMessageCname, llMessageTitle,
          messageAiLayout, messageLayout, binding_messageUpgradeLayout, reportLayout,
          tvMessageCname, tvMessageTime, tvMessageTitle, tvNo, tvNotShare, tvReportContent,
          tvReportRight, tvReportWrong, tvShare, tvYes);
    }
    // Converts the id left by the failing lookup into its full resource name, in
    // package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A failed bind reaches callers as NullPointerException, and no partially filled binding is
    // ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
