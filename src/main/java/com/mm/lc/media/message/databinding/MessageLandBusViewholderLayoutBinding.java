/*
 * Binds the landscape bus layout: a FrameLayout root, its required child views and one nested
 * binding for the included message_tab_layout. inflate builds the tree and passes it to bind. bind
 * looks up each required child by id in a fixed order and builds the binding only when all are
 * found. The first missing id ends the search, and its resource name goes into the thrown
 * exception. Callers then reach the views through the public final fields, which stay fixed after
 * construction.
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
import com.lc.lib.ui.smartrefresh.refreshlayout.LCDefaultRefreshLayout;
import com.mm.lc.media.base.message.databinding.MessageHeaderTableLayoutBinding;
import com.mm.lc.media.base.message.ui.MessageChildListView;
import com.mm.lc.media.message.R;

/**
 * Binding for message_land_bus_viewholder_layout.
 */
public final class MessageLandBusViewholderLayoutBinding implements ViewBinding {
  /**
   * This is the inflated root itself, returned by getRoot. It is typed as FrameLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView iotTvCalendarMessage;

  @NonNull
  public final ImageView iotMessageDateNext;

  @NonNull
  public final ImageView iotMessageDatePre;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final LinearLayout iotMessageShowTool;

  @NonNull
  public final TextView tvRefreshMessageTip;

  @NonNull
  public final MessageChildListView messageChildList;

  @NonNull
  public final RecyclerView rvMsg;

  @NonNull
  public final LCDefaultRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvLandFilter;

  @NonNull
  public final RecyclerView rvChannelName;

  /**
   * This is not a view but the binding of the included layout. It is made by that binding's own
   * bind from the view found under message_tab_layout.
   */
  @NonNull
  public final MessageHeaderTableLayoutBinding messageTabLayout;

  @NonNull
  public final ConstraintLayout conArmTip;

  @NonNull
  public final LinearLayout llChannelName;

  @NonNull
  public final TextView tvEventTypeTitle;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvFilterReset;

  @NonNull
  public final ConstraintLayout clFilter;

  @NonNull
  public final LinearLayout llMsgList;

