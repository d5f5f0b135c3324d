/*
 * Exposes the children of a FrameLayout-rooted view that holds a close icon, a button, a text view
 * and a ConstraintLayout container. Only bind is offered, so the caller passes in a view inflated
 * elsewhere. bind checks four IDs in a fixed order, failing on the first absent one with a
 * NullPointerException naming it.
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

public final class MessageNoSdcardNoRecordIbCallbackBinding implements ViewBinding {
  /**
   * FrameLayout root; bind casts the given view to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cloudCloseIv;

  @NonNull
  public final TextView openCloudBtn;

  @NonNull
  public final ConstraintLayout openCloudLayout;

  @NonNull
  public final TextView openCloudTv;

  private MessageNoSdcardNoRecordIbCallbackBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cloudCloseIv, @NonNull TextView openCloudBtn,
      @NonNull ConstraintLayout openCloudLayout, @NonNull TextView openCloudTv) {
    this.rootView = rootView;
    this.cloudCloseIv = cloudCloseIv;
    this.openCloudBtn = openCloudBtn;
    this.openCloudLayout = openCloudLayout;
    this.openCloudTv = openCloudTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageNoSdcardNoRecordIbCallbackBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    // Because id is assigned before each lookup, the break leaves the failing ID in place: a found
    // cloud_close_iv but absent open_cloud_btn reports open_cloud_btn.
    missingId: {
      id = R.id.cloud_close_iv;
      ImageView cloudCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (cloudCloseIv == null) {
        break missingId;
      }

      id = R.id.open_cloud_btn;
      TextView openCloudBtn = ViewBindings.findChildViewById(rootView, id);
      if (openCloudBtn == null) {
        break missingId;
      }

      id = R.id.open_cloud_layout;
      ConstraintLayout openCloudLayout = ViewBindings.findChildViewById(rootView, id);
      if (openCloudLayout == null) {
        break missingId;
      }

      id = R.id.open_cloud_tv;
      TextView openCloudTv = ViewBindings.findChildViewById(rootView, id);
      if (openCloudTv == null) {
        break missingId;
      }

      // All four children were found; the cast throws if the root is not a FrameLayout.
      return new MessageNoSdcardNoRecordIbCallbackBinding((FrameLayout) rootView, cloudCloseIv,
          openCloudBtn, openCloudLayout, openCloudTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
