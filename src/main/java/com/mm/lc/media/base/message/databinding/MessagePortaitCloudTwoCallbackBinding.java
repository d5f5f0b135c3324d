/*
 * Binds a FrameLayout-rooted view with six required children: a ConstraintLayout, two image views
 * and three text views. bind receives an already inflated root, since no inflate is offered here.
 * It checks each ID in declaration order, stopping at the first absent view, and only when all six
 * exist passes them with the root to the private constructor.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.base.message.R;

public final class MessagePortaitCloudTwoCallbackBinding implements ViewBinding {
  /**
   * Root returned by getRoot; every child field lies beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout cloudTipTvTwoCl;

  @NonNull
  public final ImageView ivCloseCloudTipTwoBtn;

  @NonNull
  public final ImageView ivTwoBtn;

  @NonNull
  public final TextView tvBuyOrCheck;

  @NonNull
  public final TextView tvTwoBtnLeft;

  @NonNull
  public final TextView tvTwoBtnRight;

  private MessagePortaitCloudTwoCallbackBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout cloudTipTvTwoCl, @NonNull ImageView ivCloseCloudTipTwoBtn,
      @NonNull ImageView ivTwoBtn, @NonNull TextView tvBuyOrCheck, @NonNull TextView tvTwoBtnLeft,
      @NonNull TextView tvTwoBtnRight) {
    this.rootView = rootView;
    this.cloudTipTvTwoCl = cloudTipTvTwoCl;
    this.ivCloseCloudTipTwoBtn = ivCloseCloudTipTwoBtn;
    this.ivTwoBtn = ivTwoBtn;
    this.tvBuyOrCheck = tvBuyOrCheck;
    this.tvTwoBtnLeft = tvTwoBtnLeft;
    this.tvTwoBtnRight = tvTwoBtnRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagePortaitCloudTwoCallbackBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    // id is reassigned before each lookup, so a break leaves the failing ID in it; for example,
    // with the first three found and tv_buy_or_check absent, the message names tv_buy_or_check and
    // the two remaining lookups are skipped.
    missingId: {
      id = R.id.cloud_tip_tv_two_cl;
      ConstraintLayout cloudTipTvTwoCl = ViewBindings.findChildViewById(rootView, id);
      if (cloudTipTvTwoCl == null) {
        break missingId;
      }

      id = R.id.iv_close_cloud_tip_two_btn;
      ImageView ivCloseCloudTipTwoBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseCloudTipTwoBtn == null) {
        break missingId;
      }

      id = R.id.iv_two_btn;
      ImageView ivTwoBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivTwoBtn == null) {
        break missingId;
      }

      id = R.id.tv_buy_or_check;
      TextView tvBuyOrCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyOrCheck == null) {
        break missingId;
      }

      id = R.id.tv_two_btn_left;
      TextView tvTwoBtnLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTwoBtnLeft == null) {
        break missingId;
      }

      id = R.id.tv_two_btn_right;
      TextView tvTwoBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTwoBtnRight == null) {
        break missingId;
      }

      // All six lookups succeeded here; the root must be a FrameLayout or the cast throws
      // ClassCastException.
      return new MessagePortaitCloudTwoCallbackBinding((FrameLayout) rootView, cloudTipTvTwoCl,
          ivCloseCloudTipTwoBtn, ivTwoBtn, tvBuyOrCheck, tvTwoBtnLeft, tvTwoBtnRight);
    }
    // Only the break paths reach this point; the resource name makes the thrown message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
