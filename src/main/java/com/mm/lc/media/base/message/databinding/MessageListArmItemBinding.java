/*
 * Binds the views of the message_list_arm_item layout to typed fields so callers reach them
 * without repeated lookups. inflate builds the view tree and hands its root to bind. bind finds
 * five required children by resource ID in a fixed order and passes them, with the root cast to
 * ConstraintLayout, to the private constructor; the resulting references never change.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.base.message.R;

public final class MessageListArmItemBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout armRootLayout;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final TextView tvAiTip;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGotoSetting;

  private MessageListArmItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout armRootLayout, @NonNull ImageView ivContent,
      @NonNull TextView tvAiTip, @NonNull TextView tvContent, @NonNull TextView tvGotoSetting) {
    this.rootView = rootView;
    this.armRootLayout = armRootLayout;
    this.ivContent = ivContent;
    this.tvAiTip = tvAiTip;
    this.tvContent = tvContent;
    this.tvGotoSetting = tvGotoSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageListArmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent while
    // still taking layout params from the parent, so bind below always receives the right view.
    View root = inflater.inflate(R.layout.message_list_arm_item, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageListArmItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    // id always holds the ID being checked, so after a break it names the first absent view: with
    // arm_root found but iv_content absent, the error cites iv_content and the later lookups never
    // run.
    missingId: {
      id = R.id.arm_root;
      ConstraintLayout armRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (armRootLayout == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.tv_ai_tip;
      TextView tvAiTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAiTip == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_goto_setting;
      TextView tvGotoSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoSetting == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new MessageListArmItemBinding((ConstraintLayout) rootView, armRootLayout, ivContent,
          tvAiTip, tvContent, tvGotoSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
