/*
 * Abstract playback screen that wraps a single LCVideoView window with a portrait toolbar, several
 * landscape overlay layouts and a horizontal toolbar, and keeps them in step with player
 * callbacks. Subclasses add their own views through initSubViews, which bindViews calls after the
 * shared widgets are wired. Play, sound and capture callbacks update both toolbars together, so
 * the two orientations always show the same state. Window taps, button clicks and progress drags
 * show or hide the landscape overlays and restart their auto-hide through the fragment's handler.
 * Orientation changes switch the title, the controller layout and the full-screen flags, and
 * handleMessage reacts to the delayed hide and drag messages.
 */
package com.mm.android.playmodule.fragment;

import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.lib.ui.widget.CommonTitle;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayCamera;
import com.lc.videoview.PlayState;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.ui.HorizontalPlaybackToolBar;
import com.mm.android.playmodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalPlaybackToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.playback2.BasePlaybackHandler;
import app.provider.ProviderLocator;
import app.media2.IdUtil;
import app.media2.MediaFileSender;
import app.player.cover.CoverViewConfig;
import app.player.cover.PlayCoverAdapter;
import cover.BaseCoverAdapter;
import cover.PlaybackCoverAdapter;

import screen.ScreenUtils;

import toast.ToastUtils;

import toolbar.AnimatorEndListener;
import toolbar.RecordMapper;

