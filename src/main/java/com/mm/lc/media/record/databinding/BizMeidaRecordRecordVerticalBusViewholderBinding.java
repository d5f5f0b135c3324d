/*
 * Holds typed references to every named view in one inflated record layout, so callers can reach
 * those views without repeated id lookups. inflate creates the view tree from the layout resource
 * and hands it to bind; bind can also be called on a tree that already exists. bind looks up each
 * required child by id, stops at the first one that is absent, and throws with that id's resource
 * name; it only builds the object once every lookup has succeeded. All references are final and
 * set once in the private constructor, so a binding stays tied to the one view tree it was built
 * from.
 */
package com.mm.lc.media.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lc.lib.rn.react.LCReactView;
import com.lc.lib.ui.widget.CustomColorLottieView;
import com.mm.lc.media.record.R;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;

/**
 * Instances come only from bind, directly or through inflate, so no object exists with a missing
 * or null view reference.
 */
public final class BizMeidaRecordRecordVerticalBusViewholderBinding implements ViewBinding {
  /**
   * The top of the bound tree, returned by getRoot; bind gets it by casting the view it was given
   * rather than by an id lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomColorLottieView animateDownloading;

  @NonNull
  public final CardView dailyBannerCard;

  @NonNull
  public final ConstraintLayout dateEditLayout;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and getRoot() refer
   * to the same ConstraintLayout object.
   */
  @NonNull
  public final ConstraintLayout dbDateEditLayout;

  /**
   * Typed as the play module's DateSeekBar, so bind fails with a ClassCastException if the view
   * under this id is some other View subclass.
   */
  @NonNull
  public final DateSeekBar dbRecord;

  @NonNull
  public final TextView errorReasonTipTv;

  @NonNull
  public final TextView errorReasonTv;

  @NonNull
  public final TextView errorSdcardReasonTipTv;

  @NonNull
  public final TextView errorSdcardReasonTv;

  @NonNull
  public final FrameLayout flClip;

  @NonNull
  public final FrameLayout flCollect;

  @NonNull
  public final FrameLayout flDailyBanner;

  @NonNull
  public final FrameLayout flDownload;

  @NonNull
  public final FrameLayout flRecord;

  @NonNull
  public final FrameLayout flSnap;

  @NonNull
  public final ImageView iconAisearch;

  @NonNull
  public final LottieAnimationView iconAisearchAni;

  @NonNull
  public final ImageView iconFilter;

  @NonNull
  public final ConstraintLayout iotCalendarLayout;

  @NonNull
  public final ImageView iotRecordDateNext;

  @NonNull
  public final ImageView iotRecordDatePre;

  @NonNull
  public final ConstraintLayout iotRecordShowTool;

  @NonNull
  public final TextView iotTvCalendarRecord;

  @NonNull
  public final ImageView ivAiSearchSmall;

  @NonNull
  public final ImageView ivClip;

  @NonNull
  public final LottieAnimationView ivClipani;

  @NonNull
  public final TextView ivCloudServiceCheck;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final LottieAnimationView ivCollectani;

  @NonNull
  public final ImageView ivDailyBanner;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivErrorReason;

  @NonNull
  public final ImageView ivErrorReasonTv;

  @NonNull
  public final ImageView ivErrorSdcardReason;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView ivRecordEdit;

  @NonNull
  public final CustomColorLottieView ivRecordani;

  @NonNull
  public final ImageView ivSnap;

  @NonNull
  public final LottieAnimationView ivSnapani;

  @NonNull
  public final ImageView ivTimeLineLoading;

  @NonNull
  public final CardView llBusinessOperation;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final LinearLayout llPlaybackTime;

  @NonNull
  public final LinearLayout llRnView;

  @NonNull
  public final TextView openCloudButton;

  @NonNull
  public final TextView playbackTimeText;

  @NonNull
  public final ConstraintLayout recordContentLayout;

  /**
   * This and the next ScrollView are separate views under different ids, each found on its own in
   * bind.
   */
  @NonNull
  public final ScrollView recordQueryErrorLayout;

  @NonNull
  public final ScrollView recordQuerySdcardErrorLayout;

  /**
   * Holds an LCReactView from the project's React library; the binding only keeps the reference
   * and does not configure or start it.
   */
  @NonNull
  public final LCReactView rnView;

