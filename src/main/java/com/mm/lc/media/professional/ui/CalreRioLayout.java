/*
 * Shows one channel's recordings as a three-column grid in an editing mode, where the user selects
 * entries and then downloads, deletes or collects them. Rows come from setListData or, after a
 * filter change, from the presenter's onDataLoaded callback. Both replace records and
 * recordGroups, which maps each displayed RecordInfo to the records behind it; download and delete
 * expand the selection through that map. Selection lives in chosenIds and chosenRecords, and
 * updateBottomBar and resetBottomButtons redraw the bottom bar from it. The host must call
 * setFragment, setMediaChannel and setOnUIRefreshListener before data or clicks arrive. EventBus
 * and DownloadService listeners are added on attach and removed on detach.
 */
package com.mm.lc.media.professional.ui;

import Fk.LocalConfig;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import utils.ActivityStack;
import app.media.MediaChannel;
import app.channel.cache.ChannelCache;

import com.android.lc.download.api.entity.LCDownloadTask;
import com.android.lc.download.api.entity.TaskSourceFrom;
import com.android.lc.file.entity.MyFile;
import com.lc.base.permissions.PermissionUtils;
import com.lc.btl.lf.event.NetworkChangeEvent;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.btl.lf.thread.TaskCallback;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.stl.http.HttpResponse;
import com.lc.stl.util.NetworkUtil;
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest;
import com.mm.android.lc.http.request.DeleteCalreRioByTimeRequest;
import com.mm.android.lc.http.request.DeleteDBCalreRioByIdRequest;
import com.mm.android.lc.http.request.DeleteDBCalreRioByTimeRequest;
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig;
import com.mm.lc.baseplaymodule.helper.ExportManager;
import com.mm.lc.baseplaymodule.utils.DownloadDirs;
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils;
import com.mm.lc.baseplaymodule.utils.PipUtils;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.adapter.CalreRioEditAdapter;
import com.mm.lc.media.professional.adapter.view_holder.ClouldRecordEditContentHolder;
import com.mm.lc.media.record.bean.ClouldRecordNewInfo;
import com.mm.lc.media.professional.entity.response.RecordListResponse;
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.PlayEditRecordPresenter;
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.RecordMapper;
import com.mm.lc.media.professional.ui.dialog.LCAlertDialog;
import com.mm.lc.media.professional.utils.LoggerProvider;
import com.mm.lc.media.recordbase.download.DownloadHelper2;
import com.mm.lc.media.recordbase.ui.dialog.CommonData;
import com.mm.lc.media.recordbase.ui.dialog.GridDialog;
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder;
import com.mm.lc.media.recordbase.ui.roll.RollLayoutHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import deviceevent.SourceChangedEvent;
import downloadlistener.DownloadListener;
import download.DownloadService;
import app.errorcode.ErrorCodeMapper;
import app.storage.FileRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.FutureTask;

import kotlin.Unit;

import app.cache.download.MediaProviderLocator;
import app.cache.download.RecordDownloadHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.plugin.BaseFragmentPlugin;
import records.RecordCollector;
import app.device4.RecordManager;
import app.alarm5.IdListCodec;
import app.alarm5.PlaybackUtils;
import app.alarm5.RecordListConverter;
import task.TaskRunner;
import dateutil.DateUtils;
import loading.LoadingDialogHelper;
import screen.ScreenUtils;

/**
 * Implements three roles: row selection callbacks from the adapter's view holders, clicks on its
 * own buttons, and the presenter's callbacks. The presenter reaches those callbacks after
 * presenter.attachView(this).
 */
public class CalreRioLayout extends RelativeLayout implements BaseViewHolder.ItemListener, View.OnClickListener, RecordMapper {

    /**
     * 布局更新UI刷新接口
     */
    public interface UiRefreshListener {
        void showLoading();

        void hideLoading();

        void showToast(int resId);

        /**
         * 删除成功后通知被删除录像的ID
         */
        void onItemsRemoved(List<Long> ids);

        void onDeleteFinished();
    }

    /**
     * Sends the remote and local-database delete requests. The remote calls return the task that
     * is stored in pendingRequest.
     */
    private final RecordManager requestManager = new RecordManager();

    Context context;
    int screenHeight = 0;
    private MediaChannel mediaChannel;
    /**
     * Kept in step with chosenRecords: onItemSelected, selectAll and the clear paths change both
     * together. Ids drive the removal of deleted rows, and the record objects drive download,
     * delete and collect.
     */
    List<Long> chosenIds = new ArrayList<>();
    ArrayList<ClouldRecordNewInfo> chosenRecords = new ArrayList<>();
    /**
     * The list given to the adapter. It can hold entries of several view types. Only view type 1
     * is counted as selectable in onItemSelected, and view type 4 entries are pruned by
     * removeDeletedRecords when no matching time scope follows them.
     */
    List<ClouldRecordNewInfo> records;
    private Fragment fragment;                  // allow null
    private LCAlertDialog dialog;          // reuse existing single dialog
    private String deviceSnCode;               // lazy init in list setter
    RecordInfo.RecordEventType eventType;
    String channelIndex;
    /**
     * Comma-separated event-type keys; empty means no filter. It is rebuilt by
     * updateFilterSelection and sent with queryRecords and with the delete-by-time requests, so
     * the filter also narrows a whole-day delete.
     */
    private String multiType = "";
    UiRefreshListener refreshListener;
    /**
     * Built by loadFilterData and refilled in place by onFilterConfirmed. Each entry carries a
     * select flag and one or more integer keys.
     */
    private ArrayList<CommonData<Integer>> filterData;
    private PlayEditRecordPresenter presenter = new PlayEditRecordPresenter();
    /**
     * deleteByTime cancels whatever task is stored here before it starts a new request; deleteById
     * stores its task here too.
     */
    private FutureTask pendingRequest; // 用于取消后续无效请求
    /**
     * Resolved once when the view is constructed. Every use checks it for null, because the
     * locator may return none.
     */
    RecordCollector downloadDispatcher = MediaProviderLocator.instance.getMediaRecordDiff().getRecordCollector();

    /**
     * The date passed to setListData. It is forwarded to every presenter call that fetches URLs or
     * re-queries records.
     */
    private Long queryDate;

    private GridDialog<Integer> filterDialog;

    BaseFragmentPlugin fragmentPlugin;

    /**
     * Created in onAttachedToWindow only if a fragment with an activity is already set, and
     * released on detach. goToDownload skips queuing new downloads while it is null.
     */
    DownloadHelper2 downloader;

    /**
     * All three constructors run initView, which inflates the layout into this view. The child
     * views are bound later in onFinishInflate, which the framework calls only when this layout is
     * itself inflated from XML; until then every view field is null.
     */
    public CalreRioLayout(Context context) {
        super(context);
        initView(context);
    }

    public CalreRioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalreRioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Bound in onFinishInflate. resetBottomButtons runs from initView before binding, which is why
     * it checks each view for null.
     */
    RecyclerView recordList;
    CalreRioEditAdapter adapter;
    TextView downloadButton;
    TextView deleteButton;
    TextView titleText;
    TextView collectButton;
    ImageView chooseAllIcon;

