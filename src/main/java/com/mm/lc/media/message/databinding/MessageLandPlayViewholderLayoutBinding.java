/*
 * Binds the landscape play layout: a LinearLayout root, its required child views and a nested
 * MessageErrorFeedbackLayoutBinding for the included error_feedback view. inflate builds the tree
 * and passes it to bind. bind searches the root's descendants by id in a fixed order and builds
 * the binding only when all are found. A missing view stops the search at that id, whose resource
 * name goes into the thrown exception. The resulting public final fields keep the same views for
 * the binding's lifetime.
 */
package com.mm.lc.media.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.baseplaymodule.ui.RecordProgressBar;
import com.mm.lc.media.message.R;

/**
 * Binding for message_land_play_viewholder_layout.
 */
public final class MessageLandPlayViewholderLayoutBinding implements ViewBinding {
  /**
   * This is the inflated root, returned by getRoot. It is typed as LinearLayout because bind casts
   * the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvName;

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
  public final ImageView ivLandscapeFishEyeMode;

  @NonNull
  public final LinearLayout llLandFishEyeMode;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ConstraintLayout clBottomBar;

  @NonNull
  public final ImageView ivLandMsgList;

  @NonNull
  public final ImageView ivSnap;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivLandscapeWindowRadio;

  @NonNull
  public final TextView tv2xSpeed;

  @NonNull
  public final RecordProgressBar messageLandProgressBar;

  @NonNull
  public final LinearLayout llPlay;

  @NonNull
  public final ImageView ivBack;

  /**
   * This is a binding rather than a view. It is built by MessageErrorFeedbackLayoutBinding.bind
   * from the view under error_feedback, so it holds that view's ConstraintLayout and
   * ExpandableTextView.
   */
  @NonNull
  public final MessageErrorFeedbackLayoutBinding errorFeedback;

  @NonNull
  public final RecyclerView speedList;

  @NonNull
  public final FrameLayout speedLayout;

  @NonNull
  public final ImageView ivPlayani;

