/*
 * Binds message_no_sdcard_and_imsprotect_tip_callback, a LinearLayout root holding two TextViews,
 * a FrameLayout and a ConstraintLayout. The inflate overloads inflate the layout and pass the root
 * to bind. bind resolves tip_tv, learn_more_tv, cloud_close_view and cl_content in that order. It
 * returns a binding only when all four exist, and otherwise throws NullPointerException with the
 * resource name of the first one missing.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_no_sdcard_and_imsprotect_tip_callback.
 */
public final class MessageNoSdcardAndImsprotectTipCallbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tipTv;

  @NonNull
  public final TextView learnMoreTv;

  /**
   * cloudCloseView is a FrameLayout rather than an ImageView, so callers reach its contents
   * through the container.
   */
  @NonNull
  public final FrameLayout cloudCloseView;

  @NonNull
  public final ConstraintLayout clContent;

  private MessageNoSdcardAndImsprotectTipCallbackBinding(@NonNull LinearLayout rootView, @NonNull TextView tipTv, @NonNull TextView learnMoreTv, @NonNull FrameLayout cloudCloseView, @NonNull ConstraintLayout clContent) {
    this.rootView = rootView;
    this.tipTv = tipTv;
    this.learnMoreTv = learnMoreTv;
    this.cloudCloseView = cloudCloseView;
    this.clContent = clContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageNoSdcardAndImsprotectTipCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageNoSdcardAndImsprotectTipCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching under the caller's control. The manual addView fails on a null
    // parent if attachToParent is true.
    View root = inflater.inflate(R.layout.message_no_sdcard_and_imsprotect_tip_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageNoSdcardAndImsprotectTipCallbackBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so after a break id names the failing child. With tip_tv
    // and cl_content both absent, tip_tv is reported.
    missingId: {
      id = R.id.tip_tv;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      id = R.id.learn_more_tv;
      TextView learnMoreTv = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreTv == null) {
        break missingId;
      }

      id = R.id.cloud_close_view;
      FrameLayout cloudCloseView = ViewBindings.findChildViewById(rootView, id);
      if (cloudCloseView == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new MessageNoSdcardAndImsprotectTipCallbackBinding((LinearLayout) rootView, tipTv, learnMoreTv, cloudCloseView, clContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
