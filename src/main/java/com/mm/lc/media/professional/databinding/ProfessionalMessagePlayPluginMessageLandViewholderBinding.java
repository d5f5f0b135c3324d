/*
 * Holds direct references to the child views of the layout
 * professional_message_play_plugin_message_land_viewholder, so callers do not repeat id lookups.
 * inflate() builds the view tree from that layout, optionally attaches it to a parent, and then
 * passes it to bind(). bind() looks up each required child by id in a fixed order. It either
 * builds the binding through the private constructor or throws, naming the first id it could not
 * find. One child is wrapped in its own nested binding class. All references are final and set
 * once, so a binding keeps exactly the views found when bind() ran.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.PlaybackVerticalProgressBar;
import com.mm.lc.media.professional.ui.SpeedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot(). The root must
 * be a ConstraintLayout, because bind() casts the view it receives to that type.
 */
public final class ProfessionalMessagePlayPluginMessageLandViewholderBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(). It is the same view object that was passed to
   * bind().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backToTheLiveText;

  /**
   * Holds a nested binding instead of a plain View. bind() finds the child view under this id and
   * hands it to that binding class's own bind(), which may run further lookups of its own.
   */
  @NonNull
  public final ProfessionalNoSdcardAndImsprotectTipLayoutBinding clNoSdcardAndImsProtectTip;

  @NonNull
  public final ConstraintLayout conArmTip;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivForwardLand;

  @NonNull
  public final ImageView ivLandscapeLock;

  /**
   * Typed as a custom view class. The lookup result is cast to the declared type when it is
   * assigned. If a view of another class uses this id, bind() fails with a ClassCastException
   * rather than the missing-view exception.
   */
  @NonNull
  public final SpeedImageView ivLandscapeSpeed;

  @NonNull
  public final ImageView ivLandscapeWindowRadio;

  @NonNull
  public final ImageView ivPlayback;

  @NonNull
  public final ImageView ivRewindLand;

  @NonNull
  public final ImageView ivSound;

  @NonNull
  public final ImageView landMessageAlarmBack;

  @NonNull
  public final ImageView landMessageAlarmClose;

  @NonNull
  public final ConstraintLayout landMessageAlarmRootview;

  @NonNull
  public final ConstraintLayout landMessageAlarmRootviewSon;

  @NonNull
  public final Button landMessageAlarmSureBtn;

  @NonNull
  public final TextView landMessageAlarmTitle;

  @NonNull
  public final ImageView landMessageDataNext;

  @NonNull
  public final ImageView landMessageDataPre;

  @NonNull
  public final ConstraintLayout landMessageListRootview;

  @NonNull
  public final ConstraintLayout landMessageShowTool;

  /**
   * Declared as a plain View, so any view class under this id is accepted and no cast can fail
   * here.
   */
  @NonNull
  public final View listLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout llCustomBtns;

  @NonNull
  public final LinearLayout llLandscapeLock;

  @NonNull
  public final ImageView messageListTypeFilter;

  @NonNull
  public final ConstraintLayout playbackMessageLandLayout;

  @NonNull
  public final RecyclerView recyclerViewAlarm;

  /**
   * The pull-to-refresh container comes from the SmartRefreshLayout library. A view of any other
   * class under this id fails the cast in bind().
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ImageView titleBgIv;

  @NonNull
  public final TextView tvCalendar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCurTimeLand;

  @NonNull
  public final TextView tvGotoSettingLand;

  @NonNull
  public final TextView tvLiveTitle;

  @NonNull
  public final TextView tvPlaybackLandMessage;

  @NonNull
  public final TextView tvRefreshMessageTipLand;

  /**
   * Another custom view type. As with the other typed fields, a view of the wrong class under its
   * id makes bind() throw a ClassCastException.
   */
  @NonNull
  public final PlaybackVerticalProgressBar verticalToolBar;

  private ProfessionalMessagePlayPluginMessageLandViewholderBinding(
      @NonNull ConstraintLayout rootView, @NonNull TextView backToTheLiveText,
      @NonNull ProfessionalNoSdcardAndImsprotectTipLayoutBinding clNoSdcardAndImsProtectTip,
      @NonNull ConstraintLayout conArmTip, @NonNull ImageView ivBack,
      @NonNull ImageView ivForwardLand, @NonNull ImageView ivLandscapeLock,
      @NonNull SpeedImageView ivLandscapeSpeed, @NonNull ImageView ivLandscapeWindowRadio,
      @NonNull ImageView ivPlayback, @NonNull ImageView ivRewindLand, @NonNull ImageView ivSound,
      @NonNull ImageView landMessageAlarmBack, @NonNull ImageView landMessageAlarmClose,
      @NonNull ConstraintLayout landMessageAlarmRootview,
      @NonNull ConstraintLayout landMessageAlarmRootviewSon,
      @NonNull Button landMessageAlarmSureBtn, @NonNull TextView landMessageAlarmTitle,
      @NonNull ImageView landMessageDataNext, @NonNull ImageView landMessageDataPre,
      @NonNull ConstraintLayout landMessageListRootview,
      @NonNull ConstraintLayout landMessageShowTool, @NonNull View listLayout,
      @NonNull RecyclerView listView, @NonNull LinearLayout llCustomBtns,
      @NonNull LinearLayout llLandscapeLock, @NonNull ImageView messageListTypeFilter,
      @NonNull ConstraintLayout playbackMessageLandLayout,
      @NonNull RecyclerView recyclerViewAlarm, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ImageView titleBgIv, @NonNull TextView tvCalendar, @NonNull TextView tvContent,
      @NonNull TextView tvCurTimeLand, @NonNull TextView tvGotoSettingLand,
      @NonNull TextView tvLiveTitle, @NonNull TextView tvPlaybackLandMessage,
      @NonNull TextView tvRefreshMessageTipLand,
      @NonNull PlaybackVerticalProgressBar verticalToolBar) {
    // These are plain assignments with no side effects, so their order does not matter.
    this.rootView = rootView;
    this.backToTheLiveText = backToTheLiveText;
    this.clNoSdcardAndImsProtectTip = clNoSdcardAndImsProtectTip;
    this.conArmTip = conArmTip;
    this.ivBack = ivBack;
    this.ivForwardLand = ivForwardLand;
    this.ivLandscapeLock = ivLandscapeLock;
    this.ivLandscapeSpeed = ivLandscapeSpeed;
    this.ivLandscapeWindowRadio = ivLandscapeWindowRadio;
    this.ivPlayback = ivPlayback;
    this.ivRewindLand = ivRewindLand;
    this.ivSound = ivSound;
    this.landMessageAlarmBack = landMessageAlarmBack;
    this.landMessageAlarmClose = landMessageAlarmClose;
    this.landMessageAlarmRootview = landMessageAlarmRootview;
    this.landMessageAlarmRootviewSon = landMessageAlarmRootviewSon;
    this.landMessageAlarmSureBtn = landMessageAlarmSureBtn;
    this.landMessageAlarmTitle = landMessageAlarmTitle;
    this.landMessageDataNext = landMessageDataNext;
    this.landMessageDataPre = landMessageDataPre;
    this.landMessageListRootview = landMessageListRootview;
    this.landMessageShowTool = landMessageShowTool;
    this.listLayout = listLayout;
    this.listView = listView;
    this.llCustomBtns = llCustomBtns;
    this.llLandscapeLock = llLandscapeLock;
    this.messageListTypeFilter = messageListTypeFilter;
    this.playbackMessageLandLayout = playbackMessageLandLayout;
    this.recyclerViewAlarm = recyclerViewAlarm;
    this.refreshLayout = refreshLayout;
    this.titleBgIv = titleBgIv;
    this.tvCalendar = tvCalendar;
    this.tvContent = tvContent;
    this.tvCurTimeLand = tvCurTimeLand;
    this.tvGotoSettingLand = tvGotoSettingLand;
    this.tvLiveTitle = tvLiveTitle;
    this.tvPlaybackLandMessage = tvPlaybackLandMessage;
    this.tvRefreshMessageTipLand = tvRefreshMessageTipLand;
    this.verticalToolBar = verticalToolBar;
  }

  /**
   * Returns the root view given to bind(), or created by inflate(). Callers usually add this view
   * to a parent or return it from a view holder or fragment.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. If attachToParent is true and parent is
   * null, the addView call below throws a NullPointerException.
   */
  @NonNull
  public static ProfessionalMessagePlayPluginMessageLandViewholderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching is wanted. When parent is not
    // null it is still used to create suitable layout params for the root. Attaching is then done
    // by hand on the next lines.
    View root = inflater.inflate(R.layout.professional_message_play_plugin_message_land_viewholder, parent, false);
    if (attachToParent) {
      // The root is attached before bind() runs. If a required view turns out to be missing, the
      // exception is thrown after the view is already in the parent.
      parent.addView(root);
    }
    // All view lookups happen in bind(), so inflate() and a direct bind() call on an existing view
    // give the same checks and the same result.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, because the constructor call casts it to that type. The
   * lookups search the views below rootView by id. The lookups stop at the first id not found, so
   * only that first missing id is reported even when several are missing.
   */
  @NonNull
  public static ProfessionalMessagePlayPluginMessageLandViewholderBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required child view is missing;
    // "id" then holds the missing view's id for the error message.
    int id;
    // Labelled block. Any break inside it skips the return and lands at the error path after the
    // block. The local variable missingId further down lives in a separate namespace from the
    // label, so the shared name is legal.
    missingId: {
      // id is set before each lookup so that, at a break, it still holds the id that was not
      // found.
      id = R.id.back_to_the_live;
      TextView backToTheLiveText = ViewBindings.findChildViewById(rootView, id);
      if (backToTheLiveText == null) {
        break missingId;
      }

      // This lookup accepts any view class, because the view is only checked for null and then
      // wrapped.
      id = R.id.cl_no_sdcard_and_ims_protect_tip;
      View clNoSdcardAndImsProtectTip = ViewBindings.findChildViewById(rootView, id);
      if (clNoSdcardAndImsProtectTip == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found, before the remaining lookups. A
      // missing view inside that nested layout surfaces as an exception from the nested class, not
      // from this method.
      ProfessionalNoSdcardAndImsprotectTipLayoutBinding binding_clNoSdcardAndImsProtectTip = ProfessionalNoSdcardAndImsprotectTipLayoutBinding.bind(clNoSdcardAndImsProtectTip);

      id = R.id.con_arm_tip;
      ConstraintLayout conArmTip = ViewBindings.findChildViewById(rootView, id);
      if (conArmTip == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_forward_land;
      ImageView ivForwardLand = ViewBindings.findChildViewById(rootView, id);
      if (ivForwardLand == null) {
        break missingId;
      }

      id = R.id.iv_landscape_lock;
      ImageView ivLandscapeLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeLock == null) {
        break missingId;
      }

      id = R.id.iv_landscape_speed;
      SpeedImageView ivLandscapeSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeSpeed == null) {
        break missingId;
      }

      id = R.id.iv_landscape_window_radio;
      ImageView ivLandscapeWindowRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeWindowRadio == null) {
        break missingId;
      }

      id = R.id.iv_playback;
      ImageView ivPlayback = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayback == null) {
        break missingId;
      }

      id = R.id.iv_rewind_land;
      ImageView ivRewindLand = ViewBindings.findChildViewById(rootView, id);
      if (ivRewindLand == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.land_message_alarm_back;
      ImageView landMessageAlarmBack = ViewBindings.findChildViewById(rootView, id);
      if (landMessageAlarmBack == null) {
        break missingId;
      }

      id = R.id.land_message_alarm_close;
      ImageView landMessageAlarmClose = ViewBindings.findChildViewById(rootView, id);
      if (landMessageAlarmClose == null) {
        break missingId;
      }

      id = R.id.land_message_alarm_rootview;
      ConstraintLayout landMessageAlarmRootview = ViewBindings.findChildViewById(rootView, id);
      if (landMessageAlarmRootview == null) {
        break missingId;
      }

      id = R.id.land_message_alarm_rootview_son;
      ConstraintLayout landMessageAlarmRootviewSon = ViewBindings.findChildViewById(rootView, id);
      if (landMessageAlarmRootviewSon == null) {
        break missingId;
      }

      id = R.id.land_message_alarm_sure_btn;
      Button landMessageAlarmSureBtn = ViewBindings.findChildViewById(rootView, id);
      if (landMessageAlarmSureBtn == null) {
        break missingId;
      }

      id = R.id.land_message_alarm_title;
      TextView landMessageAlarmTitle = ViewBindings.findChildViewById(rootView, id);
      if (landMessageAlarmTitle == null) {
        break missingId;
      }

      id = R.id.land_message_data_next;
      ImageView landMessageDataNext = ViewBindings.findChildViewById(rootView, id);
      if (landMessageDataNext == null) {
        break missingId;
      }

      id = R.id.land_message_data_pre;
      ImageView landMessageDataPre = ViewBindings.findChildViewById(rootView, id);
      if (landMessageDataPre == null) {
        break missingId;
      }

      id = R.id.land_message_list_rootview;
      ConstraintLayout landMessageListRootview = ViewBindings.findChildViewById(rootView, id);
      if (landMessageListRootview == null) {
        break missingId;
      }

      id = R.id.land_message_show_tool;
      ConstraintLayout landMessageShowTool = ViewBindings.findChildViewById(rootView, id);
      if (landMessageShowTool == null) {
        break missingId;
      }

      id = R.id.list_layout;
      View listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      // The resource name used here follows a different naming style from the other ids, but it is
      // looked up the same way.
      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.ll_custom_btns;
      LinearLayout llCustomBtns = ViewBindings.findChildViewById(rootView, id);
      if (llCustomBtns == null) {
        break missingId;
      }

      id = R.id.ll_landscape_lock;
      LinearLayout llLandscapeLock = ViewBindings.findChildViewById(rootView, id);
      if (llLandscapeLock == null) {
        break missingId;
      }

      id = R.id.message_list_type_filter;
      ImageView messageListTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (messageListTypeFilter == null) {
        break missingId;
      }

      // This is a child ConstraintLayout looked up by id. It is separate from the root view
      // returned by getRoot().
      id = R.id.playback_message_land_layout;
      ConstraintLayout playbackMessageLandLayout = ViewBindings.findChildViewById(rootView, id);
      if (playbackMessageLandLayout == null) {
        break missingId;
      }

      // The layout has two RecyclerViews, this one and listView. Each needs its own adapter and
      // layout manager set by the caller, because the binding only holds the references.
      id = R.id.recycler_view_alarm;
      RecyclerView recyclerViewAlarm = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAlarm == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_bg_iv;
      ImageView titleBgIv = ViewBindings.findChildViewById(rootView, id);
      if (titleBgIv == null) {
        break missingId;
      }

      id = R.id.tv_calendar;
      TextView tvCalendar = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendar == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_cur_time_land;
      TextView tvCurTimeLand = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTimeLand == null) {
        break missingId;
      }

      id = R.id.tv_goto_setting_land;
      TextView tvGotoSettingLand = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoSettingLand == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_playback_land_message;
      TextView tvPlaybackLandMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackLandMessage == null) {
        break missingId;
      }

      id = R.id.tv_refresh_message_tip_land;
      TextView tvRefreshMessageTipLand = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshMessageTipLand == null) {
        break missingId;
      }

      // This is the last of 38 lookups. If all of them succeed, control falls through to the
      // constructor call below.
      id = R.id.vertical_tool_bar;
      PlaybackVerticalProgressBar verticalToolBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalToolBar == null) {
        break missingId;
      }

      // This point is reached only when every lookup returned a non-null view. The cast of
      // rootView throws a ClassCastException here if the root is not a ConstraintLayout, even
      // though all children were found.
      return new ProfessionalMessagePlayPluginMessageLandViewholderBinding((ConstraintLayout) rootView,
          backToTheLiveText, binding_clNoSdcardAndImsProtectTip, conArmTip, ivBack, ivForwardLand,
          ivLandscapeLock, ivLandscapeSpeed, ivLandscapeWindowRadio, ivPlayback, ivRewindLand,
          ivSound, landMessageAlarmBack, landMessageAlarmClose, landMessageAlarmRootview,
          landMessageAlarmRootviewSon, landMessageAlarmSureBtn, landMessageAlarmTitle,
          landMessageDataNext, landMessageDataPre, landMessageListRootview, landMessageShowTool,
          listLayout, listView, llCustomBtns, llLandscapeLock, messageListTypeFilter,
          playbackMessageLandLayout, recyclerViewAlarm, refreshLayout, titleBgIv, tvCalendar,
          tvContent, tvCurTimeLand, tvGotoSettingLand, tvLiveTitle, tvPlaybackLandMessage,
          tvRefreshMessageTipLand, verticalToolBar);
    }
    // The error path is reached only by a break. getResourceName turns the integer id into a
    // readable name of the form package:type/entry. For example, if the first 10 views are found
    // but iv_sound is not, id holds R.id.iv_sound, and the message ends with the resource name for
    // iv_sound.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // binding with missing views. They must catch this exception if they want to handle a layout
    // that lacks a required child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
