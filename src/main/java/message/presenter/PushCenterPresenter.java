/*
 * Builds the message center's list of latest alarm messages, one entry per device channel, and
 * handles opening, clearing and deleting those entries. A refresh queries devices in batches of
 * ten: startStepQuery builds the next batch from curIndex, and QueryByStepHandler's update,
 * queryContinue and queryEnd callbacks cache each result and drive the next batch until every
 * device is covered. Results go to the repository and LocalMessageCache on background tasks, are
 * read back, filtered by the selected family in deliverMessages and shown by the view.
 * refreshChannels creates a latch that hideChannelLoading and queryEnd count down, and a separate
 * thread waits on it before hiding the loading state.
 */
package message.presenter;

import app.alarm2.AlarmMessageHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.MBSApplication;
import common.MainThreadRunner;

import app.message.provider.LocalMessageCache;

import app.http.MessageFailureInterceptor;

import com.lc.base.BasePresenter2;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.btl.lf.thread.TaskCallback;
import com.lc.device.cache.DeviceLitesMemoryCache;
import com.lc.device.constants.DeviceCatalog;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.model.DeviceLite;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.SingleRefreshOriginType;
import com.lc.lib.event.DeviceType;
import com.lc.lib.helper.FamilyRolePermission;
import com.lc.message.bean.UnReadMessage;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniPushCenterMessageInfo;
import com.lc.message.model.param.AlarmMessageParams;
import com.lc.message.model.param.MessageTrackReport;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;

import app.message.view.ChannelLatestView;
import app.message.view.PushCenterView;

import storage.JsonUtils;
import task.TaskRunner;

import messagedb.MessageDatabase;

import errors.ErrorMessages;

import events.EditModeExitEvent;

import family.FamilyInfo;

import helper.MessageTracker;

import app.message.MessageKeys;

import messaging.api.MessageApiImpl;

import mvp.BaseCallback;

import query.StepQueryHandler;

import reporting.EventReporter;

import repository.MessageRepository;

import app.host.AccountChecker;
import app.host.AccountManager;
import app.host.AnalyticsReporter;
import app.host.UserSession;

import app.message.api.MessageStore;

import dateutil.DateUtils;

import toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 信息中心告警及系统消息等列表
 */
@SuppressLint("HandlerLeak")
public class PushCenterPresenter extends BasePresenter2<PushCenterView> implements ChannelLatestView {

    /**
     * Index into the device list where the next batch starts; buildAlarmMessageParams advances it
     * and queryEnd resets it to 0, so a value of 0 marks the first batch of a refresh.
     */
    int curIndex = 0;
    /**
     * Number of batches built in the current step query; it is passed to reportAlarmMessages and
     * used as the track-report cache key, and queryEnd resets it.
     */
    int requestCount = 0;
    private MessageStore messageRepository;
    /**
     * Timing report for one refresh, created in loadMoreChannels; update() uses it without a null
     * check, so it must exist before the step query delivers results.
     */
    private MessageTrackReport trackReport;
    /**
     * Handler of the step query in progress; startStepQuery cancels and replaces it before each
     * batch.
     */
    private QueryByStepHandler queryHandler;
    /**
     * Set only by refreshChannels and counted down by hideChannelLoading and queryEnd; the waiting
     * thread nulls it when done, and both count-down sites skip a null latch.
     */
    private CountDownLatch latch;

    /**
     * Keys in the format "productId$deviceId$childId$childTypeOrdinal" for every device, channel
     * and AP of the current batch; update drops keys whose messages came back, and the background
     * tasks pass what is left to markChannelsRead.
     */
    List<String> pendingKeys = new ArrayList<>();

    public PushCenterPresenter(PushCenterView view) {
        super(view);
        messageRepository = new MessageRepository();
    }