  /**
   * Private, so instances come only from bind, after every reference has been checked non-null.
   */
  private MessageLandBusViewholderLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView iotTvCalendarMessage, @NonNull ImageView iotMessageDateNext, @NonNull ImageView iotMessageDatePre, @NonNull ImageView ivFilter, @NonNull LinearLayout iotMessageShowTool, @NonNull TextView tvRefreshMessageTip, @NonNull MessageChildListView messageChildList, @NonNull RecyclerView rvMsg, @NonNull LCDefaultRefreshLayout refreshLayout, @NonNull RecyclerView rvLandFilter, @NonNull RecyclerView rvChannelName, @NonNull MessageHeaderTableLayoutBinding messageTabLayout, @NonNull ConstraintLayout conArmTip, @NonNull LinearLayout llChannelName, @NonNull TextView tvEventTypeTitle, @NonNull ImageView ivCalendar, @NonNull TextView tvConfirm, @NonNull TextView tvFilterReset, @NonNull ConstraintLayout clFilter, @NonNull LinearLayout llMsgList) {
    this.rootView = rootView;
    this.iotTvCalendarMessage = iotTvCalendarMessage;
    this.iotMessageDateNext = iotMessageDateNext;
    this.iotMessageDatePre = iotMessageDatePre;
    this.ivFilter = ivFilter;
    this.iotMessageShowTool = iotMessageShowTool;
    this.tvRefreshMessageTip = tvRefreshMessageTip;
    this.messageChildList = messageChildList;
    this.rvMsg = rvMsg;
    this.refreshLayout = refreshLayout;
    this.rvLandFilter = rvLandFilter;
    this.rvChannelName = rvChannelName;
    this.messageTabLayout = messageTabLayout;
    this.conArmTip = conArmTip;
    this.llChannelName = llChannelName;
    this.tvEventTypeTitle = tvEventTypeTitle;
    this.ivCalendar = ivCalendar;
    this.tvConfirm = tvConfirm;
    this.tvFilterReset = tvFilterReset;
    this.clFilter = clFilter;
    this.llMsgList = llMsgList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLandBusViewholderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLandBusViewholderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, even when a parent is given. The parent is used only to
    // work out the root's layout params.
    View root = inflater.inflate(R.layout.message_land_bus_viewholder_layout, parent, false);
    // Attaching is done here rather than by the inflater, so attachToParent true with a null
    // parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLandBusViewholderLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    // Each lookup below does three things: it sets id, searches the descendants of rootView and
    // breaks out of this labeled block on null. The return at the end of the block is reached only
    // when every lookup succeeds. Lookups after the first miss are never made, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.iot_tv_calendar_message;
      TextView iotTvCalendarMessage = ViewBindings.findChildViewById(rootView, id);
      if (iotTvCalendarMessage == null) {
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

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.iot_message_show_tool;
      LinearLayout iotMessageShowTool = ViewBindings.findChildViewById(rootView, id);
      if (iotMessageShowTool == null) {
        break missingId;
      }

      id = R.id.tv_refresh_message_tip;
      TextView tvRefreshMessageTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshMessageTip == null) {
        break missingId;
      }

      id = R.id.message_child_list;
      MessageChildListView messageChildList = ViewBindings.findChildViewById(rootView, id);
      if (messageChildList == null) {
        break missingId;
      }

      id = R.id.rv_msg;
      RecyclerView rvMsg = ViewBindings.findChildViewById(rootView, id);
      if (rvMsg == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      LCDefaultRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_land_filter;
      RecyclerView rvLandFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvLandFilter == null) {
        break missingId;
      }

      id = R.id.rv_channel_name;
      RecyclerView rvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (rvChannelName == null) {
        break missingId;
      }

      id = R.id.message_tab_layout;
      // Found as a plain View because the included layout is wrapped by its own binding type
      // rather than used as a widget.
      View messageTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageTabLayout == null) {
        break missingId;
      }
      // Anything this nested bind throws is not caught here. A fault inside the included layout
      // escapes without the missing-id message below.
      MessageHeaderTableLayoutBinding binding_messageTabLayout = MessageHeaderTableLayoutBinding.bind(messageTabLayout);

      id = R.id.con_arm_tip;
      ConstraintLayout conArmTip = ViewBindings.findChildViewById(rootView, id);
      if (conArmTip == null) {
        break missingId;
      }

      id = R.id.ll_channel_name;
      LinearLayout llChannelName = ViewBindings.findChildViewById(rootView, id);
      if (llChannelName == null) {
        break missingId;
      }

      id = R.id.tv_event_type_title;
      TextView tvEventTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTypeTitle == null) {
        break missingId;
      }

      id = R.id.iv_calendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_filter_reset;
      TextView tvFilterReset = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterReset == null) {
        break missingId;
      }

      id = R.id.cl_filter;
      ConstraintLayout clFilter = ViewBindings.findChildViewById(rootView, id);
      if (clFilter == null) {
        break missingId;
      }

      id = R.id.ll_msg_list;
      LinearLayout llMsgList = ViewBindings.findChildViewById(rootView, id);
      if (llMsgList == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. The cast requires the layout's root to be a
      // FrameLayout, and any other root throws ClassCastException here.
      return new MessageLandBusViewholderLayoutBinding((FrameLayout) rootView, iotTvCalendarMessage, iotMessageDateNext, iotMessageDatePre, ivFilter, iotMessageShowTool, tvRefreshMessageTip, messageChildList, rvMsg, refreshLayout, rvLandFilter, rvChannelName, binding_messageTabLayout, conArmTip, llChannelName, tvEventTypeTitle, ivCalendar, tvConfirm, tvFilterReset, clFilter, llMsgList);
    }
    // Reached only through a break. getResourceName turns the int id into its full name: if rv_msg
    // was the first view missing, the message ends in <package>:id/rv_msg. An id unknown to the
    // resources makes this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding is ever built with a null field, so code using the fields
    // never has to check for null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
