/*
 * View binding for the AI text search layout. inflate builds the layout and passes its root to
 * bind. bind looks up twenty-one required child views by id, in field order, and stores them as
 * final fields beside the root ConstraintLayout. The first view that is not found stops the
 * lookups, and bind throws NullPointerException naming that view's resource id. An instance only
 * exists once every view has been found.
 */
package com.mm.lc.media.preview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lc.lib.rn.react.LCReactView;
import com.lc.lib.ui.widget.CustomColorLottieView;
import com.mm.lc.media.base.message.ui.MessageAgentListContentView;
import com.mm.lc.media.preview.R;

public final class BizMediaPreviewAiTextSearchLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MessageAgentListContentView agentListLayout;

  @NonNull
  public final ConstraintLayout aiTextSearchNativeLayout;

  @NonNull
  public final LCReactView aiTextSearchRnView;

  @NonNull
  public final CustomColorLottieView animateDownloading;

  @NonNull
  public final ImageView closeTextSearchIv;

  @NonNull
  public final CardView cvBusinessOperation;

  @NonNull
  public final FrameLayout flClip;

  @NonNull
  public final FrameLayout flCollect;

  @NonNull
  public final FrameLayout flDownload;

  @NonNull
  public final FrameLayout flRecord;

  @NonNull
  public final FrameLayout flSnap;

  @NonNull
  public final ImageView ivClip;

  @NonNull
  public final LottieAnimationView ivClipani;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final LottieAnimationView ivCollectani;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final CustomColorLottieView ivRecordani;

  @NonNull
  public final ImageView ivSnap;

  @NonNull
  public final LottieAnimationView ivSnapani;

  @NonNull
  public final LinearLayout recordOperLayout;

  /**
   * Private, so bind is the only way to build an instance, and only after every lookup has
   * succeeded.
   */
  private BizMediaPreviewAiTextSearchLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MessageAgentListContentView agentListLayout,
      @NonNull ConstraintLayout aiTextSearchNativeLayout, @NonNull LCReactView aiTextSearchRnView,
      @NonNull CustomColorLottieView animateDownloading, @NonNull ImageView closeTextSearchIv,
      @NonNull CardView cvBusinessOperation, @NonNull FrameLayout flClip,
      @NonNull FrameLayout flCollect, @NonNull FrameLayout flDownload, @NonNull FrameLayout flRecord,
      @NonNull FrameLayout flSnap, @NonNull ImageView ivClip, @NonNull LottieAnimationView ivClipani,
      @NonNull ImageView ivCollect, @NonNull LottieAnimationView ivCollectani,
      @NonNull ImageView ivDownload, @NonNull ImageView ivRecord,
      @NonNull CustomColorLottieView ivRecordani, @NonNull ImageView ivSnap,
      @NonNull LottieAnimationView ivSnapani, @NonNull LinearLayout recordOperLayout) {
    this.rootView = rootView;
    this.agentListLayout = agentListLayout;
    this.aiTextSearchNativeLayout = aiTextSearchNativeLayout;
    this.aiTextSearchRnView = aiTextSearchRnView;
    this.animateDownloading = animateDownloading;
    this.closeTextSearchIv = closeTextSearchIv;
    this.cvBusinessOperation = cvBusinessOperation;
    this.flClip = flClip;
    this.flCollect = flCollect;
    this.flDownload = flDownload;
    this.flRecord = flRecord;
    this.flSnap = flSnap;
    this.ivClip = ivClip;
    this.ivClipani = ivClipani;
    this.ivCollect = ivCollect;
    this.ivCollectani = ivCollectani;
    this.ivDownload = ivDownload;
    this.ivRecord = ivRecord;
    this.ivRecordani = ivRecordani;
    this.ivSnap = ivSnap;
    this.ivSnapani = ivSnapani;
    this.recordOperLayout = recordOperLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BizMediaPreviewAiTextSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent still supplies layout params while the caller
    // decides on attaching. With attachToParent true the parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.biz_media_preview_ai_text_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups and the missing-view check happen in bind, so an incomplete layout fails here and
    // not on first use of a field.
    return bind(root);
  }

  @NonNull
  public static BizMediaPreviewAiTextSearchLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the last lookup, so after a break the code below the block knows which view
    // was missing.
    int id;
    // Labeled block: each failed lookup breaks out to the error path, and the return at its end
    // runs only when all twenty-one views were found.
    missingId: {
      id = R.id.agent_list_layout;
      // findChildViewById searches the views under rootView. A null result means no view with that
      // id and type exists there.
      MessageAgentListContentView agentListLayout = ViewBindings.findChildViewById(rootView, id);
      if (agentListLayout == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields. If both fl_clip and iv_snap are absent, the
      // error names fl_clip, the one checked first.
      id = R.id.ai_text_search_native_layout;
      ConstraintLayout aiTextSearchNativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiTextSearchNativeLayout == null) {
        break missingId;
      }

      id = R.id.ai_text_search_rn_view;
      LCReactView aiTextSearchRnView = ViewBindings.findChildViewById(rootView, id);
      if (aiTextSearchRnView == null) {
        break missingId;
      }

      id = R.id.animate_downloading;
      CustomColorLottieView animateDownloading = ViewBindings.findChildViewById(rootView, id);
      if (animateDownloading == null) {
        break missingId;
      }

      id = R.id.close_text_search_iv;
      ImageView closeTextSearchIv = ViewBindings.findChildViewById(rootView, id);
      if (closeTextSearchIv == null) {
        break missingId;
      }

      id = R.id.cv_business_operation;
      CardView cvBusinessOperation = ViewBindings.findChildViewById(rootView, id);
      if (cvBusinessOperation == null) {
        break missingId;
      }

      id = R.id.fl_clip;
      FrameLayout flClip = ViewBindings.findChildViewById(rootView, id);
      if (flClip == null) {
        break missingId;
      }

      id = R.id.fl_collect;
      FrameLayout flCollect = ViewBindings.findChildViewById(rootView, id);
      if (flCollect == null) {
        break missingId;
      }

      id = R.id.fl_download;
      FrameLayout flDownload = ViewBindings.findChildViewById(rootView, id);
      if (flDownload == null) {
        break missingId;
      }

      id = R.id.fl_record;
      FrameLayout flRecord = ViewBindings.findChildViewById(rootView, id);
      if (flRecord == null) {
        break missingId;
      }

      id = R.id.fl_snap;
      FrameLayout flSnap = ViewBindings.findChildViewById(rootView, id);
      if (flSnap == null) {
        break missingId;
      }

      id = R.id.iv_clip;
      ImageView ivClip = ViewBindings.findChildViewById(rootView, id);
      if (ivClip == null) {
        break missingId;
      }

      id = R.id.iv_clipani;
      LottieAnimationView ivClipani = ViewBindings.findChildViewById(rootView, id);
      if (ivClipani == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_collectani;
      LottieAnimationView ivCollectani = ViewBindings.findChildViewById(rootView, id);
      if (ivCollectani == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_recordani;
      CustomColorLottieView ivRecordani = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordani == null) {
        break missingId;
      }

      id = R.id.iv_snap;
      ImageView ivSnap = ViewBindings.findChildViewById(rootView, id);
      if (ivSnap == null) {
        break missingId;
      }

      id = R.id.iv_snapani;
      LottieAnimationView ivSnapani = ViewBindings.findChildViewById(rootView, id);
      if (ivSnapani == null) {
        break missingId;
      }

      id = R.id.record_oper_layout;
      LinearLayout recordOperLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordOperLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type throws
      // ClassCastException here.
      return new BizMediaPreviewAiTextSearchLayoutBinding((ConstraintLayout) rootView,
          agentListLayout, aiTextSearchNativeLayout, aiTextSearchRnView, animateDownloading,
          closeTextSearchIv, cvBusinessOperation, flClip, flCollect, flDownload, flRecord, flSnap,
          ivClip, ivClipani, ivCollect, ivCollectani, ivDownload, ivRecord, ivRecordani, ivSnap,
          ivSnapani, recordOperLayout);
    }
    // getResourceName turns the numeric id into its package:id/name form, so the message names the
    // missing view; an id unknown to the resources throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