    TextView selectAllText;
    LinearLayout downloadLayout;
    LinearLayout deleteLayout;
    LinearLayout collectLayout;
    ImageView downloadImage;
    ImageView deleteImage;
    ImageView collectImage;
    LinearLayout bottomCombine;


    private LinearLayout filterLayout;


    private ImageView filterIcon;

    /**
     * Keys are the RecordInfo objects behind the displayed entries, so every lookup relies on
     * RecordInfo equality. collectWithSubRecords adds the key itself and then the group's entries
     * from index 1 on.
     */
    private LinkedHashMap<RecordInfo, List<RecordInfo>> recordGroups;

    /**
     * Formats the template with the count passed as a string, then colours the first place where
     * the count's digits appear. Example: count 3 gives a span of length 1 at the index where "3"
     * first occurs in the formatted text.
     */
    private SpannableString createSelectedText(int count) {
        String selectedTemplate = this.context.getResources().getString(R.string.me_gallery_title_choose_file_number);
        String selectedText = String.format(selectedTemplate, "" + count);
        int start = selectedText.indexOf(String.valueOf(count));
        int end = start + String.valueOf(count).length();

        SpannableString spannable = new SpannableString(selectedText);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c10)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    private ConstraintLayout rootLayout;
    private TextView errorText;

    /**
     * Asynchronous delete callbacks check this before touching views or the listener. It returns
     * false when no fragment is set or the fragment is no longer added.
     */
    private boolean isFragmentAdded() {
        return fragment != null && fragment.isAdded();
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        LoggerProvider.recordLogger().log("CalreRioLayout,initView!!!");
        // Attached here and again in onAttachedToWindow, since onDetachedFromWindow detaches the
        // presenter.
        presenter.attachView(this);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.professional_message_play_cloud_record_edit_list_layout, this);
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        LoggerProvider.recordLogger().log("CalreRioLayoutinitView,screenHeight == " + screenHeight);
        if (chosenIds != null) {
            chosenIds.clear();
        }
        if (chosenRecords != null) {
            chosenRecords.clear();
        }
        // When the view comes from XML, the child views are not bound yet, so each null-guarded
        // block in resetBottomButtons does nothing here.
        resetBottomButtons();
        // EventBus throws if the same subscriber registers twice, and onAttachedToWindow registers
        // as well, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // 设置列表数据
    public void setListData(List<RecordInfo> data, LinkedHashMap<RecordInfo, List<RecordInfo>> recordGroups,
                     String tags, Long date) {
        multiType = tags;
        queryDate = date;
        deviceSnCode = data.get(0).getDeviceSnCode();
        eventType = data.get(0).getEventType();
        channelIndex = data.get(0).getChannelIndex();
        this.recordGroups = recordGroups;
        records = RecordListConverter.toUiBeansWithType(data, recordGroups, false);
        LoggerProvider.recordLogger().log("CalreRioLayoutgetListData_after_process ,list.size() == " + records.size()
                + ",mMultiType == " + multiType + ", queryDate == " + date);
        adapter.setDataList(records);
        loadFilterData();
        updateFilterSelection();
        showEmptyState();
        refreshListener.hideLoading();
    }

    /**
     * Presenter callback for a re-query, such as the one started from onFilterConfirmed. The cast
     * requires the response to hold an ArrayList. Selection is dropped because old ids may not be
     * in the new list; the bottom bar and select-all icon are reset to match.
     */
    @Override
    public void onDataLoaded(@NonNull RecordListResponse response,
                             boolean enterFromBtn,
                             boolean isFirstRecordPlayInfoNull,
                             boolean isCameraRecordFinished) {
        this.recordGroups = response.getRecordGroups();
        records = response.getRecords();
        adapter.setDataList((ArrayList<ClouldRecordNewInfo>) records);
        showEmptyState();
        resetBottomButtons();
        if (chosenIds != null) {
            chosenIds.clear();
        }
        if (chosenRecords != null) {
            chosenRecords.clear();
        }
    }