  /**
   * Private, so only bind creates instances, and only after every argument has been found
   * non-null.
   */
  private MessageLandPlayViewholderLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCurTime, @NonNull TextView tvName, @NonNull ImageView ivPlay, @NonNull ImageView ivSound, @NonNull ImageView ivSpeed, @NonNull ImageView ivBackward, @NonNull ImageView ivForward, @NonNull ImageView ivLandscapeFishEyeMode, @NonNull LinearLayout llLandFishEyeMode, @NonNull LinearLayout llTitle, @NonNull ConstraintLayout clBottomBar, @NonNull ImageView ivLandMsgList, @NonNull ImageView ivSnap, @NonNull ImageView ivRecord, @NonNull ImageView ivCollect, @NonNull ImageView ivLandscapeWindowRadio, @NonNull TextView tv2xSpeed, @NonNull RecordProgressBar messageLandProgressBar, @NonNull LinearLayout llPlay, @NonNull ImageView ivBack, @NonNull MessageErrorFeedbackLayoutBinding errorFeedback, @NonNull RecyclerView speedList, @NonNull FrameLayout speedLayout, @NonNull ImageView ivPlayani) {
    this.rootView = rootView;
    this.tvCurTime = tvCurTime;
    this.tvName = tvName;
    this.ivPlay = ivPlay;
    this.ivSound = ivSound;
    this.ivSpeed = ivSpeed;
    this.ivBackward = ivBackward;
    this.ivForward = ivForward;
    this.ivLandscapeFishEyeMode = ivLandscapeFishEyeMode;
    this.llLandFishEyeMode = llLandFishEyeMode;
    this.llTitle = llTitle;
    this.clBottomBar = clBottomBar;
    this.ivLandMsgList = ivLandMsgList;
    this.ivSnap = ivSnap;
    this.ivRecord = ivRecord;
    this.ivCollect = ivCollect;
    this.ivLandscapeWindowRadio = ivLandscapeWindowRadio;
    this.tv2xSpeed = tv2xSpeed;
    this.messageLandProgressBar = messageLandProgressBar;
    this.llPlay = llPlay;
    this.ivBack = ivBack;
    this.errorFeedback = errorFeedback;
    this.speedList = speedList;
    this.speedLayout = speedLayout;
    this.ivPlayani = ivPlayani;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLandPlayViewholderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLandPlayViewholderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. A non-null parent only shapes the root's layout
    // params.
    View root = inflater.inflate(R.layout.message_land_play_viewholder_layout, parent, false);
    // Attaching happens here, so attachToParent true needs a non-null parent, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLandPlayViewholderLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id last looked up. After a break out of the block below, it is the id that was
    // missing.
    int id;
    // Every lookup sets id, searches the descendants of rootView and breaks out of this block if
    // nothing is found. For example, if iv_speed is absent, the search stops after iv_sound with
    // id set to R.id.iv_speed. None of the later lookups run, and the exception names iv_speed.
    missingId: {
      id = R.id.tv_cur_time;
      TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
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

      id = R.id.iv_landscape_fish_eye_mode;
      ImageView ivLandscapeFishEyeMode = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeFishEyeMode == null) {
        break missingId;
      }

      id = R.id.ll_land_fish_eye_mode;
      LinearLayout llLandFishEyeMode = ViewBindings.findChildViewById(rootView, id);
      if (llLandFishEyeMode == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.cl_bottom_bar;
      ConstraintLayout clBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (clBottomBar == null) {
        break missingId;
      }

      id = R.id.iv_land_msg_list;
      ImageView ivLandMsgList = ViewBindings.findChildViewById(rootView, id);
      if (ivLandMsgList == null) {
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

      id = R.id.iv_landscape_window_radio;
      ImageView ivLandscapeWindowRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeWindowRadio == null) {
        break missingId;
      }

      id = R.id.tv2x_speed;
      TextView tv2xSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tv2xSpeed == null) {
        break missingId;
      }

      id = R.id.message_land_progress_bar;
      RecordProgressBar messageLandProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (messageLandProgressBar == null) {
        break missingId;
      }

      id = R.id.ll_play;
      LinearLayout llPlay = ViewBindings.findChildViewById(rootView, id);
      if (llPlay == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.error_feedback;
      // Found as a plain View, because the included layout is wrapped in its own binding rather
      // than used directly.
      View errorFeedbackView = ViewBindings.findChildViewById(rootView, id);
      if (errorFeedbackView == null) {
        break missingId;
      }
      // This nested bind has its own checks: it casts the view to FrameLayout and throws "Missing
      // required view in message_error_feedback_layout" if cl_layout or tv_feedback is absent.
      // Such failures leave bind directly and never reach the missing-id message.
      MessageErrorFeedbackLayoutBinding errorFeedback = MessageErrorFeedbackLayoutBinding.bind(errorFeedbackView);

      id = R.id.speed_list;
      RecyclerView speedList = ViewBindings.findChildViewById(rootView, id);
      if (speedList == null) {
        break missingId;
      }

      id = R.id.speed_layout;
      FrameLayout speedLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedLayout == null) {
        break missingId;
      }

      id = R.id.iv_playani;
      ImageView ivPlayani = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayani == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. The cast requires the layout's root to be a
      // LinearLayout, or ClassCastException is thrown.
      return new MessageLandPlayViewholderLayoutBinding((LinearLayout) rootView, tvCurTime, tvName, ivPlay, ivSound, ivSpeed, ivBackward, ivForward, ivLandscapeFishEyeMode, llLandFishEyeMode, llTitle, clBottomBar, ivLandMsgList, ivSnap, ivRecord, ivCollect, ivLandscapeWindowRadio, tv2xSpeed, messageLandProgressBar, llPlay, ivBack, errorFeedback, speedList, speedLayout, ivPlayani);
    }
    // Reached only after a break. getResourceName gives the full name, such as
    // <package>:id/iv_speed, and throws if the id is not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time keeps every field of a built binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
