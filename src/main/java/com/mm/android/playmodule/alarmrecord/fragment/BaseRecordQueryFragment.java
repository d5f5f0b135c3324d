/*
 * Shows one device channel's alarm records for a single day in a pull-to-refresh grid with sticky
 * headers, and lets the user play, share, download or delete them from a selection mode. A day's
 * query starts with cloud records when the record type is PublicCloud and an authority allows it,
 * and pages backwards by moving mEndTime. It switches to local device records when that path is
 * not allowed, or when cloud results run out while the adapter still holds no record; local paging
 * moves the time window forward and carries a session id. Each async service call replies to a
 * CancelableHandler kept in mQueryHandler or mDeleteHandler, and starting a new call cancels the
 * previous handler so stale replies are ignored. Successful deletes post a RecordRefreshEvent,
 * which comes back through onRemoveCalreRioCache as a refresh. Subclasses supply the adapter, the
 * query-finished hook and the event type items, and beforeViewBind must run readArguments before
 * any query is made.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.lc.download.api.entity.LCDownloadTask;
import com.android.lc.download.api.entity.TaskSourceFrom;
import com.android.lc.file.entity.MyFile;
import com.lc.base.BaseFragment;
import com.lc.lib.ui.pull.PullToRefreshBase;
import com.lc.stl.util.NetworkUtil;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.business.event.RecordRefreshEvent;
import com.mm.lc.media.recordbase.ui.dialog.CommonData;
import com.mm.lc.media.recordbase.ui.dialog.GridDialog;
import com.mm.android.mediabizapi.CommonRecordInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.AdapterRecordDataInfo;
import com.mm.android.playmodule.alarmrecord.adapter.RecordQueryAdapter;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;
import com.mm.android.playmodule.entity.GetRecordResult;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.mm.lc.media.recordbase.download.RecordDownloader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import downloadlistener.DownloadStateListener;
import download.DownloadService;
import errors.ErrorMessages;
import app.storage.FileRepository;
import app.util3.FileUriUtils;
import handler.CancelableHandler;
import logging.LogHelper;
import app.media2.PlaybackNavigator;
import app.record3.RecordConfig;
import mediautil.RecordDownloadUtil;
import authority.ChannelRecordAuthority;
import app.provider.ProviderLocator;
import query.RecordQueryParams;
import netsdk.RecordListHolder;
import recordservice.RecordService;
import selection.OnRecordSelectListener;
import sync.SyncState;
import toast.ToastUtils;
import jalredex.DateSlot;
import loading.LoadingDialogHelper;
import screen.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseRecordQueryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>,
        View.OnClickListener, OnRecordSelectListener {
    LinearLayout bottomBarLayout;
    String deviceSnCode;
    RecordQueryAdapter recordAdapter;
    String channelIndex;
    String mChannelUuid;
    /**
     * Start of the current query window in milliseconds; updateTimeRange sets it, and
     * updateLocalQueryRange or updateCloudEndTime advance the window between pages.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Session id returned by the last full local page and sent with the next local query;
     * updateTimeRange clears it so a new day or refresh starts a fresh session.
     */
    private String mSessionId;
    /**
     * Reply handler of the running record query; every new query cancels it first so that only the
     * newest reply updates the grid.
     */
    private CancelableHandler mQueryHandler;
    private CancelableHandler mDeleteHandler;
    private LCAlertDialog mAlertDialog;
    RecordInfo.RecordEventType eventType;
    List<RecordInfo.RecordEventType> eventTypes;
    RecordInfo.RecordType recordType;
    TextView queryButton;
    protected ViewGroup filterParent;
    protected RelativeLayout mFilterIconParent;
    protected TextView mFilterText;
    protected ArrayList<CommonData<RecordInfo.RecordEventType>> eventTypeItems;
    private RecordService mRecordService;
    private RecordDownloader mDownloadHelper;
    private View mRootView;
    ProgressBar mLoadingBar;
    private TextView mEmptyText;
    private LinearLayout mEmptyLayout;
    PullToRefreshStickyListHeadersGridView pullRefreshGridView;
    private GridView mGridView;
    protected ImageView mLastDayBtn;
    protected ImageView mNextDayBtn;
    protected ImageView rightTypeIcon;
    private TextView mChooseDateText;
    protected ViewGroup dateContainer;
    LinearLayout dateSelectTitle;
    LinearLayout shareButtonLayout;
    LinearLayout downloadButtonLayout;
    LinearLayout deleteButtonLayout;
    boolean mIsShareFrom = false;
    private boolean mHasLocalRecordAuthority = true;
    boolean mHasRecordAuthority = true;
    boolean mHasCloudManageAuthority = true;
    boolean mCloudStorageNotOpen = false;
    private final String mTag = getClass().getSimpleName();
    Calendar calendar = Calendar.getInstance();
    /**
     * Snapshot of the selection taken when delete, download or share starts; the delete dialogs
     * act on this list rather than on the adapter's live selection.
     */
    private ArrayList<RecordInfo> mSelectedRecords = null;
    /**
     * While true, a query reply first clears the records of its own source before adding the new
     * page; refresh and pull-down set it and finishLoading clears it.
     */
    private boolean mPullRefreshing = false;
    /**
     * Whether cloud paging may continue; onDateSelected and refresh set it, onCloudQueryFinished
     * clears it, and loadMore reads it while no local record is shown.
     */
    private boolean mHasMoreData = false;
    /**
     * Last seen SyncState version; onResume refreshes when the global version has moved past it.
     */
    private int mSyncVersion = SyncState.getVersion();
    // Set when the device has the "RQD" ability; the query time range is then swapped.
    private boolean mReverseQuery = false;
    /**
     * In edit mode a tap only toggles selection; otherwise the whole list goes to RecordListHolder
     * and playback opens at the tapped position. The tracking call runs on every exit path,
     * including the early returns.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RecordQueryAdapter adapter = BaseRecordQueryFragment.this.recordAdapter;
            if (adapter.isEditMode()) {
                adapter.toggleSelected(position);
            } else {
                ArrayList<RecordInfo> list = adapter.getRecordList();
                // Guards against a list that was cleared or shrank between layout and tap, which
                // would make get(position) throw.
                if (list == null || list.isEmpty() || position < 0 || position >= list.size()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                RecordListHolder.getInstance().setRecords(list);
                RecordInfo info = list.get(position);
                if (info == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // Tags the grid with the uuid of the tapped record, so the grid itself records
                // which record was opened.
                BaseRecordQueryFragment.this.mGridView
                        .setTag(R.id.play_module_file_selected_item, info.getUuid());
                LogHelper.debug(BaseRecordQueryFragment.this.mTag, info.getUuid());
                FragmentActivity activity = BaseRecordQueryFragment.this.getActivity();
                BaseRecordQueryFragment fragment = BaseRecordQueryFragment.this;
                PlaybackNavigator.startPlaybackActivity(activity, fragment.mChannelUuid, fragment.calendar, info, position);
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };
    private DownloadStateListener mDownloadListener = new DownloadStateListener() {
        @Override
        public void onFailed(@NonNull LCDownloadTask task, int errorCode) {}

        @Override
        public void onProgress(@NonNull LCDownloadTask task, long current, long total, int percent) {}

        @Override
        public void onStart(@NonNull LCDownloadTask task) {}

        // Only success is handled: the adapter is told which download finished so its row can
        // update, with the change posted to the UI thread because the callback thread is not the
        // main thread.
        @Override
        public void onSuccess(@NonNull LCDownloadTask task) {
            if (BaseRecordQueryFragment.this.getActivity() != null) {
                BaseRecordQueryFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The download can finish after the fragment is detached, so the adapter
                        // is touched only while the activity, attachment and adapter are all
                        // present.
                        if (BaseRecordQueryFragment.this.isViewAvailable()) {
                            RecordQueryAdapter adapter = BaseRecordQueryFragment.this.recordAdapter;
                            if (adapter != null) {
                                adapter.refreshDownloadState(task.getDownloadId());
                                BaseRecordQueryFragment.this.recordAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onPaused(@NonNull LCDownloadTask task) {}
    };

    /**
     * Drops both pending delete and query replies; used whenever a new date or refresh makes them
     * obsolete, and on destroy.
     */
    private void cancelHandlers() {
        cancelHandler(mDeleteHandler);
        cancelHandler(mQueryHandler);
    }

    private void cancelHandler(CancelableHandler handler) {
        if (handler != null) {
            handler.cancel();
        }
    }

    private void bindAdapterListener() {
        RecordQueryAdapter adapter = recordAdapter;
        if (adapter != null) {
            adapter.setOnRecordSelectListener(this);
        }
    }

    /**
     * Deletes every record of the current event type between 00:00:00 and 23:59:59 of the current
     * day. On success a RecordRefreshEvent is posted instead of refreshing directly, and
     * onRemoveCalreRioCache picks it up.
     */
    private void deleteRecordsByDay() {
        // Cancels an earlier delete so its late reply cannot dismiss the loading dialog or show a
        // toast for this one.
        cancelHandler(mDeleteHandler);
        mDeleteHandler = new CancelableHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (BaseRecordQueryFragment.this.isViewAvailable() && !isCanceled()) {
                    LoadingDialogHelper.dismiss();
                    // what 1 carries a Boolean result in obj; any other what is treated as an
                    // error whose code in arg1 is turned into a message.
                    if (message.what == 1) {
                        if ((Boolean) message.obj) {
                            Calendar calendar;
                            EventBus.getDefault()
                                    .post(new RecordRefreshEvent((calendar = BaseRecordQueryFragment.this.calendar) == null
                                    ? Calendar.getInstance() : (Calendar) calendar.clone()));
                            return;
                        }
                        ToastUtils.showRes(R.string.device_setting_delete_failed);
                        return;
                    }
                    ToastUtils.showText(ErrorMessages.getMessage(message.arg1, BaseRecordQueryFragment.this.getActivity()));
                }
            }
        };
        LoadingDialogHelper.show(requireActivity());
        mRecordService.deleteRecordsByTime(deviceSnCode, channelIndex, eventType, getDayStartTime(), getDayEndTime(), mDeleteHandler);
    }

    /**
     * Deletes the given records by list. On success it shows a toast and posts a
     * RecordRefreshEvent, so the grid is re-queried through onRemoveCalreRioCache with deleted set
     * to true.
     */
    private void deleteRecords(List<RecordInfo> list) {
        List ids = new ArrayList<>();
        for (RecordInfo info : list) {
            ids.add(Long.valueOf(info.getId()));
        }
        cancelHandler(mDeleteHandler);
        mDeleteHandler = new CancelableHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (BaseRecordQueryFragment.this.isViewAvailable() && !isCanceled()) {
                    LoadingDialogHelper.dismiss();
                    if (message.what == 1) {
                        if ((Boolean) message.obj) {
                            LogHelper.debug(BaseRecordQueryFragment.this.mTag,
                                    "deleteCalreRioBatchisDeleted");
                            ToastUtils.showText(BaseRecordQueryFragment.this.getResources().getString(R.string.common_delete_success));
                            Calendar calendar;
                            EventBus.getDefault()
                                    .post(new RecordRefreshEvent((calendar = BaseRecordQueryFragment.this.calendar) == null
                                    ? Calendar.getInstance() : calendar));
                            return;
                        }
                        ToastUtils.showRes(R.string.device_setting_delete_failed);
                        return;
                    }
                    ToastUtils.showText(ErrorMessages.getMessage(message.arg1, BaseRecordQueryFragment.this.getActivity()));
                }
            }
        };
        LoadingDialogHelper.show(requireActivity());
        mRecordService.deleteRecords(list, deviceSnCode, channelIndex, eventType, mDeleteHandler);
    }

    /**
     * Only a visible dialog is dismissed and the reference cleared; a dialog that is not visible
     * keeps its reference until the next call.
     */
    private void dismissAlertDialog() {
        Fragment fragment = mAlertDialog;
        if (fragment != null && fragment.isVisible()) {
            mAlertDialog.dismissAllowingStateLoss();
            mAlertDialog = null;
        }
    }

    /**
     * Works on a clone so the shared calendar is not changed. Fields 11 to 14 are HOUR_OF_DAY,
     * MINUTE, SECOND and MILLISECOND, giving 23:59:59.000 of the selected day.
     */
    private long getDayEndTime() {
        Calendar calendar = (Calendar) getCalendar().clone();
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The authority is the package name plus ".fileprovider", so the app must declare a
     * FileProvider with exactly that authority or getUriForFile throws.
     */
    public static Uri getShareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Pull-up paging. With no network it only ends the pull. When the adapter reports no more
     * data, it briefly shows the no-more label. While no local record is shown, paging is still in
     * the cloud phase and continues only if mHasMoreData is set. Otherwise it asks the device for
     * the next local page using the window and session id left by the previous page.
     */
    private void loadMore() {
        if (isAdded()) {
            if (!NetworkUtil.isNetworkAvailable()) {
                pullRefreshGridView.onRefreshComplete();
                return;
            }
            RecordQueryAdapter adapter = recordAdapter;
            if (adapter != null && !adapter.hasMoreData()) {
                // The no-more label is set, the pull is completed, and then the default label is
                // restored so the next pull starts with the normal text.
                pullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.play_module_record_query_alarm_record_no_more));
                pullRefreshGridView.onRefreshComplete();
                pullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                return;
            }
            cancelHandler(mQueryHandler);
            RecordQueryAdapter currentAdapter = recordAdapter;
            if (currentAdapter != null && currentAdapter.getLocalRecordCount() == 0) {
                if (!mHasMoreData) {
                    pullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.play_module_record_query_alarm_record_no_more));
                    pullRefreshGridView.onRefreshComplete();
                    pullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                    return;
                }
                // Cloud paging continues from mEndTime, which updateCloudEndTime has already moved
                // to just before the oldest record shown.
                setQueryFinished(false);
                queryCloudRecords(mStartTime, mEndTime, deviceSnCode, channelIndex, eventType, false);
                return;
            }
            RecordQueryAdapter localAdapter = recordAdapter;
            if (localAdapter != null && localAdapter.getLocalRecordCount() != 0) {
                queryLocalRecords(mStartTime, mEndTime, deviceSnCode, channelIndex, eventType);
            }
        }
    }

    /**
     * A new formatter is built on each call, as SimpleDateFormat is not thread safe; the output
     * uses the yyyy/MM/dd pattern with the default locale's digits.
     */
    private String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Every async reply checks this before touching views, since replies can arrive after the
     * fragment is detached.
     */
    private boolean isViewAvailable() {
        return getActivity() != null && isAdded() && recordAdapter != null;
    }

    /**
     * Always returns a new list, empty when nothing is selected, so callers can test isEmpty
     * without a null check.
     */
    private ArrayList<RecordInfo> getSelectedRecords() {
        ArrayList<RecordInfo> list = new ArrayList<>();
        RecordQueryAdapter adapter = recordAdapter;
        if (adapter != null && adapter.hasSelectedRecords()) {
            list.addAll(recordAdapter.getSelectedRecords());
        }
        return list;
    }

    /**
     * Clone of the calendar set to 00:00:00.000 of the selected day; together with getDayEndTime
     * it bounds a whole-day delete.
     */
    private long getDayStartTime() {
        Calendar calendar = (Calendar) getCalendar().clone();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Stores the selection in mSelectedRecords. Channel name and download type come from the first
     * selected record and are used for the whole batch, and the edit mode is left once the
     * download is started.
     */
    private void downloadSelectedRecords() {
        if ((mSelectedRecords = getSelectedRecords()).isEmpty()) {
            return;
        }
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(mSelectedRecords.get(0).getDeviceSnCode(), mSelectedRecords.get(0).getChannelIndex());
        // A channel missing from the device cache gives an empty channel name instead of a null.
        String channelName = channel == null ? "" : channel.getChannelName();
        RecordDownloader downloader = this.mDownloadHelper;
        ArrayList<RecordInfo> list = mSelectedRecords;
        downloader.startDownload(1, channelName, list, RecordDownloadUtil.getDownloadType(list.get(0)), "download", false);
        onDownloadStarted();
    }

    /**
     * Ends both loading indicators and the pull state; 8 is View.GONE.
     */
    private void finishLoading() {
        mPullRefreshing = false;
        pullRefreshGridView.onRefreshComplete();
        mLoadingBar.setVisibility(8);
    }

    /**
     * Returns true when there is no adapter or activity, and in that case also empties the adapter
     * if one exists and sets the no-record text, so callers can simply return.
     */
    private boolean isStateInvalid() {
        if (recordAdapter != null && getActivity() != null) {
            return false;
        }
        RecordQueryAdapter adapter = recordAdapter;
        if (adapter != null) {
            adapter.clearAll();
        }
        mEmptyText.setText(R.string.play_module_media_play_no_record_here);
        return true;
    }

    /**
     * Finds the record whose recordId matches the task's download id, ignoring case, and removes
     * it from the given list in place. When several records match, the last one wins. The same
     * list object is returned.
     */
    private List<RecordInfo> removeRecordOfTask(LCDownloadTask task, List<RecordInfo> list) {
        CommonRecordInfo target = new RecordInfo();
        Iterator<RecordInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            CommonRecordInfo info = (RecordInfo) iterator.next();
            if (!TextUtils.isEmpty(task.getDownloadId()) && task.getDownloadId().equalsIgnoreCase(info.getRecordId())) {
                target = info;
            }
        }
        list.remove(target);
        return list;
    }

    /**
     * Sets the window to the whole selected day and clears the session id. In normal mode start is
     * 00:00:00.000 and end is 23:59:59.000; in reverse mode the two are swapped, so on a day
     * without a clock change mStartTime is 86,399,000 ms greater than mEndTime.
     */
    private void updateTimeRange(Calendar calendar) {
        Calendar dayCalendar = (Calendar) calendar.clone();
        dayCalendar.set(11, 0);
        dayCalendar.set(12, 0);
        dayCalendar.set(13, 0);
        dayCalendar.set(14, 0);
        if (mReverseQuery) {
            mEndTime = dayCalendar.getTimeInMillis();
        } else {
            mStartTime = dayCalendar.getTimeInMillis();
        }
        dayCalendar.set(11, 23);
        dayCalendar.set(12, 59);
        dayCalendar.set(13, 59);
        dayCalendar.set(14, 0);
        if (mReverseQuery) {
            mStartTime = dayCalendar.getTimeInMillis();
        } else {
            mEndTime = dayCalendar.getTimeInMillis();
        }
        mSessionId = null;
    }

    /**
     * Starts the local phase for the whole day unless the device is asleep or the state is
     * invalid. Outside a pull-refresh it shows the spinner and clears local records at once;
     * during a pull-refresh the reply handler clears them instead.
     */
    private void startLocalQuery() {
        if (!checkDeviceSleeping() && !isStateInvalid()) {
            RecordQueryAdapter adapter = recordAdapter;
            if (adapter != null) {
                adapter.setHasMoreData(true);
            }
            PullToRefreshBase refreshView = this.pullRefreshGridView;
            if (refreshView != null && !refreshView.isRefreshing()) {
                showLoading();
                RecordQueryAdapter currentAdapter = recordAdapter;
                if (currentAdapter != null) {
                    currentAdapter.clearLocalRecords();
                }
            }
            Calendar calendar = this.calendar;
            if (calendar != null) {
                updateTimeRange(calendar);
            }
            queryLocalRecords(mStartTime, mEndTime, deviceSnCode, channelIndex, eventType);
        }
    }

    /**
     * Only DeviceAll with local authority actually queries the device. Every other case only
     * decides which empty-state text and icon to show, then stops loading. It always reads
     * eventType for that check, not the eventType argument.
     */
    private void queryLocalRecords(long startTime, long endTime, String deviceSnCode, String channelIndex, RecordInfo.RecordEventType eventType) {
        // Any running cloud or local query is cancelled, so a cloud reply arriving after the
        // switch to local is ignored.
        cancelHandler(mQueryHandler);
        RecordInfo.RecordEventType currentType = eventType;
        RecordInfo.RecordEventType deviceAllType = RecordInfo.RecordEventType.DeviceAll;
        if (currentType == deviceAllType && mHasLocalRecordAuthority) {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceSnCode);
            // Page size is the device's max record number, or the configured default when the
            // device is not cached or reports 0.
            int maxCount = RecordConfig.getLocalQueryCount();
            if (device != null) {
                maxCount = device.getMaxRecordNum() == 0 ? RecordConfig.getLocalQueryCount() : device.getMaxRecordNum();
            }
            // Copied so the handler can compare the reply size with the size that was requested.
            int pageCount = maxCount;
            mQueryHandler = new CancelableHandler() {
                @Override
                public void handleBusiness(Message message) {
                    if (BaseRecordQueryFragment.this.isViewAvailable() && !isCanceled()) {
                        BaseRecordQueryFragment fragment = BaseRecordQueryFragment.this;
                        // During a pull-refresh, old local records are removed only when the reply
                        // arrives, just before the new page is added.
                        if (fragment.pullRefreshGridView != null && fragment.mPullRefreshing) {
                            RecordQueryAdapter adapter = BaseRecordQueryFragment.this.recordAdapter;
                            if (adapter != null && adapter.getLocalRecordCount() != 0) {
                                BaseRecordQueryFragment.this.recordAdapter.clearLocalRecords();
                            }
                        }
                        // what 1 and 3 carry a result and fall through to the handling below; 2 is
                        // a failure with the code in arg1; any other value is ignored.
                        int what = message.what;
                        if (what != 1) {
                            if (what == 2) {
                                BaseRecordQueryFragment.this.finishLoading();
                                if (BaseRecordQueryFragment.this.recordAdapter.getLocalRecordCount() == 0) {
                                    if (BaseRecordQueryFragment.this.recordAdapter.hasNoRecord()) {
                                        BaseRecordQueryFragment.this.recordAdapter.showNoRecordView();
                                    }
                                    int errorCode = message.arg1;
                                    TextView emptyText = BaseRecordQueryFragment.this.mEmptyText;
                                    // Error codes 12, 11, 4, 14700 and 3009 each get their own
                                    // text and icon; any other code leaves the current empty text
                                    // unchanged. The text is changed only when no local record is
                                    // shown.
                                    if (12 == errorCode) {
                                        emptyText.setText(R.string.mobile_common_bec_common_network_unusual);
                                        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                                R.drawable.mobile_common_common_pic_nointernet, 0, 0);
                                    } else if (11 == errorCode) {
                                        emptyText.setText(R.string.mobile_common_bec_common_timeout);
                                        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                                R.drawable.mobile_common_common_pic_nointernet, 0, 0);
                                    } else if (4 == errorCode) {
                                        emptyText.setText(R.string.common_no_authority);
                                        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                                R.drawable.play_module_common_pic_noauth, 0, 0);
                                    } else if (14700 == errorCode) {
                                        emptyText.setText(R.string.mobile_common_bec_no_such_medium_error);
                                        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                                R.drawable.play_module_devicemanage_icon_notfcard, 0, 0);
                                    } else if (3009 == errorCode) {
                                        emptyText.setText(R.string.mobile_common_bec_device_offline);
                                        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                                R.drawable.play_module_devicemanage_icon_notfcard, 0, 0);
                                    }
                                }
                                LogHelper.debug(BaseRecordQueryFragment.this.mTag,
                                        "query_local_EXCEPT" + BaseRecordQueryFragment.this.recordAdapter.getLocalRecordCount());
                                return;
                            }
                            if (what != 3) {
                                return;
                            }
                        }
                        Object obj = message.obj;
                        // A result that is not a GetRecordResult, or an empty page, adds nothing
                        // and leaves the has-more flag as it was.
                        if (obj != null && obj instanceof GetRecordResult) {
                            GetRecordResult result = (GetRecordResult) obj;
                            List<RecordInfo> recordInfos = result.getRecordInfos();
                            if (recordInfos != null && !recordInfos.isEmpty()) {
                                BaseRecordQueryFragment.this.recordAdapter.addRecords(recordInfos,
                                        AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);
                                // Nudge the grid so the sticky headers are laid out again
                                BaseRecordQueryFragment.this.mGridView.smoothScrollBy(1, 10);
                                BaseRecordQueryFragment.this.mGridView.smoothScrollBy(-1, 10);
                                // A full page means more may follow, so the window moves past the
                                // last record. For example, with a page count of 30, a reply of 30
                                // records calls updateLocalQueryRange, while 12 records ends local
                                // paging.
                                if (recordInfos.size() != pageCount) {
                                    BaseRecordQueryFragment.this.recordAdapter.setHasMoreData(false);
                                } else {
                                    BaseRecordQueryFragment.this.updateLocalQueryRange(recordInfos,
                                            result.getSessionId());
                                }
                                BaseRecordQueryFragment.this.setQueryFinished(true);
                            }
                        }
                        // Runs for every handled reply, so an empty first page still shows the
                        // no-record text.
                        if (BaseRecordQueryFragment.this.recordAdapter.getLocalRecordCount() == 0 && BaseRecordQueryFragment.this.recordAdapter.hasNoRecord()) {
                            BaseRecordQueryFragment.this.recordAdapter.showNoRecordView();
                            BaseRecordQueryFragment.this.mEmptyText
                                    .setText(R.string.play_module_media_play_no_record_here);
                        }
                        LogHelper.debug(BaseRecordQueryFragment.this.mTag,
                                "queryLocalBATCH" + BaseRecordQueryFragment.this.recordAdapter.getLocalRecordCount());
                        BaseRecordQueryFragment.this.finishLoading();
                    }
                }
            };
            RecordQueryParams params = new RecordQueryParams();
            params.setDeviceSnCode(deviceSnCode);
            params.setChannelIndex(Integer.valueOf(channelIndex));
            params.setEventType(eventType);
            params.setStartTime(startTime);
            params.setEndTime(endTime);
            params.setCount(maxCount);
            params.setMaxCount(maxCount);
            if (!TextUtils.isEmpty(mSessionId)) {
                params.setSessionId(mSessionId);
            }
            mRecordService.queryLocalRecords(params, mQueryHandler);
            return;
        }
        // Reached when no device query is made, that is for any type other than DeviceAll or when
        // local authority is missing; only the empty-state text and icon are chosen here.
        int emptyTextRes = R.string.play_module_media_play_no_record_here;
        int emptyIconRes = R.drawable.mobile_common_common_pic_novideotape;
        // && binds tighter than ||, so the first branch runs when the type is not one of the three
        // cloud types or either record or cloud-manage authority is held. For example,
        // CloudAlarmMsg with both authorities false takes the else branch and shows no authority.
        if (currentType != RecordInfo.RecordEventType.CloudAll && currentType != RecordInfo.RecordEventType.CloudAlarmMsg
                && currentType != RecordInfo.RecordEventType.CloudHeaderDetect || mHasRecordAuthority || mHasCloudManageAuthority) {
            if (currentType == deviceAllType && !mHasLocalRecordAuthority) {
                emptyTextRes = R.string.common_no_authority;
                emptyIconRes = R.drawable.play_module_common_pic_noauth;
            }
        } else {
            emptyTextRes = R.string.common_no_authority;
            emptyIconRes = R.drawable.play_module_common_pic_noauth;
        }
        // The chosen text and icon are applied only when the adapter holds no record at all;
        // otherwise the current grid stays as it is.
        if (recordAdapter.getLocalRecordCount() == 0 && recordAdapter.hasNoRecord()) {
            recordAdapter.showNoRecordView();
            mEmptyText.setText(emptyTextRes);
            mEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, emptyIconRes, 0, 0);
        }
        LogHelper.debug(mTag, "queryLocalBATCH" + recordAdapter.getLocalRecordCount());
        finishLoading();
    }

    /**
     * Called when a cloud page is short or empty. If nothing is shown at all, the local phase
     * starts; otherwise cloud paging ends and local records are not queried for this day.
     */
    private void onCloudQueryFinished() {
        if (recordAdapter.hasNoRecord()) {
            startLocalQuery();
            return;
        }
        mHasMoreData = false;
        recordAdapter.setHasMoreData(false);
        finishLoading();
        setQueryFinished(true);
    }

    private void queryCloudRecords(long startTime, long endTime, String deviceSnCode, String channelIndex, RecordInfo.RecordEventType eventType, boolean deleted) {
        cancelHandler(mQueryHandler);
        // Cloud records are queried only for PublicCloud with record or cloud-manage authority;
        // every other case goes straight to the local phase.
        if (RecordInfo.RecordType.PublicCloud == recordType && (mHasRecordAuthority || mHasCloudManageAuthority)) {
            mQueryHandler = new CancelableHandler() {
                @Override
                public void handleBusiness(Message message) {
                    if (BaseRecordQueryFragment.this.isViewAvailable() && !isCanceled()) {
                        BaseRecordQueryFragment fragment = BaseRecordQueryFragment.this;
                        if (fragment.pullRefreshGridView != null && fragment.mPullRefreshing) {
                            RecordQueryAdapter adapter = BaseRecordQueryFragment.this.recordAdapter;
                            // During a pull-refresh, existing cloud records are removed when the
                            // reply arrives, and only if the adapter reports them as present.
                            if (adapter != null && !adapter.isCalreRioEmpty()) {
                                BaseRecordQueryFragment.this.recordAdapter.clearCloudRecords();
                            }
                        }
                        int what = message.what;
                        if (what != 1) {
                            if (what == 2) {
                                BaseRecordQueryFragment.this.finishLoading();
                                RecordQueryAdapter adapter = BaseRecordQueryFragment.this.recordAdapter;
                                // With nothing shown, the no-record view appears; with records
                                // already shown, the query is marked finished. In both cases the
                                // empty text below is updated.
                                if (adapter != null && adapter.hasNoRecord()) {
                                    BaseRecordQueryFragment.this.recordAdapter.showNoRecordView();
                                } else {
                                    BaseRecordQueryFragment.this.setQueryFinished(true);
                                }
                                int errorCode = message.arg1;
                                TextView emptyText = BaseRecordQueryFragment.this.mEmptyText;
                                // Codes 12, 11 and 4 map to network, timeout and no-authority
                                // texts; any other code shows query failed with the no-video icon.
                                if (12 == errorCode) {
                                    emptyText.setText(R.string.mobile_common_bec_common_network_unusual);
                                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                            R.drawable.mobile_common_common_pic_nointernet, 0, 0);
                                    return;
                                }
                                if (11 == errorCode) {
                                    emptyText.setText(R.string.mobile_common_bec_common_timeout);
                                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                            R.drawable.mobile_common_common_pic_nointernet, 0, 0);
                                    return;
                                }
                                if (4 == errorCode) {
                                    emptyText.setText(R.string.common_no_authority);
                                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                            R.drawable.play_module_common_pic_noauth, 0, 0);
                                    return;
                                }
                                emptyText.setText(R.string.common_query_failed);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                                        R.drawable.mobile_common_common_pic_novideotape, 0, 0);
                                return;
                            }
                            if (what != 3) {
                                return;
                            }
                        }
                        // deleted is true only for the refresh that follows a delete, so the
                        // success toast appears once the re-query replies with data.
                        if (deleted) {
                            ToastUtils.showText(BaseRecordQueryFragment.this.getResources().getString(R.string.common_delete_success));
                        }
                        // Cloud replies carry a plain List in obj, unlike local replies, which
                        // carry a GetRecordResult.
                        List records = (List) message.obj;
                        if (records != null && !records.isEmpty()) {
                            BaseRecordQueryFragment.this.recordAdapter.addRecords(records,
                                    AdapterRecordDataInfo.AdapterRecordDataType.PublicCalreRio);
                            // Nudge the grid so the sticky headers are laid out again
                            BaseRecordQueryFragment.this.mGridView.smoothScrollBy(1, 10);
                            BaseRecordQueryFragment.this.mGridView.smoothScrollBy(-1, 10);
                            // A page shorter than the configured cloud page size ends cloud
                            // paging; a full page moves mEndTime back before the oldest record so
                            // the next pull-up fetches older ones.
                            if (records.size() != RecordConfig.getCloudPageSize()) {
                                BaseRecordQueryFragment.this.onCloudQueryFinished();
                            } else {
                                BaseRecordQueryFragment.this.finishLoading();
                                BaseRecordQueryFragment.this.updateCloudEndTime(records);
                                BaseRecordQueryFragment.this.setQueryFinished(true);
                            }
                        } else {
                            BaseRecordQueryFragment.this.onCloudQueryFinished();
                        }
                        // onCloudQueryFinished may already have started the local query, whose
                        // reply arrives later; until then an empty adapter shows the no-record
                        // text.
                        if (BaseRecordQueryFragment.this.recordAdapter.hasNoRecord()) {
                            BaseRecordQueryFragment.this.recordAdapter.showNoRecordView();
                            BaseRecordQueryFragment.this.mEmptyText
                                    .setText(R.string.play_module_media_play_no_record_here);
                        }
                    }
                }
            };
            RecordQueryParams params = new RecordQueryParams();
            params.setDeviceSnCode(deviceSnCode);
            params.setChannelIndex(Integer.valueOf(channelIndex));
            params.setStartTime(startTime);
            params.setEndTime(endTime);
            // Paging does not use a record id; -1 is sent and the next page is selected by the
            // reduced end time instead.
            params.setNextRecordId(-1L);
            params.setCount(30);
            params.setEventType(eventType);
            // The cloud request carries the description of every selected event type, while
            // eventType alone is sent as the single type.
            params.setEventTypeList(getEventTypeDescriptions());
            mRecordService.queryCloudRecords(params, mQueryHandler);
            return;
        }
        startLocalQuery();
    }

    /**
     * Every tap target routes to this fragment's onClick; the grid uses mItemClickListener for
     * play or select.
     */
    private void initListeners() {
        queryButton.setOnClickListener(this);
        dateSelectTitle.setClickable(true);
        dateSelectTitle.setOnClickListener(this);
        mGridView.setOnItemClickListener(mItemClickListener);
        mLastDayBtn.setOnClickListener(this);
        mNextDayBtn.setOnClickListener(this);
        mChooseDateText.setOnClickListener(this);
        shareButtonLayout.setOnClickListener(this);
        downloadButtonLayout.setOnClickListener(this);
        deleteButtonLayout.setOnClickListener(this);
        filterParent.setOnClickListener(this);
    }

    /**
     * Moves mEndTime to one second before the earliest start time in the page, whatever the order
     * of the list. For example, if the oldest record starts at T, the next cloud query ends at T -
     * 1000 ms and cannot return that record again.
     */
    private void updateCloudEndTime(List<RecordInfo> list) {
        if (list != null && !list.isEmpty()) {
            mEndTime = list.get(list.size() - 1).getStartTime() - 1000L;
            Iterator<RecordInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                CommonRecordInfo info = (RecordInfo) iterator.next();
                if (info.getStartTime() < mEndTime) {
                    mEndTime = info.getStartTime() - 1000L;
                }
            }
        }
    }

    /**
     * Moves the local window past the last record of a full page and keeps the device's session id
     * for the next page. In normal mode start becomes the last record's end plus one second and
     * end becomes 23:59:59.000; in reverse mode start becomes the last record's start plus one
     * second and end becomes 00:00:00.000.
     */
    private void updateLocalQueryRange(List<RecordInfo> list, String sessionId) {
        Calendar calendar = (Calendar) this.calendar.clone();
        if (mReverseQuery) {
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            mStartTime = list.get(list.size() - 1).getStartTime() + 1000L;
        } else {
            calendar.set(11, 23);
            calendar.set(12, 59);
            calendar.set(13, 59);
            calendar.set(14, 0);
            mStartTime = list.get(list.size() - 1).getEndTime() + 1000L;
        }
        mEndTime = calendar.getTimeInMillis();
        mSessionId = sessionId;
    }

    /**
     * Replaces any open dialog. On confirm, a full selection of more than one record deletes the
     * whole day by time range, while anything else deletes the listed records; for example,
     * selecting all of a single record uses deleteRecords.
     */
    private void showDeleteDialog(ArrayList<RecordInfo> records) {
        dismissAlertDialog();
        (mAlertDialog = new LCAlertDialog.Builder(getActivity()).setMessageRes(R.string.play_module_alarm_video_records_delete_tip)
                .setPositiveButton(R.string.common_delete, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                RecordQueryAdapter adapter = BaseRecordQueryFragment.this.recordAdapter;
                if (adapter != null && adapter.isAllSelected() && records.size() != 1) {
                    BaseRecordQueryFragment.this.deleteRecordsByDay();
                    return;
                }
                BaseRecordQueryFragment.this.deleteRecords(records);
            }
        }).setNegativeButton(R.string.common_cancel, null).create()).show(getFragmentManager(), null);
    }

    /**
     * Expects a non-empty list, since get(0) is read first. An all item shows only the all text.
     * Otherwise each selected type adds one icon at a left margin of i times 20 dp, so the third
     * icon sits at dp2px(40); -2 is WRAP_CONTENT.
     */
    private void updateFilterIcons(ArrayList<CommonData<RecordInfo.RecordEventType>> list) {
        mFilterIconParent.removeAllViews();
        if (list.get(0).isAllItem()) {
            mFilterText.setText(R.string.play_module_event_type_all);
            return;
        }
        mFilterText.setText("");
        for (int i = 0; i < list.size(); i++) {
            ImageView view = new ImageView(getActivity());
            view.setImageResource(list.get(i).getDrawableResId());
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.setMargins(ScreenUtils.dp2px(20.0F) * i, 0, 0, 0);
            mFilterIconParent.addView(view, params);
        }
    }

    /**
     * 0 is View.VISIBLE.
     */
    public void showLoading() {
        mLoadingBar.setVisibility(0);
    }

    /**
     * Used when the single selected record is still downloading. Cancel removes that record from
     * mSelectedRecords and deletes only what remains, which is nothing for a one-record selection;
     * Delete removes every selected record, including the downloading one.
     */
    private void showDeleteDownloadingDialog(LCDownloadTask task) {
        if (!isAdded()) {
            return;
        }
        dismissAlertDialog();
        (mAlertDialog = new LCAlertDialog.Builder(getActivity()).setTitleText(task.getSaveFileName())
                .setMessageText(getResources().getString(R.string.play_module_alarm_video_record_delete_msg))
                .setNegativeButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                BaseRecordQueryFragment fragment = BaseRecordQueryFragment.this;
                List list = fragment.removeRecordOfTask(task, fragment.mSelectedRecords);
                if (list.size() >= 1) {
                    BaseRecordQueryFragment.this.deleteRecords(list);
                }
            }
        }).setPositiveButton(R.string.common_delete, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                BaseRecordQueryFragment fragment = BaseRecordQueryFragment.this;
                fragment.deleteRecords(fragment.mSelectedRecords);
            }
        }).create()).show(getFragmentManager(), null);
    }

    /**
     * Used when several records are selected and at least one is downloading: cancel does nothing,
     * delete removes the whole given list.
     */
    private void showDeleteDownloadingFilesDialog(List<RecordInfo> records) {
        if (!isAdded()) {
            return;
        }
        dismissAlertDialog();
        (mAlertDialog = new LCAlertDialog.Builder(getActivity()).setTitleRes(R.string.common_notice)
                .setMessageText(getResources().getString(R.string.common_download_is_delete_downloading_files))
                .setNegativeButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {}
        }).setPositiveButton(R.string.common_delete, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                BaseRecordQueryFragment.this.deleteRecords(records);
            }
        }).create()).show(getFragmentManager(), null);
    }

    /**
     * First re-enables the date controls and the normal calendar icon, then disables them and
     * shows the wake-up hint only when the cached device is in sleep status and the record type is
     * not PublicCloud. A device missing from the cache counts as awake. 4 is View.INVISIBLE.
     */
    private boolean checkDeviceSleeping() {
        View lastDayBtn = this.mLastDayBtn;
        boolean sleeping = true;
        lastDayBtn.setEnabled(true);
        mNextDayBtn.setEnabled(true);
        mChooseDateText.setEnabled(true);
        Drawable calendarIcon = getActivity().getDrawable(R.drawable.common_icon_calendar);
        calendarIcon.setBounds(0, 0, calendarIcon.getMinimumWidth(), calendarIcon.getMinimumHeight());
        mChooseDateText.setCompoundDrawables(null, null, calendarIcon, null);
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceSnCode);
        pullRefreshGridView.setVisibility(0);
        if (device != null) {
            if (!ChannelRecordAuthority.isSleepStatus(device.getPowerStatus()) || RecordInfo.RecordType.PublicCloud == recordType) {
                sleeping = false;
            }
            if (sleeping) {
                mLoadingBar.setVisibility(8);
                mEmptyText.setVisibility(0);
                mEmptyLayout.setVisibility(0);
                this.mLastDayBtn.setEnabled(false);
                mNextDayBtn.setEnabled(false);
                mChooseDateText.setEnabled(false);
                Drawable disabledIcon = getActivity().getDrawable(R.drawable.common_icon_calendar_d);
                disabledIcon.setBounds(0, 0, disabledIcon.getMinimumWidth(), disabledIcon.getMinimumHeight());
                mChooseDateText.setCompoundDrawables(null, null, disabledIcon, null);
                mEmptyText.setText(R.string.device_records_takes_effect_after_wakeup);
                mEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.viedo_pic_db60_wake, 0, 0);
                pullRefreshGridView.setVisibility(4);
            }
            return sleeping;
        }
        return false;
    }

    /**
     * Leaving edit mode here also clears the visible selection once downloads are queued.
     */
    private void onDownloadStarted() {
        ToastUtils.showRes(R.string.common_download_start_check_in_download_list);
        setAdapterCheckable(false);
    }

    /**
     * Reads the eventTypes list that the event type dialog fills; an empty list gives an empty
     * description list.
     */
    private List<String> getEventTypeDescriptions() {
        List<String> list = new ArrayList<>();
        for (RecordInfo.RecordEventType type : eventTypes) {
            list.add(type.getDescription());
        }
        return list;
    }

    /**
     * Share needs exactly one selected record; delete and download also need cloud-manage
     * authority, and download only counts records the adapter reports as downloadable.
     */
    @Override
    public void onSelectChanged(int selectedCount, int downloadableCount) {
        ScreenUtils.setVisible(selectedCount == 1, shareButtonLayout);
        ScreenUtils.setVisible(selectedCount != 0 && mHasCloudManageAuthority, deleteButtonLayout);
        ScreenUtils.setVisible(downloadableCount != 0 && mHasCloudManageAuthority, downloadButtonLayout);
    }

    /**
     * Showing the empty view also hides the spinner; hiding it leaves the spinner as it is.
     */
    void showEmptyView(boolean show) {
        if (show) {
            mEmptyText.setVisibility(0);
            mEmptyLayout.setVisibility(0);
            mLoadingBar.setVisibility(8);
            return;
        }
        mEmptyText.setVisibility(8);
        mEmptyLayout.setVisibility(8);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        mPullRefreshing = true;
        refresh(true, false);
    }

    /**
     * No network stops the download; a mobile network only shows a warning toast and the download
     * still starts.
     */
    void onDownloadClick() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showRes(R.string.mobile_common_bec_common_network_unusual);
            return;
        }
        if (!NetworkUtil.isWifi()) {
            ToastUtils.showRes(R.string.mobile_common_media_play_mobile_network_tip_title);
        }
        downloadSelectedRecords();
    }

    /**
     * Posts a DateSlot carrying R.id.enable_title_tap on the default EventBus; handleEventOnUI
     * here ignores such events.
     */
    void postTitleTap() {
        EventBus.getDefault().post(new DateSlot(R.id.enable_title_tap, null));
    }

    /**
     * Puts the fragment arguments, or a new bundle, into a RESULT_OK (-1) result with whether the
     * cloud view was shown and the current calendar, then finishes the activity. The arguments
     * bundle itself is modified.
     */
    void finishWithResult() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putBoolean("IS_DEFAULT_SHOW_CLOUD", recordType == RecordInfo.RecordType.PublicCloud);
            arguments.putSerializable("calendar", getCalendar());
            intent.putExtras(arguments);
            getActivity().setResult(-1, intent);
            getActivity().finish();
        }
    }

    /**
     * Lazily replaces a null calendar with the current time, so date range helpers never see null.
     */
    Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    boolean isSelectionMode() {
        RecordQueryAdapter adapter = recordAdapter;
        return adapter != null && adapter.isEditMode();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadMore();
    }

    @Override
    public void onAllSelectedChanged(boolean selectAll) {}

    protected void showEventTypeDialog() {
        GridDialog dialog = new GridDialog<>();
        Bundle bundle = new Bundle();
        bundle.putString("key_title", getString(R.string.play_module_event_type));
        bundle.putSerializable("key_list", eventTypeItems);
        dialog.setArguments(bundle);
        // Expects at least one selected type: eventTypes.get(0) throws on an empty selection. The
        // first selected type becomes eventType, which drives the local and authority checks. The
        // full list goes to the cloud query.
        dialog.setOnSureListener(new GridDialog.OnSureListener<RecordInfo.RecordEventType>() {
            @Override
            public void onSure(ArrayList<CommonData<RecordInfo.RecordEventType>> allData,
                    ArrayList<CommonData<RecordInfo.RecordEventType>> selectedData) {
                Iterator iterator = selectedData.iterator();
                String keys = "";
                while (iterator.hasNext()) {
                    keys = keys + ((CommonData) iterator.next()).getKey() + ",";
                }
                BaseRecordQueryFragment fragment = BaseRecordQueryFragment.this;
                // The next time the dialog opens, it receives allData as its key_list, with the
                // checked states the user just confirmed.
                fragment.eventTypeItems = allData;
                fragment.updateFilterIcons(selectedData);
                // The list is changed in place rather than replaced, so the same object keeps
                // feeding getEventTypeDescriptions.
                BaseRecordQueryFragment.this.eventTypes.clear();
                for (CommonData<RecordInfo.RecordEventType> data : selectedData) {
                    BaseRecordQueryFragment.this.eventTypes.add(data.getKey());
                }
                BaseRecordQueryFragment current = BaseRecordQueryFragment.this;
                current.eventType = current.eventTypes.get(0);
                BaseRecordQueryFragment.this.refresh(true, false);
            }
        });
        dialog.setMultiSelect(true);
        dialog.setCancelable(true);
        dialog.show(getActivity().getSupportFragmentManager(), "GridDialog");
    }

    /**
     * The first selected record with an active download decides the dialog. For example, with
     * three selected and the second downloading, showDeleteDownloadingFilesDialog gets all three;
     * if none is downloading, the plain delete confirmation is shown.
     */
    void deleteSelectedRecords() {
        if ((mSelectedRecords = getSelectedRecords()).isEmpty()) {
            return;
        }
        Iterator<RecordInfo> iterator = mSelectedRecords.iterator();
        while (iterator.hasNext()) {
            CommonRecordInfo info = (RecordInfo) iterator.next();
            DownloadService.Companion provider = DownloadService.Companion;
            LCDownloadTask task = provider.getService().getTask(info.getRecordId());
            if (task != null && provider.getService().isDownloading(task)) {
                if (mSelectedRecords.size() == 1) {
                    showDeleteDownloadingDialog(provider.getService().getTask(mSelectedRecords.get(0).getRecordId()));
                    return;
                }
                showDeleteDownloadingFilesDialog(mSelectedRecords);
                return;
            }
        }
        showDeleteDialog(mSelectedRecords);
    }

    /**
     * Ignored for fast repeat taps or without activity or arguments. The current date, type,
     * channel and authorities are written into this fragment's own arguments and handed to the
     * calendar fragment, and an existing calendar fragment found by tag is shown again instead of
     * added.
     */
    void showCalendar() {
        if (ScreenUtils.isFastClick() || getActivity() == null || getArguments() == null) {
            return;
        }
        RecordCalendarFragment fragment = (RecordCalendarFragment) getChildFragmentManager()
                .findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        Bundle arguments = getArguments();
        arguments.putSerializable("calendar", getCalendar());
        arguments.putSerializable("TYPE", eventType);
        arguments.putString("DEVICE_SNCODE", deviceSnCode);
        arguments.putString("CHANNEL_INDEX", channelIndex);
        arguments.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", mHasLocalRecordAuthority);
        arguments.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", mHasRecordAuthority);
        arguments.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", mHasCloudManageAuthority);
        if (fragment == null) {
            fragment = RecordCalendarFragment.newInstance(arguments);
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit)
                    .add(R.id.root_layout, fragment, RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // The listener is set on every open, so a reused calendar fragment reports to this
        // fragment's onDateSelected.
        fragment.setOnSelectDateListener(new RecordCalendarFragment.OnSelectDateListener() {
            @Override
            public void onSelectDate(Calendar calendar) {
                BaseRecordQueryFragment.this.onDateSelected(calendar);
            }
        });
    }

    @Override
    public void onEditModeChanged(boolean editMode) {}

    /**
     * Works only with exactly one selected record. The share is blocked while the record's
     * download task is in state 0 or 2, and it needs an already downloaded file path. Above API
     * level 29 a FileProvider uri is used; otherwise FileUriUtils builds it. Request code 113 lets
     * onActivityResult leave edit mode.
     */
    void shareRecord() {
        if (isAdded()) {
            String shareTitle = getString(R.string.common_share);
            ArrayList<RecordInfo> list = getSelectedRecords();
            mSelectedRecords = list;
            if (list != null && list.size() == 1) {
                CommonRecordInfo info = (RecordInfo) mSelectedRecords.get(0);
                LCDownloadTask task = DownloadService.Companion.getService().getTask(info.getRecordId());
                if (task != null && (task.getDownloadState() == 0 || task.getDownloadState() == 2)) {
                    ToastUtils.showRes(R.string.play_module_downloading_record);
                    return;
                }
                LogHelper.debug(mTag, "recordId=" + info.getRecordId());
                MyFile file = FileRepository.holder.get().getDownloadedFile(info.getRecordId());
                String filePath;
                if (file != null) {
                    filePath = file.getFilePath();
                } else {
                    filePath = "";
                }
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.showRes(R.string.play_record_share_download_first);
                    return;
                }
                LogHelper.debug(mTag, "filePath == " + filePath);
                if (Build.VERSION.SDK_INT > 29) {
                    File shareFile = new File(filePath);
                    Uri uri = getShareUri(getContext(), shareFile);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.common_share)), 113);
                    return;
                }
                LogHelper.debug(mTag, "filePath" + filePath);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", FileUriUtils.getFileUri(getActivity(), new File(filePath)));
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, shareTitle), 113);
            }
        }
    }

    /**
     * readArguments runs on every bind, but views and the adapter are only wired the first time;
     * mRootView guards that. The downloader is recreated on each call.
     */
    @Override
    public void beforeViewBind(View view) {
        super.beforeViewBind(view);
        readArguments();
        if (mRootView == null && getActivity() != null) {
            mRootView = view;
            queryButton = (TextView) view.findViewById(R.id.human_record_query_btn);
            mLoadingBar = (ProgressBar) mRootView.findViewById(R.id.pro_loading);
            mEmptyText = (TextView) mRootView.findViewById(R.id.video_null);
            mEmptyLayout = (LinearLayout) mRootView.findViewById(R.id.ll_video_null);
            (pullRefreshGridView = (PullToRefreshStickyListHeadersGridView) mRootView.findViewById(R.id.pull_to_refresh_record_grid_view))
                    .setId(View.generateViewId());
            pullRefreshGridView.setVisibility(0);
            pullRefreshGridView.setOnRefreshListener(this);
            (mGridView = pullRefreshGridView.getRefreshableView()).setNumColumns(4);
            mGridView.setCacheColorHint(0);
            mGridView.setSelector(new ColorDrawable(0));
            mGridView.setHorizontalSpacing(ScreenUtils.dp2px(3.0F));
            mLastDayBtn = (ImageView) mRootView.findViewById(R.id.tv_last_day);
            mNextDayBtn = (ImageView) mRootView.findViewById(R.id.tv_next_day);
            mChooseDateText = (TextView) mRootView.findViewById(R.id.tv_choose_date);
            dateContainer = (ViewGroup) mRootView.findViewById(R.id.ll_choose_date);
            dateSelectTitle = (LinearLayout) mRootView.findViewById(R.id.rll_date_select_title);
            shareButtonLayout = (LinearLayout) mRootView.findViewById(R.id.ll_video_record_social_share);
            downloadButtonLayout = (LinearLayout) mRootView.findViewById(R.id.ll_video_record_down_load);
            rightTypeIcon = (ImageView) mRootView.findViewById(R.id.right_type);
            deleteButtonLayout = (LinearLayout) mRootView.findViewById(R.id.ll_video_record_delete);
            bottomBarLayout = (LinearLayout) mRootView.findViewById(R.id.ll_video_record_bottom_bar);
            filterParent = (ViewGroup) mRootView.findViewById(R.id.ll_filter_parent);
            mFilterIconParent = (RelativeLayout) mRootView.findViewById(R.id.filter_icon_parent);
            (mFilterText = (TextView) mRootView.findViewById(R.id.tv_filter)).setText(R.string.play_module_event_type_all);
            // createAdapter runs once per view; the listener is bound before the adapter is
            // attached, so selection callbacks reach this fragment from the start.
            recordAdapter = createAdapter();
            bindAdapterListener();
            mGridView.setAdapter(recordAdapter);
            initListeners();
            // Starts the first query for the calendar field, which is the current time unless it
            // was set earlier.
            onDateSelected(calendar);
        }
        mDownloadHelper = new RecordDownloader(getActivity(),
                TaskSourceFrom.SOURCE_MEDIA_DOUBLE_VIEW.getSource());
    }

    /**
     * eventTypes is always reset, even without arguments. Without arguments, mRecordService stays
     * null and initEventTypeItems is not called, so later queries depend on arguments having been present.
     * Default values grant every authority when a key is missing.
     */
    void readArguments() {
        eventTypes = new ArrayList<>();
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mRecordService = new RecordService();
        mChannelUuid = arguments.getString("CHANNEL_UUID");
        channelIndex = arguments.getString("CHANNEL_INDEX");
        deviceSnCode = arguments.getString("DEVICE_SNCODE");
        mIsShareFrom = arguments.getBoolean("issharefrom", false);
        mHasLocalRecordAuthority = arguments.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        mHasRecordAuthority = arguments.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        mHasCloudManageAuthority = arguments.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        mCloudStorageNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);
        initEventTypeItems();
    }

    /**
     * Loads a new day from scratch: clears the adapter, resets the window and paging flags,
     * cancels pending replies and starts with the cloud query. Reverse mode is turned on for
     * non-cloud types when the cached device has the RQD ability; nothing here turns it off again.
     */
    void onDateSelected(Calendar calendar) {
        if (!isStateInvalid() && calendar != null) {
            if (recordType != RecordInfo.RecordType.PublicCloud) {
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceSnCode);
                if (device != null && device.hasAbility("RQD")) {
                    mReverseQuery = true;
                }
            }
            this.calendar = calendar;
            // Field 5 is DAY_OF_MONTH.
            LogHelper.debug(mTag, "Calendar" + calendar.get(5));
            ScreenUtils.setVisible(true, this.mNextDayBtn);
            String dateText = formatDate(calendar);
            mChooseDateText.setText(dateText);
            RecordQueryAdapter adapter = recordAdapter;
            if (adapter != null) {
                adapter.clearAll();
            }
            mLoadingBar.setVisibility(0);
            Calendar current = calendar;
            if (current != null) {
                updateTimeRange(current);
            }
            showEmptyView(false);
            recordAdapter.setHasMoreData(true);
            cancelHandlers();
            setQueryFinished(false);
            mHasMoreData = true;
            queryCloudRecords(mStartTime, mEndTime, deviceSnCode, channelIndex, eventType, false);
            // The download listener is added each time a day is loaded and removed in onDestroy.
            DownloadService.Companion.getService().addDownloadListener(mDownloadListener);
        }
    }

    /**
     * Compares year (1), month (2) and day of month (5); the +1 on both month values does not
     * change the result. Throws if the calendar field is null.
     */
    boolean isSameDay(Calendar calendar) {
        Calendar current = this.calendar;
        return current.get(1) == calendar.get(1) && current.get(2) + 1 == calendar.get(2) + 1
                && current.get(5) == calendar.get(5);
    }

    @Override
    public void onDownloadStateChanged(boolean downloading) {}

    /**
     * Deletion here requires a non-empty adapter without a full selection.
     */
    boolean canDeleteRecords(RecordQueryAdapter adapter) {
        return !adapter.isEmpty() && !adapter.isAllSelected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnUI(DateSlot event) {}

    /**
     * Saves the same keys that readArguments reads, so a recreated fragment restores its channel
     * and authorities.
     */
    void saveArguments(Bundle bundle) {
        bundle.putString("DEVICE_SNCODE", deviceSnCode);
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("CHANNEL_UUID", mChannelUuid);
        bundle.putBoolean("issharefrom", mIsShareFrom);
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", mHasLocalRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", mHasRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", mHasCloudManageAuthority);
        bundle.putBoolean("cloud_storage_not_open", mCloudStorageNotOpen);
    }

    /**
     * Reloads the current day from the cloud phase. showRefreshing true shows the pull spinner and
     * hides the progress bar, false does the reverse; mPullRefreshing is always set, so the reply
     * replaces old records instead of appending to them.
     */
    void refresh(boolean showRefreshing, boolean deleted) {
        if (isStateInvalid()) {
            return;
        }
        pullRefreshGridView.setRefreshing(showRefreshing);
        mLoadingBar.setVisibility(showRefreshing ? 8 : 0);
        cancelHandlers();
        Calendar calendar = this.calendar;
        if (calendar != null) {
            updateTimeRange(calendar);
        }
        recordAdapter.setHasMoreData(true);
        mPullRefreshing = true;
        setQueryFinished(false);
        mHasMoreData = true;
        queryCloudRecords(mStartTime, mEndTime, deviceSnCode, channelIndex, eventType, deleted);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 113 is the share chooser request from shareRecord; whatever the result, selection mode
        // ends.
        if (requestCode == 113) {
            setAdapterCheckable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops replies that arrive after destruction from touching views or the
        // adapter.
        cancelHandlers();
        dismissAlertDialog();
        DownloadService.Companion.getService().removeDownloadListener(mDownloadListener);
    }

    /**
     * The event's calendar is not read; any RecordRefreshEvent reloads the current day with
     * deleted set to true, so the delete-success toast shows when the re-query returns data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCalreRioCache(RecordRefreshEvent event) {
        refresh(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The version is read again after refresh so that each global change triggers one reload.
        if (mSyncVersion != SyncState.getVersion()) {
            refresh(true, false);
            mSyncVersion = SyncState.getVersion();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        saveArguments(bundle);
    }

    void setAdapterCheckable(boolean editMode) {
        RecordQueryAdapter adapter = recordAdapter;
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
    }

    @Override
    public void onEmptyStateChanged(boolean empty) {
        showEmptyView(empty);
    }

    /**
     * Called once per view from beforeViewBind; the returned adapter must not be null, as most
     * query paths call it without a check.
     */
    protected abstract RecordQueryAdapter createAdapter();

    /**
     * Called with false whenever a query or cloud page starts and with true when a page has
     * arrived or paging has ended.
     */
    protected abstract void setQueryFinished(boolean complete);

    /**
     * Called at the end of readArguments, only when arguments exist and right after eventTypes was
     * replaced with an empty list.
     */
    protected abstract void initEventTypeItems();
}