    /**
     * Re-registers everything removed in onDetachedFromWindow, so the view can be detached and
     * attached again. The download helper is built here, so setFragment must be called before the
     * view is attached; otherwise downloader stays null.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.attachView(this);
        }
        LoggerProvider.recordLogger().log("CalreRioLayoutonAttachedToWindow, list.size == "
               + ((records == null) ? "list ==null" : records.size())
               + " ,chooseList.size == " + (chosenIds == null ? "chooseList == null" : chosenIds.size())
        );
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        resetBottomButtons();
        if (fragment != null && fragment.getActivity() != null) {
            downloader = new DownloadHelper2(fragment.getActivity(), TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.getSource());
            downloader.getConfig().setEventId("liveView_deviceVideoList_download");
            downloader.setAutoRetry(false);
        }
        // Added on every attach and removed on every detach, so download-finished events reach
        // this view only while it is in a window.
        DownloadService.Companion.get().addListener(downloadListener);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clould_choose_all || view.getId() == R.id.tv_select_all_tv) {
            // The icon's selected state is the toggle. Selecting sets the flag on every entry,
            // pushes the list to the adapter and only then calls selectAll, because selectAll
            // reads the adapter's list.
            if (!chooseAllIcon.isSelected()) {
                chooseAllIcon.setSelected(true);
                if (records != null && records.size() > 0) {
                    for (int i = 0; i < records.size(); i++) {
                        records.get(i).setChoosed(true);
                    }
                }
                adapter.setDataList(records);
                selectAll();
                updateBottomBar();
            } else {
                // resetBottomButtons also unselects the icon and greys the buttons, so no separate
                // updateBottomBar call is needed here.
                resetBottomButtons();
                if (records != null && records.size() > 0) {
                    for (int i = 0; i < records.size(); i++) {
                        records.get(i).setChoosed(false);
                    }
                }
                adapter.setDataList(records);
                if (chosenIds != null) {
                    chosenIds.clear();
                }
                if (chosenRecords != null) {
                    chosenRecords.clear();
                }
            }
        } else if (view.getId() == R.id.cloud_record_edit_download_img) {
            // getFragment() must be non-null here. On API 33 and above the download starts
            // directly. Below that, WRITE_EXTERNAL_STORAGE is requested first and the download
            // runs from the grant callback.
            if (getFragment().getActivity() != null) {
                List<String> permissions = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    downloadSelected();
                } else {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionUtils.requestPermissions(getFragment().getActivity(), permissions.toArray(new String[permissions.size()]), () -> {
                        downloadWithPermission();
                    });
                }
            }
        } else if (view.getId() == R.id.cloud_record_edit_dele_img) {
            if (getFragment().getActivity() != null) {
                List<String> permissions = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    deleteSelected();
                } else {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionUtils.requestPermissions(getFragment().getActivity(), permissions.toArray(new String[permissions.size()]), () -> {
                        deleteWithPermission();
                    });
                }
            }
        } else if(view.getId() == R.id.cloud_record_edit_collect_img) {
            // For a composite channel, each selection is sent with its group's extra records;
            // otherwise only the main records are sent. Loading is hidden again in onCollectDone.
            if (mediaChannel != null) {
                refreshListener.showLoading();
                if (downloadDispatcher != null) {
                    downloadDispatcher.doCloudCollect(true, this.mediaChannel
                            , mediaChannel.getChannelSet().isComposite() ? collectWithSubRecords(chosenRecords) : collectRecords(chosenRecords), true, () -> {
                                return onCollectDone();
                            });
                }
            }
        } else if (view.getId() == R.id.ll_filter) {
            showFilterDialog();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Binds all child views, wires the click listeners and sets up the grid. This must finish
     * before setMediaChannel or setListData, which use these views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LoggerProvider.recordLogger().log("CalreRioLayoutonFinishInflate");

        recordList = (RecyclerView) this.findViewById(R.id.clould_record_rvlist);
        chooseAllIcon = (ImageView) this.findViewById(R.id.clould_choose_all);

        selectAllText = (TextView) this.findViewById(R.id.tv_select_all_tv);
        downloadButton = (TextView) this.findViewById(R.id.cloud_record_edit_download_btn);
        deleteButton = (TextView) this.findViewById(R.id.cloud_record_edit_dele_btn);
        collectButton = (TextView) this.findViewById(R.id.cloud_record_edit_collect_btn);
        titleText = (TextView) this.findViewById(R.id.clould_mid_title);

        downloadImage = (ImageView) this.findViewById(R.id.cloud_record_edit_download_img);
        deleteImage = (ImageView) this.findViewById(R.id.cloud_record_edit_dele_img);
        collectImage = (ImageView) this.findViewById(R.id.cloud_record_edit_collect_img);

        bottomCombine = (LinearLayout) this.findViewById(R.id.cloud_record_edit_bottom_combine);

        downloadLayout = (LinearLayout) this.findViewById(R.id.download_layout);
        deleteLayout = (LinearLayout) this.findViewById(R.id.delete_layout);
        collectLayout = (LinearLayout) this.findViewById(R.id.colllect_layout);

        filterLayout = (LinearLayout) this.findViewById(R.id.ll_filter);
        filterIcon = (ImageView) this.findViewById(R.id.icon_filter);

        errorText = (TextView) this.findViewById(R.id.error_reason_tv);

        rootLayout = (ConstraintLayout) this.findViewById(R.id.con_root);

        // Returning true consumes every touch that reaches the root, so it is not handed to other
        // views.
        rootLayout.setOnTouchListener((view, motionEvent) -> {
            return true;// 拦截事件
        });

        adapter = new CalreRioEditAdapter(context);
        adapter.setItemListener(this);

        chooseAllIcon.setOnClickListener(this);
        selectAllText.setOnClickListener(this);

        // For IBMS projects the select-all icon becomes a checkbox with 15dp/12dp padding and a
        // 49dp width. If it has no layout params, new 49dp by 44dp params are made. The text label
        // is also shown.
        if (PipUtils.INSTANCE.isIbmsProject()) {
            // IBMS 工程显示为 checkbox
            chooseAllIcon.setImageResource(R.drawable.media_ui_checkbox);
            chooseAllIcon.setPadding(ScreenUtils.dp2px(15f), ScreenUtils.dp2px(12f),
                    ScreenUtils.dp2px(15f), ScreenUtils.dp2px(12f));
            ViewGroup.LayoutParams layoutParams = chooseAllIcon.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.width = ScreenUtils.dp2px(49f);
            } else {
                layoutParams = new ViewGroup.LayoutParams(ScreenUtils.dp2px(49f), ScreenUtils.dp2px(44f));
            }
            chooseAllIcon.setLayoutParams(layoutParams);
            selectAllText.setVisibility(VISIBLE);
        }
        downloadImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        collectImage.setOnClickListener(this);

        filterLayout.setOnClickListener(this);

        // Lets the recycled-view pool keep up to 20 holders of view type 1, instead of
        // RecyclerView's default of 5 per type.
        recordList.getRecycledViewPool().setMaxRecycledViews(1, 20);

        RollLayoutHelper layoutHelper = new RollLayoutHelper.Builder(context).setAdapter(adapter).setDecoration(null).setSpanCount(3).build();
        recordList.setLayoutManager(layoutHelper.getLayoutManager());
        recordList.setAdapter(adapter);
        // URLs are requested only when scrolling stops, so a fling does not fire a request per
        // frame. The layout manager can report -1 when nothing is visible; markVisibleDownloadable
        // skips indices out of range.
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItemPosition = layoutHelper.getLayoutManager().findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutHelper.getLayoutManager().findLastVisibleItemPosition();
                    markVisibleDownloadable(firstVisibleItemPosition, lastVisibleItemPosition);
                }
            }
        });
        // The collect action is shown only on the test server; everywhere else the row is gone.
        collectLayout.setVisibility(LocalConfig.provider.get().isTestServer() ? VISIBLE : GONE);
    }

    /**
     * 页面布局销毁
     */
    @Override
    protected void onDetachedFromWindow() {
        // Clears selection and records, detaches and destroys the presenter, and undoes the
        // EventBus and download registrations made on attach. The downloader is released but keeps
        // its reference until the next attach replaces it.
        super.onDetachedFromWindow();
        LoggerProvider.recordLogger().log("CalreRioLayoutonDetachedFromWindow");
        if (records != null) {
            records.clear();
        }
        if (recordList != null) {
            recordList.getRecycledViewPool().clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (chosenIds != null) {
            chosenIds.clear();
        }
        if (chosenRecords != null) {
            chosenRecords.clear();
        }
        deviceSnCode = "";
        if (presenter != null) {
            presenter.detachView();
            presenter.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (downloader != null) {
            downloader.release();
        }
        DownloadService.Companion.get().removeListener(downloadListener);
    }


    /**
     * 根据选择的录像获取下载数据
     */
    private List<RecordInfo> collectSubRecords(ArrayList<ClouldRecordNewInfo> recordNewInfo) {
        // Expands each selected entry into every record of its group and fills in each record's
        // channel name from ChannelCache, or "" when the channel is not cached. It changes the
        // shared RecordInfo objects in place, and goToDownload calls it from its background
        // callback.
        ArrayList<RecordInfo> data = new ArrayList<>();
        for (ClouldRecordNewInfo forSelected : recordNewInfo) {
            if (recordGroups == null) {
                continue;
            }
            List<RecordInfo> subRecords = recordGroups.get(forSelected.getRecordInfo());
            if (subRecords != null && !subRecords.isEmpty()) {
                for (RecordInfo recordInfo : subRecords) {
                    MediaChannel mediaChannel = ChannelCache.INSTANCE.getChannel(BasicDeviceHelper.Companion.getChannelUUID(recordInfo.getProductId(),
                            recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex()));
                    recordInfo.setChannelName(mediaChannel == null ? "" : mediaChannel.getChannelName());
                    data.add(recordInfo);
                }
            }
        }
        return data;
    }

    /**
     * 收藏（含复合录像主子）
     */
    private ArrayList<RecordInfo> collectWithSubRecords(List<ClouldRecordNewInfo> newInfoList) {
        // The sub name comes from channel |id - 1|. Example: channel 0 uses channel "1", channel 1
        // uses "0", channel 3 uses "2". For a group [A, B, C] keyed by main M, the result gets M,
        // B and C: index 0 is skipped, and the size check needs at least two entries.
        String mainName = BasicInfoCacheManager.INSTANCE.getChannelName(mediaChannel.getProductId(),
                 mediaChannel.getDeviceId(), "" + mediaChannel.getChannelId());
        String subName = BasicInfoCacheManager.INSTANCE.getChannelName(mediaChannel.getProductId(),
                mediaChannel.getDeviceId(), "" + Math.abs(mediaChannel.getChannelId() - 1));
        ArrayList<RecordInfo> collectList = new ArrayList<>();
        for (ClouldRecordNewInfo selected : newInfoList) {
            RecordInfo main = selected.getRecordInfo();
            if (main == null) {
                continue;
            }
            main.setChannelName(mainName);
            collectList.add(main);
            if (recordGroups != null && !recordGroups.isEmpty()) {
                List<RecordInfo> subList = recordGroups.get(main);
                if (subList != null && !subList.isEmpty() && subList.size() > 1) {
                    for (int i = 1; i < subList.size(); i++) {
                        RecordInfo sub = subList.get(i);
                        if (sub == null) {
                            continue;
                        }
                        sub.setChannelName(subName);
                        collectList.add(sub);
                    }
                }
            }
        }
        return collectList;
    }

    /**
     * 收藏：取出选中项的主录像
     */
    private ArrayList<RecordInfo> collectRecords(List<ClouldRecordNewInfo> selectList) {
        // Only main records are returned, and entries without a RecordInfo are skipped.
        ArrayList<RecordInfo> collectList = new ArrayList<>();
        for (ClouldRecordNewInfo forSelected : selectList) {
            RecordInfo recordInfo = forSelected.getRecordInfo();
            if (recordInfo != null) {
                collectList.add(recordInfo);
            }
        }
        return collectList;
    }

    /**
     * 弹窗关闭并清空实例
     */
    private void dismissDialog() {
        // The reference is cleared only when the dialog is visible. A hidden instance stays
        // referenced until the next show call replaces it.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }


    /**
     * 按时间删除选中录像所在日期的云录像
     */
    private void deleteByTime(List<ClouldRecordNewInfo> selected) {
        // Used when the select-all icon is on. It deletes the whole calendar day of the first
        // selected record's start time, for the current filter. Precondition: selected is
        // non-empty, which deleteSelected ensures. The composite channel is sent only for
        // composite channels.
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
        }
        refreshListener.showLoading();
        DeleteCalreRioByTimeRequest request =
                new DeleteCalreRioByTimeRequest.DeleteCalreRioByTimeRequestBuilder(
                        mediaChannel.getDeviceId(), mediaChannel.getChannelId(), mediaChannel.getProductId())
                        .setTimeRange(DateUtils.formatTime(startOfDayMillis(selected.get(0).getRecordInfo())),
                                DateUtils.formatTime(endOfDayMillis(selected.get(0).getRecordInfo())))
                        .setQueryType(0).setCompositeChannel(mediaChannel.getChannelSet().isComposite() ? mediaChannel.getChannelSet().getCompositeChannel() : null)
                        .setEventTypes(TextUtils.isEmpty(multiType) ? "" : multiType).build();
        pendingRequest = requestManager.deleteCalreRioByTime(request, data -> {
            return onDeleteByTimeSuccess(selected, data);
        }, error -> onDeleteByTimeFailure(error));
    }

    /**
     * The local database delete runs before the isFragmentAdded check, so it happens even if the
     * screen is gone. The UI steps run in order: the listener gets the ids, rows are removed by
     * those ids, and only then is the selection cleared.
     */
    private Unit onDeleteByTimeSuccess(List<ClouldRecordNewInfo> selected, HttpResponse data) {
        // 同步删除数据库中的记录
        DeleteDBCalreRioByTimeRequest deleteDBCalreRioByTimeRequest =
                new DeleteDBCalreRioByTimeRequest.DeleteDBRecordByTimeRequestBuilder(
                        mediaChannel.getDeviceId(), mediaChannel.getChannelId(), mediaChannel.getProductId())
                        .setTimeRange(DateUtils.formatTime(startOfDayMillis(selected.get(0).getRecordInfo())),
                                DateUtils.formatTime(endOfDayMillis(selected.get(0).getRecordInfo())))
                        .setEventTypes(TextUtils.isEmpty(multiType) ? "" : multiType)
                        .build();
        requestManager.deleteDbCloudRecordsByTime(deleteDBCalreRioByTimeRequest);
        if (!isFragmentAdded()) {
            return null;
        }
        refreshListener.hideLoading();
        LoggerProvider.recordLogger().log("CalreRioLayoutdeleteCalreRioBatchisDeleted");
        refreshListener.onItemsRemoved(chosenIds);
        removeDeletedRecords();
        chosenIds.clear();
        chosenRecords.clear();
        updateBottomBar();
        refreshListener.showToast(R.string.common_delete_success);
        refreshListener.onDeleteFinished();
        return null;
    }

    /**
     * If no response object arrives, code -1000 is passed to ErrorCodeMapper to pick the toast
     * text.
     */
    private Unit onDeleteByTimeFailure(HttpResponse error) {
        if (!isFragmentAdded()) {
            return null;
        }

        refreshListener.hideLoading();
        int code = error != null ? error.code() : -1000;
        refreshListener.showToast(ErrorCodeMapper.getErrorTipResId(code));
        return null;
    }

    /**
     * Uses Calendar.getInstance(), so the day boundary follows the device's default time zone.
     * Example: a start time of 14:30:12 maps to 00:00:00.000 of that same day.
     */
    private long startOfDayMillis(RecordInfo info) {
        Date date = new Date(info.getStartTime());
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Ends at 23:59:59.000 of the start time's day, so the last 999 ms of the day are outside the
     * range passed to the delete requests.
     */
    private long endOfDayMillis(RecordInfo info) {
        Date date = new Date(info.getStartTime());
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis(); // 23:59:59.000
    }

    /**
     * Does nothing when the filter list is empty. The dialog is multi-choice, shown through the
     * fragment's child fragment manager, and its confirm goes to onFilterConfirmed. fragment must
     * be set and added.
     */
    private void showFilterDialog() {
        if (filterData.size() == 0) {
            return;
        }
        filterDialog = new GridDialog<>();
        Bundle bundle = new Bundle();
        bundle.putString("key_title", fragment.getString(R.string.play_module_event_type));
        bundle.putSerializable("key_list", filterData);
        filterDialog.setMultiChoice(true);
        filterDialog.setArguments(bundle);
        filterDialog.setOnSureListener((strings, integers) -> {
            onFilterConfirmed(strings, integers);
        });
        filterDialog.setFullWidth(true);
        filterDialog.setCancelable(true);
        filterDialog.show(fragment.getChildFragmentManager(), "GridDialog");
    }

    /**
     * The local database delete gets the full records, and any download task whose id equals a
     * deleted record id is removed. Both happen before the isFragmentAdded check. The UI steps
     * that follow mirror onDeleteByTimeSuccess.
     */
    private Unit onDeleteByIdSuccess(List<RecordInfo> selected, List<String> selectedIds, HttpResponse data) {
        DeleteDBCalreRioByIdRequest request =
                new DeleteDBCalreRioByIdRequest.DeleteDBRecordRequestBuilder<>(
                        mediaChannel.getDeviceId(), mediaChannel.getChannelId(), mediaChannel.getProductId())
                        .setRecords(selected).build();
        requestManager.deleteDbCalreRioById(request);

        for (String id : selectedIds) {
            LCDownloadTask task = DownloadService.Companion.get().getTask(id);
            if (task != null) {
                DownloadService.Companion.get().removeTask(task);
            }
        }
        if (!isFragmentAdded()) {
            return null;
        }
        refreshListener.hideLoading();
        LoggerProvider.recordLogger().log("CalreRioLayoutdeleteCalreRioBatchisDeleted");
        refreshListener.onItemsRemoved(chosenIds);
        removeDeletedRecords();
        chosenIds.clear();
        chosenRecords.clear();
        updateBottomBar();
        refreshListener.showToast(R.string.common_delete_success);
        refreshListener.onDeleteFinished();
        return null;
    }

    private Unit onDeleteByIdFailure(HttpResponse error) {
        if (!isFragmentAdded()) {
            return null;
        }

        refreshListener.hideLoading();
        int code = error != null ? error.code() : -1000;
        refreshListener.showToast(ErrorCodeMapper.getErrorTipResId(code));
        return null;
    }

    /**
     * 根据ID删除选中项分组内的全部录像
     */
    private void deleteById(List<ClouldRecordNewInfo> selected) {
        refreshListener.showLoading();
        List<RecordInfo> selectedRecords = new ArrayList<>();
        List<String> selectedIds = new ArrayList<>();
        List<DeleteCalreRioByIdRequest.RecordsElement> requestRecords = new ArrayList<>();
        for (ClouldRecordNewInfo info : selected) {
            if (recordGroups == null) {
                continue;
            }
            List<RecordInfo> subRecords = recordGroups.get(info.getRecordInfo());
            if (subRecords != null) {
                for (RecordInfo record : subRecords) {
                    requestRecords.add(new DeleteCalreRioByIdRequest.RecordsElement(record.getRecordId() == null ? "" : record.getRecordId()));
                    selectedRecords.add(record);
                    selectedIds.add(record.getRecordId());
                }
            }
        }

        DeleteCalreRioByIdRequest request =
                new DeleteCalreRioByIdRequest.DeleteCalreRioRequestBuilder(
                        mediaChannel.getDeviceId(), mediaChannel.getChannelId(), mediaChannel.getProductId())
                        .setRecords(requestRecords)
                        .setCompositeChannel(mediaChannel.getChannelSet().isComposite() ? mediaChannel.getChannelSet().getCompositeChannel() : null)
                        .build();
        pendingRequest = requestManager.deleteCalreRioById(request,
                data -> onDeleteByIdSuccess(selectedRecords, selectedIds, (HttpResponse) data),
                error -> onDeleteByIdFailure((HttpResponse) error));
    }

    /**
     * Collects every cloud record in the selected groups that still lacks a URL. If there are any,
     * the download resumes from onDownloadUrlsLoaded once the presenter has fetched them;
     * otherwise it goes straight to doDownloadAction.
     */
    private void downloadSelected() {
        List<RecordInfo> deDownLoad = new ArrayList<>();
        for (ClouldRecordNewInfo info : chosenRecords) {
            if(recordGroups == null) {
                continue;
            }
            List<RecordInfo> subRecords = recordGroups.get(info.getRecordInfo());
            if (subRecords == null) {
                continue;
            }
            for (RecordInfo recordInfo : subRecords) {
                if (recordInfo.isCloud() && TextUtils.isEmpty(recordInfo.getCloudUrl())) {
                    deDownLoad.add(recordInfo);
                }
            }
        }

        if (!deDownLoad.isEmpty()) {
            presenter.fetchDownloadUrls(mediaChannel, deDownLoad, queryDate);
        } else {
            doDownloadAction();
        }
    }

    /**
     * 无网络时提示，wifi下直接下载，否则检查是否需要提示
     */
    void doDownloadAction() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            refreshListener.showToast(R.string.mobile_common_bec_common_network_unusual);
            return;
        }
        if (NetworkUtil.isWifi(getContext())) {
            LoggerProvider.recordLogger().log("CalreRioLayoutdoDownloadAction ,wifi is avalible !!! , go to download");
            goToDownload();
            return;
        }
        LoggerProvider.recordLogger().log("CalreRioLayoutdoDownloadAction,wifi is not avalible !!!");
        checkNetworkAndDownload();
    }

    /**
     * Returns null as the Unit result the collect callback expects.
     */
    private Unit onCollectDone() {
        refreshListener.hideLoading();
        return null;
    }

    /**
     * The dialog's list replaces the contents of filterData; the second argument is not read.
     * multiType is rebuilt and the channel is queried again, with the new rows arriving through
     * onDataLoaded.
     */
    private void onFilterConfirmed(List<CommonData<Integer>> strings, List<Integer> integers) {
        filterData.clear();
        filterData.addAll(strings);
        updateFilterSelection();
        presenter.queryRecords(mediaChannel, queryDate, multiType);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFragmentPlugin(BaseFragmentPlugin fragmentPlugin) {
        this.fragmentPlugin = fragmentPlugin;
    }

    public void setMediaChannel(MediaChannel mediaChannel) {
        this.mediaChannel = mediaChannel;
        // Delete is hidden only for shared channels that lack calreRioManage. Must be called
        // after inflation, since it touches the bound layouts.
        deleteLayout.setVisibility(mediaChannel.getAccessInfo().isShared()
                && !MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.calreRioManage) ? GONE : VISIBLE);
        // The filter row is shown only when the record service reports event filtering as
        // supported for this channel.
        filterLayout.setVisibility(!MediaProviderLocator.instance.getMediaRecordServiceDiff().isEventFilterSupported(mediaChannel) ? GONE : VISIBLE);
    }

    public void setOnUIRefreshListener(UiRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Presenter callbacks use the global loading dialog on the top activity, apart from the host's
     * showLoading and hideLoading.
     */
    @Override
    public void hideLoading() {
        LoadingDialogHelper.dismiss();
    }

    @Override
    public void showLoading() {
        LoadingDialogHelper.show(ActivityStack.getTopActivity());
    }

    @Override
    public void setProgressDialogCancelable(boolean flag) {

    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Every status value leads to the load-failed state; the value itself is not checked.
     */
    @Override
    public void onStatusUpdated(int status) {
        showLoadFailed();
    }

    @Override
    public void onLoadProgress(int progress) {
    }

    /**
     * Only redraws the adapter; the passed list is not read.
     */
    @Override
    public void onRecordsChanged(@NonNull List<? extends RecordInfo> records) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Continues a download started by downloadSelected after the missing URLs have been fetched.
     */
    @Override
    public void onDownloadUrlsLoaded(@NonNull List<? extends RecordInfo> records) {
        adapter.notifyDataSetChanged();
        doDownloadAction();
    }

    private void downloadWithPermission() {
        downloadSelected();
    }

    private void deleteWithPermission() {
        deleteSelected();
    }

    /**
     * Keeps existing rows visible; the failure text shows only when there are no rows.
     */
    private void showLoadFailed() {
        recordList.setVisibility(records == null || records.isEmpty() ? GONE : VISIBLE);
        errorText.setVisibility(records == null || records.isEmpty() ? VISIBLE : GONE);
        errorText.setText(R.string.loaded_failure_and_retry);
    }


    /**
     * The text is always set but visible only when there are no rows, and select-all is disabled
     * in that case.
     */
    private void showEmptyState() {
        recordList.setVisibility(records == null || records.isEmpty() ? GONE : VISIBLE);
        errorText.setVisibility(records == null || records.isEmpty() ? VISIBLE : GONE);
        errorText.setText(R.string.play_module_media_play_no_record_here);
        chooseAllIcon.setEnabled(!(records == null || records.isEmpty()));
    }

    /**
     * Joins the keys of every selected entry whose own key is not 0, then trims the trailing
     * comma. Example: selected entries with keys [3, 5] and [9] give "3,5,9,", trimmed to "3,5,9".
     * No selection gives "", which also unselects the filter icon.
     */
    private void updateFilterSelection() {
        StringBuilder multityTypeBuilder = new StringBuilder();
        if (!filterData.isEmpty()) {
            for (CommonData<Integer> data : filterData) {
                if (data.isSelect()) {
                    if (data.getKey() != 0) {
                        for (Integer key : data.getKeys()) {
                            multityTypeBuilder.append(key.toString());
                            multityTypeBuilder.append(",");
                        }
                    }
                }
            }
            if (multityTypeBuilder.toString().endsWith(",")) {
                multityTypeBuilder = new StringBuilder(multityTypeBuilder.substring(0, multityTypeBuilder.length() - 1));
            }
        }
        multiType = multityTypeBuilder.toString();
        filterIcon.setSelected(!TextUtils.isEmpty(multiType));
    }

    /**
     * Rebuilds the list for the current channel. If multiType is set, every entry with a key
     * matching one of its ids is selected, and entry 0 is unselected. Example: multiType "5" and
     * entry 2 with keys [5] select entry 2 and clear entry 0. If entry 0 itself matches, it is set
     * and then cleared in the same step.
     */
    public void loadFilterData() {
        filterData = PlaybackUtils.buildEventTypeList(context, mediaChannel);
        if (!TextUtils.isEmpty(multiType)) {
            List<String> split = IdListCodec.INSTANCE.splitIds(multiType);
            for (CommonData<Integer> data : filterData) {
                for (Integer key : data.getKeys()) {
                    for (String s : split) {
                        if (s.equals(key.toString())) {
                            data.setSelect(true);
                            filterData.get(0).setSelect(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Delivered on the main thread. It shows a toast only when the event's device id equals the
     * current channel's device id, so mediaChannel must be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUniMessageEvent(SourceChangedEvent event) {
        if (refreshListener != null && event.getDeviceId().equals(mediaChannel.getDeviceId())) {
            refreshListener.showToast(R.string.mobile_common_bec_device_has_deleted);
        }
    }


    /**
     * 移动网络下弹窗提示，继续下载后不再提醒
     */
    private void showNetworkTipDialog(int tipId) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.common_notice)
                .setMessage(tipId)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_download_continue, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        NetworkChangeEvent.mIsShowDownloadNetworkTip = false;
                        goToDownload();
                    }
                })
                .create();
        dialog.show(fragment.getFragmentManager(), null);
    }


    /**
     * 具体实现下载逻辑
     */
    private void goToDownload() {
        if (chosenRecords == null || chosenRecords.size() == 0) {
            return;
        }
        ArrayList<RecordInfo> downloadedList = new ArrayList<>();
        ArrayList<RecordInfo> willDownLoadedList = new ArrayList<>();
        List<RecordInfo> pauseList = new ArrayList<>();
        if (fragment.getActivity() != null) {
            LoadingDialogHelper.show(fragment.getActivity());
        }
        TaskRunner.run("goToDownLoad", new TaskCallback<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                for (RecordInfo recordInfo : collectSubRecords(chosenRecords)) {
                    if (DownloadDirs.isRecordDownloaded(recordInfo)) {
                        downloadedList.add(recordInfo);
                        continue;
                    }
                    LCDownloadTask task = DownloadService.Companion.get().getTask(recordInfo.getRecordId() == null ? "" : recordInfo.getRecordId());
                    int status = task == null ? -1 : task.getDownloadState();
                    if (status == 0 || status == 2) {
                        pauseList.add(recordInfo);
                        continue;
                    }
                    willDownLoadedList.add(recordInfo);
                }
                return HttpErrors.success(true);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> result) {
                super.onSuccess(result);
                LoadingDialogHelper.dismiss();
                if (!downloadedList.isEmpty()) {
                    List<String> filePaths = new ArrayList<>();
                    for (int i = 0; i < downloadedList.size(); i++) {
                        MyFile myFile = FileRepository.Companion.get().findByRecordId(downloadedList.get(i).getRecordId() == null ? "" : downloadedList.get(i).getRecordId());
                        if (myFile == null) {
                            continue;
                        }
                        filePaths.add(myFile.getFilePath());
                    }
                    if (!filePaths.isEmpty()) {
                        ExportManager.instance.export(filePaths, () -> {
                            return null;
                        }, () -> {
                            return null;
                        });
                    }
                }
                if (!willDownLoadedList.isEmpty()) {
                    if (downloader != null && mediaChannel != null) {
                        RecordDownloadHelper.tryDownloadRecords(downloader, mediaChannel, willDownLoadedList, "download", false, () -> {
                            return null;
                        }, () -> {
                            return null;
                        }, () -> {
                            return onDownloadDispatched(willDownLoadedList);
                        });
                    }
                } else {
                    onSaveResult(pauseList.isEmpty());
                }
            }

            @Override
            public boolean onFailure(HttpResponse error) {
                LoadingDialogHelper.dismiss();
                return super.onFailure(error);
            }
        });
    }

    /**
     * Shows the download-started toast, then hands the queued records to the collector when one
     * exists.
     */
    private Unit onDownloadDispatched(ArrayList<RecordInfo> willDownLoadedList) {
        onSaveResult(false);
        RecordCollector router = downloadDispatcher;
        if (router != null) {
            router.collect(mediaChannel, willDownLoadedList, null, null);
        }
        return null;
    }


    /**
     * 需要移动网络提示时弹框，否则直接下载
     */
    private void checkNetworkAndDownload() {
        if (NetworkChangeEvent.mIsShowDownloadNetworkTip) {
            showNetworkTipDialog(R.string.mobile_common_download_manager_use_mobile_msg);
        } else {
            goToDownload();
        }
    }


    /**
     * 为可见范围内缺少云地址的录像请求地址
     */
    private void markVisibleDownloadable(int startPosition, int endPosition) {
        List<ClouldRecordNewInfo> data = adapter.getDataList();
        if (data == null || data.isEmpty()) {
            return;
        }
        List<RecordInfo> visibleNeedUrl = new ArrayList<>();
        for (int i = startPosition; i <= endPosition; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            ClouldRecordNewInfo newInfo = data.get(i);
            if (newInfo.getViewType() == 1) {
                if (recordGroups == null) {
                    continue;
                }
                List<RecordInfo> subRecords = recordGroups.get(newInfo.getRecordInfo());
                if (subRecords == null) {
                    continue;
                }
                for (RecordInfo recordInfo : subRecords) {
                    if (recordInfo.isCloud() && TextUtils.isEmpty(recordInfo.getCloudUrl())) {
                        visibleNeedUrl.add(recordInfo);
                    }
                }
            }
        }
        if (!visibleNeedUrl.isEmpty()) {
            presenter.fetchVisibleUrls(mediaChannel, visibleNeedUrl, queryDate);
        }
    }

    /**
     * Rebuilds both selection lists from the adapter's list, skipping null entries and entries
     * with no RecordInfo.
     */
    private void selectAll() {
        if (chosenIds != null) {
            chosenIds.clear();
            chosenRecords.clear();
            List<ClouldRecordNewInfo> data = adapter.getDataList();
            for (int i = 0; i < data.size(); i++) {
                ClouldRecordNewInfo newInfo = data.get(i);
                if (newInfo == null || newInfo.getRecordInfo() == null) {
                    continue;
                }
                chosenIds.add(newInfo.getId());
                chosenRecords.add(newInfo);
            }
            LoggerProvider.recordLogger().log("CalreRioLayoutupDateChooseForAll,chooseList.size() == "
                + chosenIds.size());
        }
    }

    /**
     * First drops rows whose id is in chosenIds. Then it drops each view type 4 entry that is last
     * or whose time scope differs from the next entry's, stepping i back so the shifted entry is
     * checked too. Example: [H(a), H(b), X(b)] loses H(a) because H(b)'s scope differs.
     */
    private void removeDeletedRecords() {
        if (chosenIds == null && chosenIds.size() <= 0) {
            return;
        }
        for (int i = 0; i < chosenIds.size(); i++) {
            long chooseId = chosenIds.get(i);
            for (int j = 0; j < records.size(); j++) {
                if (chooseId == records.get(j).getId()) {
                    records.remove(j);
                }
            }
        }

        // 移除下方已无录像的日期标题
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getViewType() == 4) {
                if (i == records.size() - 1 ||
                        !records.get(i).getTimeScope().equalsIgnoreCase(records.get(i + 1).getTimeScope())) {
                    LoggerProvider.recordLogger().log("CalreRioLayoutupDateListForDelete, find a title shloud be removed !!!");
                    records.remove(i);
                    i--;
                }
            }
        }
        adapter.setDataList(records);
    }

