package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lc.videoview.Direction;
import com.lc.videoview.PlayState;
import com.mm.android.business.entity.PtzReqParams;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackController;
import com.mm.android.playmodule.ui.FunctionGridLayout;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import screen.ScreenUtils;

import app.media2.IdUtil;

import live.BackgroundTask;
import live.CacheKeys;

import record.RecordMapper;

import toolbar.ToolbarController;

/**
 * Per-window state such as channel, device, calendar and PTZ flags is kept in videoView, keyed by
 * window id. Toolbar updates apply only to the selected window.
 */
@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements RecordMapper,
        alarm.AlarmHelper.Listener, PanoramaViewFragment.PanoramaListener, live.LiveHelper.Callback,
        ThumbImageView.OnThumbImageClickListener, VideoEncryptInputDialog.OnEncryptInputListener, View.OnClickListener,
        CacheKeys, BackgroundTask, base.BaseCallback, share.ShareHelper.Callback {
    private RelativeLayout whiteLightLayout;
    private TextView sirenCountDownText;
    private TextView whiteLightCountDownText;
    private RelativeLayout landscapeTopToolbar;
    private ImageViewWithTextLabelLayout whiteLightButton;
    private RelativeLayout landscapeRightToolbar;
    private RelativeLayout landscapeLeftToolbar;
    private ImageView landscapeFourScreenButton;
    private ImageView cloudTabIcon;
    private PlaybackController playbackController;
    private Runnable hideViewsTask;
    private ImageView landscapeLockButton;
    private ImageView landscapeSirenButton;
    private List<String> channelIds;
    private ImageView landscapeWhiteLightButton;
    private ImageView landscapeMoreButton;
    private ImageView landscapeSpeedButton;
    private ImageView landscapePipButton;
    private ImageView shareIcon;
    private TextView landscapeSirenCountDownText;
    private TextView landscapeWhiteLightCountDownText;
    private TextView pageText;
    private TextView landscapePageText;
    private TextView landscapeTitleText;
    private LinearLayout landscapeZoomLayout;
    private LinearLayout landscapeRightButtonLayout;
    private LinearLayout deleteViewLayout;
    private VerticalToolBar verticalToolBar;
    private HorizontalToolBar horizontalToolBar;
    private RelativeLayout mediaControlLayout;
    private FunctionGridLayout middleButtonGrid;
    private RelativeLayout cloudStoreLayout;
    private FunctionGridLayout bottomButtonGrid;
    private ImageView cloudStoreIcon;
    private ImageViewWithTextLabelLayout captureButton;
    private ImageView cloudCloseIcon;
    private ImageViewWithTextLabelLayout talkButton;
    private TextView cloudStatusTagText;
    private ImageViewWithTextLabelLayout recordButton;
    private TextView cloudStatusTimeText;
    private ThumbImageView thumbImageView;
    private RelativeLayout calreRioTab;
    private RelativeLayout deviceRecordTab;
    private RelativeLayout definitionCheckLayout;
    private ImageViewWithTextLabelLayout ptzButton;
    private String stateText;
    private FrameLayout panoramaContainer;
    private LinearLayout continueAlarmRecordLayout;
    private TextView continueAlarmRecordText;
    private ToolbarController toolbarController;
    private ScrollView continueRecordScroll;
    private TextView dateText;
    private Rudder rudder;
    private TextView playerTimeText;
    /**
     * This is the last rudder direction sent as a continuous move, or null when no move is
     * pending.
     */
    private Direction currentDirection;
    private LinearLayout recordTimeBarLayout;
    private RecyclerView alarmPicList;
    private ImageView nextDayButton;
    private ImageView shareButton;
    private ImageViewWithTextLabelLayout sirenButton;
    private RelativeLayout sirenLayout;
    private boolean enabledState = false;

    /**
     * Hides the given views while the fragment is still alive; otherwise only releases them.
     */
    static final class HideViewsTask implements Runnable {
        final List<View> views = new ArrayList<>();
        private final Reference<MediaLivePreviewFragment> fragmentRef;

        HideViewsTask(MediaLivePreviewFragment fragment, View... views) {
            fragmentRef = new WeakReference<>(fragment);
            Collections.addAll(this.views, views);
        }

        @Override
        public void run() {
            // Once the list has been cleared, later runs hide nothing, even if a new view for this
            // fragment is alive by then. The task keeps only a weak reference, so posting it never
            // keeps a destroyed fragment reachable.
            Reference<MediaLivePreviewFragment> reference = fragmentRef;
            if (reference == null) {
                List<View> list = views;
                if (list != null) {
                    list.clear();
                    return;
                }
            } else {
                MediaPlayBaseFragment fragment = reference.get();
                // The views are hidden only while the fragment's view is alive. The list is kept,
                // so the same task can be posted again after each page change.
                if (fragment != null && fragment.isViewAlive()) {
                    List<View> list = views;
                    if (list != null) {
                        for (View view : list) {
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }
                        return;
                    }
                }
                // The fragment is gone or its view is destroyed, so the view references are
                // dropped and nothing else is touched.
                List<View> list = views;
                if (list != null) {
                    list.clear();
                }
            }
        }
    }

    private void updatePtzState(int windowId, boolean opened) {
        DHChannel channelInfo = (DHChannel) videoView.getObject(windowId, "channelInfo");
        DHDevice deviceInfo = (DHDevice) videoView.getObject(windowId, "deviceInfo");

        videoView.putBoolean(windowId, "PTZ_BTN_STATE", opened);
        boolean focusSupported = MediaPlayFuncSupportUtils.isZoomSupported(channelInfo, deviceInfo);
        boolean ptzSupported = MediaPlayFuncSupportUtils.isPtzSupported(channelInfo, deviceInfo);
        boolean rotateSupported = MediaPlayFuncSupportUtils.isFourDirectionSupported(channelInfo, deviceInfo);

        // PTZ_BTN_STATE stores the button state as pressed. The opened property is set only when
        // PTZ is supported and the channel can either rotate or zoom, so an unsupported device
        // never reports PTZ as open.
        videoView.putBoolean(windowId, "lc.player.property.PTZ_STATE_IS_OPENED", opened && ptzSupported
                && (MediaPlayFuncSupportUtils.isPtzRotationSupported(channelInfo, deviceInfo) || focusSupported));
        horizontalToolBar.setPTZ(opened ? 1 : 0);
        // Outside full screen, only the toolbar state changes. The rudder and zoom controls are
        // updated only in landscape.
        if (!fullScreen) {
            return;
        }
        getRudder().setSupportFourDirection(rotateSupported);
        getRudder().setVisibility(opened ? View.VISIBLE : View.GONE);
        if (!opened) {
            landscapeZoomLayout.setVisibility(View.GONE);
            return;
        }

        if (!focusSupported) {
            landscapeZoomLayout.setVisibility(View.GONE);
            return;
        }

        View zoomInButton = (ImageView) landscapeZoomLayout.findViewById(R.id.landscape_zoom_add);
        View zoomOutButton = (ImageView) landscapeZoomLayout.findViewById(R.id.landscape_zoom_reduce);
        // The listeners are set again on every call, and each one replaces the previous one. The
        // panorama fragment is looked up at click time, so a click does nothing when it is absent.
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Every path reaches trackViewOnClick, so each click is recorded even when it is
                // ignored as a fast click or because no fragment manager is present.
                if (ScreenUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else if (getFragmentManager() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else {
                    PanoramaViewFragment panoramaFragment = (PanoramaViewFragment) getFragmentManager()
                            .findFragmentById(R.id.view_page_container);
                    if (panoramaFragment != null) {
                        panoramaFragment.zoom(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (ScreenUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else if (getFragmentManager() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else {
                    PanoramaViewFragment panoramaFragment = (PanoramaViewFragment) getFragmentManager()
                            .findFragmentById(R.id.view_page_container);
                    if (panoramaFragment != null) {
                        panoramaFragment.zoom(false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
        });
        landscapeZoomLayout.setVisibility(View.VISIBLE);
        // Zoom is clickable only while the window is PLAYING. Otherwise both buttons are dimmed to
        // 0.3 alpha.
        boolean zoomEnabled = videoView.getPlayState(windowId) == PlayState.PLAYING;
        zoomOutButton.setEnabled(zoomEnabled);
        zoomOutButton.setAlpha(zoomEnabled ? 1.0f : 0.3f);
        zoomInButton.setEnabled(zoomEnabled);
        zoomInButton.setAlpha(zoomEnabled ? 1.0f : 0.3f);
    }

    static TextView getCloudStatusTimeText(MediaLivePreviewFragment fragment) {
        return fragment.cloudStatusTimeText;
    }

    private void initToolbarController() {
        toolbarController = new ToolbarController(this, videoView);
        toolbarController.bindViews(mediaControlLayout, sirenLayout, sirenButton, sirenCountDownText, whiteLightLayout,
                whiteLightButton, whiteLightCountDownText, landscapeSirenButton, landscapeSirenCountDownText,
                landscapeWhiteLightCountDownText, landscapeWhiteLightButton, landscapeMoreButton, landscapeFourScreenButton);
    }

    /**
     * Keeps the portrait toolbar and the landscape speed button on the same level.
     */
    private void updateSpeedLevel(int speedLevel) {
        verticalToolBar.setPlaySpeed(speedLevel);
        landscapeSpeedButton.setImageLevel(speedLevel);
    }

    static String getStateText(MediaLivePreviewFragment fragment) {
        return fragment.stateText;
    }

    /**
     * The sound icon shows off whenever audio is unsupported, even if the window's sound is open.
     * The toolbars also hide audio when the player blocks it.
     */
    private void updateSoundState(int windowId, DHChannel channelInfo, DHDevice deviceInfo) {
        boolean audioSupported = MediaPlayFuncSupportUtils.isAudioSupported(channelInfo, deviceInfo);
        boolean showAudio = audioSupported && !videoView.isAudioBlocked();
        boolean soundOn = audioSupported && videoView.isSoundOpen(windowId);
        verticalToolBar.setSound(soundOn ? 1 : 0);
        horizontalToolBar.setSound(soundOn ? 1 : 0);
        setToolBarsVisible(showAudio);
    }

    static void setEnabledState(MediaLivePreviewFragment fragment, boolean enabledState) {
        fragment.enabledState = enabledState;
    }

    /**
     * The calendar and record type are stored on the window before the early return, so they
     * persist even when the controller or channel is not ready yet.
     */
    private void updateRecordCalendar(Calendar calendar, long recordTimestamp, int windowId, RecordInfo.RecordType recordSource, boolean showDate) {
        boolean cloudEnabled = true;
        nextDayButton.setEnabled(true);
        videoView.putObject(windowId, "RECORD_CALENDAR", calendar);
        videoView.putObject(windowId, RecordInfo.RecordType.class.getSimpleName(), recordSource);
        DHChannel channelInfo = (DHChannel) videoView.getObject(windowId, "channelInfo");

        if (playbackController == null || !isSelectedWindowValid() || channelInfo == null || !isAdded()) {
            return;
        }

        if (!fullScreen) {
            requestPlayChannels(R.id.tv_go_to_continue_alarm_record);
        }

        // The tab for the current source is disabled so it cannot be chosen again, and its
        // underline uses c10. The device tab is enabled only while cloud is selected.
        cloudTabIcon.setSelected(recordSource == RecordInfo.RecordType.PublicCloud);
        calreRioTab.getChildAt(1).setBackgroundColor(getResources().getColor(recordSource == RecordInfo.RecordType.PublicCloud ? R.color.c10 : R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
        ScreenUtils.setViewEnabled(calreRioTab, recordSource != RecordInfo.RecordType.PublicCloud);
        deviceRecordTab.getChildAt(1).setBackgroundColor(getResources().getColor(recordSource != RecordInfo.RecordType.PublicCloud ? R.color.c10 : R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
        ScreenUtils.setViewEnabled(deviceRecordTab, recordSource != RecordInfo.RecordType.PublicCloud ? false : cloudEnabled);
        // setCalendar must run before getDateText, because the date label and the record query
        // both use the formatted date of this calendar.
        playbackController.setCalendar(calendar);

        String formattedDate = playbackController.getDateText();
        dateText.setText(formattedDate);
        playbackController.loadRecords(formattedDate, channelInfo, recordTimestamp, recordSource, showDate);
    }

    /**
     * Flag 0 is the playing state and flag 1 is the record-play state. A missing flag leaves that
     * state unchanged, so setRecordPlayState(false) only stops the playing state.
     */
    private void setRecordPlayState(boolean... flags) {
        if (flags.length > 0) {
            verticalToolBar.setPlaying(flags[0]);
            horizontalToolBar.setPlaying(flags[0]);
        }
        if (flags.length > 1) {
            verticalToolBar.setRecordPlay(flags[1]);
            horizontalToolBar.setRecordPlay(flags[1]);
        }
    }

    static void setPendingDirection(MediaLivePreviewFragment fragment, Direction direction) {
        fragment.currentDirection = direction;
    }

    @RequiresApi(api = 26)
    private void bindViews(View rootView) {
        bottomButtonGrid = (FunctionGridLayout) rootView.findViewById(R.id.bottom_btn_layout);
        bottomButtonGrid.setRowCount(1);
        landscapeTopToolbar = (RelativeLayout) rootView.findViewById(R.id.live_preview_landscape_top_toolbar_layout);
        landscapeRightToolbar = (RelativeLayout) rootView.findViewById(R.id.live_preview_landscape_right_toolbar_layout);
        landscapeLeftToolbar = (RelativeLayout) rootView.findViewById(R.id.live_preview_landscape_left_toolbar_layout);
        landscapeSpeedButton = (ImageView) rootView.findViewById(R.id.iv_landscape_speed_change);
        cloudTabIcon = (ImageView) rootView.findViewById(R.id.iv_landscape_record_tab);
        landscapeFourScreenButton = (ImageView) rootView.findViewById(R.id.iv_landscape_fourscreen);
        landscapeLockButton = (ImageView) rootView.findViewById(R.id.iv_landscape_lock);
        landscapePipButton = (ImageView) rootView.findViewById(R.id.iv_landscape_pip);
        landscapeZoomLayout = (LinearLayout) rootView.findViewById(R.id.landscape_zoom_seek_bar_ll);
        landscapeMoreButton = (ImageView) rootView.findViewById(R.id.iv_landscape_more);
        landscapeSirenButton = (ImageView) rootView.findViewById(R.id.iv_landscape_siren);
        landscapeSirenCountDownText = (TextView) rootView.findViewById(R.id.tv_landscape_siren_count_down);
        landscapeWhiteLightCountDownText = (TextView) rootView.findViewById(R.id.tv_landscape_white_light_count_down);
        landscapeWhiteLightButton = (ImageView) rootView.findViewById(R.id.iv_landscape_white_light);
        landscapeRightButtonLayout = (LinearLayout) rootView.findViewById(R.id.live_preview_landscape_right_button_layout);
        pageText = (TextView) rootView.findViewById(R.id.tv_page);
        rudder = (Rudder) rootView.findViewById(R.id.rudder);
        landscapePageText = (TextView) rootView.findViewById(R.id.tv_landscape_page);
        landscapeTitleText = (TextView) rootView.findViewById(R.id.tv_landscape_title);
        shareIcon = (ImageView) rootView.findViewById(R.id.iv_landscape_preview_share);
        shareIcon.setVisibility(View.VISIBLE);
        deleteViewLayout = (LinearLayout) rootView.findViewById(R.id.delete_view_ll);
        verticalToolBar = (VerticalToolBar) rootView.findViewById(R.id.vertical_tool_bar);
        horizontalToolBar = (HorizontalToolBar) rootView.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
        mediaControlLayout = (RelativeLayout) rootView.findViewById(R.id.media_control);
        middleButtonGrid = (FunctionGridLayout) rootView.findViewById(R.id.middle_btn_layout);
        captureButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.tv_capture);
        talkButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.tv_talk);
        recordButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.tv_record);
        thumbImageView = (ThumbImageView) rootView.findViewById(R.id.iv_thumb_img);
        ImageView liveReturnIcon = (ImageView) rootView.findViewById(R.id.iv_back_to_live);
        ImageView alarmRecordButton = (ImageView) rootView.findViewById(R.id.iv_go_to_alarm_record);
        calreRioTab = (RelativeLayout) rootView.findViewById(R.id.rl_go_to_cloud_record);
        deviceRecordTab = (RelativeLayout) rootView.findViewById(R.id.rl_go_to_device_record);
        ptzButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.iv_ptz_btn);
        panoramaContainer = (FrameLayout) rootView.findViewById(R.id.view_page_container);
        continueAlarmRecordLayout = (LinearLayout) rootView.findViewById(R.id.ll_go_to_continue_alarm_record);
        continueAlarmRecordText = (TextView) rootView.findViewById(R.id.tv_go_to_continue_alarm_record);
        continueRecordScroll = (ScrollView) rootView.findViewById(R.id.live_preview_vertical_continue_record_layout);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        playerTimeText = (TextView) rootView.findViewById(R.id.tv_record_player_time);
        recordTimeBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_search_time_bar_layout);
        alarmPicList = (RecyclerView) rootView.findViewById(R.id.rv_alarm_pic);
        ImageView backButton = (ImageView) rootView.findViewById(R.id.iv_landscape_preview_back);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_landscape_preview_share);
        ImageView preDayButton = (ImageView) rootView.findViewById(R.id.iv_last_day_record_video);
        nextDayButton = (ImageView) rootView.findViewById(R.id.iv_next_day_record_video);
        cloudStoreLayout = (RelativeLayout) rootView.findViewById(R.id.lay_cloud_store);
        cloudStoreIcon = (ImageView) rootView.findViewById(R.id.iv_cloud_store);
        cloudCloseIcon = (ImageView) rootView.findViewById(R.id.iv_cloud_close);
        cloudStatusTimeText = (TextView) rootView.findViewById(R.id.tv_cloud_status_time);
        cloudStatusTagText = (TextView) rootView.findViewById(R.id.tv_cloud_status_tag);
        sirenButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.iv_siren);
        sirenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_siren);
        whiteLightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_white_light);
        sirenCountDownText = (TextView) rootView.findViewById(R.id.tv_siren_count_down);
        whiteLightCountDownText = (TextView) rootView.findViewById(R.id.tv_white_light_count_down);
        whiteLightButton = (ImageViewWithTextLabelLayout) rootView.findViewById(R.id.iv_white_light);
        definitionCheckLayout = (RelativeLayout) rootView.findViewById(R.id.rl_definition_check);
        TextView confirmLabel = (TextView) rootView.findViewById(R.id.tv_btn_confirm);
        TextView cancelLabel = (TextView) rootView.findViewById(R.id.tv_btn_cancel);
        View deviceShareLabel = landscapeRightButtonLayout.findViewById(R.id.tv_landscape_preview_device_share);
        View shortCutLabel = landscapeRightButtonLayout.findViewById(R.id.tv_landscape_preview_shortcut);

        bindClickListeners(talkButton,
                captureButton,
                recordButton,
                backButton,
                shareButton,
                landscapeMoreButton,
                landscapeSirenButton,
                landscapeWhiteLightButton,
                landscapeFourScreenButton,
                cloudTabIcon,
                landscapeLockButton,
                landscapePipButton,
                landscapeSpeedButton,
                ptzButton,
                dateText,
                continueAlarmRecordText,
                liveReturnIcon,
                calreRioTab,
                deviceRecordTab,
                preDayButton,
                nextDayButton,
                alarmRecordButton,
                sirenButton,
                whiteLightButton,
                deviceShareLabel,
                shortCutLabel,
                cloudCloseIcon,
                cloudStoreLayout,
                confirmLabel,
                cancelLabel);

        // The initial state has PIP hidden, labels and PTZ disabled, and no thumbnail until
        // playback updates them.
        updatePipButtonVisibility(false);
        horizontalToolBar.setToolBarControl(this);
        verticalToolBar.setToolBarListener(this);
        setLabelsEnabled(false, false, false);
        ptzButton.setEnabled(false);
        thumbImageView.reset();
        thumbImageView.setThumbImageOnClickListener(this);
        // channelIds must be set before bindViews runs. Any count other than 1, including 0,
        // selects the four-split state.
        verticalToolBar.setFourSplite(channelIds.size() != 1);
        landscapeFourScreenButton.setSelected(channelIds.size() != 1);
        // The page count is capped at 128 channels. In split mode, 10 channels give (10 - 1) / 4 +
        // 1 = 3 pages. An empty list also yields 1, because -1 / 4 truncates to 0 in Java.
        int pageCount = channelIds.size() <= 128 ? channelIds.size() : 128;
        // In split mode four channels share one page
        if (!videoView.isSingleMode()) {
            pageCount = (pageCount - 1) / 4 + 1;
        }
        String currentPageText = "1/" + pageCount;
        pageText.setText(currentPageText);
        landscapePageText.setText(currentPageText);
        hideViewsTask = new HideViewsTask(this, pageText, landscapePageText);
        initCloudStoreView();

        Context context = alarmPicList.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmPicList.setLayoutManager(linearLayoutManager);

        // Each division truncates left to right. For example, a width of 1080 gives 2160 / 7 =
        // 308, then 2772 / 16 = 173, so the height is 173 + marginTop + 2.
        ViewGroup.LayoutParams parentLayoutParams = ((ViewGroup) alarmPicList.getParent()).getLayoutParams();
        RelativeLayout.LayoutParams recyclerViewLayoutParams = (RelativeLayout.LayoutParams) alarmPicList
                .getLayoutParams();
        // The cast needs the list's parent to be a RelativeLayout. When no layout params are set
        // yet, a 10dp top margin is used instead.
        int marginTop = recyclerViewLayoutParams == null ? ScreenUtils.dp2px(10.0f) : recyclerViewLayoutParams.topMargin;

        // Two sevenths of the screen width at 16:9, plus the list's top margin
        parentLayoutParams.height = alarmPicList.getResources().getDisplayMetrics().widthPixels * 2 / 7 * 9 / 16 + marginTop + 2;
        ((ViewGroup) alarmPicList.getParent()).setLayoutParams(parentLayoutParams);
        alarmRecordButton.setVisibility(View.VISIBLE);
        rudder.setRudderListener(new Rudder.RudderListener() {
            // The PTZ session starts before the moving flag is set, and on touch end the flag is
            // cleared before the session stops.
            @Override
            public void onTouchStart() {
                onPtzStart();
                IdUtil.setPtzMoving(getHandler(), true);
            }

            @Override
            public void onTouchEnd() {
                IdUtil.setPtzMoving(getHandler(), false);
                onPtzStop();
            }

            @Override
            public void onDirectionChanged(Direction direction) {
                // A null direction means the stick was released. If a move is still pending, one
                // Short stop command is sent for the last direction and the pending direction is
                // cleared. A release with nothing pending sends nothing.
                if (direction == null && getDirection(MediaLivePreviewFragment.this) != null) {
                    applyPtzDirection(MediaLivePreviewFragment.this, getDirection(MediaLivePreviewFragment.this), PtzReqParams.Duration.Short, true);
                    setPendingDirection(MediaLivePreviewFragment.this, null);
                    return;
                }
                // The new direction is stored before the call because applyPtzDirection reads it
                // back through getDirection. A move starts as a Long command, and repeating the
                // same direction sends nothing.
                if (direction != getDirection(MediaLivePreviewFragment.this)) {
                    setPendingDirection(MediaLivePreviewFragment.this, direction);
                    applyPtzDirection(MediaLivePreviewFragment.this, getDirection(MediaLivePreviewFragment.this), PtzReqParams.Duration.Long, false);
                }
            }

            @Override
            public void onDirectionClicked(Direction direction) {
                applyPtzDirection(MediaLivePreviewFragment.this, direction, PtzReqParams.Duration.Short, false);
            }
        });
        hideSideControls();
    }

    private void updateRecordButton(int windowId, boolean enabled, boolean recording, int recordState) {
        // Only the selected window may change the record controls, so updates from background
        // windows are dropped.
        if (windowId == videoView.getSelectedWinID()) {
            recordButton.setEnabled(enabled);
            recordButton.setSelected(recording);
            horizontalToolBar.setRecord(recordState);
        }
    }

    static void setStateText(MediaLivePreviewFragment fragment, String stateText) {
        fragment.stateText = stateText;
    }

    private boolean isSelectedWindowValid() {
        // False when videoView is not created yet, so callers can use it as a guard before reading
        // window state.
        return videoView != null && videoView.isWindowValid(videoView.getSelectedWinID());
    }

    private void updateShareButtons(DHDevice deviceInfo) {
        boolean enabled = true;
        // With no device, both the title bar share button and the landscape share button are
        // hidden.
        if (deviceInfo == null) {
            getTitleBar().setButtonVisible(false, 3);
            ScreenUtils.setVisible(false, shareButton);
            return;
        }

        View deviceShareLabel = landscapeRightButtonLayout.findViewById(R.id.tv_landscape_preview_device_share);
        // The device share entry is hidden for devices that are offline, shared, or
        // family-managed. The share button stays visible while either of the two entries is
        // visible.
        deviceShareLabel.setVisibility(deviceInfo.isOffline() || deviceInfo.isShare() || deviceInfo.isFamilyManager() ? View.GONE : View.VISIBLE);

        View shortCutLabel = landscapeRightButtonLayout.findViewById(R.id.tv_landscape_preview_shortcut);
        shortCutLabel.setVisibility(View.VISIBLE);

        if (deviceShareLabel.getVisibility() != View.VISIBLE && shortCutLabel.getVisibility() != View.VISIBLE) {
            enabled = false;
        }

        getTitleBar().setButtonVisible(enabled, 3);
        ScreenUtils.setVisible(enabled, shareButton);
    }

    static void dispatchItems(MediaLivePreviewFragment fragment, List list) {
        fragment.applyItems(list);
    }

    private boolean isPageShown() {
        // The check uses the page label for the current orientation. isShown is false if any
        // ancestor is hidden.
        View pageView = fullScreen ? landscapePageText : pageText;
        return pageView.isShown();
    }

    /**
     * Keeps the portrait title bar and the landscape title in sync.
     */
    private void setTitleText(String title) {
        getTitleBar().setTitleTextCenter(title);
        landscapeTitleText.setText(title);
    }

    static void applyPtzDirection(MediaLivePreviewFragment fragment, Direction direction, PtzReqParams.Duration duration, boolean stop) {
        fragment.sendPtzCommand(direction, duration, stop);
    }

    /**
     * Clears the title on both the portrait and landscape bars and hides the share button in both
     * places.
     */
    private void resetTitleBar() {
        getTitleBar().setButtonVisible(false, 2);
        getTitleBar().setButtonVisible(false, 3);
        ScreenUtils.setVisible(false, shareButton);
        getTitleBar().setButtonVisible(false, 5);
        setTitleText("");
    }

    @Override
    public void onSpeedChanged(int speed) {
        requestSplitSwitch(260, speed);
    }

    @Override
    public void onWindowStopped(int windowId) {
        // Stop events from windows that are not selected are ignored. The sound icon still
        // reflects the window's actual sound state after the stop.
        if (windowId == videoView.getSelectedWinID()) {
            verticalToolBar.setState(258);
            horizontalToolBar.setState(258);
            horizontalToolBar.setSound(videoView.isSoundOpen(windowId) ? 1 : 0);
            verticalToolBar.setSound(videoView.isSoundOpen(windowId) ? 1 : 0);
            updateToolBarStates(false);
            setRecordPlayState(false);
            setLabelsEnabled(false, false, false);
        }
    }

    boolean isLandscapeOrientation() {
        // isAdded is checked first, because getResources on a detached fragment throws.
        return isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
