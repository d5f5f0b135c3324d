/*
 * Shows the camera recordings linked to one alarm message and lets the user play a recording or
 * act on its channel. onCreate reads the alarm from the intent extra "MESSAGE_INFO", creates the
 * cached callbacks and handlers, builds the views and calls loadAlarmDevice. The device comes from
 * the cache or from a fetch, and either way reaches the device handler. That handler stores
 * deviceInfo and then requests the linkage list. A successful list goes through queryDeviceStatus,
 * and its callback's completion calls showLinkageList, which switches the load state and installs
 * a new adapter. onNewIntent repeats the same sequence for a new alarm.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import adapter.LinkageMessageAdapter;

import app.alarm3.AlarmMessageModel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lc.base.ui.LCActivity;
import com.lc.btl.lf.thread.CancellableCallback;
import com.lc.device.ext.BasicDeviceInfoExtKt;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.lib.ui.widget.ListViewFit;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniLinkageMessageInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;
import com.mm.lc.recordplay.SingleRecordPlayType;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.host.AccountChecker;
import handler.ReportingHandler;
import app.message.api.MessageProvider;
import app.mediaprovider.MediaProviders;
import playback2.PlaybackNavigator;
import record.RecordPlayApi;
import formatter.MessageTitleHelper;
import utils.ActivityStack;
import dateutil.DateUtils;
import appcontext.AppContextHolder;
import errors.ErrorMessages;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Convertor;

import java.util.ArrayList;
import java.util.List;

public class NBIoTLinkageMessageActivity extends LCActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener, AdapterView.OnItemClickListener, LinkageMessageAdapter.OnChildClickListener {
    /**
     * Replaced by a new instance each time showLinkageList runs, and null until the first list
     * arrives.
     */
    protected LinkageMessageAdapter adapter;
    /**
     * Set by the device handler; it is null while the lookup is pending or after it fails, and it
     * drives both ignoreMessage and getDefaultIconRes.
     */
    protected BasicDeviceInfo deviceInfo;
    protected ListViewFit linkageListView;
    /**
     * Read in initData; when null, loadAlarmDevice and requestMessageDetail return at once and the
     * title and time show empty text.
     */
    protected UniAlarmMessageInfo messageInfo;
    /**
     * Wraps contentLayout and swaps between the empty-list view and the real content, as chosen by
     * the convertor in initLoadService.
     */
    protected LoadService loadService;
    protected LinearLayout contentLayout;
    protected LinearLayout tipLayout;
    protected TextView ignoreTv;
    protected ReportingHandler deviceHandler;
    protected FailureInterceptor<List<UniLinkageMessageInfo>> linkageListCallback;
    protected ReportingHandler alarmHandler;
    /**
     * Holds the newest callback from createLinkageCallback so that a later request can cancel it
     * before it completes.
     */
    protected FailureInterceptor<Object> refreshCallback;

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The row position indexes the adapter's data, and convertToAlarmMessages keeps that
        // order, so the same index picks the matching alarm record.
        playLinkageRecord(this.adapter.getData(), i);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
    }

    @Override
    public void onChildClick(int i) {
        // The child index is an adapter position; the item at that position is looked up by its
        // channel in openChannel.
        openChannel(this.adapter.getItem(i));
    }

    /**
     * Creates the device handler once and returns it on later calls. A message with what == 1
     * carries a BasicDeviceInfo in obj; any other what clears deviceInfo. In both cases the
     * linkage list is requested next, so the list still loads when the device is unknown.
     */
    protected ReportingHandler getDeviceHandler() {

        if (this.deviceHandler != null) {

            return this.deviceHandler;
        }
        this.deviceHandler = new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {

                // A reply can arrive after the activity is destroyed; the early return skips all
                // UI work in that case.
                if (NBIoTLinkageMessageActivity.this.isDestroyed()) {

                    return;
                }
                // Ends the loading started by requestDeviceInfo. On a cache hit no loading was
                // shown, but the call is still made.
                NBIoTLinkageMessageActivity.this.dismissLoading();
                if (msg.what == 1) {

                    NBIoTLinkageMessageActivity.this.deviceInfo = (BasicDeviceInfo) msg.obj;
                } else {

                    NBIoTLinkageMessageActivity.this.deviceInfo = null;
                }
                // The ignore label is only ever made visible here, when a device is known; this
                // path never hides it.
                if (NBIoTLinkageMessageActivity.this.deviceInfo != null) {

                    NBIoTLinkageMessageActivity.this.setIgnoreVisible(true);
                }
                NBIoTLinkageMessageActivity.this.requestMessageDetail();
            }
        };

        return this.deviceHandler;
    }


    /**
     * The fetched result goes to the same handler as a cache hit, so both paths end in
     * requestMessageDetail.
     */
    protected void requestDeviceInfo(String Id) {

        showLoading();
        AccountChecker.getInstance().fetchDevice(Id, getDeviceHandler());
    }


    @Override
    public int getRootLayoutId() {

        return R.layout.message_module_activity_msg_alarm_peripheral;
    }

    protected void initListView() {

        ListViewFit listViewFit = (ListViewFit) findViewById(R.id.linkage_camera_list);
        this.linkageListView = listViewFit;
        // Scrolling the enclosing scroll view to the origin keeps the tip area at the top when the
        // list view is laid out.
        listViewFit.setOnItemClickListener(this);
        ((ScrollView) findViewById(R.id.linkage_scrollview)).smoothScrollTo(0, 0);
    }


    @Override
    protected void initData() {

        // The extra must be a UniAlarmMessageInfo; if it is missing, messageInfo becomes null.
        this.messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
    }


    @Override
    public void onTitleButtonClick(int ID) {

        // Only title button 0 (the back icon) closes the screen; every other id is ignored.
        if (ID != 0) {

            return;
        }
        finishActivity();
    }

    protected void initTitle() {

        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.setTitleResources(R.drawable.mobile_common_title_back, 0, R.string.message_alarm_linkage_camera);
        commonTitle.setOnTitleClickListener(this);
        UniAlarmMessageInfo uniAlarmMessageInfo = this.messageInfo;
        commonTitle.setTitleTextCenter(uniAlarmMessageInfo == null ? "" : uniAlarmMessageInfo.getName());
    }

    /**
     * initTipViews reads deviceInfo for the icon. On first creation deviceInfo is still null, so
     * the default icon is used; after onNewIntent the previous alarm's device decides the icon.
     */
    protected void initViews() {
        initTitle();
        initTipViews();
        initLoadService();
        initListView();
    }


    @Override
    protected void onResume() {

        // The null check covers resuming before any list has been shown.
        LinkageMessageAdapter listAdapter = this.adapter;
        if (listAdapter != null) {

            listAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, or initData would read the old alarm. The cached
        // handlers and callbacks are reused, not rebuilt.
        setIntent(intent);
        initData();
        initViews();
        loadAlarmDevice();
    }

    protected void initTipViews() {

        this.tipLayout = (LinearLayout) findViewById(R.id.message_tip_normal);
        TextView textView = (TextView) findViewById(R.id.message_title_tv);
        TextView textView2 = (TextView) findViewById(R.id.message_time_tv);
        ImageView imageView = (ImageView) findViewById(R.id.icon_view);
        this.ignoreTv = (TextView) findViewById(R.id.ignore_tv);
        textView.setText(getTitleText());
        textView2.setText(getTimeText());
        this.ignoreTv.setOnClickListener(this);
        imageView.setBackgroundResource(getDefaultIconRes());
    }

    /**
     * A cached device is posted to the device handler as message 1, which is the same message
     * shape as a successful fetch, so both cases share one path.
     */
    public void loadAlarmDevice() {

        if (this.messageInfo == null) {

            return;
        }

        BasicDeviceInfo device = BasicInfoCacheManager.INSTANCE.getBasicDevice(this.messageInfo.getProductId(), this.messageInfo.getDeviceId());
        if (device != null) {

            getDeviceHandler().obtainMessage(1, device).sendToTarget();
        } else {

            requestDeviceInfo(this.messageInfo.getDeviceId());
        }
    }

    protected void requestMessageDetail() {
        if (this.messageInfo == null) {
            return;
        }
        showLoading();
        // The query uses the alarm's product id, device id and message id, and its result goes to
        // the cached list callback.
        AlarmMessageModel.getInstance().queryLinkageMessages(this.messageInfo.getProductId(), this.messageInfo.getDeviceId(), "-1", this.messageInfo.getId(), createListCallback());
    }



    /**
     * Creates the list callback once and reuses it. On failure it ends loading, shows the empty
     * view, shows a toast mapped from the response code, and then defers to the parent. On success
     * a non-null list goes on to queryDeviceStatus; a null list stops here.
     */
    protected FailureInterceptor<List<UniLinkageMessageInfo>> createListCallback() {
        FailureInterceptor<List<UniLinkageMessageInfo>> failureInterceptor = this.linkageListCallback;
        if (failureInterceptor != null) {
            return failureInterceptor;
        }
        this.linkageListCallback = new FailureInterceptor<List<UniLinkageMessageInfo>>() {
            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                NBIoTLinkageMessageActivity.this.dismissLoading();
                NBIoTLinkageMessageActivity.this.showEmptyState();
                NBIoTLinkageMessageActivity.this.showToast(ErrorMessages.fromCode(httpResponse.code()));
                return super.onFailure(httpResponse);
            }

            @Override
            public void onSuccess(HttpResponse<List<UniLinkageMessageInfo>> httpResponse) {
                super.onSuccess(httpResponse);
                List<UniLinkageMessageInfo> data = httpResponse.data();
                if (data != null) {
                    NBIoTLinkageMessageActivity.this.queryDeviceStatus(data);
                }
            }
        };
        return this.linkageListCallback;
    }

    public void showEmptyState() {
        // A null list makes the convertor choose LinkageVideoEmptyCallback.
        this.loadService.showWithConvertor(null);
    }

    /**
     * The convertor first picks empty or content from the list, then a fresh adapter with this
     * activity as its child-click listener replaces the old one.
     */
    public void showLinkageList(List<UniLinkageMessageInfo> list) {
        this.loadService.showWithConvertor(list);
        LinkageMessageAdapter newAdapter = new LinkageMessageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, list, this, this);
        this.adapter = newAdapter;
        this.linkageListView.setAdapter(newAdapter);
        this.adapter.notifyDataSetChanged();
    }



    /**
     * The convertor maps a list to a view: null or an empty list shows LinkageVideoEmptyCallback,
     * while a list of three items shows SuccessCallback. SuccessCallback is also the view shown at
     * registration.
     */
    private void initLoadService() {
        this.contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        this.loadService = new LoadSir.LoadSirBuilder().addCallback(new LinkageVideoEmptyCallback()).setDefaultCallback(SuccessCallback.class).build().register(this.contentLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {
            }
        }, new Convertor<List<UniLinkageMessageInfo>>() {
            @Override
            public Class<? extends Callback> map(List<UniLinkageMessageInfo> list) {
                return (list == null || list.isEmpty()) ? LinkageVideoEmptyCallback.class : SuccessCallback.class;
            }
        });
    }

    /**
     * Collects one device id per linkage item, in list order and with duplicates kept, and passes
     * them to MessageProvider. The list itself is shown only when the callback from
     * createLinkageCallback completes.
     */
    private void queryDeviceStatus(final List<UniLinkageMessageInfo> list) {
        ArrayList arrayList = new ArrayList();
        for (UniLinkageMessageInfo uniLinkageMessageInfo : list) {
            arrayList.add(uniLinkageMessageInfo.getDeviceId());
        }
        showLoading();
        MessageProvider.get().deleteUserMessages(arrayList, createLinkageCallback(list));
    }

    /**
     * Changes the passed object in place. When isMultiDevice reports true the existing name is
     * kept; otherwise it becomes the cached device name, or "" if the device is not cached.
     */
    private UniAlarmMessageInfo fillDeviceName(UniAlarmMessageInfo uniAlarmMessageInfo) {
        BasicDeviceInfo device = BasicInfoCacheManager.INSTANCE.getBasicDevice(uniAlarmMessageInfo.getProductId(), uniAlarmMessageInfo.getDeviceId());
        String name = device != null ? device.getName() : "";
        uniAlarmMessageInfo.setName(BasicDeviceInfoExtKt.isMultiDevice(device) ? uniAlarmMessageInfo.getName() : name);
        return uniAlarmMessageInfo;
    }


    // Cancels a still pending callback before creating a new one
    private FailureInterceptor<Object> createLinkageCallback(final List<UniLinkageMessageInfo> list) {
        CancellableCallback pendingTask = this.refreshCallback;
        if (pendingTask != null) {
            pendingTask.cancel();
            this.refreshCallback = null;
        }
        // The callback keeps the list it was built for; onComplete skips all work if the activity
        // was destroyed, and otherwise ends loading and shows that list.
        MessageFailureInterceptor<Object> messageFailureInterceptor = new MessageFailureInterceptor<Object>() {
            @Override
            public void onComplete(Object obj) {
                super.onComplete(obj);
                if (NBIoTLinkageMessageActivity.this.isDestroyed()) {
                    return;
                }
                NBIoTLinkageMessageActivity.this.dismissLoading();
                NBIoTLinkageMessageActivity.this.showLinkageList(list);
            }
        };
        this.refreshCallback = messageFailureInterceptor;
        return messageFailureInterceptor;
    }

    public String getTitleText() {

        // The title text is built from the application context and the alarm; messageInfo may be
        // null here.
        return MessageTitleHelper.getTitle(AppContextHolder.getContext(), this.messageInfo);
    }

    public String getTimeText() {

        UniAlarmMessageInfo uniAlarmMessageInfo = this.messageInfo;
        if (uniAlarmMessageInfo == null) {

            return "";
        }
        // The pattern gives a two-digit year, followed by the time to the second.
        return DateUtils.format(uniAlarmMessageInfo.getTime(), "yy/MM/dd HH:mm:ss");
    }

    public int getDefaultIconRes() {

        int i = R.drawable.message_module_common_defaultcover_square_small;
        // NB devices get the wd1 icon; a null or non-NB device gets the square default cover.
        return BasicDeviceInfoExtKt.isNB(this.deviceInfo) ? R.drawable.message_module_home_icon_wd1 : i;
    }


    /**
     * Returns without doing anything until the device handler has set deviceInfo.
     */
    public void ignoreMessage() {

        if (this.deviceInfo == null) {

            return;
        }
        showLoading();
    }

    public void setIgnoreVisible(boolean z) {

        // ignoreTv is null until initTipViews runs, so calls made earlier do nothing.
        View view = this.ignoreTv;
        if (view != null) {

            view.setVisibility(z ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Converts the whole list so that it can be passed to startRecordPlay together with the chosen
     * item. The channel check uses childId, which holds the linkage item's channelId; if no
     * channel is cached, a device-deleted toast is shown instead.
     */
    public void playLinkageRecord(List<UniLinkageMessageInfo> list, int i) {

        ArrayList<UniAlarmMessageInfo> convertToAlarmMessages = convertToAlarmMessages(list);
        UniAlarmMessageInfo item = convertToAlarmMessages.get(i);
        if (BasicInfoCacheManager.INSTANCE.getBasicChannel(item.getProductId(), item.getDeviceId(), item.getChildId()) != null) {

            UniAlarmMessageInfo uniAlarmMessageInfo = fillDeviceName(item);
            startRecordPlay(convertToAlarmMessages, uniAlarmMessageInfo);
            return;
        }
        showToast(R.string.mobile_common_bec_device_has_deleted);
    }

    protected void startRecordPlay(ArrayList<UniAlarmMessageInfo> arrayList, UniAlarmMessageInfo uniAlarmMessageInfo) {

        // The channel UUID is built from product, device and child id, and is passed with the
        // alarm to the record player on the top activity.
        String channelUUID = BasicDeviceHelper.Companion.getChannelUUID(uniAlarmMessageInfo.getProductId(), uniAlarmMessageInfo.getDeviceId(), uniAlarmMessageInfo.getChildId());

        RecordPlayApi.Companion.get().playMessageRecord(ActivityStack.getTopActivity(), channelUUID, uniAlarmMessageInfo, SingleRecordPlayType.messageRecordPlay);
    }

    /**
     * Looks up the item's channel in the cache. If it is found, its UUID goes to
     * openChannelPreview; otherwise a device-deleted toast is shown.
     */
    public void openChannel(UniLinkageMessageInfo uniLinkageMessageInfo) {

        if (BasicInfoCacheManager.INSTANCE.getBasicChannel(uniLinkageMessageInfo.getProductId(), uniLinkageMessageInfo.getDeviceId(), uniLinkageMessageInfo.getChannelId()) != null) {

            openChannelPreview(BasicDeviceHelper.Companion.getChannelUUID(uniLinkageMessageInfo.getProductId(), uniLinkageMessageInfo.getDeviceId(), uniLinkageMessageInfo.getChannelId()));
        } else {

            showToast(R.string.mobile_common_bec_device_has_deleted);
        }
    }

    protected void openChannelPreview(String str) {

        PlaybackNavigator mediaAggProvider = MediaProviders.factory.getMediaAggProvider();
        // Nothing happens when no media provider is registered.
        if (mediaAggProvider != null) {

            mediaAggProvider.closeChannel(str);
        }
    }

    /**
     * Returns one alarm record per linkage item, of the same size and order as the input. For the
     * name: if the device is cached with the name "Hall", that name is used; if the device is not
     * cached or its name is empty, the linkage item's own name is used.
     */
    public ArrayList<UniAlarmMessageInfo> convertToAlarmMessages(List<UniLinkageMessageInfo> list) {

        ArrayList<UniAlarmMessageInfo> arrayList = new ArrayList<>();
        for (UniLinkageMessageInfo uniLinkageMessageInfo : list) {

            UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
            uniAlarmMessageInfo.setProductId(uniLinkageMessageInfo.getProductId());
            uniAlarmMessageInfo.setDeviceId(uniLinkageMessageInfo.getDeviceId());
            uniAlarmMessageInfo.setChildId(uniLinkageMessageInfo.getChannelId());
            uniAlarmMessageInfo.setTime(uniLinkageMessageInfo.getTime());
            uniAlarmMessageInfo.setId(uniLinkageMessageInfo.getId());
            BasicDeviceInfo device = BasicInfoCacheManager.INSTANCE.getBasicDevice(uniLinkageMessageInfo.getProductId(), uniLinkageMessageInfo.getDeviceId());
            String name = device != null ? device.getName() : "";
            if (TextUtils.isEmpty(name)) {

                name = uniLinkageMessageInfo.getName();
            }
            uniAlarmMessageInfo.setName(name);
            uniAlarmMessageInfo.setToken(uniLinkageMessageInfo.getToken());
            uniAlarmMessageInfo.setPicurlArray(uniLinkageMessageInfo.getPicurlArray());
            arrayList.add(uniAlarmMessageInfo);
        }
        return arrayList;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // Only the ignore label is handled; trackViewOnClick runs for every click.
        if (view.getId() == R.id.ignore_tv) {

            ignoreMessage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // initData must run before initViews, because the title and tip texts read messageInfo.
        // The handlers and callbacks are created before loadAlarmDevice can use them.
        initData();
        createListCallback();
        createAlarmHandler();
        getDeviceHandler();
        initViews();
        loadAlarmDevice();
    }





    /**
     * Creates the alarm handler once and reuses it. Message 1 only ends loading. For any other
     * message, arg1 11 or 12 shows ErrorMessages.fromCode(arg1), and any other code, such as 5,
     * shows the generic turn-off-failed string.
     */
    protected ReportingHandler createAlarmHandler() {

        ReportingHandler handler = this.alarmHandler;
        if (handler != null) {

            return handler;
        }
        this.alarmHandler = new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {

                if (NBIoTLinkageMessageActivity.this.isDestroyed()) {

                    return;
                }
                NBIoTLinkageMessageActivity.this.dismissLoading();
                if (msg.what == 1) {

                    return;
                }
                int i = msg.arg1;
                if (i != 12 && i != 11) {

                    NBIoTLinkageMessageActivity.this.showToast(R.string.message_linkage_turinoffalarmaudiofailed);
                } else {

                    NBIoTLinkageMessageActivity.this.showToast(ErrorMessages.fromCode(i));
                }
            }
        };
        return this.alarmHandler;
    }

    /**
     * Closing goes through this protected hook, which the title back button calls.
     */
    protected void finishActivity() {

        finish();
    }
}