    /**
     * Builds request params for up to ten devices starting at curIndex and refills pendingKeys for
     * them. Example with 23 devices and curIndex 20: maxIndex is min(30, 23) = 23, three params
     * are built, curIndex becomes 23 and requestCount goes up by one. A null list returns an empty
     * list with pendingKeys cleared and neither counter changed.
     */
    private List<AlarmMessageParams> buildAlarmMessageParams(List<DeviceLite> devices) {
        MessageKeys.messageModule.log("QueryByStepHandler start getLatestMsgParamsList " + "mCurIndex" + curIndex + "  mRequestCount:" + requestCount);
        pendingKeys.clear();
        List<AlarmMessageParams> params = new ArrayList<>();
        if (devices == null) {
            return params;
        }
        int totalCount = devices.size();
        final int MAX_REQUEST_COUNT = 10;
        int maxIndex = Math.min(curIndex + MAX_REQUEST_COUNT, totalCount);
        for (int i = curIndex; i < maxIndex; i++) {
            DeviceLite device = devices.get(i);
            AlarmMessageParams msgParams = new AlarmMessageParams();
            // A null entry still adds a params object with no fields set, so the list keeps one
            // entry per device index.
            if (device != null) {
                msgParams.setProductId(device.getProductId());
                msgParams.setDeviceId(device.getDeviceId());
                msgParams.setApIds(device.getApIdList());
                msgParams.setChannelIds(device.getChannelIdList());
                // Marked Bluetooth only when the catalog is non-empty and equals the BluetoothLock
                // catalog name.
                msgParams.setBluetooth(!TextUtils.isEmpty(device.getCatalog()) && device.getCatalog().equals(DeviceCatalog.BluetoothLock.name()));
            }
            params.add(msgParams);
            collectPendingKeys(msgParams);
        }
        // The next batch continues from here, and isNeedContinue compares this value with the
        // device count.
        curIndex = maxIndex;
        requestCount++;
        MessageKeys.messageModule.log("QueryByStepHandler end getLatestMsgParamsList " + "mCurIndex" + curIndex + "  mRequestCount:" + requestCount);
        return params;
    }

