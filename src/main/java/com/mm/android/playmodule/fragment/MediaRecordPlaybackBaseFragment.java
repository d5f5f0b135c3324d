/*
 * Plays one recorded clip and manages its local download, sharing, deletion, screenshots and
 * recordings. Before views bind, the record, device and channel are read from the fragment
 * arguments and a DownloadHelper2 is registered under the "download" key. Play, pause and resume
 * go through a network check, and encrypted clips go through a password gate. Download events
 * reach the fragment through two listeners, one per-helper and one service-wide; both feed
 * onDownloadProgress and onDownloadFinished, which switch to the UI thread to update the progress
 * bar. The shared downloading flag links the montage flow to those callbacks, and the listeners
 * are unregistered in onDestroyView.
 */
package com.mm.android.playmodule.fragment;

import app.permission.ChannelUuidUtils;
import app.permission.PermissionUtilsKt;
import permission.PtzLogger;

import app.player.cover.PlayCoverAdapter;
import cover.PlayCoverController;

import app.media2.IdUtil;
import app.media2.MediaActionHelper;
import app.media2.MediaFileSender;
import app.media2.RecordTimeUtil;
import app.media2.StatisticsLogger;

import app.provider.ProviderLocator;
import app.storage.FileRepository;
import app.util3.FileUriUtils;
import app.cache.download.VideoMontageOpener;

import netsdk.service.NetSdkService;
import netsdk.RecordListHolder;

import errors.ErrorMessages;

import download.DownloadService;
import download.DownloadListener;
import task.TaskRunner;
import camera.EncryptableCamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.android.lc.download.api.entity.LCDownloadTask;
import com.android.lc.download.api.entity.TaskSourceFrom;
import com.android.lc.file.entity.MyFile;
import com.lc.base.BaseDialogFragment;
import com.lc.btl.lf.event.NetworkChangeEvent;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.stl.util.NetworkUtil;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayCamera;
import com.lc.videoview.PlayState;
import com.lc.videoview.PlayerLog;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.business.event.CloudStorageEvent;
import com.mm.android.business.event.RemoveRecordEvent;
import com.mm.android.playmodule.R;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.ui.DownLoadProgressDialog;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.mm.lc.media.recordbase.download.DownloadHelper2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.VerifyFileType;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

import playback.PlaybackHost;
import playback.PlaybackNetworkCallback;

import loading.LoadingDialogHelper;
import screen.ScreenUtils;

import toast.ToastUtils;

import handler.ReportingHandler;

