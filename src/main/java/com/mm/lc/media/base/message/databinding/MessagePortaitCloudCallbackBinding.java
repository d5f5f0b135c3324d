/*
 * Binds a FrameLayout-rooted tip view holding a text view, a RelativeLayout and a close icon. bind
 * looks up the three children in order and stops at the first absent one with a
 * NullPointerException. The rootFrame field is not looked up: it is the root itself, so it always
 * refers to the same object as getRoot.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.base.message.R;

public final class MessagePortaitCloudCallbackBinding implements ViewBinding {
  /**
   * Same object as rootFrame; both come from the view passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cloudTipTv;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView ivCloseCloudTip;

  @NonNull
  public final FrameLayout rootFrame;

  private MessagePortaitCloudCallbackBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cloudTipTv, @NonNull RelativeLayout content,
      @NonNull ImageView ivCloseCloudTip, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.cloudTipTv = cloudTipTv;
    this.content = content;
    this.ivCloseCloudTip = ivCloseCloudTip;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagePortaitCloudCallbackBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    // After a break, id names the first absent child; if cloud_tip_tv is missing, content and
    // iv_close_cloud_tip are not searched.
    missingId: {
      id = R.id.cloud_tip_tv;
      TextView cloudTipTv = ViewBindings.findChildViewById(rootView, id);
      if (cloudTipTv == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_close_cloud_tip;
      ImageView ivCloseCloudTip = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseCloudTip == null) {
        break missingId;
      }

      // The root needs no lookup or null check, since it is the view passed in; a non-FrameLayout
      // root fails this cast.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new MessagePortaitCloudCallbackBinding((FrameLayout) rootView, cloudTipTv, content,
          ivCloseCloudTip, rootFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