public abstract class MediaPlaybackBaseFragment extends MediaPlayBaseFragment
    implements RecordMapper,
        RecordProgressBar.OnRecordProgressBarListener,
        View.OnClickListener,
        BaseCoverAdapter.CoverListener,
        ThumbImageView.OnThumbImageClickListener {
  /**
   * Snapshot preview; hidden once the views are bound and shown again on each successful capture
   * in the selected window.
   */
  ThumbImageView thumbImage;
  int channelIndex;
  TextView titleText;
  HorizontalPlaybackToolBar horizontalToolBar;
  VerticalPlaybackToolBar verticalToolBar;
  RelativeLayout landscapeLeftToolbarLayout;
  protected RelativeLayout landscapeTopToolbarLayout;
  /**
   * Whether the overlays were last shown or hidden, which lets onWindowClick toggle them; starts
   * false, so the first tap shows them.
   */
  private boolean toolBarsVisible;
  private LinearLayout landscapeRightToolbarLayout;
  private RelativeLayout controllerLayout;
  private ImageView lockImage;

  @Override
  protected BasePlaybackHandler createRecordHelper() {
    return null;
  }

  /**
   * Shows the failure toast for any window index, because winIndex is not checked here.
   */
  @Override
  public void onRecordFailed(int winIndex) {
    ToastUtils.showIconToast(
        videoView.getResources().getString(R.string.play_module_media_play_record_failed),
        R.drawable.play_module_toast_failed_icon);
  }

  /**
   * Only taps on this fragment's own window toggle the overlays; taps reported for other window
   * ids are ignored.
   */
  @Override
  public void onWindowClick(int winId, float x, float y) {
    if (winId != getWindowId()) {
      return;
    }
    if (toolBarsVisible) {
      hideToolBars();
    } else {
      showToolBars();
    }
  }

  @Override
  protected CommonTitle createTitle(View contentView) {
    return contentView.findViewById(R.id.common_title);
  }

  @Override
  protected LCVideoView createVideoView(View contentView) {
    return contentView.findViewById(R.id.video_view);
  }

  /**
   * Keeps the parent's listeners, then hides the title's bottom part, puts a back icon on the left
   * and aligns the title text to the start.
   */
  @Override
  protected void bindTitleListener(CommonTitle title) {
    super.bindTitleListener(title);
    title.setVisibleBottom(View.GONE);
    title.setTitleLeft(R.drawable.common_image_nav_back);
    title.setTitleGravity(Gravity.START);
  }

  /**
   * Registering this fragment as a window listener is what routes the play, capture and sound
   * callbacks below to it.
   */
  @Override
  protected void setupVideoView(LCVideoView videoView) {
    videoView.initPlayWindow();
    videoView.setFreezeMode(true);
    videoView.addWindowListener(this);
    videoView.setCoverViewAdapter(getPlayController2());
  }

  @Override
  protected void setupViews(View contentView) {
    bindViews(contentView);
  }

  @Override
  protected void onNetworkUnavailable(String windowInfo) {}

  @Override
  protected void onNetworkChanged(String windowInfo, String channelInfo) {}

  @Override
  public void onSpeedSelected(AnimatorEndListener listener, int speedAlive) {}

  @Override
  public void beforeViewBind(View contentView) {
    super.beforeViewBind(contentView);
    prepareData();
  }

  /**
   * Window this fragment drives, 0 unless a subclass overrides it; the callbacks compare incoming
   * window ids against this value.
   */
  int getWindowId() {
    return 0;
  }

  /**
   * initSubViews runs after the toolbars get their listeners but before their initial enable
   * states are set, so these defaults (play on; sound, record and capture off) replace anything
   * the hook sets on the same controls.
   */
  private void bindViews(View contentView) {
    verticalToolBar = contentView.findViewById(R.id.vertical_tool_bar);
    verticalToolBar.setToolBarListener(this);
    verticalToolBar.setRecordProgressBarListener(this);
    landscapeTopToolbarLayout =
        contentView.findViewById(R.id.play_back_landscape_top_toolbar_layout);
    ImageView backImage = contentView.findViewById(R.id.iv_landscape_preview_back);
    titleText = contentView.findViewById(R.id.tv_landscape_title);
    landscapeRightToolbarLayout =
        contentView.findViewById(R.id.play_back_landscape_right_toolbar_layout);
    landscapeLeftToolbarLayout =
        contentView.findViewById(R.id.play_back_landscape_left_toolbar_layout);
    lockImage = contentView.findViewById(R.id.iv_landscape_lock);
    controllerLayout = contentView.findViewById(R.id.media_playback_controller);
    backImage.setOnClickListener(this);
    lockImage.setOnClickListener(this);
    horizontalToolBar = contentView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
    horizontalToolBar.setToolBarListener(this);
    horizontalToolBar.setRecordProgressBarListener(this);
    thumbImage = contentView.findViewById(R.id.iv_thumb_img);
    thumbImage.hide();
    thumbImage.setThumbImageOnClickListener(this);
    initSubViews(contentView);
    verticalToolBar.setPlayEnable(true);
    verticalToolBar.setSoundEnable(false);
    horizontalToolBar.setPlayEnable(true);
    horizontalToolBar.setSoundEnable(false);
    horizontalToolBar.setRecordEnable(false);
    horizontalToolBar.setCaptureEnable(false);
  }

  @Override
  public int getRootLayoutId() {
    return R.layout.play_module_fragment_play_back_layout;
  }

  protected abstract void initSubViews(View contentView);

  /**
   * Cover adapter with auto play, pop mode and picture-in-picture turned off, and this fragment
   * passed as its listener.
   */
  @Override
  protected PlayCoverAdapter createPlayController(LCVideoView videoView) {
    return new PlaybackCoverAdapter(
        videoView,
        this,
        null,
        new CoverViewConfig.Builder()
            .setAutoPlay(false)
            .setPopMode(false)
            .setPipEnabled(false)
            .setActivity(getHostActivity())
            .build());
  }

  @Override
  public void onCaptureFailed(int winIndex) {
    ToastUtils.showToast(R.string.play_module_media_play_capture_failed);
  }

  /**
   * The shade shows for every capture, but the thumbnail, shutter sound, media scan and upload
   * only happen when the capturing window is the selected one.
   */
  @Override
  public void onCaptureSuccess(int winId) {
    showBriefShade();

    if (winId != videoView.getSelectedWinID()) {
      return;
    }
    String path =
        videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
    // In default snap mode the type is fixed at 5; otherwise it comes from the window's own snap
    // type.
    int snapshotOptType = videoView.isDefaultSnapMode() ? 5 : videoView.getSnapType(winId);
    if (null != thumbImage) {
      thumbImage.show(path, videoView, snapshotOptType);
    }
    getSoundPlayer().play(0, 0);

    // Make the new snapshot visible to the media store
    String[] filePath = new String[1];
    filePath[0] = path;
    MediaScannerConnection.scanFile(getHostActivity(), filePath, null, null);
    // Posts a delayed thumbnail hide through the fragment's handler, so the preview does not stay
    // on screen.
    IdUtil.delayHideThumb(getHandler());

    // Uploads the saved file with file type 5 and group 0, tagged with the window's device and
    // channel ids.
    reportCapture(winId, path, 5, 0);
  }

  @Override
  public void onPlayWindowChanged(int winId) {
    ProviderLocator.getAppProvider().notifyPlayWindow(getHostActivity(), 101 == winId);
  }

  @Override
  protected void handleMessage(Message msg) {
    switch (msg.what) {
      // hide the landscape tool bars
      case 8192:
        hideToolBars();
        break;

      // hide the snapshot thumbnail
      case 8193:
        // The check keeps an already hidden thumbnail from being hidden a second time.
        if (thumbImage.isShowing()) {
          thumbImage.hide();
        }
        break;

      // dragging the progress bar started
      case 11:
        // Dragging is not blocked here; while the window is recording, the user only gets a
        // warning toast.
        if (videoView.isRecording(getWindowId())) {
          ToastUtils.showToast(R.string.play_record_no_drag_while_recordings);
        }
        break;

      default:
        break;
    }
  }

  /**
   * Portrait shows the title and the controller and clears the full-screen flags; any other
   * orientation hides both and sets the flags.
   */
  void updateForOrientation(Configuration newConfig) {
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

      controllerLayout.setVisibility(View.VISIBLE);

      getCommonTitle().setVisibility(View.VISIBLE);
      ScreenUtils.clearFullScreenFlags(getHostActivity());
    } else {
      getCommonTitle().setVisibility(View.GONE);
      controllerLayout.setVisibility(View.GONE);
      ScreenUtils.setFullScreenFlags(getHostActivity());
    }
  }

  /**
   * Hides every landscape overlay whatever the orientation; the portrait toolbar is left as it is.
   */
  protected void hideToolBars() {
    toolBarsVisible = false;
    landscapeTopToolbarLayout.setVisibility(View.GONE);
    landscapeRightToolbarLayout.setVisibility(View.GONE);
    landscapeLeftToolbarLayout.setVisibility(View.GONE);
    horizontalToolBar.setVisibility(View.GONE);
  }

  /**
   * Reads the lock state before each call, so the icon's selected state and the new lock state
   * both become the opposite of the old lock state.
   */
  private void toggleLock() {
    lockImage.setSelected(!isLandscapeLocked());
    setLandscapeLocked(!isLandscapeLocked());
  }

  private void toggleSound() {
    int windowId = getWindowId();
    if (videoView.isSoundOpen(windowId)) {
      videoView.closeSound(windowId);
    } else {
      videoView.openSound(windowId);
    }
  }

  @Override
  public void onSeekTimeChanged(AnimatorEndListener listener, String type) {}

  @Override
  public void onSeekTime(AnimatorEndListener listener, String type) {}

  /**
   * Every toolbar click restarts the auto-hide delay; click types other than sound and full screen
   * do nothing more here.
   */
  @Override
  public void onToolBarItemClick(View view, int type) {
    IdUtil.delayHideToolBars(getHandler());

    // 3: sound, 2: full screen
    if (type == 3) {
      toggleSound();
    } else if (type == 2) {
      enterFullscreen();
    }
  }

  /**
   * Checks run in order: an open popup is dismissed first, and a detached fragment reports the
   * press as unhandled. In landscape any lock is released before leaving full screen and the press
   * is consumed. Only portrait falls through to the parent.
   */
  @Override
  public boolean onBackPressed() {
    if (IdUtil.isPopupShowing(getHostActivity())) {
      IdUtil.dismissPopup(getHostActivity());
      return true;
    } else if (!isAdded()) {
      return false;
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (isLandscapeLocked()) {
        toggleLock();
      }
      exitFullscreen();
      return true;
    } else {
      return super.onBackPressed();
    }
  }

  /**
   * Both the lock and back buttons restart the auto-hide delay, and every click is passed to the
   * analytics helper after it is handled.
   */
  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    int i = view.getId();
    if (i == R.id.iv_landscape_lock) {
      toggleLock();
    } else if (i == R.id.iv_landscape_preview_back) {
      if (isLandscapeLocked()) {
        toggleLock();
      }
      exitFullscreen();
    }
    IdUtil.delayHideToolBars(getHandler());
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * fullScreen is set before showToolBars can run again, because that method picks the overlays
   * from it. The overlays and thumbnail are then hidden so nothing from the old layout stays on
   * screen.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    fullScreen = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);

    updateForOrientation(newConfig);
    hideToolBars();
    thumbImage.hide();
  }

  /**
   * Stops the window only if it is playing or paused, and does so before the parent tears down the
   * view.
   */
  @Override
  public void onDestroyView() {
    PlayState playState = videoView.getPlayState(getWindowId());
    if (playState == PlayState.PLAYING || playState == PlayState.PAUSE) {
      videoView.stopPlay(getWindowId());
    }
    super.onDestroyView();
  }

  /**
   * Enables play and progress dragging on both bars, and capture and recording on the horizontal
   * bar. Sound is enabled only when the window has a camera and the channel and device support
   * audio. In that case the icon shows the current sound state: 1 for open, 0 for closed.
   */
  @Override
  public void onPlaySuccess(int winId) {
    if (winId != getWindowId()) {
      return;
    }
    verticalToolBar.setPlay(true);
    verticalToolBar.setPlayEnable(true);
    verticalToolBar.setRecordProgressBarTouchable(true);

    horizontalToolBar.setPlay(true);
    horizontalToolBar.setPlayEnable(true);
    horizontalToolBar.setCaptureEnable(true);
    horizontalToolBar.setRecordProgressBarTouchable(true);
    horizontalToolBar.setRecordEnable(true);

    PlayCamera iPlayCamera = videoView.getPlayCamera(getWindowId());
    // Without a camera the sound controls keep their earlier state, which is disabled after
    // bindViews.
    if (iPlayCamera == null) {
      return;
    }

    DHChannel channel = (DHChannel) videoView.getProperty(winId, "channelInfo");
    DHDevice device = (DHDevice) videoView.getProperty(winId, "deviceInfo");

    if (!MediaPlayFuncSupportUtils.isSupportAudio(channel, device)) {
      verticalToolBar.setSound(0);
      verticalToolBar.setSoundEnable(false);
      horizontalToolBar.setSound(0);
      horizontalToolBar.setSoundEnable(false);
      return;
    }

    verticalToolBar.setSoundEnable(true);
    verticalToolBar.setSound((videoView.isSoundOpen(winId)) ? 1 : 0);
    horizontalToolBar.setSoundEnable(true);
    horizontalToolBar.setSound((videoView.isSoundOpen(winId)) ? 1 : 0);
  }

  /**
   * Removing any pending drag message before sending a new one keeps only one in the queue, so
   * each drag start gives at most one recording toast.
   */
  @Override
  public void onStartTrackingTouch(AnimatorEndListener listener) {
    Handler handler = getHandler();
    if (null != handler) {
      handler.removeMessages(11);
      handler.sendEmptyMessage(11);
    }
    IdUtil.delayHideToolBars(getHandler());
  }

  /**
   * Updates whichever bar did not fire the event; any listener other than the vertical bar, not
   * only the horizontal one, updates the vertical bar.
   */
  @Override
  public void onProgressChanged(AnimatorEndListener listener, int timeNow) {
    // keep the other tool bar's progress in step
    if (!verticalToolBar.equals(listener)) {
      verticalToolBar.setProgress(timeNow);
    } else {
      horizontalToolBar.setProgress(timeNow);
    }
    IdUtil.delayHideToolBars(getHandler());
  }

  @Override
  public void onStopTrackingTouch(AnimatorEndListener listener) {
    IdUtil.resetHideToolBars(getHandler(), false);
  }

  @Override
  public void onSoundStateChanged(int winId) {
    if (winId != getWindowId()) {
      return;
    }
    verticalToolBar.setSound(videoView.isSoundOpen(winId) ? 1 : 0);
    horizontalToolBar.setSound(videoView.isSoundOpen(winId) ? 1 : 0);
  }

  /**
   * Overlays appear only in full screen. In portrait the flag is still set to visible while
   * everything stays hidden, so the next window tap calls hideToolBars. The left layout appears
   * only for a CalreRioCamera, or for a DevRecordCamera that supports speed change.
   */
  protected void showToolBars() {
    toolBarsVisible = true;
    if (fullScreen) {
      landscapeTopToolbarLayout.setVisibility(View.VISIBLE);
      landscapeRightToolbarLayout.setVisibility(View.VISIBLE);
      PlayCamera camera = videoView.getPlayCamera(videoView.getSelectedWinID());
      if ((null != camera && camera instanceof CalreRioCamera)
          || (null != camera
          && camera instanceof DevRecordCamera
          && ((DevRecordCamera) camera).isSupportSpeedChange())) {
        landscapeLeftToolbarLayout.setVisibility(View.VISIBLE);
      } else {
        landscapeLeftToolbarLayout.setVisibility(View.GONE);
      }
      horizontalToolBar.setVisibility(View.VISIBLE);
    } else {
      landscapeTopToolbarLayout.setVisibility(View.GONE);
      landscapeRightToolbarLayout.setVisibility(View.GONE);
      landscapeLeftToolbarLayout.setVisibility(View.GONE);
      horizontalToolBar.setVisibility(View.GONE);
    }
    IdUtil.delayHideToolBars(getHandler());
  }

  /**
   * Expects the window to carry both channelInfo and deviceInfo properties, because their ids are
   * read directly.
   */
  private void reportCapture(int winIndex, String path, int fileType, int groupId) {
    DHChannel channel = (DHChannel) videoView.getProperty(winIndex, "channelInfo");
    DHDevice device = (DHDevice) videoView.getProperty(winIndex, "deviceInfo");

    MediaFileSender.instance.sendLocalFile(
        path, fileType, groupId, device.getDeviceId(), channel.getChannelId());
  }
}
