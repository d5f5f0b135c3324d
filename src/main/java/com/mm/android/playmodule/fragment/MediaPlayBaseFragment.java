/*
 * Abstract base for a play page that hosts an LCVideoView. beforeViewBind asks the subclass for
 * the title, video view and play controller, then sets up a sound player and a rotation-setting
 * observer. It answers the video view's listener callbacks, mostly with empty defaults for
 * subclasses to override. Network, orientation and player-error events become subclass hooks,
 * orientation requests or a re-login. A screen wake lock is held from onResume to onPause, and the
 * record helper, shade dialog, sound, handler messages and video resources are freed on destroy;
 * orientation changes are skipped while orientationBlocked is set or the fragment is detached.
 */
package com.mm.android.playmodule.fragment;

import permission.PlayDialogs;

import app.util3.FileUtils;

import app.host.HostManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import task.BackgroundTask;

import com.lc.base.BaseActivity;
import com.lc.base.BaseDialogFragment;
import com.lc.base.BaseFragment;
import com.lc.btl.lf.event.NetworkChangeEvent;
import com.lc.lcsdk.LCSDK_Login;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.videoview.SnapshotParam;
import com.lc.videoview.EventID;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlaySource;
import com.lc.videoview.LCVideoViewListener;
import com.lc.videoview.PageChange;
import com.lc.videoview.command.DevRecordCamera;
import com.lc.videoview.PlayController;
import com.lc.videoview.VideoController;
import com.mm.android.business.event.ErrorEventPublisher;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;

import app.provider.ProviderLocator;

import app.media2.IdUtil;
import app.media2.StatisticsLogger;
import app.media2.DialogRegistry;
import app.media2.SoundPlayer;

import app.playback2.BasePlaybackHandler;

import logging.AppLogger;

import common.DeviceUtils;

import appcontext.AppContextHolder;
import common.MainThreadRunner;

import errors.ErrorCodeChecker;

import lifecycle.ActivityHandler;

import listener.PlayListeners;

import login.LoginManager;

import orientation.OrientationChangedEvent;

import toast.ToastUtils;

import storage.StorageUtil;

import com.lc.base.BasePresenter;
import mvp.BaseCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.RecordPlayback;
import playback.PlaybackHost;
import player.PlayOrientationListener;
import player.RotationSettingObserver;

