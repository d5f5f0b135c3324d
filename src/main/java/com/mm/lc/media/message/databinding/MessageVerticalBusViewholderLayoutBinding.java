/*
 * Gives typed access to the child views of the message_vertical_bus_viewholder_layout resource, so
 * callers reach them without repeated id lookups. Control enters through inflate or bind: inflate
 * builds the view tree and hands its root to bind, which finds each required child by id in a
 * fixed order, wraps the nested header-table subtree in its own binding, and passes everything to
 * the private constructor. If any lookup returns null, bind throws instead of returning a partial
 * binding. The root must be a ConstraintLayout, because bind casts it. After construction all
 * fields are final and keep pointing at the same view objects.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lc.lib.ui.smartrefresh.refreshlayout.LCDefaultRefreshLayout;
import com.lc.lib.ui.widget.CustomColorLottieView;
import com.mm.lc.media.base.message.databinding.MessageHeaderTableLayoutBinding;
import com.mm.lc.media.base.message.ui.MessageAgentView;
import com.mm.lc.media.base.message.ui.MessageChildListView;
import com.mm.lc.media.message.R;

public final class MessageVerticalBusViewholderLayoutBinding implements ViewBinding {
  /**
   * The exact view given to bind. It is private so callers get it through getRoot, as the
   * ViewBinding interface expects.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView aiSafetyReport;

  @NonNull
  public final CustomColorLottieView animateDownloading;

  @NonNull
  public final ConstraintLayout clHeaderTable;

  @NonNull
  public final ConstraintLayout conArmTip;

  @NonNull
  public final CardView cvBusinessOperation;

  @NonNull
  public final FrameLayout flClip;

  @NonNull
  public final FrameLayout flCollect;

  @NonNull
  public final FrameLayout flDownload;

  /**
   * Typed as ConstraintLayout, so the view under fl_msg_container must be a ConstraintLayout.
   * Otherwise the assignment in bind throws ClassCastException, because the generic lookup result
   * is cast to this type.
   */
  @NonNull
  public final ConstraintLayout flMsgContainer;

  @NonNull
  public final FrameLayout flRecord;

  @NonNull
  public final FrameLayout flSnap;

  @NonNull
  public final ImageView iotMessageDateNext;

  @NonNull
  public final ImageView iotMessageDatePre;

  @NonNull
  public final ConstraintLayout iotMessageShowTool;

  @NonNull
  public final TextView iotTvCalendarMessage;

  @NonNull
  public final ImageView ivClip;

  /**
   * Filled from the id iv_clipani, whose spelling differs from this field name. Search the layout
   * for that id, not for the field name.
   */
  @NonNull
  public final LottieAnimationView ivClipAnimation;

  @NonNull
  public final ImageView ivCollect;

  /**
   * Filled from the id iv_collectani.
   */
  @NonNull
  public final LottieAnimationView ivCollectAnimation;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivRecord;

  /**
   * Unlike the other animation fields, this one is a CustomColorLottieView. The view under
   * iv_recordani must have that class for bind to succeed.
   */
  @NonNull
  public final CustomColorLottieView ivRecordAnimation;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSearchWithLabel;

  @NonNull
  public final ImageView ivSnap;

  /**
   * Filled from the id iv_snapani.
   */
  @NonNull
  public final LottieAnimationView ivSnapAnimation;

  @NonNull
  public final LinearLayout llBusinessOperation;

  /**
   * Typed as ConstraintLayout. The view under ll_search must match that type, or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final ConstraintLayout llSearch;

  @NonNull
  public final MessageAgentView messageAgentView;

  @NonNull
  public final MessageChildListView messageChildList;

  /**
   * This field holds a nested binding, not a view. Its root is the view found under
   * message_header_table, and that binding's own bind resolves the views inside it.
   */
  @NonNull
  public final MessageHeaderTableLayoutBinding messageHeaderTable;

  @NonNull
  public final LCDefaultRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvMsg;

  @NonNull
  public final LinearLayout title;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGotoSetting;

  @NonNull
  public final TextView tvRefreshMessageTip;

  /**
   * Private, so bind is the only place instances are created. Each argument has already passed a
   * null check there. Many parameters share a type (for example, thirteen ImageViews), so swapping
   * two arguments in the call would still compile but would attach views to the wrong fields.
   */
  private MessageVerticalBusViewholderLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView aiSafetyReport, @NonNull CustomColorLottieView animateDownloading,
      @NonNull ConstraintLayout clHeaderTable, @NonNull ConstraintLayout conArmTip,
      @NonNull CardView cvBusinessOperation, @NonNull FrameLayout flClip,
      @NonNull FrameLayout flCollect, @NonNull FrameLayout flDownload,
      @NonNull ConstraintLayout flMsgContainer, @NonNull FrameLayout flRecord,
      @NonNull FrameLayout flSnap, @NonNull ImageView iotMessageDateNext,
      @NonNull ImageView iotMessageDatePre, @NonNull ConstraintLayout iotMessageShowTool,
      @NonNull TextView iotTvCalendarMessage, @NonNull ImageView ivClip,
      @NonNull LottieAnimationView ivClipAnimation, @NonNull ImageView ivCollect,
      @NonNull LottieAnimationView ivCollectAnimation, @NonNull ImageView ivContent,
      @NonNull ImageView ivDownload, @NonNull ImageView ivEdit, @NonNull ImageView ivFilter,
      @NonNull ImageView ivRecord, @NonNull CustomColorLottieView ivRecordAnimation,
      @NonNull ImageView ivSearch, @NonNull ImageView ivSearchWithLabel,
      @NonNull ImageView ivSnap, @NonNull LottieAnimationView ivSnapAnimation,
      @NonNull LinearLayout llBusinessOperation, @NonNull ConstraintLayout llSearch,
      @NonNull MessageAgentView messageAgentView, @NonNull MessageChildListView messageChildList,
      @NonNull MessageHeaderTableLayoutBinding messageHeaderTable,
      @NonNull LCDefaultRefreshLayout refreshLayout, @NonNull RecyclerView rvMsg,
      @NonNull LinearLayout title, @NonNull TextView tvContent, @NonNull TextView tvGotoSetting,
      @NonNull TextView tvRefreshMessageTip) {
    this.rootView = rootView;
    this.aiSafetyReport = aiSafetyReport;
    this.animateDownloading = animateDownloading;
    this.clHeaderTable = clHeaderTable;
    this.conArmTip = conArmTip;
    this.cvBusinessOperation = cvBusinessOperation;
    this.flClip = flClip;
    this.flCollect = flCollect;
    this.flDownload = flDownload;
    this.flMsgContainer = flMsgContainer;
    this.flRecord = flRecord;
    this.flSnap = flSnap;
    this.iotMessageDateNext = iotMessageDateNext;
    this.iotMessageDatePre = iotMessageDatePre;
    this.iotMessageShowTool = iotMessageShowTool;
    this.iotTvCalendarMessage = iotTvCalendarMessage;
    this.ivClip = ivClip;
    this.ivClipAnimation = ivClipAnimation;
    this.ivCollect = ivCollect;
    this.ivCollectAnimation = ivCollectAnimation;
    this.ivContent = ivContent;
    this.ivDownload = ivDownload;
    this.ivEdit = ivEdit;
    this.ivFilter = ivFilter;
    this.ivRecord = ivRecord;
    this.ivRecordAnimation = ivRecordAnimation;
    this.ivSearch = ivSearch;
    this.ivSearchWithLabel = ivSearchWithLabel;
    this.ivSnap = ivSnap;
    this.ivSnapAnimation = ivSnapAnimation;
    this.llBusinessOperation = llBusinessOperation;
    this.llSearch = llSearch;
    this.messageAgentView = messageAgentView;
    this.messageChildList = messageChildList;
    this.messageHeaderTable = messageHeaderTable;
    this.refreshLayout = refreshLayout;
    this.rvMsg = rvMsg;
    this.title = title;
    this.tvContent = tvContent;
    this.tvGotoSetting = tvGotoSetting;
    this.tvRefreshMessageTip = tvRefreshMessageTip;
  }

  /**
   * Returns the view passed to bind. When the binding came from inflate, that is the freshly
   * inflated layout root, not the parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent is allowed only when attachToParent is false. With true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static MessageVerticalBusViewholderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachment, so LayoutInflater returns the layout's own root rather than the
    // parent. The parent, when present, still supplies layout params for the root.
    View root = inflater.inflate(R.layout.message_vertical_bus_viewholder_layout, parent, false);
    // Attaches only after inflation succeeds. The root added here is the same view that bind then
    // inspects.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw, so inflate never returns a binding with null fields. If
    // attachToParent was true, the root is already in the parent when that happens.
    return bind(root);
  }

  /**
   * Lookups go through ViewBindings.findChildViewById, which searches the views below rootView.
   * Every field listed here must exist under rootView, and rootView itself must be the layout's
   * ConstraintLayout root.
   */
  @NonNull
  public static MessageVerticalBusViewholderLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break, the code below the block uses this
    // value to name the missing view.
    int id;
    // Labeled block: each failed lookup breaks out, skipping the return at the end and falling
    // through to the throw. Example: if tv_content is absent, the loop of checks gets as far as
    // R.id.tv_content, breaks there, and the error names that id.
    missingId: {
      // Lookups run in a fixed order and stop at the first null. If both ai_safety_report and
      // rv_msg are missing, only ai_safety_report is reported.
      id = R.id.ai_safety_report;
      ImageView aiSafetyReport = ViewBindings.findChildViewById(rootView, id);
      if (aiSafetyReport == null) {
        break missingId;
      }

      id = R.id.animate_downloading;
      CustomColorLottieView animateDownloading = ViewBindings.findChildViewById(rootView, id);
      if (animateDownloading == null) {
        break missingId;
      }

      id = R.id.cl_header_table;
      ConstraintLayout clHeaderTable = ViewBindings.findChildViewById(rootView, id);
      if (clHeaderTable == null) {
        break missingId;
      }

      id = R.id.con_arm_tip;
      ConstraintLayout conArmTip = ViewBindings.findChildViewById(rootView, id);
      if (conArmTip == null) {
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

      id = R.id.fl_msg_container;
      ConstraintLayout flMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (flMsgContainer == null) {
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

      id = R.id.iot_message_date_next;
      ImageView iotMessageDateNext = ViewBindings.findChildViewById(rootView, id);
      if (iotMessageDateNext == null) {
        break missingId;
      }

      id = R.id.iot_message_date_pre;
      ImageView iotMessageDatePre = ViewBindings.findChildViewById(rootView, id);
      if (iotMessageDatePre == null) {
        break missingId;
      }

      id = R.id.iot_message_show_tool;
      ConstraintLayout iotMessageShowTool = ViewBindings.findChildViewById(rootView, id);
      if (iotMessageShowTool == null) {
        break missingId;
      }

      id = R.id.iot_tv_calendar_message;
      TextView iotTvCalendarMessage = ViewBindings.findChildViewById(rootView, id);
      if (iotTvCalendarMessage == null) {
        break missingId;
      }

      id = R.id.iv_clip;
      ImageView ivClip = ViewBindings.findChildViewById(rootView, id);
      if (ivClip == null) {
        break missingId;
      }

      // The id here is iv_clipani while the variable is ivClipAnimation. Renaming the field does
      // not change which id is looked up.
      id = R.id.iv_clipani;
      LottieAnimationView ivClipAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivClipAnimation == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_collectani;
      LottieAnimationView ivCollectAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivCollectAnimation == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      // The declared type is CustomColorLottieView. A view of another class under this id fails
      // with ClassCastException here rather than with the missing-view error.
      id = R.id.iv_recordani;
      CustomColorLottieView ivRecordAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordAnimation == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_search_with_label;
      ImageView ivSearchWithLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchWithLabel == null) {
        break missingId;
      }

      id = R.id.iv_snap;
      ImageView ivSnap = ViewBindings.findChildViewById(rootView, id);
      if (ivSnap == null) {
        break missingId;
      }

      id = R.id.iv_snapani;
      LottieAnimationView ivSnapAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivSnapAnimation == null) {
        break missingId;
      }

      id = R.id.ll_business_operation;
      LinearLayout llBusinessOperation = ViewBindings.findChildViewById(rootView, id);
      if (llBusinessOperation == null) {
        break missingId;
      }

      id = R.id.ll_search;
      ConstraintLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.message_agent_view;
      MessageAgentView messageAgentView = ViewBindings.findChildViewById(rootView, id);
      if (messageAgentView == null) {
        break missingId;
      }

      id = R.id.message_child_list;
      MessageChildListView messageChildList = ViewBindings.findChildViewById(rootView, id);
      if (messageChildList == null) {
        break missingId;
      }

      // Fetched as a plain View, because the header table is its own layout with its own binding
      // class. Only its presence is checked at this point.
      id = R.id.message_header_table;
      View messageHeaderTable = ViewBindings.findChildViewById(rootView, id);
      if (messageHeaderTable == null) {
        break missingId;
      }
      // Builds the nested binding from the header view. The finished
      // MessageHeaderTableLayoutBinding, not the raw view, is what the constructor receives.
      MessageHeaderTableLayoutBinding binding_messageHeaderTable = MessageHeaderTableLayoutBinding.bind(messageHeaderTable);

      // The lookups continue after the nested bind, so a missing refresh_layout is still detected
      // even though the header table was found.
      id = R.id.refresh_layout;
      LCDefaultRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_msg;
      RecyclerView rvMsg = ViewBindings.findChildViewById(rootView, id);
      if (rvMsg == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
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

      id = R.id.tv_refresh_message_tip;
      TextView tvRefreshMessageTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshMessageTip == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the root to be a
      // ConstraintLayout; a different root type throws ClassCastException here, after all children
      // were found.
      return new MessageVerticalBusViewholderLayoutBinding((ConstraintLayout) rootView,
          aiSafetyReport, animateDownloading, clHeaderTable, conArmTip, cvBusinessOperation,
          flClip, flCollect, flDownload, flMsgContainer, flRecord, flSnap, iotMessageDateNext,
          iotMessageDatePre, iotMessageShowTool, iotTvCalendarMessage, ivClip, ivClipAnimation,
          ivCollect, ivCollectAnimation, ivContent, ivDownload, ivEdit, ivFilter, ivRecord,
          ivRecordAnimation, ivSearch, ivSearchWithLabel, ivSnap, ivSnapAnimation,
          llBusinessOperation, llSearch, messageAgentView, messageChildList,
          binding_messageHeaderTable, refreshLayout, rvMsg, title, tvContent, tvGotoSetting,
          tvRefreshMessageTip);
    }
    // Runs only after a break from the labeled block. getResourceName turns the numeric id into
    // its package:type/entry name, for example one ending in id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absence as a NullPointerException whose message names the first missing view.
    // Later lookups were skipped, so other missing ids are not reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