    /**
     * On a background task, reads the latest messages from LocalMessageCache, passes the pending
     * keys to markChannelsRead, saves the list to the repository, then shows it through
     * deliverMessages; a null response or null data leaves the view unchanged.
     */
    private void loadLocalAlarmMessages() {
        TaskRunner.runAsync("getLocalAlarmMessageAsync", new TaskCallback<List<UniChannelLatestMessageInfo>>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                return super.onFailure(response);

            }

            @Override
            public void onSuccess(HttpResponse<List<UniChannelLatestMessageInfo>> response) {
                super.onSuccess(response);
                if (response == null || response.data() == null) {
                    return;
                }
                deliverMessages(response.data());
            }

            @Override
            public HttpResponse<List<UniChannelLatestMessageInfo>> onBackground() throws Exception {
                List<UniChannelLatestMessageInfo> result = LocalMessageCache.INSTANCE.getLatestMessages(true);
                messageRepository.markChannelsRead(pendingKeys);
                messageRepository.saveChannelMessages(result);
                return HttpErrors.success(result);
            }
        });
    }

    /**
     * A box device whose child id is anything other than "0" is tagged with the BoxChild AP type
     * before the alarm screen opens. The channel is then cleared by uuid and an unread-change
     * event is posted. The child id must be non-null when the device is a box, because equals is
     * called on it.
     */
    private void handleLatestAlarmMessage(UniChannelLatestMessageInfo channelInfo, BasicDeviceInfo deviceInfo) {

        if (deviceInfo != null && DeviceType.BOX.name().equalsIgnoreCase(deviceInfo.getCatalog()) && !channelInfo.getChildId().equals("0")) {
            channelInfo.setApType(UniChannelLatestMessageInfo.ChildType.BoxChild.name());
        }

        startAlarmMessageActivity(channelInfo);
        messageRepository.clearChannel(channelInfo.getUuid());
        postUnreadChangeEvent();
    }


    /**
     * Runs on its own thread and blocks until both counts arrive or 20 seconds pass, then hides
     * the loading state on the UI thread if an activity is still attached. An interrupt skips the
     * hiding. The finally block clears the latch so later count-downs are ignored.
     */
    private void waitForQueryCompletion() {
        try {
            latch.await(20L, TimeUnit.SECONDS);
            final Activity activity = getView().getActivity();
            if (activity != null) {
                activity.runOnUiThread(new HideLoadingRunnable(this));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            latch = null;
        }
    }


    /**
     * Passes the list to the view, filtered by the selected family. A null or empty list, no
     * selected family, the "message_family_all" choice, or disabled families all pass the list
     * unchanged.
     */
    private void deliverMessages(List<UniChannelLatestMessageInfo> messages) {
        if (messages != null && messages.size() > 0) {
            for (UniChannelLatestMessageInfo info : messages) {
                MessageKeys.messageModule.log("device " + info.getName() + " unreadCount: " + info.getUnReadCount());
            }

            String selectFamilyId;
            // With no selected family the all-families marker is used, so no filtering happens.
            FamilyInfo selectFamilyInfo = MessageTracker.getSelectedFamily();
            if (selectFamilyInfo != null) {
                selectFamilyId = selectFamilyInfo.getFamilyId();
            } else {
                selectFamilyId = "message_family_all";
            }

            // 按当前选中的家庭过滤消息
            if (!TextUtils.equals("message_family_all", selectFamilyId) && !UserSession.getInstance().isFamilyDisabled()) {
                List<UniChannelLatestMessageInfo> result = new ArrayList<>();
                for (UniChannelLatestMessageInfo info : messages) {
                    String familyId = info.getFamilyId();
                    // Example with family F1 selected: entries for F1 are kept, F2 is dropped, and
                    // entries without a family id are kept only if FamilyRolePermission grants the
                    // selected family permission.
                    if (TextUtils.isEmpty(familyId)) {
                        if (!FamilyRolePermission.hasPermission(selectFamilyInfo)) {
                            continue;
                        } else {
                            result.add(info);
                        }
                    } else {
                        if (TextUtils.equals(familyId, selectFamilyId)) {
                            result.add(info);
                        }
                    }
                }
                getView().showLatestMessages(result);
            } else {
                getView().showLatestMessages(messages);
            }
        } else {
            getView().showLatestMessages(messages);
        }

    }

    /**
     * On a background task, passes the remaining pending keys to markChannelsRead, saves the given
     * batch, reads back every stored channel message and delivers it. queryEnd passes an empty
     * list, so only the marking and the reload take effect.
     */
    private void refreshMemoryCache(final List<UniChannelLatestMessageInfo> messages) {
        TaskRunner.runAsync("refreshMemoryCacheAlarmMessageAsync", new TaskCallback<List<UniChannelLatestMessageInfo>>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<List<UniChannelLatestMessageInfo>> response) {
                super.onSuccess(response);
                if (response == null || response.data() == null) {
                    return;
                }

                deliverMessages(response.data());
            }

            @Override
            public HttpResponse<List<UniChannelLatestMessageInfo>> onBackground() throws Exception {
                messageRepository.markChannelsRead(pendingKeys);
                messageRepository.saveChannelMessages(messages);
                List<UniChannelLatestMessageInfo> result = messageRepository.getChannelMessages(true, true);
                return HttpErrors.success(result);
            }
        });
    }

    /**
     * The first batch of a refresh replaces the cached list, and later batches are appended and
     * persisted with saveLocalList; the replace path returns before saveLocalList.
     */
    private void saveMessagesToCache(List<UniChannelLatestMessageInfo> messages, boolean isFirstQuery) {
        if (isFirstQuery) {
            LocalMessageCache.INSTANCE.replaceLatestMessages(messages);
            return;
        }

        LocalMessageCache.INSTANCE.addLatestMessages(messages);
        LocalMessageCache.INSTANCE.saveLocalList();
    }

    private void postUnreadChangeEvent() {
        EventBus.getDefault().post(new EditModeExitEvent("event_message_unread_change"));
    }

    //添加本地消息信息
    private void addDeviceAlarmMessage(final String messageInfo) {
        TaskRunner.runAsync("addDeviceAlarmMessageAsync", new TaskCallback<List<UniChannelLatestMessageInfo>>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<List<UniChannelLatestMessageInfo>> response) {
                super.onSuccess(response);
                if (response != null && response.data() != null) {
                    deliverMessages(response.data());
                }
            }

            @Override
            public HttpResponse<List<UniChannelLatestMessageInfo>> onBackground() throws Exception {
                final UniAlarmMessageInfo alarmMessageInfo = JsonUtils.fromJson(messageInfo, UniAlarmMessageInfo.class);
                if (alarmMessageInfo == null) {
                    return HttpErrors.failure(-1, "");
                }

                // An AP message needs both a non-empty child id and the child type "ap".
                boolean isAP = !TextUtils.isEmpty(alarmMessageInfo.getChildId()) && TextUtils.equals("ap", alarmMessageInfo.getChildType());
                // Same key format as collectPendingKeys; for product "P", device "D", child "3" on
                // an AP this gives "P$D$3$" followed by the Ap ordinal.
                String uniKey = alarmMessageInfo.getProductId() + "$" + alarmMessageInfo.getDeviceId() + "$" + alarmMessageInfo.getChildId() + "$" + (isAP ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
                UniChannelLatestMessageInfo channelInfo = new UniChannelLatestMessageInfo();
                channelInfo.setProductId(alarmMessageInfo.getProductId());
                channelInfo.setDeviceId(alarmMessageInfo.getDeviceId());
                channelInfo.setAlarmMessageType(alarmMessageInfo.getAlarmMessageType());
                channelInfo.setChildId(alarmMessageInfo.getChildId());
                channelInfo.setHasLinkage(alarmMessageInfo.hasLinkage());
                channelInfo.setId(alarmMessageInfo.getId());
                channelInfo.setToken(alarmMessageInfo.getToken());
                channelInfo.setRemark(alarmMessageInfo.getRemark());
                // The child type is Ap for AP messages, otherwise Bluetooth if AlarmMessageHelper
                // says so, otherwise Channel.
                channelInfo.setChildType(isAP ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : (AlarmMessageHelper.isBluetoothMessage(alarmMessageInfo) ? UniChannelLatestMessageInfo.ChildType.Bluetooth : UniChannelLatestMessageInfo.ChildType.Channel).ordinal());
                channelInfo.setThumbUrl(alarmMessageInfo.getThumbUrl());
                if (isAP) {
                    String channelId_delete = AccountChecker.getInstance().getApType(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
                    channelInfo.setApType(channelId_delete);
                }
                channelInfo.setTitle(alarmMessageInfo.getTitle());
                channelInfo.setName(alarmMessageInfo.getName());
                channelInfo.setTime(alarmMessageInfo.getTime());
                channelInfo.setTimeStr(DateUtils.format(alarmMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss"));

                // The family id is copied only when it matches one of the account's families and
                // families are enabled; otherwise it stays unset and deliverMessages handles the
                // record as having no family. The family list must be non-null here.
                List<FamilyInfo> familyInfos = AccountManager.getInstance().getFamilyList();
                if (familyInfos.size() > 0) {
                    for (FamilyInfo familyInfo : familyInfos) {
                        if (TextUtils.equals(familyInfo.getFamilyId(), alarmMessageInfo.getFamilyId())) {
                            if (!UserSession.getInstance().isFamilyDisabled()) {
                                channelInfo.setFamilyId(alarmMessageInfo.getFamilyId());
                            }
                            break;
                        }
                    }
                }

                List<UniChannelLatestMessageInfo> list = new ArrayList<>();
                list.add(channelInfo);

                messageRepository.saveChannelMessages(list);
                messageRepository.setChannelUnread(uniKey, -1);
                List<UniChannelLatestMessageInfo> result = messageRepository.getChannelMessages(true, true);
                return HttpErrors.success(result);
            }
        });
    }

    /**
     * Opens the alarm message screen for one channel. The child id comes from resolveChildId and
     * the current time is passed as the message time. The view must have an attached activity,
     * because it is used both to build the intent and to start it.
     */
    private void startAlarmMessageActivity(UniChannelLatestMessageInfo info) {
        Intent alarmMessageIntent = new Intent();
        alarmMessageIntent.setClass(getView().getActivity(), AlarmMessageActivity.class);
        alarmMessageIntent.putExtra(AlarmMessageFragment.KEY_CHILD_ID, resolveChildId(info));
        alarmMessageIntent.putExtra(AlarmMessageFragment.KEY_DEVICE_ID, info.getDeviceId());
        alarmMessageIntent.putExtra(AlarmMessageFragment.KEY_PRODUCT_ID, info.getProductId());
        alarmMessageIntent.putExtra("CHANNEL_NAME", info.getName());
        alarmMessageIntent.putExtra("deviceType", info.getApType());
        alarmMessageIntent.putExtra("MESSAGE_TIME", System.currentTimeMillis());
        getView().getActivity().startActivity(alarmMessageIntent);

    }

    //收集本次请求涉及的设备、通道及配件键值
    private void collectPendingKeys(AlarmMessageParams msgParams) {
        List<String> channelIds = msgParams.getChannelIdList();
        List<String> apIds = msgParams.getApIdList();
        String deviceKey = msgParams.getProductId() + "$" + msgParams.getDeviceId() + "$-1$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
        pendingKeys.add(deviceKey);

        for (int i = 0; i < channelIds.size(); i++) {
            String key = msgParams.getProductId() + "$" + msgParams.getDeviceId() + "$" + channelIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingKeys.add(key);
        }

        for (int j = 0; j < apIds.size(); j++) {
            String key = msgParams.getProductId() + "$" + msgParams.getDeviceId() + "$" + apIds.get(j) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
            pendingKeys.add(key);
        }
    }

    // 手动更新一次数据源
    void startStepQuery() {
        if (queryHandler != null) {
            queryHandler.cancel();
            queryHandler = null;
        }

        // isFirstQuery is true only when curIndex is 0, which makes the first batch replace the
        // local cache instead of appending to it.
        queryHandler = new QueryByStepHandler(getView(), curIndex == 0);

        List<DeviceLite> deviceLites = DeviceLitesMemoryCache.INSTANCE.getDeviceLites(-1L);
        queryHandler.setDevices(deviceLites);

        MessageKeys.messageModule.log("getLastChannelAlarmMessage" + (deviceLites == null ? 0 : deviceLites.size()));
        MessageKeys.messageModule.log("QueryByStepHandler start getLastChannelAlarmMessage " + " mRequestCount:" + requestCount);

        // buildAlarmMessageParams is evaluated before requestCount is read, so the first batch
        // reports a count of 1. The family flag is the negation of the disabled setting.
        messageRepository.reportAlarmMessages(buildAlarmMessageParams(deviceLites), !UserSession.getInstance().isFamilyDisabled(), queryHandler, trackReport, requestCount);
    }

    /**
     * BLE alarms open directly and clear their channel. Other messages need cached basic device
     * info, and a device that is not cached is refreshed first by refreshDeviceAndOpen.
     */
    @Override
	public void addChannelMessage(UniChannelLatestMessageInfo channelInfo) {

        if (channelInfo.getMsgType() == UniMessageInfo.MsgType.BleAlarmMessage) {//手机蓝牙告警
            startAlarmMessageActivity(channelInfo);
            messageRepository.clearChannel(channelInfo.getUuid());
            return;
        }

        BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(channelInfo.getProductId(), channelInfo.getDeviceId());
        if (deviceInfo != null) {
            handleLatestAlarmMessage(channelInfo, deviceInfo);
        } else {
            refreshDeviceAndOpen(channelInfo);
        }
    }

    @Override
	public void clearChannels() {
        if (!UserSession.getInstance().isAlarmMessageEnabled()) {
            return;
        }

        loadLocalAlarmMessages();
    }

    //清除单条
    @Override
	public void updateChannelMessage(final UniChannelLatestMessageInfo channelInfo, final int position) {
        MessageKeys.messageModule.log("deleteAlarmMessage - getMsgType: " + channelInfo.getMsgType());

        if (channelInfo.getMsgType() == UniMessageInfo.MsgType.BleAlarmMessage) {
            messageRepository.deleteMessages(channelInfo.getDeviceId(), new ArrayList<>(), new MessageFailureInterceptor<Boolean>() {
                @Override
                public void onAfterCall() {
                    super.onAfterCall();
                    dismissLoading2();
                }

                @Override
                public void onBeforeCall() {
                    super.onBeforeCall();
                    showLoading2();
                }

                @Override
                public boolean onFailure(HttpResponse response) {
                    getView().showToast(R.string.message_message_deletefailed);
                    return super.onFailure(response);
                }

                @Override
                public void onSuccess(HttpResponse<Boolean> response) {
                    super.onSuccess(response);

                    List<UniChannelLatestMessageInfo> latestMessages = getView().getLatestMessages();
                    if (latestMessages != null && latestMessages.size() > 0) {
                        // The entry is looked up by position and then removed by object, so remove
                        // drops the first element equal to it.
                        UniChannelLatestMessageInfo remove = latestMessages.get(position);
                        latestMessages.remove(remove);
                        messageRepository.updateChannelMessage(remove);
                    }
                    postUnreadChangeEvent();
                    deliverMessages(latestMessages);
                    getView().showToast(R.string.common_delete_success);
                }
            });
            return;
        }

        messageRepository.updateMessageStatus(channelInfo.getChildType(), channelInfo.getProductId(), channelInfo.getDeviceId(), channelInfo.getChildId(), new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                dismissLoading2();
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                showLoading2();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                getView().showToast(R.string.message_message_deletefailed);
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                // Only a TRUE result counts as deleted; false or null shows the failure toast.
                if (Boolean.TRUE.equals(response.data())) {
                    List<UniChannelLatestMessageInfo> latestMessages = getView().getLatestMessages();
                    if (latestMessages != null && latestMessages.size() > 0) {
                        UniChannelLatestMessageInfo remove = latestMessages.get(position);
                        latestMessages.remove(remove);
                        messageRepository.updateChannelMessage(remove);
                    }
                    postUnreadChangeEvent();
                    deliverMessages(latestMessages);
                    getView().showToast(R.string.common_delete_success);
                } else {
                    getView().showToast(R.string.message_message_deletefailed);
                }
            }
        });
    }


    /**
     * An empty or "-1" child id becomes "0" when the device is cached and has at least one
     * channel; otherwise the child id is returned unchanged, even if it is empty or "-1".
     */
    private String resolveChildId(UniChannelLatestMessageInfo info) {
        String childId = info.getChildId();
        if (TextUtils.isEmpty(childId) || TextUtils.equals(childId, "-1")) {
            if (!TextUtils.isEmpty(info.getProductId())) {
                BasicDeviceInfo basicInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(info.getProductId(), info.getDeviceId());
                if (basicInfo != null && !basicInfo.getChannelList().isEmpty()) {
                    return "0";
                }
            }
        }
        return childId;
    }

    /**
     * Refreshes the device with loading shown, then reads the cache again and opens the alarm
     * screen. If the device is still missing, deviceInfo is null and the box tagging is skipped.
     * On failure a device-deleted toast is shown. The single-device refresh request is sent right
     * away, independent of the callback.
     */
    private void refreshDeviceAndOpen(final UniChannelLatestMessageInfo channelInfo) {
        showLoading2();
        AnalyticsReporter.getDeviceService().refreshDevice(channelInfo.getProductId(), channelInfo.getDeviceId(), new Callback<Object>() {
            @Override
            public void onFail(String errorId, String message) {
                dismissLoading2();
                getView().showToast(R.string.mobile_common_bec_device_has_deleted);
            }

            @Override
            public void onSuccess(Object o) {
                dismissLoading2();
                BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(channelInfo.getProductId(), channelInfo.getDeviceId());
                handleLatestAlarmMessage(channelInfo, deviceInfo);
            }
        });
        AnalyticsReporter.getRefreshService().refreshSingle(SingleRefreshOriginType.AbnormalEmpty.name(), channelInfo.getProductId(), channelInfo.getDeviceId());
    }

    @Override
	public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages() {
        HashMap<String, UniPushCenterMessageInfo> map = new HashMap<>();
        Context context = MBSApplication.getAppContext();
        for (int i = 0; i < 5; i++) {
            UniPushCenterMessageInfo msg = new UniPushCenterMessageInfo();
            msg.setTime(0);
            switch (i) {
                case 0:
                    msg.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    msg.setTitle(context.getString(R.string.message_module_personal));
                    break;
                case 1:
                    msg.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    msg.setTitle(context.getString(R.string.message_module_system));
                    break;
                case 2:
                    msg.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    msg.setTitle(context.getString(R.string.message_message_videomsg));
                    break;
                case 3:
                    msg.mMsgType = UniMessageInfo.MsgType.SecurityMessage;
                    msg.setTitle(context.getString(R.string.message_security_report));
                    break;
                case 4:
                    msg.mMsgType = UniMessageInfo.MsgType.ActivityMessage;
                    msg.setTitle(context.getString(R.string.message_activity_news_title));
                    break;
                default:
                    break;
            }
            map.put(msg.mMsgType.name(), msg);
        }
        return map;
    }

    @Override
	public void removeChannel(String messageInfo) {
        if (messageInfo == null) {
            return;
        }
        try {
            addDeviceAlarmMessage(messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
	public void showChannelEmpty() {
        List<UniChannelLatestMessageInfo> messages = messageRepository.getChannelMessages(true, true);
        deliverMessages(messages);
    }

    @Override
	public void showChannelLoading() {
        messageRepository.setMessageEnabled(false);
        messageRepository.refresh();
        getView().hidePushLoading();
    }

    @Override
	public void hideChannelLoading() {
        messageRepository.loadPushCenterMessages(new MessageFailureInterceptor<HashMap<String, UniPushCenterMessageInfo>>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                getView().setPushRefreshing(false);
                if (latch != null) {
                    latch.countDown();
                }
            }

            @Override
            public void onSuccess(HttpResponse<HashMap<String, UniPushCenterMessageInfo>> response) {
                super.onSuccess(response);
                getView().showPushCenterMessages(response.data());
            }
        });
    }

    @Override
	public void refreshChannels() {
        getView().setPushLoadMore(true);
        // 推送中心消息请求与分步告警查询结束后各计数一次
        latch = new CountDownLatch(UserSession.getInstance().isAlarmMessageEnabled() ? 2 : 1);
        new Thread(() -> waitForQueryCompletion()).start();
        showChannelError();
        loadMoreChannels();
        hideChannelError();
        hideChannelLoading();
    }

    @Override
	public void loadMoreChannels() {
        trackReport = new MessageTrackReport();
        trackReport.setTimestamp(System.currentTimeMillis());
        trackReport.setType(0);
        trackReport.totalRequestStart();
    }

    @Override
	public void showChannelError() {
        messageRepository.loadUnreadMessages(new MessageFailureInterceptor<List<UnReadMessage>>() {

            @Override
            public void onSuccess(HttpResponse<List<UnReadMessage>> response) {
                super.onSuccess(response);

                if (response == null || response.data() == null) {
                    return;
                }

                List<UnReadMessage> list = response.data();

                AlarmMessageHelper.unregisterType(UniMessageInfo.MsgType.ActivityMessage);
                AlarmMessageHelper.unregisterType(UniMessageInfo.MsgType.UserPushMessage);
                AlarmMessageHelper.unregisterType(UniMessageInfo.MsgType.SystemMessage);

                for (UnReadMessage msg : list) {
                    if (UniMessageInfo.MsgType.ActivityMessage.name().equalsIgnoreCase(msg.msgType) && msg.unread > 0) {
                        AlarmMessageHelper.registerType(UniMessageInfo.MsgType.ActivityMessage);
                        continue;
                    }
                    if (UniMessageInfo.MsgType.UserPushMessage.name().equalsIgnoreCase(msg.msgType) && msg.unread > 0) {
                        AlarmMessageHelper.registerType(UniMessageInfo.MsgType.UserPushMessage);
                        continue;
                    }
                    if (UniMessageInfo.MsgType.SystemMessage.name().equalsIgnoreCase(msg.msgType) && msg.unread > 0) {
                        AlarmMessageHelper.registerType(UniMessageInfo.MsgType.SystemMessage);
                    }
                }

                getView().hidePushEmpty();
                EventBus.getDefault().post(new EditModeExitEvent("event_message_pushcenter_unread_change"));
            }
        });
    }

    @Override
	public synchronized void hideChannelError() {
        if (!UserSession.getInstance().isAlarmMessageEnabled()) {
            return;
        }

        startStepQuery();
    }

    @Override
	public void showChannelMessages(final String channelId, List<UniChannelLatestMessageInfo> data) {
        TaskRunner.runAsync("clearAllMsgReadCount", new TaskCallback<List<UniChannelLatestMessageInfo>>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                dismissLoading2();
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                showLoading2();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                if (getContext() != null) {
                    getView().showToast(getContext().getString(R.string.mobile_common_fail));
                }
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<List<UniChannelLatestMessageInfo>> response) {
                super.onSuccess(response);
                deliverMessages(response.data());
                postUnreadChangeEvent();
                if (getContext() != null) {
                    getView().showToast(getContext().getString(R.string.mobile_common_success));
                }
            }

            @Override
            public HttpResponse<List<UniChannelLatestMessageInfo>> onBackground() throws BusinessException {
                MessageApiImpl.getInstance().clearAlarmUnread(channelId, 15 * 1000);
                MessageDatabase.getInstance().clearReadCount();
                List<UniChannelLatestMessageInfo> channelMessages = messageRepository.getChannelMessages(true, true);
                return HttpErrors.success(channelMessages);
            }
        });
    }

    @Override
	public void clearChannelSelection() {
        AccountManager.getInstance().syncFamilies(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                getView().showPushLoading();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }

    @Override
	public void unInit() {
        messageRepository.unInit();
    }


    /**
     * Receives the results of each batch sent through reportAlarmMessages and holds the view
     * through a WeakReference given to its superclass. It reads and resets the presenter's
     * curIndex, requestCount, pendingKeys and latch directly.
     */
    class QueryByStepHandler extends StepQueryHandler {

        boolean isFirstQuery;
        List<DeviceLite> devices;

        QueryByStepHandler(BaseCallback object, boolean isFirstQuery) {
            super(new WeakReference<BaseCallback>(object));
            this.isFirstQuery = isFirstQuery;
        }

        @Override
        public boolean isNeedContinue() {
            MessageKeys.messageModule.log("QueryByStepHandler isNeedContinue " + "mCurIndex" + curIndex + "  mRequestCount:" + requestCount);
            if (devices == null) {
                return false;
            }
            MessageKeys.messageModule.log("QueryByStepHandler isNeedContinue " + " devices.size() == " + devices.size());
            return curIndex < devices.size();
        }

        @Override
        public synchronized void queryContinue() {
            MessageKeys.messageModule.log("QueryByStepHandler queryContinue " + "mCurIndex" + curIndex + "  mRequestCount:" + requestCount);
            hideChannelError();
        }

        @Override
        public void queryEnd(boolean success, HttpResponse<?> response) {
            MessageKeys.messageModule.log("QueryByStepHandler queryEnd");

            getView().setPushEmptyVisible(false);
            postUnreadChangeEvent();
            if (!success) {
                ToastUtils.show(ErrorMessages.getMessage(response.code()));
            } else {
                // On success, an empty list still marks the leftover pending keys read and shows
                // the stored messages again.
                refreshMemoryCache(new ArrayList<UniChannelLatestMessageInfo>());
            }
            curIndex = 0;
            requestCount = 0;

            if (latch != null) {
                latch.countDown();
            }

            if (trackReport != null) {
                trackReport.totalRequestEnd();
                EventReporter.reportEvent("", System.currentTimeMillis(), System.currentTimeMillis(), trackReport.getReportData(), "V3");
                MessageKeys.messageModule.log("QueryByStepHandler message list track data: " + trackReport.getReportData().toString());
            }
            MessageKeys.messageModule.log("QueryByStepHandler queryEnd " + " mCurIndex" + curIndex + "  mRequestCount:" + requestCount);
        }

        @Override
        public void update(List<UniChannelLatestMessageInfo> list) {
            MessageKeys.messageModule.log("QueryByStepHandler update in progress, mRequestCount: " + requestCount);
            MessageKeys.messageModule.log("QueryByStepHandler update " + " mCurIndex" + curIndex + "  mRequestCount:" + requestCount);

            for (UniChannelLatestMessageInfo messageInfo : list) {
                if (pendingKeys.contains(messageInfo.getUuid())) {
                    pendingKeys.remove(messageInfo.getUuid());
                }
            }

            trackReport.cacheStart(String.valueOf(requestCount));
            refreshMemoryCache(list);
            saveMessagesToCache(list, isFirstQuery);
            trackReport.cacheEnd(String.valueOf(requestCount));
        }

        public void setDevices(List<DeviceLite> devices) {
            this.devices = devices;
        }
    }
}
