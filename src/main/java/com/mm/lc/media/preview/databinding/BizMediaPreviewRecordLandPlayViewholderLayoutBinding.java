/*
 * Looks up each required child of the landscape record-player layout once and keeps it in a final
 * field, so callers reach the views without further searches. inflate inflates without attaching
 * and then adds the root to the parent itself when asked. bind checks the ids in a fixed order and
 * throws on the first one that is absent, so a binding either holds every view or is never made.
 */
package com.mm.lc.media.preview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.baseplaymodule.ui.RecordProgressBar;
import com.mm.lc.media.preview.R;

/**
 * Binds the views of biz_media_preview_record_land_play_viewholder_layout (the live page's landscape record player controls). Field names are the layout ids in camel case; every
 * listed view is required.
 */
public final class BizMediaPreviewRecordLandPlayViewholderLayoutBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts it to FrameLayout, so the layout root must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each field's type must match the view's class in the layout, or bind fails with a cast error
   * instead of a missing-view error.
   */
  @NonNull
  public final LinearLayout landControlLayout;

  @NonNull
  public final ImageView ivBack;

  /**
   * A custom progress view from the play module, so the layout must use that class for this id.
   */
  @NonNull
  public final RecordProgressBar playbackProgressBar;

  @NonNull
  public final LinearLayout recordControlLayout;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivSound;

  @NonNull
  public final ImageView ivSpeed;

  @NonNull
  public final ImageView ivBackward;

  @NonNull
  public final ImageView ivForward;

  @NonNull
  public final ImageView ivSnap;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final TextView tvDoubleSpeed;

  @NonNull
  public final LinearLayout viewSpeedPanel;

  @NonNull
  public final RecyclerView rvSpeed;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private BizMediaPreviewRecordLandPlayViewholderLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout landControlLayout, @NonNull ImageView ivBack, @NonNull RecordProgressBar playbackProgressBar, @NonNull LinearLayout recordControlLayout, @NonNull ImageView ivPlay, @NonNull ImageView ivSound, @NonNull ImageView ivSpeed, @NonNull ImageView ivBackward, @NonNull ImageView ivForward, @NonNull ImageView ivSnap, @NonNull ImageView ivRecord, @NonNull ImageView ivCollect, @NonNull ImageView ivFullScreen, @NonNull LinearLayout tipLayout, @NonNull TextView tvDoubleSpeed, @NonNull LinearLayout viewSpeedPanel, @NonNull RecyclerView rvSpeed) {
    this.rootView = rootView;
    this.landControlLayout = landControlLayout;
    this.ivBack = ivBack;
    this.playbackProgressBar = playbackProgressBar;
    this.recordControlLayout = recordControlLayout;
    this.ivPlay = ivPlay;
    this.ivSound = ivSound;
    this.ivSpeed = ivSpeed;
    this.ivBackward = ivBackward;
    this.ivForward = ivForward;
    this.ivSnap = ivSnap;
    this.ivRecord = ivRecord;
    this.ivCollect = ivCollect;
    this.ivFullScreen = ivFullScreen;
    this.tipLayout = tipLayout;
    this.tvDoubleSpeed = tvDoubleSpeed;
    this.viewSpeedPanel = viewSpeedPanel;
    this.rvSpeed = rvSpeed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root as a FrameLayout, narrowing the type declared by ViewBinding.
    return rootView;
  }

  @NonNull
  public static BizMediaPreviewRecordLandPlayViewholderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached even when attaching, so the result is the layout's own root rather than
    // the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.biz_media_preview_record_land_play_viewholder_layout, parent, false);
    // attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BizMediaPreviewRecordLandPlayViewholderLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a failed lookup it names the missing view.
    int id;
    // A labelled block: any missing view breaks out to the error below, and only a complete set
    // reaches the return inside.
    missingId: {
      id = R.id.land_control_layout;
      // findChildViewById searches the root's descendants by id, not the root itself, and returns
      // null when none matches.
      LinearLayout landControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (landControlLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.playback_progress_bar;
      RecordProgressBar playbackProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playbackProgressBar == null) {
        break missingId;
      }

      id = R.id.record_control_layout;
      LinearLayout recordControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordControlLayout == null) {
        break missingId;
      }

      // The checks run in layout order, and the first null ends the search, so only one missing id
      // is reported.
      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.iv_speed;
      ImageView ivSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeed == null) {
        break missingId;
      }

      id = R.id.iv_backward;
      ImageView ivBackward = ViewBindings.findChildViewById(rootView, id);
      if (ivBackward == null) {
        break missingId;
      }

      id = R.id.iv_forward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.iv_snap;
      ImageView ivSnap = ViewBindings.findChildViewById(rootView, id);
      if (ivSnap == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_full_screen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      // The remaining views are checked the same way; when several are missing, this order decides
      // which id the error names.
      id = R.id.tip_layout;
      LinearLayout tipLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipLayout == null) {
        break missingId;
      }

      id = R.id.tv_double_speed;
      TextView tvDoubleSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDoubleSpeed == null) {
        break missingId;
      }

      id = R.id.view_speed_panel;
      LinearLayout viewSpeedPanel = ViewBindings.findChildViewById(rootView, id);
      if (viewSpeedPanel == null) {
        break missingId;
      }

      // The last lookup; passing it means all seventeen child views were found.
      id = R.id.rv_speed;
      RecyclerView rvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (rvSpeed == null) {
        break missingId;
      }
      // The root is cast to FrameLayout without a check, so a root of another type throws
      // ClassCastException here.
      return new BizMediaPreviewRecordLandPlayViewholderLayoutBinding((FrameLayout) rootView, landControlLayout, ivBack, playbackProgressBar, recordControlLayout, ivPlay, ivSound, ivSpeed, ivBackward, ivForward, ivSnap, ivRecord, ivCollect, ivFullScreen, tipLayout, tvDoubleSpeed, viewSpeedPanel, rvSpeed);
    }
    // getResourceName gives the id's full package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view always ends here, so bind never returns a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
