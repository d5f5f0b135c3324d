/*
 * Wraps one inflated layout: inflate builds the view tree and passes it to bind, which looks up
 * twelve required child views by id in a fixed order and hands them, with the root cast to
 * FrameLayout, to the private constructor. The resulting object holds only final references, so
 * callers read the views from its public fields and getRoot. A binding exists only if every lookup
 * succeeded; the first missing id stops the search and becomes an exception naming that id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.baseplaymodule.ui.RecordProgressBar;
import com.mm.lc.media.preview.R;

/**
 * Binds the views of biz_media_preview_record_play_layout (the live page's portrait record player: its window, controls and progress). Field names are the layout ids in camel case; every
 * listed view is required.
 */
public final class BizMediaPreviewRecordPlayLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, kept apart from the twelve child fields and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final RecordProgressBar progressBar;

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
  public final ImageView ivFullScreen;

  @NonNull
  public final TextView tvDoubleSpeed;

  @NonNull
  public final TextView tvRecording;

  /**
   * Private so that instances come only from bind, after every view was found; it stores the
   * references as given.
   */
  private BizMediaPreviewRecordPlayLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flVideo, @NonNull LinearLayout controlLayout, @NonNull RecordProgressBar progressBar, @NonNull LinearLayout recordControlLayout, @NonNull ImageView ivPlay, @NonNull ImageView ivSound, @NonNull ImageView ivSpeed, @NonNull ImageView ivBackward, @NonNull ImageView ivForward, @NonNull ImageView ivFullScreen, @NonNull TextView tvDoubleSpeed, @NonNull TextView tvRecording) {
    this.rootView = rootView;
    this.flVideo = flVideo;
    this.controlLayout = controlLayout;
    this.progressBar = progressBar;
    this.recordControlLayout = recordControlLayout;
    this.ivPlay = ivPlay;
    this.ivSound = ivSound;
    this.ivSpeed = ivSpeed;
    this.ivBackward = ivBackward;
    this.ivForward = ivForward;
    this.ivFullScreen = ivFullScreen;
    this.tvDoubleSpeed = tvDoubleSpeed;
    this.tvRecording = tvRecording;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BizMediaPreviewRecordPlayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the inflated root rather than the parent, which bind
    // needs; the parent still supplies layout params, and the view is added by hand afterwards.
    View root = inflater.inflate(R.layout.biz_media_preview_record_play_layout, parent, false);
    if (attachToParent) {
      // parent is nullable, but attachToParent true with a null parent fails here with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BizMediaPreviewRecordPlayLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its id, so a break leaves id holding the one that was missing; for
    // example, if tv_double_speed is absent, the block breaks there and the message names it.
    missingId: {
      id = R.id.fl_video;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing matches.
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.control_layout;
      LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RecordProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.record_control_layout;
      LinearLayout recordControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordControlLayout == null) {
        break missingId;
      }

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

      id = R.id.iv_full_screen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.tv_double_speed;
      TextView tvDoubleSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDoubleSpeed == null) {
        break missingId;
      }

      id = R.id.tv_recording;
      TextView tvRecording = ViewBindings.findChildViewById(rootView, id);
      if (tvRecording == null) {
        break missingId;
      }
      // The cast needs the root to be a FrameLayout; any other root type throws ClassCastException
      // here.
      return new BizMediaPreviewRecordPlayLayoutBinding((FrameLayout) rootView, flVideo, controlLayout, progressBar, recordControlLayout, ivPlay, ivSound, ivSpeed, ivBackward, ivForward, ivFullScreen, tvDoubleSpeed, tvRecording);
    }
    // getResourceName turns the numeric id back into its package:type/name form for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