  /**
   * The binding only stores this RecyclerView; it attaches no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvRecord;

  @NonNull
  public final Button sdcardFormatButton;

  /**
   * Declared as plain View, so only View members are reachable without a cast by the caller.
   */
  @NonNull
  public final View timeLineView;

  @NonNull
  public final LinearLayout timeTextLl;

  @NonNull
  public final TextView tvDataSecurityTip;

  @NonNull
  public final TextView tvPlaybackTime;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTipTime;

  /**
   * Like timeLineView, typed as plain View; bind requires only that some view with this id exists.
   */
  @NonNull
  public final View vDailyBanner;

  /**
   * Private, so bind is the only caller; each argument is non-null because bind reaches this call
   * only after every lookup found its view.
   */
  private BizMeidaRecordRecordVerticalBusViewholderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomColorLottieView animateDownloading, @NonNull CardView dailyBannerCard,
      @NonNull ConstraintLayout dateEditLayout, @NonNull ConstraintLayout dbDateEditLayout,
      @NonNull DateSeekBar dbRecord, @NonNull TextView errorReasonTipTv,
      @NonNull TextView errorReasonTv, @NonNull TextView errorSdcardReasonTipTv,
      @NonNull TextView errorSdcardReasonTv, @NonNull FrameLayout flClip,
      @NonNull FrameLayout flCollect, @NonNull FrameLayout flDailyBanner,
      @NonNull FrameLayout flDownload, @NonNull FrameLayout flRecord, @NonNull FrameLayout flSnap,
      @NonNull ImageView iconAisearch, @NonNull LottieAnimationView iconAisearchAni,
      @NonNull ImageView iconFilter, @NonNull ConstraintLayout iotCalendarLayout,
      @NonNull ImageView iotRecordDateNext, @NonNull ImageView iotRecordDatePre,
      @NonNull ConstraintLayout iotRecordShowTool, @NonNull TextView iotTvCalendarRecord,
      @NonNull ImageView ivAiSearchSmall, @NonNull ImageView ivClip,
      @NonNull LottieAnimationView ivClipani, @NonNull TextView ivCloudServiceCheck,
      @NonNull ImageView ivCollect, @NonNull LottieAnimationView ivCollectani,
      @NonNull ImageView ivDailyBanner, @NonNull ImageView ivDownload,
      @NonNull ImageView ivErrorReason, @NonNull ImageView ivErrorReasonTv,
      @NonNull ImageView ivErrorSdcardReason, @NonNull ImageView ivRecord,
      @NonNull ImageView ivRecordEdit, @NonNull CustomColorLottieView ivRecordani,
      @NonNull ImageView ivSnap, @NonNull LottieAnimationView ivSnapani,
      @NonNull ImageView ivTimeLineLoading, @NonNull CardView llBusinessOperation,
      @NonNull LinearLayout llFilter, @NonNull LinearLayout llPlaybackTime,
      @NonNull LinearLayout llRnView, @NonNull TextView openCloudButton,
      @NonNull TextView playbackTimeText, @NonNull ConstraintLayout recordContentLayout,
      @NonNull ScrollView recordQueryErrorLayout, @NonNull ScrollView recordQuerySdcardErrorLayout,
      @NonNull LCReactView rnView, @NonNull RecyclerView rvRecord,
      @NonNull Button sdcardFormatButton, @NonNull View timeLineView,
      @NonNull LinearLayout timeTextLl, @NonNull TextView tvDataSecurityTip,
      @NonNull TextView tvPlaybackTime, @NonNull TextView tvTip, @NonNull TextView tvTipTime,
      @NonNull View vDailyBanner) {
    // The assignments simply copy each argument into the field of the same name; rootView and
    // dbDateEditLayout receive the same object.
    this.rootView = rootView;
    this.animateDownloading = animateDownloading;
    this.dailyBannerCard = dailyBannerCard;
    this.dateEditLayout = dateEditLayout;
    this.dbDateEditLayout = dbDateEditLayout;
    this.dbRecord = dbRecord;
    this.errorReasonTipTv = errorReasonTipTv;
    this.errorReasonTv = errorReasonTv;
    this.errorSdcardReasonTipTv = errorSdcardReasonTipTv;
    this.errorSdcardReasonTv = errorSdcardReasonTv;
    this.flClip = flClip;
    this.flCollect = flCollect;
    this.flDailyBanner = flDailyBanner;
    this.flDownload = flDownload;
    this.flRecord = flRecord;
    this.flSnap = flSnap;
    this.iconAisearch = iconAisearch;
    this.iconAisearchAni = iconAisearchAni;
    this.iconFilter = iconFilter;
    this.iotCalendarLayout = iotCalendarLayout;
    this.iotRecordDateNext = iotRecordDateNext;
    this.iotRecordDatePre = iotRecordDatePre;
    this.iotRecordShowTool = iotRecordShowTool;
    this.iotTvCalendarRecord = iotTvCalendarRecord;
    this.ivAiSearchSmall = ivAiSearchSmall;
    this.ivClip = ivClip;
    this.ivClipani = ivClipani;
    this.ivCloudServiceCheck = ivCloudServiceCheck;
    this.ivCollect = ivCollect;
    this.ivCollectani = ivCollectani;
    this.ivDailyBanner = ivDailyBanner;
    this.ivDownload = ivDownload;
    this.ivErrorReason = ivErrorReason;
    this.ivErrorReasonTv = ivErrorReasonTv;
    this.ivErrorSdcardReason = ivErrorSdcardReason;
    this.ivRecord = ivRecord;
    this.ivRecordEdit = ivRecordEdit;
    this.ivRecordani = ivRecordani;
    this.ivSnap = ivSnap;
    this.ivSnapani = ivSnapani;
    this.ivTimeLineLoading = ivTimeLineLoading;
    this.llBusinessOperation = llBusinessOperation;
    this.llFilter = llFilter;
    this.llPlaybackTime = llPlaybackTime;
    this.llRnView = llRnView;
    this.openCloudButton = openCloudButton;
    this.playbackTimeText = playbackTimeText;
    this.recordContentLayout = recordContentLayout;
    this.recordQueryErrorLayout = recordQueryErrorLayout;
    this.recordQuerySdcardErrorLayout = recordQuerySdcardErrorLayout;
    this.rnView = rnView;
    this.rvRecord = rvRecord;
    this.sdcardFormatButton = sdcardFormatButton;
    this.timeLineView = timeLineView;
    this.timeTextLl = timeTextLl;
    this.tvDataSecurityTip = tvDataSecurityTip;
    this.tvPlaybackTime = tvPlaybackTime;
    this.tvTip = tvTip;
    this.tvTipTime = tvTipTime;
    // Last assignment; nothing is validated here because bind has already checked every reference.
    this.vDailyBanner = vDailyBanner;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers get the layout's
   * root type with no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step; if the inflated tree lacks any required id,
   * bind's NullPointerException is thrown from here.
   */
  @NonNull
  public static BizMeidaRecordRecordVerticalBusViewholderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the new root rather than the parent,
    // which is the view bind needs. Passing parent still lets the inflater build layout params for
    // the root from the parent's type.
    View root = inflater.inflate(R.layout.biz_meida_record_record_vertical_bus_viewholder, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException; with false, a null parent is allowed and the root is only inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is attached before binding, so a bind failure here leaves the new root already
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any view, but the root must be a ConstraintLayout, and every id listed below must
   * resolve to a descendant of the matching type.
   */
  @NonNull
  public static BizMeidaRecordRecordVerticalBusViewholderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id so the exception below can name it.
    int id;
    // Falling out of this labelled block is the only route to the exception below; a successful
    // run returns from inside it.
    missingId: {
      id = R.id.animate_downloading;
      // findChildViewById searches the root's children and their descendants and returns the first
      // match, or null. Its generic return means that a view found with the right id but the wrong
      // class fails here with a ClassCastException, not with the missing-view error.
      CustomColorLottieView animateDownloading = ViewBindings.findChildViewById(rootView, id);
      if (animateDownloading == null) {
        break missingId;
      }

      id = R.id.cd_daily_banner;
      CardView dailyBannerCard = ViewBindings.findChildViewById(rootView, id);
      if (dailyBannerCard == null) {
        break missingId;
      }

      id = R.id.con_date_edit;
      ConstraintLayout dateEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateEditLayout == null) {
        break missingId;
      }

      // The root cannot be matched by findChildViewById, so the root itself is used here. If it is
      // not a ConstraintLayout, a ClassCastException stops bind at this point, after the three
      // lookups above have already succeeded.
      ConstraintLayout dbDateEditLayout = (ConstraintLayout) rootView;

      // From here on the pattern repeats: set id first, then look it up. This keeps id equal to
      // the failing lookup at every break.
      id = R.id.db_record;
      DateSeekBar dbRecord = ViewBindings.findChildViewById(rootView, id);
      if (dbRecord == null) {
        break missingId;
      }

      id = R.id.error_reason_tip_tv;
      TextView errorReasonTipTv = ViewBindings.findChildViewById(rootView, id);
      if (errorReasonTipTv == null) {
        break missingId;
      }

      id = R.id.error_reason_tv;
      TextView errorReasonTv = ViewBindings.findChildViewById(rootView, id);
      if (errorReasonTv == null) {
        break missingId;
      }

      id = R.id.error_sdcard_reason_tip_tv;
      TextView errorSdcardReasonTipTv = ViewBindings.findChildViewById(rootView, id);
      if (errorSdcardReasonTipTv == null) {
        break missingId;
      }

      id = R.id.error_sdcard_reason_tv;
      TextView errorSdcardReasonTv = ViewBindings.findChildViewById(rootView, id);
      if (errorSdcardReasonTv == null) {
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

      id = R.id.fl_daily_banner;
      FrameLayout flDailyBanner = ViewBindings.findChildViewById(rootView, id);
      if (flDailyBanner == null) {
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

      id = R.id.icon_aisearch;
      ImageView iconAisearch = ViewBindings.findChildViewById(rootView, id);
      if (iconAisearch == null) {
        break missingId;
      }

      id = R.id.icon_aisearchAni;
      LottieAnimationView iconAisearchAni = ViewBindings.findChildViewById(rootView, id);
      if (iconAisearchAni == null) {
        break missingId;
      }

      id = R.id.icon_filter;
      ImageView iconFilter = ViewBindings.findChildViewById(rootView, id);
      if (iconFilter == null) {
        break missingId;
      }

      id = R.id.iot_calendar_layout;
      ConstraintLayout iotCalendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (iotCalendarLayout == null) {
        break missingId;
      }

      id = R.id.iot_record_date_next;
      ImageView iotRecordDateNext = ViewBindings.findChildViewById(rootView, id);
      if (iotRecordDateNext == null) {
        break missingId;
      }

      id = R.id.iot_record_date_pre;
      ImageView iotRecordDatePre = ViewBindings.findChildViewById(rootView, id);
      if (iotRecordDatePre == null) {
        break missingId;
      }

      id = R.id.iot_record_show_tool;
      ConstraintLayout iotRecordShowTool = ViewBindings.findChildViewById(rootView, id);
      if (iotRecordShowTool == null) {
        break missingId;
      }

      id = R.id.iot_tv_calendar_record;
      TextView iotTvCalendarRecord = ViewBindings.findChildViewById(rootView, id);
      if (iotTvCalendarRecord == null) {
        break missingId;
      }

      id = R.id.iv_ai_search_small;
      ImageView ivAiSearchSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivAiSearchSmall == null) {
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

      // The declared type decides the check: the view with this id must be a TextView or a
      // subclass, whatever the field is called.
      id = R.id.iv_cloud_service_check;
      TextView ivCloudServiceCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudServiceCheck == null) {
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

      id = R.id.iv_daily_banner;
      ImageView ivDailyBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivDailyBanner == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_error_reason;
      ImageView ivErrorReason = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorReason == null) {
        break missingId;
      }

      // Likewise, this field must find an ImageView; a TextView under the same id would raise a
      // ClassCastException at this assignment.
      id = R.id.iv_error_reason_tv;
      ImageView ivErrorReasonTv = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorReasonTv == null) {
        break missingId;
      }

      id = R.id.iv_error_sdcard_reason;
      ImageView ivErrorSdcardReason = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorSdcardReason == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_record_edit;
      ImageView ivRecordEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordEdit == null) {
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

      id = R.id.iv_time_line_loading;
      ImageView ivTimeLineLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeLineLoading == null) {
        break missingId;
      }

      id = R.id.ll_business_operation;
      CardView llBusinessOperation = ViewBindings.findChildViewById(rootView, id);
      if (llBusinessOperation == null) {
        break missingId;
      }

      id = R.id.ll_filter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.ll_playback_time;
      LinearLayout llPlaybackTime = ViewBindings.findChildViewById(rootView, id);
      if (llPlaybackTime == null) {
        break missingId;
      }

      id = R.id.ll_rn_view;
      LinearLayout llRnView = ViewBindings.findChildViewById(rootView, id);
      if (llRnView == null) {
        break missingId;
      }

      id = R.id.open_cloud_button;
      TextView openCloudButton = ViewBindings.findChildViewById(rootView, id);
      if (openCloudButton == null) {
        break missingId;
      }

      id = R.id.playback_time_text;
      TextView playbackTimeText = ViewBindings.findChildViewById(rootView, id);
      if (playbackTimeText == null) {
        break missingId;
      }

      id = R.id.record_content_layout;
      ConstraintLayout recordContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordContentLayout == null) {
        break missingId;
      }

      id = R.id.record_query_error_layout;
      ScrollView recordQueryErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordQueryErrorLayout == null) {
        break missingId;
      }

      id = R.id.record_query_sdcard_error_layout;
      ScrollView recordQuerySdcardErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordQuerySdcardErrorLayout == null) {
        break missingId;
      }

      // The project's React view must sit under this id inside the layout; a missing one ends
      // binding like any other view.
      id = R.id.rn_view;
      LCReactView rnView = ViewBindings.findChildViewById(rootView, id);
      if (rnView == null) {
        break missingId;
      }

      id = R.id.rv_record;
      RecyclerView rvRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvRecord == null) {
        break missingId;
      }

      id = R.id.sdcard_format_button;
      Button sdcardFormatButton = ViewBindings.findChildViewById(rootView, id);
      if (sdcardFormatButton == null) {
        break missingId;
      }

      // Plain View type, so any kind of view satisfies this lookup.
      id = R.id.time_line_view;
      View timeLineView = ViewBindings.findChildViewById(rootView, id);
      if (timeLineView == null) {
        break missingId;
      }

      id = R.id.time_text_ll;
      LinearLayout timeTextLl = ViewBindings.findChildViewById(rootView, id);
      if (timeTextLl == null) {
        break missingId;
      }

      id = R.id.tv_data_security_tip;
      TextView tvDataSecurityTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSecurityTip == null) {
        break missingId;
      }

      id = R.id.tv_playback_time;
      TextView tvPlaybackTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackTime == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_tip_time;
      TextView tvTipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTime == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means every id from animate_downloading
      // through v_daily_banner resolved to a view.
      id = R.id.v_daily_banner;
      View vDailyBanner = ViewBindings.findChildViewById(rootView, id);
      if (vDailyBanner == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; the cast cannot fail here, because
      // it already succeeded when dbDateEditLayout was assigned.
      return new BizMeidaRecordRecordVerticalBusViewholderBinding((ConstraintLayout) rootView,
          animateDownloading, dailyBannerCard, dateEditLayout, dbDateEditLayout, dbRecord,
          errorReasonTipTv, errorReasonTv, errorSdcardReasonTipTv, errorSdcardReasonTv, flClip,
          flCollect, flDailyBanner, flDownload, flRecord, flSnap, iconAisearch, iconAisearchAni,
          iconFilter, iotCalendarLayout, iotRecordDateNext, iotRecordDatePre, iotRecordShowTool,
          iotTvCalendarRecord, ivAiSearchSmall, ivClip, ivClipani, ivCloudServiceCheck, ivCollect,
          ivCollectani, ivDailyBanner, ivDownload, ivErrorReason, ivErrorReasonTv,
          ivErrorSdcardReason, ivRecord, ivRecordEdit, ivRecordani, ivSnap, ivSnapani,
          ivTimeLineLoading, llBusinessOperation, llFilter, llPlaybackTime, llRnView, openCloudButton,
          playbackTimeText, recordContentLayout, recordQueryErrorLayout, recordQuerySdcardErrorLayout,
          rnView, rvRecord, sdcardFormatButton, timeLineView, timeTextLl, tvDataSecurityTip,
          tvPlaybackTime, tvTip, tvTipTime, vDailyBanner);
    }
    // id still holds the value set just before the failing lookup. For example, if
    // animate_downloading is found but cd_daily_banner is not, id is R.id.cd_daily_banner, and
    // getResourceName gives its full name in package:type/entry form, ending in
    // ":id/cd_daily_banner".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; later ids are never checked once a break has
    // happened, so fixing one can reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