public abstract class MediaPlayBaseFragment<T extends BasePresenter>
		extends BaseFragment
		implements CommonTitle.OnTitleClickListener, PlayListeners.WindowCallback, LCVideoViewListener,
		PlaybackHost, BaseCallback, RotationSettingObserver.Listener {
	protected PlayController playController;
	protected CommonTitle titleBar;
	protected LCVideoView videoView;
	/**
	 * Picks the shade dialog's style: fullscreen or untitled.
	 */
	protected boolean fullScreen;
	/**
	 * Built in beforeViewBind with the capture sound; released in onDestroy.
	 */
	private SoundPlayer soundPlayer;
	/**
	 * Set in onDestroyView; isViewActive reports false from then on.
	 */
	protected boolean viewDestroyed = false;
	protected T presenter;
	/**
	 * Created in onCreate; it also times the shade dialog through message 257.
	 */
	private Handler handler;
	private PlayOrientationListener orientationListener;
	/**
	 * While true, applyOrientation leaves the activity's orientation unchanged.
	 */
	private boolean landscapeLocked;
	/**
	 * Made by the subclass in onCreate and added to lifecycleListeners.
	 */
	private BasePlaybackHandler recordHelper;
	/**
	 * Each entry gets onCreate when a listener is added and onDestroy in onDestroy; the list is
	 * set to null afterwards, so later adds are skipped.
	 */
	private ArrayList<RecordPlayback> lifecycleListeners = new ArrayList();
	/**
	 * Set by blockOrientation and cleared by clearOrientationBlock; while set, applyOrientation
	 * and the sensor enable and disable calls return early.
	 */
	private boolean orientationBlocked = false;
	private View rootView;

	/**
	 * Held from onResume to onPause.
	 */
	private android.os.PowerManager.WakeLock wakeLock;
	/**
	 * Reports to onRotationSettingChanged through setListener(this); registered in onResume and
	 * unregistered in onDestroy.
	 */
	private RotationSettingObserver stateMonitor;

	/**
	 * Creates the sensor listener lazily with the application context, then turns it on only when
	 * the device can detect orientation and the system auto-rotate setting reads 1; otherwise it
	 * is turned off, so switching auto-rotate off stops sensor-driven rotation.
	 */
	private void updateOrientationListener() {
		if (this.orientationListener == null) {
			this.orientationListener = new PlayOrientationListener(AppContextHolder.getContext(), 3);
		}
		if ((this.orientationListener.canDetectOrientation()) && (getAutoRotationSetting(getContext()) == 1)) {
			this.orientationListener.enable();
		} else {
			this.orientationListener.disable();
		}
	}

	private boolean isOrientationBlocked() {
		return this.orientationBlocked;
	}

	/**
	 * Shows a blank dialog over the page and schedules message 257 after delayMillis, which
	 * ShadeHandler handles by dismissing it. A shade still showing is dismissed first, and any
	 * pending 257 is removed, so only the newest delay counts. Does nothing when the fragment is
	 * not added. Example: showBriefShade passes 500, so its shade closes about half a second
	 * later.
	 */
	private void showShadeDialog(boolean useBackground, float alpha, int colorRes, long delayMillis) {
		if (isAdded()) {
			if ((this.shadeDialog != null) && (this.shadeDialog.isShowing())) {
				this.shadeDialog.dismiss();
				this.shadeDialog = null;
			}
			if (this.fullScreen) {
				this.shadeDialog = new Dialog(getActivity(), com.mm.android.playmodule.R.style.play_module_Dialog_Fullscreen);
			} else {
				this.shadeDialog = new Dialog(getActivity(), com.mm.android.playmodule.R.style.play_module_Dialog_No_Title);
			}
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
			View view = inflater.inflate(com.mm.android.playmodule.R.layout.play_module_dialog_layout, null, false);
			// With useBackground false, as in showBriefShade, the inflated layout keeps its own
			// background and alpha.
			if (useBackground) {
				view.setBackgroundColor(getResources().getColor(colorRes));
				view.setAlpha(alpha);
			}
			this.shadeDialog.setContentView(view);
			// Dialog.getWindow can return null, so the fade animation is set only when a window
			// exists.
			if (this.shadeDialog.getWindow() != null) {
				this.shadeDialog.getWindow().setWindowAnimations(com.mm.android.playmodule.R.style.play_module_shade_alpha);
			}
			this.shadeDialog.show();
			this.handler.removeMessages(257);
			this.handler.sendEmptyMessageDelayed(257, delayMillis);
		}
	}

	private void disableOrientationListener() {
		if (this.orientationListener != null) {
			this.orientationListener.disable();
		}
	}

	/**
	 * Adds the listener, then calls onCreate on every non-null entry in the list, not just the new
	 * one, so an entry added earlier gets onCreate again. Null entries are stored but skipped, and
	 * nothing happens once onDestroy has nulled the list.
	 */
	private void addLifecycleListener(RecordPlayback listener) {
		if (this.lifecycleListeners != null) {
			this.lifecycleListeners.add(listener);
			Iterator iterator = this.lifecycleListeners.iterator();

			while (iterator.hasNext()) {
				RecordPlayback playback = (RecordPlayback) iterator.next();
				if (playback != null) {
					playback.onCreate();
				}
			}
		}
	}

	/**
	 * Reads Settings.System ACCELEROMETER_ROTATION, which is 1 when auto-rotate is on; if the
	 * setting is missing the exception is printed and 0 is returned, which
	 * updateOrientationListener treats as off.
	 */
	private int getAutoRotationSetting(Context context) {
		int status = 0;

		try {
			status = Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		AppLogger.info("225650", "status" + status);

		return status;
	}

	/**
	 * beforeViewBind calls these hooks in this order: createTitle, createVideoView,
	 * createPlayController with that view, setupVideoView, then setupViews.
	 */
	protected abstract PlayController createPlayController(LCVideoView LCVideoView);

	protected abstract void setupVideoView(LCVideoView LCVideoView);

	protected abstract CommonTitle createTitle(View view);

	protected abstract LCVideoView createVideoView(View view);

	protected abstract void setupViews(View view);

	/**
	 * Called from onNetWorkChangeEvent with the previous and new network types while a network is
	 * available.
	 */
	protected abstract void onNetworkChanged(String from, String to);

	/**
	 * Called with the previous network type when the event reports no network.
	 */
	protected abstract void onNetworkUnavailable(String to);

	/**
	 * Gets every message the handler receives, 257 included, after the shade has been dismissed.
	 */
	protected abstract void handleMessage(Message message);

	/**
	 * Called once in onCreate; the result becomes recordHelper.
	 */
	protected abstract BasePlaybackHandler createRecordHelper();

	/**
	 * Empty LCVideoViewListener defaults; subclasses override the ones they need.
	 */
	@Override
	public void onPlayBegin(int winIndex) {
	}

	@Override
	public void onPlayLoading(int winIndex) {
	}

	public void requestOrientation(int orientation) {
		requestOrientationAnimated(orientation, false);
	}

	/**
	 * Skipped when the fragment is detached; otherwise IdUtil applies it to the activity.
	 */
	public void requestOrientationAnimated(int orientation, boolean animated) {
		if (!isActivityAvailable()) {
			return;
		}
		IdUtil.requestOrientation(getActivity(), orientation, animated);
	}

	public boolean isLandscapeLocked() {
		return this.landscapeLocked;
	}

	/**
	 * Re-checks the sensor when auto-rotate changes, so turning it on or off takes effect while
	 * the page shows.
	 */
	@Override
	public void onRotationSettingChanged() {
		enableOrientationSensor();
	}

	/**
	 * False whenever the fragment is detached, whatever the screen shows.
	 */
	public boolean isLandscape() {
		return (isActivityAvailable()) && (IdUtil.isLandscape(getActivity()));
	}

	@Override
	public void onPageChangeBegin(int winIndex, int oldIndex, int newIndex, PageChange change) {
	}

	@Override
	public void onPlayStop(int winIndex) {
	}

	public void setLandscapeLocked(boolean locked) {
		this.landscapeLocked = locked;
	}

	@Override
	public void onPlayPause(int winIndex) {
	}

	@Override
	public void onWindowSelected(int winIndex, boolean selected) {
	}

	@Override
	public void onPlayResume(int winIndex) {
	}

	@Override
	public void onZoom(int winIndex, float x, float y) {
	}

	@Override
	public void onRecordStart(int winIndex) {
	}

	protected void bindTitleListener(CommonTitle commonTitle) {
		if (commonTitle != null) {
			commonTitle.setOnTitleClickListener(this);
		}
	}

	@Override
	public void onAudioStateChanged(int winIndex, boolean enabled) {
	}

	@Override
	public void onRecordStop(int winIndex) {
	}

	@Override
	public void showToastMessage(String msg) {
		ToastUtils.showText(msg);
	}

	/**
	 * EventBus subscriber; the event's orientation goes through applyOrientation, so the block and
	 * the landscape lock still apply.
	 */
	@Subscribe
	public void OnOrientationChangedEvent(OrientationChangedEvent event) {
		applyOrientation(event.getOrientation());
	}

	@Override
	public void onPageChangeEnd(int winIndex, int oldIndex, int newIndex, PageChange change) {
	}

	@Override
	public void onTalkStart(int winIndex) {
	}

	/**
	 * In portrait (configuration orientation 1) it requests landscape (0) through
	 * applyOrientation, then sets system UI flags 4102. The flags are set even when the
	 * orientation request was skipped.
	 */
	public void enterFullscreen() {
		if (!isAdded()) {
			return;
		}

		if (getResources().getConfiguration().orientation == 1) {
			applyOrientation(0);
		}
		getActivityContext().getWindow().getDecorView().setSystemUiVisibility(4102);
	}

	/**
	 * Works out the clip length in whole seconds from startTime to now, asks the app provider for
	 * the final video path for that length, and derives the thumbnail path by swapping .mp4 for
	 * .jpg. Example: a start 12.7 s ago gives 12. The temporary thumbnail, found by the same swap
	 * on recordPath, is renamed before the video. When recordPath is null nothing is renamed, but
	 * both paths are still returned.
	 */
	protected String[] renameRecordFiles(long startTime, String recordPath) {
		int i = (int) ((System.currentTimeMillis() - startTime) / 1000L);
		AppLogger.debug("recordTime", "renameRecordFile: " + i);
		String videoPath = ProviderLocator.getAppProvider().getRecordFilePath(recordPath, i);
		String thumbPath = videoPath.replace(".mp4", ".jpg");
		if (recordPath != null) {
			String tmpThumbPath = recordPath.replace(".mp4", ".jpg");

			FileUtils.rename(tmpThumbPath, thumbPath);
			FileUtils.rename(recordPath, videoPath);
		}
		return new String[]{videoPath, thumbPath};
	}

	@Override
	public void onDevicePasswordError(int winIndex, boolean isLive, boolean isCloud) {
		showPasswordDialog(winIndex, com.mm.android.playmodule.R.string.device_manager_password_error, isLive, isCloud);
	}

	/**
	 * Skipped when detached, when blocked, before a video view exists, or while landscapeLocked; a
	 * failure from setRequestedOrientation is printed, not thrown.
	 */
	protected void applyOrientation(int ordictation) {
		if ((!isActivityAvailable()) || (isOrientationBlocked())) {
			return;
		}
		if ((this.videoView != null) && (!this.landscapeLocked)) {
			try {
				getActivity().setRequestedOrientation(ordictation);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks free space before the SD card, so a full card reports full rather than missing. Each
	 * failure shows a toast and returns false. It reads videoView's resources, so the view must
	 * already exist.
	 */
	protected boolean checkRecordStorage() {
		if (!StorageUtil.hasFreeSpace()) {
			ToastUtils.showWithIcon(this.videoView.getResources().getString(com.mm.android.playmodule.R.string.play_module_media_play_record_sdcard_full), com.mm.android.playmodule.R.drawable.play_module_toast_failed_icon);
			return false;
		}
		if (!StorageUtil.hasSdCard()) {
			ToastUtils.showWithIcon(this.videoView.getResources().getString(com.mm.android.playmodule.R.string.play_module_media_play_record_no_sdcard), com.mm.android.playmodule.R.drawable.play_module_toast_failed_icon);
			return false;
		}
		return true;
	}

	@Override
	public boolean isActivityAvailable() {
		if (getActivity() == null) {
			return false;
		}
		return isAdded();
	}

	public void showEncryptDialog(VideoEncryptInputDialog.AnimatorStartListener callback, int winIndex, boolean isLive, boolean isCloud, int cameraType) {
		if (!isActivityAvailable()) {
			return;
		}
		IdUtil.showEncryptDialog(getActivity(), callback, winIndex, isLive, isCloud, cameraType);
	}

	/** The window's password dialog; with an error (errorResId not 0) it asks again. */
	public void showEncryptDialog(VideoEncryptInputDialog.PasswordInputListener callback, int winIndex, String key, boolean isEncrypted, int errorResId) {
		if (!isActivityAvailable()) {
			return;
		}
		// Always opens as live, not cloud, with camera type 0; the error id is passed as its
		// decimal text, or as null when it is 0.
		IdUtil.showEncryptDialog(getActivity(), callback, winIndex, true, false, 0, errorResId == 0 ? null : String.valueOf(errorResId));
	}

	/**
	 * On a phone, closing the last window (count 0) finishes the activity; tablets keep it open.
	 */
	@Override
	public void onWindowCountChanged(int windowCount) {
		if ((DeviceUtils.isTablet()) || (windowCount != 0)) {
			return;
		}
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Same guards as applyOrientation: a no-op while blocked or detached.
	 */
	@Override
	public void disableOrientationSensor() {
		if ((!isActivityAvailable()) || (isOrientationBlocked())) {
			return;
		}
		disableOrientationListener();
	}

	@Override
	public void showPasswordDialog(int winIndex, int tipRes, boolean isLive, boolean isCloud) {
		IdUtil.showPasswordDialog(getActivity(), winIndex, tipRes, isLive, isCloud);
	}

	protected void showBriefShade() {
		showShadeDialog(false, 0.0F, 0, 500L);
	}

	/**
	 * The provider turns thumbPath into the paths array; index 0 becomes the player's record path.
	 */
	public void toggleRecording(String thumbPath) {
		toggleRecordingPaths(ProviderLocator.getAppProvider().createRecordPaths(thumbPath));
	}

	/**
	 * Acts on the selected window. A recording window is stopped. Otherwise a recording starts
	 * only when checkRecordStorage passes, and pathArray[0] is then stored as the window's record
	 * path property. The array needs at least two entries.
	 */
	protected void toggleRecordingPaths(String[] pathArray) {
		int selectWin = this.videoView.getSelectedWinID();
		boolean recording = this.videoView.isRecording(selectWin);

		if (recording) {
			this.videoView.stopRecord(selectWin);
			return;
		}

		if (checkRecordStorage()) {
			this.videoView.startRecord(selectWin, new BackgroundTask(pathArray[0], pathArray[1], 1));
			this.videoView.setProperty(selectWin, "lc.player.property.PLAYER_RECORD_PATH", pathArray[0]);
		}
	}

	/**
	 * Takes a snapshot of the selected window into the provider's snapshot path, after the same
	 * storage check as recording.
	 */
	protected void playLocalFile(String thumbPath) {
		if (checkRecordStorage()) {
			String path = ProviderLocator.getAppProvider().getSnapshotPath(thumbPath);
			this.videoView.snapshot(this.videoView.getSelectedWinID(), new SnapshotParam(path));
		}
	}

	void clearOrientationBlock() {
		this.orientationBlocked = false;
	}

	@Override
	public void onTalkStop(int winIndex) {
	}

	/**
	 * Order matters: the play controller is built from the video view, so createVideoView runs
	 * first, and setupVideoView sees both. The sound player loads the capture sound under id 0.
	 * The rotation observer is created here but only registered in onResume.
	 */
	@Override
	public void beforeViewBind(View view) {
		super.beforeViewBind(view);
		this.rootView = view;
		this.titleBar = createTitle(view);
		bindTitleListener(this.titleBar);
		this.videoView = createVideoView(view);
		this.playController = createPlayController(this.videoView);
		setupVideoView(this.videoView);
		setupViews(view);
		this.soundPlayer = new SoundPlayer(getActivity());
		this.soundPlayer.loadSound(0, com.mm.android.playmodule.R.raw.play_capture);
		this.stateMonitor = new RotationSettingObserver(new Handler(), getContext());
		this.stateMonitor.setListener(this);
	}

	@Override
	public void onWindowDoubleClick(int winIndex) {
	}

	public void stopVideoView() {
		if (this.videoView != null) {
			this.videoView.stopAll();
		}
	}

	@Override
	public void onWindowLongPress(int winIndex) {
	}

	@Override
	public void onWindowClick(int winIndex) {
	}

	@Override
	public void onStreamStart(int winIndex) {
	}

	@Override
	public void onStreamStop(int winIndex) {
	}

	@Override
	public void onLayoutChanged() {
	}

	/**
	 * The listener interface gets the same PlayController that getPlayController returns.
	 */
	@Override
	public VideoController getVideoController() {
		return getPlayController();
	}

	@Override
	public FragmentActivity getActivityContext() {
		return getActivity();
	}

	public LCVideoView getVideoView() {
		return this.videoView;
	}

	@Override
	public void onPlayError(int winIndex) {
	}

	@Override
	public void onZoomBegin(int winIndex) {
	}

	/**
	 * False once onDestroyView sets viewDestroyed, or while detached.
	 */
	@Override
	public boolean isViewActive() {
		return (!this.viewDestroyed) && (getActivity() != null) && (isAdded());
	}

	@Override
	public void onZoomEnd(int winIndex) {
	}

	@Override
	public void onCaptureResult(int winIndex, boolean success, String path) {
	}

	@Override
	public void onWindowClosed(int winIndex) {
	}

	@Override
	public void onPtzStart(int winIndex) {
	}

	@Override
	public void showToastError(int errorCode) {
		ToastUtils.showError(errorCode);
	}

	/**
	 * Stays set until clearOrientationBlock; onResume does not clear it.
	 */
	@Override
	public void blockOrientation() {
		this.orientationBlocked = true;
	}

	/**
	 * The class name is registered with DialogRegistry while attached and removed again in
	 * onDetach.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		DialogRegistry.addTag(getClass().getName());
	}

	/**
	 * The ShadeHandler is bound to the activity. The subclass's record helper is then added to
	 * lifecycleListeners, which also calls its onCreate.
	 */
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		this.handler = new ShadeHandler(getActivity());

		super.onCreate(savedInstanceState);
		this.recordHelper = createRecordHelper();
		addLifecycleListener(this.recordHelper);
	}

	/**
	 * Calls onDestroy on each lifecycle listener and nulls the list, so later adds are ignored. It
	 * then dismisses the shade, releases the sound, drops all pending handler messages (a pending
	 * 257 included) and unregisters the rotation observer before the base onDestroy.
	 */
	@Override
	public void onDestroy() {
		if (this.lifecycleListeners != null) {
			Iterator iterator = this.lifecycleListeners.iterator();
			while (iterator.hasNext()) {
				RecordPlayback playback = (RecordPlayback) iterator.next();
				if (playback != null) {
					playback.onDestroy();
				}
			}
			this.lifecycleListeners.clear();
			this.lifecycleListeners = null;
		}
		if (this.shadeDialog != null) {
			this.shadeDialog.dismiss();
			this.shadeDialog = null;
		}
		if (this.soundPlayer != null) {
			this.soundPlayer.release();
		}
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		if (this.stateMonitor != null) {
			this.stateMonitor.unregister();
		}
		super.onDestroy();
	}

	/**
	 * Marks the view destroyed first, so isViewActive is false during teardown. It then unInits
	 * the presenter, dismisses dialogs and drops the orientation listener (a later enable creates
	 * a new one), and releases the video view before the controller. videoView and playController
	 * must be non-null here.
	 */
	@Override
	public void onDestroyView() {
		this.viewDestroyed = true;
		if (this.presenter != null) {
			this.presenter.unInit();
		}
		StatisticsLogger.log("fragment_on_destroy_view_begin_time");
		dismissDialogs();
		disableOrientationListener();
		this.orientationListener = null;

		this.videoView.release();
		this.playController.release();
		super.onDestroyView();
		StatisticsLogger.log("fragment_on_destroy_view_end_time");
	}

	@Override
	public void onDetach() {
		DialogRegistry.removeTag(getClass().getName());
		super.onDetach();
	}

	/**
	 * Runs on the main thread and acts only when attached or visible. A lost network goes to
	 * onNetworkUnavailable with the last type. A network that is up first calls
	 * PlayDialogs.onWifiConnected when the new type is WIFI, then calls onNetworkChanged only if
	 * the device check also finds a network.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetWorkChangeEvent(NetworkChangeEvent event) {
		if ((isActivityAvailable()) || (isVisible())) {
			if (!event.isNetworkAvailable) {
				onNetworkUnavailable(event.lastNetworkType);
				return;
			}
			if (TextUtils.equals(event.networkType, "WIFI")) {
				PlayDialogs.onWifiConnected(getActivity());
			}
			if (DeviceUtils.isNetworkAvailable(AppContextHolder.getContext())) {
				onNetworkChanged(event.lastNetworkType, event.networkType);
			}
		}
	}

	/**
	 * Releases the wake lock taken in onResume and clears it, so a pause without a lock does
	 * nothing.
	 */
	@Override
	public void onPause() {
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
		super.onPause();
	}

	/**
	 * Reports the byte count tagged p2pLive for an LCChannel source or p2pRecord for a
	 * DevRecordCamera source; other or null sources are not reported.
	 */
	@Override
	public void onReceiveData(int winIndex, int byteCount) {
		PlaySource windowInfo = this.videoView.getPlaySource(winIndex);
		boolean isRecord = (windowInfo != null) && ((windowInfo instanceof DevRecordCamera));
		if ((windowInfo != null) && ((windowInfo instanceof LCChannel))) {
			IdUtil.reportReceivedData("p2pLive", winIndex, this.videoView, byteCount);
			return;
		}
		if (isRecord) {
			IdUtil.reportReceivedData("p2pRecord", winIndex, this.videoView, byteCount);
		}
	}

	/**
	 * Takes a fresh bright-screen wake lock on each resume, released in onPause, then registers
	 * the rotation observer; stateMonitor is set in beforeViewBind, so the view must have been
	 * bound.
	 */
	@Override
	public void onResume() {
		if (getActivity() != null) {
			PowerManager powerManager = (PowerManager) getActivity().getSystemService("power");
			this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PlayModule.MediaPlayBaseFragment");
			this.wakeLock.acquire();
		}
		super.onResume();
		this.stateMonitor.register();
	}

	@Override
	public void onRecordResult(int winIndex, String path, int code) {
	}

	@Override
	public void onPtzStop(int winIndex) {
	}

	@Override
	public void onStreamInfo(int winIndex, @NonNull String key, @NonNull String value) {
	}

	/**
	 * In landscape (configuration orientation 2) it requests portrait (1), then resets the system
	 * UI flags to 0.
	 */
	public void exitFullscreen() {
		if (!isAdded()) {
			return;
		}

		if (getResources().getConfiguration().orientation == 2) {
			applyOrientation(1);
		}
		getActivityContext().getWindow().getDecorView().setSystemUiVisibility(0);
	}

	@Override
	public void onPlayMessage(int winIndex, String message) {
	}

	protected PlayController getPlayController() {
		return this.playController;
	}

	/** The controller as the video view's cover adapter takes it. */
	protected PlayController getPlayController2() {
		return this.playController;
	}

	/** Reads what the page plays before its views are bound; the pages that need it override it. */
	protected void prepareData() {
	}

	/** Attached to its activity, which is not finishing. */
	protected boolean isFragmentAlive() {
		return isAdded() && getActivity() != null && !getActivity().isFinishing();
	}

	protected boolean isFragmentActive() {
		return isViewActive();
	}

	/** A dialog over the page: the selected window is not restarted on resume while it shows. */
	protected void onDialogShown() {
		this.videoView.setBooleanProperty(this.videoView.getSelectedWinID(), "POPUP_WINDOW_SHOWN", true);
	}

	/**
	 * Clears the flag that onDialogShown sets, on whichever window is selected now; if the
	 * selection changed in between, the first window keeps the flag.
	 */
	protected void onDialogDismissed() {
		this.videoView.setBooleanProperty(this.videoView.getSelectedWinID(), "POPUP_WINDOW_SHOWN", false);
	}

	/** The device password (or stream key) dialog for the window; isRtspAuthFailed marks a device login that failed. */
	protected void showPasswordInputDialog(int winIndex, boolean isTcm, boolean isRtspAuthFailed) {
		// Only a subclass that implements PasswordInputListener gets the dialog; otherwise nothing
		// shows.
		if (this instanceof VideoEncryptInputDialog.PasswordInputListener) {
			com.mm.lc.baseplaymodule.utils.BehaviorUtils.showEncryptDialog(getActivity(),
					(VideoEncryptInputDialog.PasswordInputListener) this, winIndex, isTcm, isRtspAuthFailed);
		}
	}

	/** The password dialog again, after a check failed with the message. */
	protected void showPasswordErrorDialog(int winIndex, String message, boolean isTcm, boolean isRtspAuthFailed) {
		showToastMessage(message);
		showPasswordInputDialog(winIndex, isTcm, isRtspAuthFailed);
	}

	public SoundPlayer getSoundPlayer() {
		return this.soundPlayer;
	}

	protected BasePlaybackHandler getRecordHelper() {
		return this.recordHelper;
	}

	@Override
	public void onSlipBegin(int winIndex) {
	}

	@Override
	public void onSlipEnd(int winIndex) {
	}

	/**
	 * Works only in a BaseActivity. It dismisses each visible dialog fragment the activity lists,
	 * allowing state loss so the dismiss works after state is saved.
	 */
	@Override
	public void dismissDialogs() {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			List<BaseDialogFragment> fragmentList = ((BaseActivity) getActivity()).getDialogFragments();
			for (BaseDialogFragment fragment : fragmentList) {
				if (fragment.isVisible()) {
					fragment.dismissAllowingStateLoss();
				}
			}
		}
	}

	public Handler getHandler() {
		return this.handler;
	}

	/**
	 * A no-op while blocked or detached; otherwise the listener follows the auto-rotate setting.
	 */
	@Override
	public void enableOrientationSensor() {
		if ((!isActivityAvailable()) || (isOrientationBlocked())) {
			return;
		}
		updateOrientationListener();
	}

	@Override
	public void onDragStart(int winIndex) {
	}

	protected CommonTitle getCommonTitle() {
		return this.titleBar;
	}

	/**
	 * Only PLAYER_ERROR_CALL_BACK with result 99 is handled, and its param is taken as a String
	 * code. Codes that ErrorCodeChecker matches are published as errors and stop there; any other
	 * code falls through to the -2 check.
	 */
	@Override
	public void onPlayerEvent(EventID eventId, int winIndex, int result, Object param) {
		if ((eventId == EventID.PLAYER_ERROR_CALL_BACK) && (result == 99)) {
			String errorCode = (String) param;
			if (ErrorCodeChecker.matches(errorCode)) {
				ErrorEventPublisher.publish(ErrorCodeChecker.toCode(errorCode));
				return;
			}
			// "-2": clear the client id and log in again
			if (TextUtils.equals(errorCode, "-2")) {
				MainThreadRunner.post(new Runnable() {
					@Override
					public void run() {
						LCSDK_Login.getInstance().setClientId(null);
						HostManager.Companion companion = HostManager.Companion;
						LoginManager.relogin(companion.getInstance().getHost(), companion.getInstance().getUsername(), companion.getInstance().getPassword());
					}
				});
			}
		}
	}

	@Override
	public void onDragEnd(int winIndex) {
	}

	@Override
	public void onFirstFrame(int winIndex) {
	}

	/**
	 * The shade that showShadeDialog creates; ShadeHandler reaches it through getShadeDialog.
	 */
	private Dialog shadeDialog;

	public VideoEncryptInputDialog getVideoEncryptDialog() {
		return IdUtil.getEncryptDialog(getActivity());
	}

	@Override
	public void onBufferStart(int winIndex) {
	}

	@Override
	public void onStreamTypeChanged(int winIndex, String streamType) {
	}

	@Override
	public void onWindowMoved(int winIndex, int x, int y) {
	}

	public void requestAutoOrientation() {
		requestOrientationAnimated(-1, false);
	}

	static Dialog getShadeDialog(MediaPlayBaseFragment fragment) {
		return fragment.shadeDialog;
	}

	/**
	 * Does nothing, so a finish request from the listener side never closes the page here.
	 */
	@Override
	public void finish() {
		return;
	}

	/**
	 * Returns false, so the back press is not consumed here.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onBadFile(int winIndex) {
	}

	@Override
	public void onDevPasswordStart(int winIndex) {
	}

	public void onDevPasswordEnd(int winIndex, String result, String message) {
	}

	public void onWindowPlayStateChanged(int winIndex) {
	}

	/** The page's view is still shown (a late reply is dropped otherwise). */
	public boolean isViewAlive() {
		return isViewActive();
	}

	public void onPlayStarted(int winIndex) {
	}

	/** A window's play failed with the error code. */
	public void onPlayError(int winIndex, String errorCode) {
		onPlayError(winIndex);
	}

	public void onWindowPlayStateUpdated(int winIndex) {
	}

	@Override
	public void onFileTime(int winIndex, long startTime, long endTime) {
	}

	@Override
	public void onPlayFinished(int winIndex) {
	}

	@Override
	public void onPlayerTime(int winIndex, long time) {
	}

	/**
	 * ActivityHandler bound to the activity. Message 257 dismisses the shade dialog if one exists,
	 * and any failure from that dismiss is ignored. Every message, 257 included, then goes to
	 * handleMessage.
	 */
	private class ShadeHandler extends ActivityHandler {
		ShadeHandler(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void onHandle(Message msg) {
			if (msg.what == 257) {
				try {
					if (MediaPlayBaseFragment.getShadeDialog(MediaPlayBaseFragment.this) != null) {
						MediaPlayBaseFragment.getShadeDialog(MediaPlayBaseFragment.this).dismiss();
					}
				} catch (Exception e) {
				}
			}
			MediaPlayBaseFragment.this.handleMessage(msg);
		}
	}

	// motion area page
	/** The presenter under the name the motion area page sets and reads it. */
	protected T mPresenter;

	/** The page's window stays lit while the page shows. */
	protected void initScreen() {
		// Skipped when detached; this class adds the flag and never clears it.
		if (isActivityAvailable()) {
			getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** A window's stream failed: handled as its play error. */
	public void onStreamFailed(int winIndex, String uniqueSN) {
		onPlayError(winIndex);
	}
}