    /**
     * A non-empty selection turns the title, download and collect controls on with colour c70; an
     * empty one turns them off with c42 and the disabled icons.
     */
    private void updateBottomBar() {
        if (chosenIds != null) {
            LoggerProvider.recordLogger().log("CalreRioLayoutupDateSelected,chooseList.size() == " + chosenIds.size());
            if (chosenIds.size() > 0) {
                titleText.setClickable(true);
                downloadLayout.setClickable(true);
                downloadImage.setClickable(true);
                collectLayout.setClickable(true);
                collectImage.setClickable(true);

                titleText.setText(createSelectedText(chosenIds.size()));
                downloadButton.setTextColor(context.getResources().getColor(R.color.c70));
                collectButton.setTextColor(context.getResources().getColor(R.color.c70));
                // Delete is enabled only when the channel supports calreRioManage. Download and
                // collect only need a non-empty selection.
                if (MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.calreRioManage)) {
                    deleteButton.setTextColor(context.getResources().getColor(R.color.c70));
                    deleteImage.setImageResource(R.drawable.professional_media_message_video_edit_icon_delete);
                    deleteImage.setEnabled(true);
                    deleteLayout.setClickable(true);
                    deleteImage.setClickable(true);
                } else {
                    deleteImage.setImageResource(R.drawable.professional_media_message_video_edit_icon_delete_d);
                    deleteImage.setEnabled(false);
                    deleteLayout.setClickable(false);
                    deleteImage.setClickable(false);
                }
                downloadImage.setImageResource(R.drawable.professional_common_operate_bottom_btn_download);
                collectImage.setImageResource(R.drawable.professional_common_operate_bottom_btn_collection);
            } else {
                titleText.setClickable(false);
                downloadLayout.setClickable(false);
                downloadImage.setClickable(false);
                collectLayout.setClickable(false);
                collectImage.setClickable(false);

                titleText.setText(createSelectedText(0));
                downloadButton.setTextColor(context.getResources().getColor(R.color.c42));
                deleteButton.setTextColor(context.getResources().getColor(R.color.c42));
                collectButton.setTextColor(context.getResources().getColor(R.color.c42));
                deleteLayout.setClickable(false);
                deleteImage.setClickable(false);

                downloadImage.setImageResource(R.drawable.professional_common_operate_bottom_btn_download_d);
                deleteImage.setImageResource(R.drawable.professional_media_message_video_edit_icon_delete_d);
                collectImage.setImageResource(R.drawable.professional_common_operate_bottom_btn_collection_d);
            }
        }
    }

    /**
     * 重置底部按钮文本、颜色与禁用状态，以及全选框选中态
     */
    private void resetBottomButtons() {
        if (deleteButton != null) {
            deleteButton.setText(context.getResources().getString(R.string.common_delete));
            deleteButton.setTextColor(context.getResources().getColor(R.color.c42));
            deleteLayout.setClickable(false);
            deleteImage.setClickable(false);
        }
        if (downloadButton != null) {
            downloadButton.setText(context.getResources().getString(R.string.common_download));
            downloadButton.setTextColor(context.getResources().getColor(R.color.c42));
            downloadLayout.setClickable(false);
            downloadImage.setClickable(false);
        }
        if (collectButton != null) {
            collectButton.setText(context.getResources().getString(R.string.play_live_general_collect));
            collectButton.setTextColor(context.getResources().getColor(R.color.c42));
            collectLayout.setClickable(false);
            collectImage.setClickable(false);
        }
        if (chooseAllIcon != null) {
            chooseAllIcon.setSelected(false);
        }
        if (titleText != null) {
            titleText.setText(createSelectedText(0));
        }
        if (downloadImage != null) {
            downloadImage.setImageResource(R.drawable.professional_common_operate_bottom_btn_download_d);
        }
        if (deleteImage != null) {
            deleteImage.setImageResource(R.drawable.professional_media_message_video_edit_icon_delete_d);
        }
        if (collectImage != null) {
            collectImage.setImageResource(R.drawable.professional_common_operate_bottom_btn_collection_d);
        }
    }

    /**
     * 点击删除
     */
    private void showDeleteDialog(ArrayList<ClouldRecordNewInfo> chosenRecords) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.common_notice)
                .setMessage(R.string.storage_management_delete_record_popup)
                .setPositiveButton(R.string.common_delete, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        if (!chooseAllIcon.isSelected()) {
                            deleteById(chosenRecords);
                        } else {
                            deleteByTime(chosenRecords);
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        dialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * 删除下载中的单文件
     */
    private void showDownloadingDeleteDialog(String name) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getContext())
                .setTitleText(name)
                .setMessageText(getResources().getString(R.string.common_download_is_delete_downloading_file))
                .setNegativeButton(R.string.common_cancel, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean isCheck) {
                    }
                })
                .setPositiveButton(R.string.common_delete, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        deleteById(chosenRecords);
                    }
                })
                .create();
        dialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * 删除下载中多文件
     */
    private void showDeleteDownloadingFilesDialog(List<ClouldRecordNewInfo> chosenRecords) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.common_notice)
                .setMessageText(getResources().getString(R.string.common_download_is_delete_downloading_files))
                .setNegativeButton(R.string.common_cancel, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean isCheck) {
                    }
                })
                .setPositiveButton(R.string.common_delete, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        deleteById(chosenRecords);
                    }
                })
                .create();
        dialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * 下载保存结果提示
     */
    private void onSaveResult(Boolean needSave) {
        if (context == null) {
            return;
        }
        if (LocalConfig.provider.get().isTestServer() && fragmentPlugin != null) {
            MediaProviderLocator.instance.getMediaRecordServiceDiff().onRecordSaved(mediaChannel, fragmentPlugin.getFragment().getActivity());
        }
        refreshListener.showToast(needSave ? R.string.me_gallery_saved_to_phone_toast
                : R.string.common_download_start_check_in_download_list);
    }

    /**
     * Precondition: a non-empty selection. With no running downloads, the plain dialog is shown,
     * which can delete by time. With running downloads, the single or multi dialog is shown, and
     * both delete by id. Example: 3 selected and 1 download running opens the multi-file dialog.
     */
    void deleteSelected() {
        if (chosenRecords == null || chosenRecords.size() == 0) {
            return;
        }
        List<LCDownloadTask> downloadingList = DownloadService.Companion.get().getDownloadingTasks();
        int size = downloadingList.size();
        if (chosenRecords.size() == 1) {
            if (size == 0) {
                showDeleteDialog(chosenRecords);
            } else {
                showDownloadingDeleteDialog(downloadingList.get(0).getRecordFileName());
            }
        } else {
            if (size == 0) {
                showDeleteDialog(chosenRecords);
            } else {
                showDeleteDownloadingFilesDialog(chosenRecords);
            }
        }
    }

    /**
     * Only onFinished acts. It posts to the UI thread through the fragment's activity and only
     * logs when no activity is available.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onFinished(@NonNull LCDownloadTask task) {
            if (CalreRioLayout.this.getFragment() != null && CalreRioLayout.this.getFragment().getActivity() != null) {
                CalreRioLayout.this.getFragment().getActivity().runOnUiThread(() -> {
                    // 在主线程中处理下载任务状态变化
                    handleDownloadState(task);
                });
            } else {
                LoggerProvider.recordLogger().log("CalreRioLayoutEventBus_onRecordDownloadState_exception !!!");
            }
        }

        // Finds the group containing the finished record id. The entry is marked downloaded only
        // when every record in that group is on disk, and the method returns at the first record
        // that is not. Example: group [A, B] where only A has finished changes nothing; when B
        // finishes, the entry is flagged.
        private void handleDownloadState(LCDownloadTask task) {
            String recordId = task.getDownloadId();
            LoggerProvider.recordLogger().log("CalreRioLayoutEventBus_onRecordDownloadState, recordId == " + recordId);
            if (TextUtils.isEmpty(recordId) || records == null || records.isEmpty() || recordGroups == null || recordGroups.isEmpty()) {
                return;
            }
            boolean isDownloaded = false;
            for (ClouldRecordNewInfo newInfo : records) {
                LoggerProvider.recordLogger().log("CalreRioLayoutEventBus_onRecordDownloadState, recordId == " + recordId);
                List<RecordInfo> children = recordGroups.get(newInfo.getRecordInfo());
                if (children == null) {
                    continue;
                }

                for (RecordInfo child : children) {
                    if (recordId.equals(child.getRecordId())) {
                        for (RecordInfo recordInfo : children) {
                            isDownloaded = DownloadDirs.isRecordDownloaded(recordInfo);
                            if (!isDownloaded) {
                                return;
                            }
                        }
                        newInfo.setmIsPublicRecordDownLoaded(true);
                        adapter.notifyDataSetChanged();
                        isDownloaded = true;
                        break;
                    }
                }
                if (isDownloaded) {
                    break;
                }
            }
        }

        @Override
        public void onProgress(@NonNull LCDownloadTask task, long len, long total, int type) {
        }

        @Override
        public void onStopped(@NonNull LCDownloadTask task) {
        }

        @Override
        public void onStarted(@NonNull LCDownloadTask task) {
        }

        @Override
        public void onFailed(@NonNull LCDownloadTask task, int module) {
        }
    };


    /**
     * Assumes every holder is a ClouldRecordEditContentHolder. Long.valueOf makes remove call
     * remove(Object) instead of remove(int index). The select-all icon turns on when the count of
     * view type 1 entries equals the selection size. Example: 5 such entries with all 5 picked
     * turns it on, so a later delete goes by time.
     */
    @Override
    public void onItemSelected(BaseViewHolder holder, boolean isSelect) {
        ClouldRecordEditContentHolder clouldContentHolder = (ClouldRecordEditContentHolder) holder;
        long currentId = clouldContentHolder.getData().getId();
        if (isSelect) {
            LoggerProvider.recordLogger().log("CalreRioLayoutonItemSlect,added,id == " + currentId
                    + " ,isSelect == " + isSelect);
            ClouldRecordNewInfo currentForSelected = ((ClouldRecordEditContentHolder) holder).getData();
            currentForSelected.setChoosed(true);
            chosenIds.add(currentId);
            chosenRecords.add(((ClouldRecordEditContentHolder) holder).getData());
        } else {
            ClouldRecordNewInfo currentForSelected = ((ClouldRecordEditContentHolder) holder).getData();
            currentForSelected.setChoosed(false);
            chosenIds.remove(Long.valueOf(currentId));
            chosenRecords.remove(((ClouldRecordEditContentHolder) holder).getData());
        }
        updateBottomBar();
        int count = 0;
        for (ClouldRecordNewInfo newInfo : records) {
            if (newInfo.getViewType() == 1) {
                count++;
            }
        }
        LoggerProvider.recordLogger().log("CalreRioLayoutonItemSlect,count == " + count + " ,chooseList.size() == "
                + chosenIds.size());
        if (count == chosenIds.size()) {
            chooseAllIcon.setSelected(true);
        } else {
            chooseAllIcon.setSelected(false);
        }
    }

    @Override
    public void onItemClick(BaseViewHolder holder) {
        LoggerProvider.recordLogger().log("CalreRioLayoutonItemClick!!!");
    }
}
