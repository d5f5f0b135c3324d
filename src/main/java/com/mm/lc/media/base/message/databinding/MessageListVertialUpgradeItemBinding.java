/*
 * Wraps an already inflated upgrade item view, exposing its five required children as final
 * fields. The class offers bind but no inflate, so callers inflate the layout themselves and pass
 * its root in. bind checks each child in declaration order and stops at the first one absent,
 * turning it into a NullPointerException that carries the resource name.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.base.message.R;

public final class MessageListVertialUpgradeItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; the child fields are all found beneath this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clUpgrade;

  @NonNull
  public final ImageView ivMessageUpgradeIcon;

  @NonNull
  public final LinearLayout llUpgradeTitle;

  @NonNull
  public final TextView tvUpgrade;

  @NonNull
  public final TextView tvUpgradeTitle;

  private MessageListVertialUpgradeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUpgrade, @NonNull ImageView ivMessageUpgradeIcon,
      @NonNull LinearLayout llUpgradeTitle, @NonNull TextView tvUpgrade,
      @NonNull TextView tvUpgradeTitle) {
    this.rootView = rootView;
    this.clUpgrade = clUpgrade;
    this.ivMessageUpgradeIcon = ivMessageUpgradeIcon;
    this.llUpgradeTitle = llUpgradeTitle;
    this.tvUpgrade = tvUpgrade;
    this.tvUpgradeTitle = tvUpgradeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageListVertialUpgradeItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    // Every failed lookup breaks here with id still set, so only the first absent view in this
    // order is reported; if cl_upgrade is missing, nothing after it is searched.
    missingId: {
      id = R.id.cl_upgrade;
      ConstraintLayout clUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (clUpgrade == null) {
        break missingId;
      }

      id = R.id.iv_message_upgrade_icon;
      ImageView ivMessageUpgradeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageUpgradeIcon == null) {
        break missingId;
      }

      id = R.id.ll_upgrade_title;
      LinearLayout llUpgradeTitle = ViewBindings.findChildViewById(rootView, id);
      if (llUpgradeTitle == null) {
        break missingId;
      }

      id = R.id.tv_upgrade;
      TextView tvUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_title;
      TextView tvUpgradeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; a root other than ConstraintLayout fails the
      // cast.
      return new MessageListVertialUpgradeItemBinding((ConstraintLayout) rootView, clUpgrade,
          ivMessageUpgradeIcon, llUpgradeTitle, tvUpgrade, tvUpgradeTitle);
    }
    // getResourceName turns the numeric ID into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