public abstract class MediaRecordPlaybackBaseFragment extends MediaPlaybackBaseFragment implements VideoEncryptInputDialog.PasswordCallback, PlaybackHost, DownloadProgressBar.Listener {
    /**
     * Keyed by image URI. Within this class only onLoadingComplete writes to it, always with
     * false, so isImageLoadingPending is true only for URIs whose load has completed at least
     * once. onDetach clears it.
     */
    final HashMap<String, Boolean> loadingStateMap = new HashMap<>();
    /**
     * Taken from the "MediaPlayBackRecordPosition" argument, defaulting to -1, and only set when
     * the shared record list holder returns a non-null list.
     */
    int recordPosition;
    ImageViewWithTextLabelLayout screenshotButton;
    ImageViewWithTextLabelLayout recordButton;
    ImageViewWithTextLabelLayout deleteButton;
    /**
     * The clip shown by this fragment, set in beforeViewBind. The download callbacks,
     * cancelDownload and the progress dialog's cancel handler read it without a null check, so
     * they rely on it having been set from the arguments.
     */
    RecordInfo recordInfo;
    ArrayList<RecordInfo> recordList;
    DownloadProgressBar downloadProgressBar;
    /**
     * Read from the "CHANNEL_UUID" argument and split into a device id and a channel id to look up
     * the channel in the device cache.
     */
    String channelUuid;
    protected DHDevice device;
    protected DHChannel channel;
    protected String deviceSnCode;
    /**
     * Passed to the typed encryption dialog in playRecordWithTitle and replaced by whatever value
     * the dialog confirms through onInputConfirm.
     */
    protected String streamType = "15";
    /**
     * True while the montage flow waits for a download. When it is true, progress is also shown in
     * the dialog, completion opens the montage instead of toasting, and a failure dismisses the
     * dialog with a failure toast.
     */
    private boolean downloading = false;
    /**
     * Created lazily on first use and reused afterwards. Code that dismisses it only runs while
     * downloading is true, and showVideoMontage shows it before leaving that flag set.
     */
    private DownLoadProgressDialog downloadProgressDialog = null;
    /**
     * Created in beforeViewBind, used by downloadRecord, and its "download" listeners are removed
     * in onDestroyView.
     */
    private DownloadHelper2 downloader;
    private final DownloadTaskListener downloadTaskListener = new DownloadTaskListener();
    /**
     * Wall-clock milliseconds at which the current recording started. It is also stored as a video
     * view property, which takes precedence when recording stops, and it is reset to 0 after each
     * stop.
     */
    private Long recordStartTime = 0L;
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load falls back to the record cover only if the same URI had completed
            // before and a cover controller exists.
            if (isImageLoadingPending(imageUri) && playController != null) {
                ((PlayCoverAdapter)playController).showRecordCover(getWindowId());
            }
            super.onLoadingCancelled(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The URI is marked before the image is set. The disk-cached file is then checked, and
            // a GIF replaces the static bitmap with an animated drawable.
            loadingStateMap.put(imageUri, false);
            super.onLoadingComplete(imageUri, view, loadedImage);
            loadCachedGif(imageUri, (ImageView) view);
        }
    };

    /**
     * Service-wide listener, added in loadDownloadState only for an existing task in state 0 or 2.
     * It relays progress and completion for this record and unregisters itself once this record's
     * download completes.
     */
    private DownloadListener downloadTaskCallback = new DownloadListener() {
        @Override
        public void onTaskFailed(@NonNull LCDownloadTask task, int errorCode) {
        }

        @Override
        public void onTaskProgress(@NonNull LCDownloadTask task, long downloadedBytes, long totalBytes, int currentSpeed) {
            MediaRecordPlaybackBaseFragment.this.onDownloadProgress(task, downloadedBytes, totalBytes);
        }

        @Override
        public void onTaskStarted(@NonNull LCDownloadTask task) {
        }

        @Override
        public void onTaskCompleted(@NonNull LCDownloadTask task) {
            // The service reports every task to this listener, so events whose download id differs
            // from this record's id, compared case-insensitively, are ignored.
            if (!task.getDownloadId().equalsIgnoreCase(recordInfo.getRecordId())) {
                return;
            }
            // 下载结束
            MediaRecordPlaybackBaseFragment.this.onDownloadFinished();
            DownloadService.Companion.getInstance().removeListener(downloadTaskCallback);
        }

        @Override
        public void onTaskPrepared(@NonNull LCDownloadTask task) {
        }
    };

    /**
     * Loads a GIF only when the file exists and VerifyFileType reports the type "gif". An
     * IOException while decoding is printed, and the image view keeps its current drawable.
     */
    public static void loadGifFile(File file, ImageView imageView) {
        if (file != null && file.exists() && TextUtils.equals(VerifyFileType.getFileType(file.getAbsolutePath()), "gif")) {
            try {
                GifDrawable gifDrawable = new GifDrawable(file);
                imageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadCachedGif(String imageUri, ImageView imageView) {
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }

        // The disk cache lookup is keyed by the same URI the loader used. loadGifFile accepts a
        // null or missing file and then does nothing.
        File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
        loadGifFile(imageFile, imageView);
    }

    /**
     * Chooses the delete dialog. An unfinished download task for this record leads to the dialog
     * that also deletes the task; otherwise only the file dialog is shown.
     */
    private void onDeleteClicked() {
        if (this.recordInfo == null) {
            return;
        }

        String id = this.recordInfo.getRecordId();
        LCDownloadTask download = DownloadService.Companion.getInstance().getTask(id);
        if (download != null && DownloadService.Companion.getInstance().isTaskUnfinished(download)) {
            this.showDeleteDownloadingDialog();
        } else {
            this.showDeleteFileDialog();
        }
    }

    private void deleteRecord() {
        // Both delete paths take a list, so the current record is wrapped as a one-element list.
        List<RecordInfo> infos = Collections.singletonList(recordInfo);
        LoadingDialogHelper.show(requireActivity());
        ReportingHandler saveRecordHandler = new ReportingHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after the fragment is no longer active are dropped before
                // any view or dialog is touched.
                if (!isFragmentActive()) {
                    return;
                }
                LoadingDialogHelper.dismiss();
                // Success requires msg.what == 1 and a Boolean true in msg.obj. Because of
                // short-circuiting, obj is only cast when what is 1. Any other result shows the
                // message mapped from arg1.
                if (msg.what != 1 || !(Boolean) msg.obj) {
                    ToastUtils.show(ErrorMessages.getMessage(msg.arg1));
                    return;
                }

                // The calendar comes from the "REMOVE_PUBLIC_RECORD_CALENDAR" argument, or is the
                // current time when there are no arguments, and is posted together with the
                // record's id.
                Calendar selectedDate = getArguments() == null ? Calendar.getInstance() : (Calendar) getArguments().getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR");
                EventBus.getDefault().post(new RemoveRecordEvent(selectedDate, recordInfo.getId()));
                ToastUtils.show(R.string.common_delete_success);
                if (getHostActivity() != null) {
                    // -1 is Activity.RESULT_OK, so the caller sees a successful result before the
                    // host finishes.
                    getHostActivity().setResult(-1);
                    getHostActivity().finish();
                }
            }
        };

        // Cloud header records are removed through saveRecordsRemote, while every other event type
        // goes through saveRecordList with its event type. Both report to the same handler.
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
            new NetSdkService().saveRecordsRemote(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex(), infos, saveRecordHandler);
        } else{
            new NetSdkService().saveRecordList(infos, recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex(), recordInfo.getEventType(), saveRecordHandler);
        }
    }

    /**
     * Acts as a toggle. With no existing task for this record a download is started; with any
     * existing task, whatever its state, that task is deleted.
     */
    private void downloadRecord() {
        if (recordInfo == null) {
            return;
        }

        ArrayList<RecordInfo> list = new ArrayList<>();
        list.add(recordInfo);

        String recordId = recordInfo.getRecordId();
        LCDownloadTask item = DownloadService.Companion.getInstance().getTask(recordId);
        if (item == null) {
            String channelId = recordInfo.getDeviceSnCode();
            // Integer.parseInt throws NumberFormatException if the channel index is not a decimal
            // number.
            int channelNo = Integer.parseInt(recordInfo.getChannelIndex());
            // The device password is looked up by serial and channel number, with an empty
            // default, and handed to the download so encrypted clips can be fetched.
            String password = ProviderLocator.getIoTMediaProvider().getDevicePassword(channelId, channelNo, "");

            // The "download" key matches the registration in beforeViewBind, so
            // DownloadTaskListener receives this task's events.
            downloader.startDownloadWithPassword(1, password, list, RecordTimeUtil.getRecordPlayKey(recordInfo), "download", false);
        } else {
            downloader.deleteTask(item);
        }
    }

    /**
     * The authority is the package name plus ".fileprovider". FileProvider throws
     * IllegalArgumentException for a file outside its configured paths.
     */
    public static Uri getShareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Runs on the UI thread because download callbacks can arrive on other threads. If no host
     * activity is attached, the result is dropped.
     */
    private void onDownloadFinished() {
        if (getHostActivity() != null) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Outside the montage flow the user gets a success toast. Inside it the flag
                    // is cleared, the dialog closed, and showVideoMontage runs again to open the
                    // now-downloaded file.
                    if (!downloading) {
                        ToastUtils.show(R.string.record_sucess_tip);
                    }

                    downloadProgressBar.showDownloaded();
                    if (downloading) {
                        downloading = false;
                        downloadProgressDialog.dismiss();
                        showVideoMontage();
                    }
                }
            });
        }
    }

    private void onDownloadProgress(LCDownloadTask task, long current, long total) {
        // Both listeners call this for every task, so events for other records are filtered out
        // first.
        if (!task.getDownloadId().equalsIgnoreCase(recordInfo.getRecordId())) {
            return;
        }

        int state = task.getDownloadState();
        // Only states 0 and 2 update the UI. The state is checked again inside the runnable
        // because it may have changed before the UI thread ran it.
        if (state != 2 && state != 0) {
            return;
        }

        if (getHostActivity()==null){
            return;
        }

        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int state = task.getDownloadState();
                if (state != 2 && state != 0) {
                    return;
                }

                // For IP records the total is multiplied by 1024 while current stays as given. For
                // example, an IP record with total 2048 and current 1048576 gives 1048576 / (2048
                // × 1024) = 0.5. A non-IP record with total 1000 and current 500 also gives 0.5. A
                // total of 0 yields NaN or Infinity rather than an exception.
                int bytesPerUnit = recordInfo.isIpRecord() ? 1024 : 1;
                float speed = (float) (current / ((double) total * bytesPerUnit));
                if (downloading) {
                    downloadProgressDialog.updateProgress(MediaActionHelper.instance.formatFileSize(total * bytesPerUnit), MediaActionHelper.instance.formatFileSize(current), speed);
                }
                downloadProgressBar.updateProgress(current, speed, total * bytesPerUnit);
                downloadProgressBar.showDownloading();

                // When the inherited channelIndex field is 104, the first progress event closes a
                // visible encryption dialog. Outside the montage flow it also tells the user the
                // download can be followed in the download list.
                if (channelIndex == 104) {
                    VideoEncryptInputDialog encryptDialog = IdUtil.findEncryptDialog(getHostActivity());
                    if (encryptDialog != null && encryptDialog.isVisible()) {
                        encryptDialog.hideSoftKeyboard();
                        encryptDialog.clearInput();
                        encryptDialog.dismiss();
                        if (!downloading) {
                            ToastUtils.show(R.string.common_download_start_check_in_download_list);
                        }
                    }
                }
            }
        });
    }

    /**
     * A record counts as downloaded when the file repository holds an entry for its id with a
     * non-empty path. The file itself is not checked on disk.
     */
    private boolean isRecordDownloaded() {
        if (recordInfo == null) {
            return false;
        }

        FileRepository repo = FileRepository.Companion.getInstance();
        MyFile file = repo.getFileById(recordInfo.getRecordId());
        String path = file != null ? file.getFilePath() : "";
        return !TextUtils.isEmpty(path);
    }

    /**
     * All four conditions must hold: the device reports isIms, the camera is a CalreRioCamera, the
     * stream is encrypted, and no password has been set yet.
     */
    private boolean requiresEncryptPassword(EncryptableCamera play) {
        return device != null && device.isIms()
                && play instanceof CalreRioCamera && play.isEncrypt()
                && TextUtils.isEmpty(play.getPassword());
    }

    /**
     * These adapters give the Kotlin callback shape that requestStorageFromFragment expects.
     * Returning null stands for Unit at the Java call site.
     */
    private Unit runScreenshot() {
        captureScreenshot();
        return null;
    }

    private Unit runRecord() {
        startVideoRecord();
        return null;
    }

    private Unit runScreenshotAsync() {
        captureScreenshot();
        return null;
    }

    private Unit runRecordAsync() {
        startVideoRecord();
        return null;
    }

    /**
     * Debounces fast double taps and then takes the download path; it is reached from
     * onDownloadRequested.
     */
    private void checkNetworkAndPlay() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }

        checkNetworkAndDownload();
    }

    private void handleDownloadMessage(Message msg) {
        // The message only carries the task from the worker thread. A null task means no download
        // exists, so the bar shows not downloaded.
        LCDownloadTask task = (LCDownloadTask) msg.obj;
        if (task == null) {
            downloadProgressBar.showNotDownloaded();
            return;
        }

        int state = task.getDownloadState();
        // The mapping is: state 0 shows progress as downloading, 3 shows a known or generic
        // failure, 1 shows not downloaded, and 2 shows waiting with zero progress. Any other state
        // leaves the bar unchanged.
        if (state == 0) {
            downloadProgressBar.setProgress(task.getFileFinishSize(), task.getFileDownloadPercent(), task.getFileTotalSize());
            downloadProgressBar.showDownloading();
        } else if (state == 3) {
            if (IdUtil.isKnownDownloadError(String.valueOf(task.getDownloadErrorCode()))) {
                downloadProgressBar.showKnownError();
            } else {
                downloadProgressBar.showFailed();
            }
        } else if (state == 1) {
            downloadProgressBar.showNotDownloaded();
        } else if (state == 2) {
            downloadProgressBar.setProgress(0L, 0.0f, task.getFileTotalSize());
            downloadProgressBar.showWaiting();
        }
    }

    // 当且仅当网络检查通过时才调用。
    private void playAfterAuth(int winId, boolean clo, boolean dev, String password, PlayCamera play, int channelIndex) {
        // The parameter shadows the field of the same name. 261 reopens the password dialog as a
        // retry, 260 opens it for the first time, and any other code starts playback in the
        // window.
        if (channelIndex == 261) {
            // 解密失败，重新输入密码
            playRecord(0, true);
            return;
        } else if (channelIndex == 260) {
            // 加密视频，需要输入密码
            playRecord(0, false);
            return;
        }

        videoView.play(winId);
    }

    // 上报录像文件
    private void reportCapture(int winId, String file, int reportFileType, int captureType) {
        // The channel and device are stored as serializable properties on the window. Their ids
        // are read without a null check, so both properties must already be set.
        DHChannel channelInfo = (DHChannel) videoView.getSerializableProperty(winId, "channelInfo");
        DHDevice deviceInfo = (DHDevice) videoView.getSerializableProperty(winId, "deviceInfo");
        MediaFileSender.instance.sendLocalFile(file, reportFileType, captureType, deviceInfo.getDeviceId(), channelInfo.getChannelId());
    }

    /**
     * Used for resuming from pause. Before the check it sets channelIndex to 102, which differs
     * from the 104 the progress handler looks for.
     */
    private void playWithNetworkCheck(int winId, boolean autoPlay) {
        channelIndex = 102;
        IdUtil.checkNetwork(getHostActivity(), new PlaybackNetworkCallback() {

            @Override
            public void onMobileNetwork() {
                // Unlike playRecordWithAuth, this resumes even on a network error; only cancelling
                // the prompt leaves playback paused.
                videoView.resume(winId, autoPlay);
                ToastUtils.show(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onWifiConnected() {
                videoView.resume(winId, autoPlay);
            }

            @Override
            public void onNetworkError() {
                videoView.resume(winId, autoPlay);
                ToastUtils.show(R.string.mobile_common_bec_common_network_unusual);
            }

            @Override
            public void onPromptConfirmed() {
                videoView.resume(winId, autoPlay);
                onDialogDismissed();
                // After the user confirms the mobile-network prompt, the shared static flag is
                // cleared, in the same way playRecordWithAuth does it.
                NetworkChangeEvent.mIsShowPlayNetworkTip = false;
            }

            @Override
            public void onPromptCancelled() {
                onDialogDismissed();
            }

            @Override
            public void onPromptShown() {
                onDialogShown();
            }
        });
    }

    private void showDeleteFileDialog() {
        // onDialogShown here is paired with onDialogDismissed on both buttons, so the base class
        // sees every dialog close, whether or not the record is deleted.
        onDialogShown();
        BaseDialogFragment alertDialog = new LCAlertDialog.Builder(getHostActivity())
                .setTitleRes(R.string.common_notice)
                .setMessageRes(R.string.play_file_is_delete_the_file)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean isCheched) {
                        onDialogDismissed();
                    }
                })
                .setConfirmButton(R.string.common_delete, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean isCheched) {
                        onDialogDismissed();
                        deleteRecord();
                    }
                })
                .create();
        alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
    }

    private void showDownloadProgressDialog() {
        if (downloadProgressDialog == null) {
            // The cancel listener is created once, together with the dialog. It cancels the
            // download only if a task still exists for the record, but it always dismisses the
            // dialog.
            downloadProgressDialog = new DownLoadProgressDialog(new DownLoadProgressDialog.CancelListener() {
                @Override
                public void onCancel() {
                    LCDownloadTask item = DownloadService.Companion.getInstance().getTask(recordInfo.getRecordId());
                    if (item != null) {
                        downloading = false;
                        cancelDownload();
                    }

                    downloadProgressDialog.dismiss();
                }
            });
        }

        downloadProgressDialog.show(getChildFragmentManager(), null);
    }

    private void showDeleteDownloadingDialog() {
        final ArrayList<RecordInfo> deleteList = new ArrayList<>();
        deleteList.add(recordInfo);
        // The task is looked up again because it may have finished or been removed since
        // onDeleteClicked. Without a task this falls back to the plain file dialog.
        final LCDownloadTask task = DownloadService.Companion.getInstance().getTask(recordInfo.getRecordId());
        if (task != null) {
            onDialogShown();
            BaseDialogFragment deleteDownloadFragment = new LCAlertDialog.Builder(getHostActivity())
                    .setTitleText(task.getSaveFileName())
                    .setMessageRes(R.string.common_download_is_delete_downloading_file)
                    .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int id, boolean isCheched) {
                            onDialogDismissed();
                        }
                    })
                    .setConfirmButton(R.string.common_delete, new LCAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int id, boolean isCheched) {
                            onDialogDismissed();
                            // The download task is deleted before the record, so the service stops
                            // working on a file that is about to be removed.
                            DownloadService.Companion.getInstance().deleteTask(task);
                            deleteRecord();
                        }
                    })
                    .create();
            deleteDownloadFragment.show(getFragmentManager(), deleteDownloadFragment.getClass().getName());
        } else {
            showDeleteFileDialog();
        }
    }

    @Override
    public void onClickDownload() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }

        if (recordInfo == null) {
            return;
        }

        checkNetworkAndDownload();
    }

    void playRecord(int winId, boolean isRetry) {
        // Opens the encryption dialog titled with the device name. isRetry tells the dialog that a
        // previous password failed; playAfterAuth passes true for code 261.
        IdUtil.showEncryptDialog(getHostActivity(), this, winId, IdUtil.getDeviceName(this.deviceSnCode), isRetry, 0);
    }

    @Override
    public void onInputError(int winId, String message) {
    }

    void playRecordWithTitle(int winId, boolean isRetry) {
        // Same as playRecord, but also hands the current streamType to the dialog, whose confirmed
        // value comes back through onInputConfirm.
        IdUtil.showEncryptDialogWithType(getHostActivity(), this, winId, IdUtil.getDeviceName(this.deviceSnCode), isRetry, 0, this.streamType);
    }

    @Override
    public void onDownloadRequested() {
        checkNetworkAndPlay();
    }

    /**
     * IP records skip the network checks. Other records stop with a toast when there is no
     * network, and get only a warning on a non-Wi-Fi connection before downloading.
     */
    void checkNetworkAndDownload() {
        if (recordInfo == null) {
            return;
        }

        if (!recordInfo.isIpRecord()) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.show(R.string.mobile_common_bec_common_network_unusual);
                return;
            }

            if (!NetworkUtil.isWifi()) {
                ToastUtils.show(R.string.mobile_common_media_play_mobile_network_tip_title);
            }
        }

        downloadRecord();
    }

    @Override
    public void onPlayClick(int winId) {
        togglePlayback();
    }

    protected void showVideoMontage() {
        // The flag is set before the file check, so a missing file leaves it true and the download
        // callbacks then drive the progress dialog. An existing file clears it and opens the
        // montage right away.
        downloading = true;
        String videoPath;
        FileRepository repo = FileRepository.Companion.getInstance();
        MyFile file = repo.getFileById(recordInfo.getRecordId());
        videoPath = file != null ? file.getFilePath() : "";
        if (TextUtils.isEmpty(videoPath)) {
            showDownloadProgressDialog();
            downloadProgressBar.showPreparing();
            return;
        }

        downloading = false;
        // Opens the montage under the "calreRio_VideoMontage" key with the local video path and an
        // empty extra value. Success and failure callbacks are ignored.
        VideoMontageOpener.instance.openVideoMontage(getHostActivity(), "calreRio_VideoMontage", videoPath, "",
                new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFail(String code, String message) {

                    }
                });
    }

    protected boolean isImageLoadingPending(String imageUrl) {
        // True only when the URI has an entry equal to false, which onLoadingComplete writes. A
        // missing key returns false.
        return loadingStateMap.get(imageUrl) != null && !loadingStateMap.get(imageUrl);
    }

    /**
     * The parameter is compared with getWindowId, so only the current window changes the toolbars
     * and the record button.
     */
    @Override
    public void onPlayStateChanged(int zoomValue) {
        if (zoomValue == getWindowId()) {
            PlayState state = PlayState.PAUSE;
            PlayState playState = videoView.getPlayState(zoomValue);
            // On pause, any active recording is stopped first and recording is disabled. While
            // playing, cloud streams allow recording only with stream mode 1: a CalreRioCamera in
            // mode 0 disables it, while a DevRecordCamera in any mode enables it.
            if (state == playState) {
                if(videoView.isRecording(zoomValue)){
                    videoView.stopRecord(zoomValue);
                }
                verticalToolBar.setPlay(false);
                recordButton.setEnabled(false);
                horizontalToolBar.setPlay(false);
                horizontalToolBar.setRecordEnabled(false);
            } else if (PlayState.PLAYING  == videoView.getPlayState(zoomValue)) {
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
                int streamMode = videoView.getStreamMode(zoomValue);
                PlayCamera play = videoView.getCamera(zoomValue);
                boolean isCloudPlay = play instanceof CalreRioCamera;
                recordButton.setEnabled(!isCloudPlay || streamMode == 1);
                horizontalToolBar.setRecordEnabled((!isCloudPlay) || streamMode == 1);
            }
        }
    }

    @Override
    public void cancelDownload() {
        LCDownloadTask item = DownloadService.Companion.getInstance().getTask(recordInfo.getRecordId());
        if (item != null) {
            DownloadService.Companion.getInstance().cancelTask(item);
        }

        downloadProgressBar.showCancelled();
    }

    /**
     * If the file repository already has the file, the bar shows downloaded at once. Otherwise the
     * task is looked up on a worker thread and the result is posted back to the UI thread, even
     * when no task exists.
     */
    protected void loadDownloadState(RecordInfo recordInfo) {
        if (recordInfo == null) {
            return;
        }

        if (isRecordDownloaded()) {
            downloadProgressBar.showDownloaded();
        } else {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    LCDownloadTask item = DownloadService.Companion.getInstance().getTask(MediaRecordPlaybackBaseFragment.this.recordInfo.getRecordId());
                    if (item != null) {
                        int state = item.getDownloadState();
                        // Only tasks in state 0 or 2 get the service-wide callback. Tasks in other
                        // states are shown from their stored state alone. The listener is removed
                        // before it is added.
                        if (state == 0 || state == 2) {
                            DownloadService.Companion.getInstance().removeListener(downloadTaskCallback);
                            DownloadService.Companion.getInstance().addListener(downloadTaskCallback);
                        }
                    }

                    final Message msg = Message.obtain();
                    msg.obj = item;
                    if (getHostActivity() != null) {
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleDownloadMessage(msg);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onNetworkUnavailable(String reason) {
        LCVideoView lcVideoView = this.videoView;
        if (lcVideoView != null && !lcVideoView.isPlaying(this.videoView.getSelectedWinID())) {
            LCVideoView videoView2 = this.videoView;
            videoView2.stop(videoView2.getSelectedWinID());
            showPlaybackAuthDialog();
        }
    }

    @Override
    protected void onNetworkChanged(String from, String to) {
        LCVideoView lcVideoView = this.videoView;
        if (lcVideoView != null) {
            int selectedWinID = lcVideoView.getSelectedWinID();
            PlayState state = this.videoView.getPlayState(selectedWinID);
            if (state == PlayState.PAUSE) {
                resumePlayback(selectedWinID);
            } else if (state != null && state != PlayState.FINISHED) {
                startPlayer(selectedWinID);
            }
        }
    }

    boolean hasRecord() {
        return recordInfo != null;
    }

    @Override
    public void onMenuItemClick(int id) {
        super.onMenuItemClick(id);
        // The base menu handling runs first; item 2 then starts sharing.
        if (id == 2) {
            shareRecord();
        }
    }

    /**
     * Reached from button tag 2 and toolbar tag 6 after the storage request. Recording state
     * changes come back through onRecordStateChanged.
     */
    void startVideoRecord() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }

        if (hasRecord()) {
            toggleRecording(recordInfo.getDeviceSnCode());
        }
    }

    void shareRecord() {
        // Checks run in this order: the fragment is attached, no fast double tap, a record exists,
        // the record is not downloading, and a local path exists. The first failing check ends the
        // call.
        if (!isAdded()) {
            return;
        }

        final String title = getString(R.string.common_share);
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }

        if (recordInfo == null) {
            return;
        }

        LCDownloadTask item = DownloadService.Companion.getInstance().getTask(recordInfo.getRecordId());
        // Tasks in state 0 or 2 block sharing, matching the states treated as in progress
        // elsewhere.
        if(item != null && (item.getDownloadState() == 0 || item.getDownloadState() == 2)){
            //正在下载这个时候不允许分享
            ToastUtils.show(R.string.play_module_downloading_record);
            return;
        }
        FileRepository repo = FileRepository.Companion.getInstance();
        MyFile file = repo.getFileById(recordInfo.getRecordId());
        String path = file != null ? file.getFilePath() : "";
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(R.string.play_record_share_download_first);
            return;
        }

        // Above API 29 the file is exposed through FileProvider and the chooser is started for a
        // result with request code 113. Older releases use FileUriUtils and a plain startActivity.
        if (Build.VERSION.SDK_INT > 29) {
            File f = new File(path);
            Uri uri = getShareUri(getContext(), f);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.setType("video/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.common_share)), 113);
        } else {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getFileUri(getHostActivity(), new File(path)));
            i.setType("video/*");
            startActivity(Intent.createChooser(i, title));
        }
    }

    /**
     * Reached from button tag 1 and toolbar tag 7 after the storage request. It passes the
     * record's device serial to playLocalFile.
     */
    void captureScreenshot() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }

        if (hasRecord()) {
            playLocalFile(this.recordInfo.getDeviceSnCode());
        }
    }

    /**
     * Paused windows resume with autoPlay true, and playing windows pause. A null, STOPPED or
     * FINISHED state starts from scratch through startPlayer. Any other state leaves playback
     * unchanged.
     */
    void togglePlayback() {
        int selectedWinID = getWindowId();
        PlayState state = this.videoView.getPlayState(selectedWinID);
        if (state == PlayState.PAUSE) {
            playWithNetworkCheck(selectedWinID, true);
        } else if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
            if (state == PlayState.PLAYING) {
                videoView.pause(selectedWinID);
                PlayCamera play = this.videoView.getCamera(selectedWinID);
                if (play != null) {
                    boolean isCloudPlay = play instanceof CalreRioCamera;
                }
            }
        } else {
            startPlayer(selectedWinID);
        }
    }

    @Override
    public void beforeViewBind(View view) {
        super.beforeViewBind(view);

        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            if (recordInfo != null) {
                // The device cache is preferred; the serialized "DEVICE_INFO" argument is used
                // only when the cache has no device for the serial.
                device = ProviderLocator.getDeviceCacheManager().getDevice(recordInfo.getDeviceSnCode());
                if (device == null && getArguments().containsKey("DEVICE_INFO")) {
                    device = (DHDevice) getArguments().getSerializable("DEVICE_INFO");
                }
                deviceSnCode = recordInfo.getDeviceSnCode();
            }
        }

        if (getArguments().containsKey("MediaPlayBackRecordPosition")) {
            this.recordList = RecordListHolder.getInstance().getRecordList();
            if (this.recordList != null) {
                recordPosition = getArguments().getInt("MediaPlayBackRecordPosition", -1);
            }
        }

        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
            String deviceId = ChannelUuidUtils.getDeviceId(channelUuid);
            String channelId = ChannelUuidUtils.getChannelId(channelUuid);

            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            if (channel == null && getArguments().containsKey("CHANNEL_INFO")) {
                channel = (DHChannel) getArguments().getSerializable("CHANNEL_INFO");
            }
        }

        // Registered under the "download" key, which downloadRecord and onDestroyView also use, so
        // all three refer to the same listener slot.
        downloader = new DownloadHelper2(getHostActivity(), TaskSourceFrom.SOURCE_MEDIA_DOUBLE_VIEW.getSource());
        downloader.registerListener("download", downloadTaskListener);
    }

    @Override
    public void cancel() {
        IdUtil.dismissEncryptDialog(getHostActivity());
    }

    /**
     * Chooses the authorization code. A failed RTSP authorization gives 261, a missing password
     * for an encrypted cloud clip gives 260, and otherwise 259. The CAN_PLAY property is set to
     * true only in the last case, and playRecordWithAuth then routes the code.
     */
    void startPlayer(int windowId) {
        PlayCamera play = this.videoView.getCamera(windowId);
        int authCode;
        if (this.videoView.getBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
            this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
            authCode = 261;
        } else if (requiresEncryptPassword((EncryptableCamera) play)) {
            this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
            authCode = 260;
        } else {
            this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
            authCode = 259;
        }

        playRecordWithAuth(windowId, authCode);
    }

    /**
     * Stores the code in the channelIndex field, which the download progress handler later
     * compares with 104. IP records play immediately, with no network check and no routing of
     * codes 260 or 261.
     */
    protected void playRecordWithAuth(int winId, int channelIndex) {
        PlayCamera play = this.videoView.getCamera(winId);
        if (play == null) {
            return;
        }

        final boolean dev = play instanceof DevRecordCamera;
        final boolean clo = play instanceof CalreRioCamera;
        // The camera is cast to EncryptableCamera to read its password.
        final String password = ((EncryptableCamera) this.videoView.getCamera(winId)).getPassword();

        this.channelIndex = channelIndex;

        // IP records are played directly, without the network check.
        if (recordInfo.isIpRecord()) {
            this.videoView.play(winId);
            return;
        }

        IdUtil.checkNetwork(getHostActivity(), new PlaybackNetworkCallback() {
            @Override
            public void onMobileNetwork() {
                playAfterAuth(winId, clo, dev, password, play, channelIndex);
                ToastUtils.show(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onWifiConnected() {
                playAfterAuth(winId, clo, dev, password, play, channelIndex);
            }

            // A network error only shows a toast; no playback is started.
            @Override
            public void onNetworkError() {
                ToastUtils.show(R.string.mobile_common_bec_common_network_unusual);
            }

            @Override
            public void onPromptConfirmed() {
                playAfterAuth(winId, clo, dev, password, play, channelIndex);
                onDialogDismissed();
                NetworkChangeEvent.mIsShowPlayNetworkTip = false;
            }

            @Override
            public void onPromptCancelled() {
                onDialogDismissed();
            }

            @Override
            public void onPromptShown() {
                onDialogShown();
            }

            // When the check rejects playback, the cover or lock state is shown instead.
            @Override
            public void onPlayRejected() {
                showPlaybackAuthDialog();
            }
        });
    }

    @Override
    protected void hideToolBars() {
        super.hideToolBars();
        // After the toolbars hide, the cover is refreshed only while the current window is
        // playing.
        PlayState state = this.videoView.getPlayState(getWindowId());
        if (this.playController != null && state == PlayState.PLAYING) {
            ((PlayCoverController) this.playController).updateCover(getWindowId());
        }
    }

    /**
     * Cameras that are neither cloud nor device recordings are left alone, and cloud recordings
     * just get the record cover. Device recordings get their cover text cleared, a lock button if
     * MediaPlayFuncSupportUtils allows it (otherwise the record cover), and an empty file name
     * when the device supports local records.
     */
    void showPlaybackAuthDialog() {
        LCVideoView lcVideoView = this.videoView;
        if (lcVideoView != null) {
            int zoomValue = lcVideoView.getSelectedWinID();
            PlayCamera play = this.videoView.getCamera(zoomValue);
            boolean isCloud = play instanceof CalreRioCamera;
            boolean isDevice = play instanceof DevRecordCamera;
            if (!isCloud && !isDevice) {
                return;
            }
            if (!isDevice) {
                ((PlayCoverAdapter)this.playController).showRecordCover(zoomValue);
                return;
            }
            ((PlayCoverAdapter)this.playController).setCoverText(this.videoView.getSelectedWinID(), null);
            if (MediaPlayFuncSupportUtils.canShowLockButton(channel, device, play)) {
                ((PlayCoverAdapter)this.playController).showLockBtnIfIdle(zoomValue);
            } else {
                ((PlayCoverAdapter)this.playController).showRecordCover(zoomValue);
            }
            if (MediaPlayFuncSupportUtils.isSupportRecordType(this.device, RecordInfo.RecordType.DeviceLocal)) {
                ((DevRecordCamera) play).setFileName("");
            }
        }
    }

    void resumePlayback(int zoomValue) {
        // Resumes without auto-play. Only togglePlayback passes true.
        playWithNetworkCheck(zoomValue, false);
    }

    @Override
    protected void initSubViews(View view) {
        // The three buttons are told apart in onClick by integer tags: 1 for screenshot, 2 for
        // record and 4 for delete. Screenshot and record stay disabled until onPlayStarted enables
        // them for the current window.
        this.screenshotButton = (ImageViewWithTextLabelLayout) view.findViewById(R.id.iv_first_icon);
        this.screenshotButton.setOnClickListener(this);
        this.recordButton = (ImageViewWithTextLabelLayout) view.findViewById(R.id.iv_second_icon);
        this.recordButton.setOnClickListener(this);
        this.deleteButton = (ImageViewWithTextLabelLayout) view.findViewById(R.id.iv_third_icon);
        this.deleteButton.setOnClickListener(this);

        this.screenshotButton.setTag(1);
        this.recordButton.setTag(2);
        this.deleteButton.setTag(4);

        recordButton.setEnabled(false);
        screenshotButton.setEnabled(false);
        this.screenshotButton.setIcon(R.drawable.play_module_livepreview_icon_screenshot_selector, false);
        this.recordButton.setIcon(R.drawable.play_module_livepreview_icon_video_selector, false);
        this.deleteButton.setIcon(R.drawable.play_module_playback_vertical_icon_delete_selector, false);

        downloadProgressBar = (DownloadProgressBar) view.findViewById(R.id.download_progress_bar);
        // The progress bar gets the host activity before any download state is loaded into it.
        downloadProgressBar.setFragmentActivity(getHostActivity());
    }

    @Override
    public void onInputConfirm(int winId, boolean checked, String value) {
        this.streamType = value;
    }

    @Override
    public void onDownloadRetry() {
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }

        if (recordInfo == null) {
            return;
        }

        checkNetworkAndDownload();
    }

    @Override
    public void onToolBarItemClick(View view, int tag) {
        // Tag 7 takes a screenshot and tag 6 toggles recording, both behind a storage permission
        // request. The base class handles every tag afterwards.
        if (tag == 7) {
            PermissionUtilsKt.requestStorageFromFragment(this, this::runScreenshotAsync);
        } else if (tag == 6) {
            PermissionUtilsKt.requestStorageFromFragment(this, this::runRecordAsync);
        }

        super.onToolBarItemClick(view, tag);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. Only Integer tags are handled here, and any other tag is
        // ignored.
        super.onClick(v);
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int tag = (Integer) v.getTag();
            if (tag == 1) {
                PermissionUtilsKt.requestStorageFromFragment(this, this::runScreenshot);
            } else if (tag == 2) {
                PermissionUtilsKt.requestStorageFromFragment(this, this::runRecord);
            } else if (tag == 4) {
                onDeleteClicked();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageChangeEvent(CloudStorageEvent event) {
        if (channel == null) {
            return;
        }
        channel = ProviderLocator.getDeviceCacheManager().getChannel(channel.getDeviceId(), channel.getChannelId());
    }

    @Override
    public void onDestroy() {
        // The encryption dialog is dismissed before the fragment is destroyed.
        IdUtil.dismissEncryptDialog(getHostActivity());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        this.downloader.removeListeners("download");
        DownloadService.Companion.getInstance().removeListener(downloadTaskCallback);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.loadingStateMap.clear();
    }

    @Override
    public void onPause() {
        StatisticsLogger.log("fragment_on_pause_begin_time");
        PlayState playState = this.videoView.getPlayState(getWindowId());
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                this.videoView.pausePlay(getWindowId());
            } else {
                this.videoView.stop(getWindowId());
            }
        }
        super.onPause();
        StatisticsLogger.log("fragment_on_pause_begin_time");
    }

    @Override
    public void onResume() {
        // Playback resumes only when the current window has no popup shown. The branching matches
        // onNetworkChanged and uses the selected window.
        if (!this.videoView.getBooleanProperty(getWindowId(), "POPUP_WINDOW_SHOWN")) {
            int selectedWinID = this.videoView.getSelectedWinID();
            PlayState state = this.videoView.getPlayState(selectedWinID);
            if (state == PlayState.PAUSE) {
                resumePlayback(selectedWinID);
            } else if (state != null && state != PlayState.FINISHED) {
                startPlayer(selectedWinID);
            }
        }
        super.onResume();
    }

    @Override
    public void onPlayStarted(int zoomValue) {
        super.onPlayStarted(zoomValue);
        // The cut view is enabled for any window. Screenshot, record and the cover only react to
        // the current window.
        downloadProgressBar.setCutViewEnable(true);
        if (zoomValue == getWindowId()) {
            this.screenshotButton.setEnabled(true);
            this.recordButton.setEnabled(true);
            if (this.playController != null) {
                ((PlayCoverController) this.playController).updateCover(getWindowId());
            }
        }
    }

    @Override
    public void onRecordStateChanged(int winId) {
        // Only the selected window updates the toolbars and buttons.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }

        // On start, progress-bar seeking is disabled and the start time is kept both in the field
        // and as a window property.
        if (videoView.isRecording(winId)) {
            horizontalToolBar.setRecordProgressBarTouchable(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
            recordButton.setSelected(true);
            horizontalToolBar.setRecord(1);
            ToastUtils.showWithIcon(videoView.getResources().getString(R.string.play_module_video_media_start_record), R.drawable.play_module_menu_record_hor_normal);
            this.recordStartTime = System.currentTimeMillis();
            PlayerLog.log("record", "onRecordStateChanged: System.currentTimeMillis() == " + this.recordStartTime);
            videoView.setSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", this.recordStartTime);
        } else {
            horizontalToolBar.setRecordProgressBarTouchable(true);
            verticalToolBar.setRecordProgressBarTouchable(true);
            recordButton.setSelected(false);
            horizontalToolBar.setRecord(0);

            String snapImagePath = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            String recordVideoPath = videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
            // On stop, the start time stored on the window wins over the field, which is only the
            // fallback.
            Serializable serializableExtra = videoView.getSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            Long mRecordStartTime = recordStartTime;
            if (serializableExtra != null) {
                mRecordStartTime = (Long) serializableExtra;
            }
            PlayerLog.log("record", "onRecordStateChanged: System.currentTimeMillis() == " + mRecordStartTime);

            showBriefShade();

            int streamType;
            // In playback mode the thumbnail uses stream type 5; otherwise it uses the window's
            // own stream type.
            if (videoView.isPlaybackMode()) {
                streamType = 5;
            } else {
                streamType = videoView.getStreamType(winId);
            }
            // renameRecordFiles returns two paths: element 1 feeds the thumbnail and element 0 is
            // reported as the captured file, with report type 6 and the capture type derived from
            // that path.
            String[] renamed = renameRecordFiles(mRecordStartTime, recordVideoPath);
            if (thumbImage != null) {
                thumbImage.showThumbnail(renamed[1], videoView, streamType);
            }
            IdUtil.notifyRecordSaved(getHandler());
            String reportFile = renamed[0];
            reportCapture(winId, reportFile, 6, PtzLogger.getCaptureType(reportFile));
            recordStartTime = 0L;
        }
    }

    @Override
    public void onPlayPauseClick(int windId) {
        togglePlayback();
    }

    /**
     * Receives events for tasks started through the downloader under the "download" key. It stays
     * registered until onDestroyView and does not remove itself on completion.
     */
    private class DownloadTaskListener implements DownloadListener {

        @Override
        public void onTaskStarted(@NonNull LCDownloadTask task) {
            if (task.getDownloadId().equalsIgnoreCase(recordInfo.getRecordId())) {
            }
        }

        @Override
        public void onTaskPrepared(@NonNull LCDownloadTask task) {
            if (task.getDownloadId().equalsIgnoreCase(recordInfo.getRecordId())) {
                // On the UI thread, the progress bar gets the task's total size as soon as the
                // task is prepared.
                if (getHostActivity() != null) {
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgressBar.setTotalSize(task.getFileTotalSize());
                        }
                    });
                }
            }
        }

        @Override
        public void onTaskFailed(@NonNull LCDownloadTask task, int errorCode) {
            if (task.getDownloadId().equalsIgnoreCase(recordInfo.getRecordId())) {
                if (getHostActivity() !=null) {
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure during the montage flow clears the flag, closes the dialog
                            // and shows the edit-download failure toast. The bar then shows a
                            // known error or a generic failure, depending on whether the service
                            // recognizes the error code.
                            if (downloading) {
                                downloading = false;
                                downloadProgressDialog.dismiss();
                                ToastUtils.show(R.string.play_edit_video_download_fail_toast);
                            }

                            if (DownloadService.Companion.getInstance().isKnownError(errorCode)) {
                                downloadProgressBar.showKnownError();
                            } else {
                                downloadProgressBar.showFailed();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onTaskProgress(@NonNull LCDownloadTask task, long downloadedBytes, long totalBytes, int currentSpeed) {
            MediaRecordPlaybackBaseFragment.this.onDownloadProgress(task, downloadedBytes, totalBytes);
        }

        @Override
        public void onTaskCompleted(@NonNull LCDownloadTask task) {
            // Events for other records are ignored. This record's completion follows the same UI
            // path as the service-wide callback.
            if (!task.getDownloadId().equalsIgnoreCase(recordInfo.getRecordId())) {
                return;
            }
            // 下载结束
            MediaRecordPlaybackBaseFragment.this.onDownloadFinished();
        }
    }
}
