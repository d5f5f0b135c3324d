/*
 * Runs a detail screen that lists the messages linked to one alarm message or one IoT push
 * message. handleIntent stores the message and its ids, and refreshList starts the work: it
 * fetches the push detail when only ids were passed, or it routes the alarm device info (from the
 * cache or fetched) into deviceInfoHandler. Both routes end in requestDetail, which queries the
 * linked messages into linkageListCall. For alarms the list is appended only after a follow-up
 * request sent through createLinkageCallback succeeds; for push messages it is renamed and
 * appended at once. Callbacks and handlers are created lazily, cached in fields, and released in
 * unInit, and the runtime type of `message` picks the branch in almost every method.
 */
package message.presenter;

import utils.ActivityStack;
import app.alarm3.AlarmMessageModel;
import app.alarm2.AlarmMessageHelper;
import appcontext.AppContextHolder;
import errors.ErrorMessages;
import app.host.AccountChecker;
import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;
import app.mediaprovider.MediaProviders;
import app.message.api.MessageProvider;
import app.message.view.LinkageMessageListView;
import app.message.view.LinkageMessageView;
import mvp.BaseCallback;
import playback2.PlaybackNavigator;
import record.RecordPlayApi;
import app.resolver.DeviceIdResolver;
import dateutil.DateUtils;
import handler.ViewHandler;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.lc.base.BasePresenter;
import com.lc.device.ext.BasicDeviceInfoExtKt;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniIotPushMessageInfo;
import com.lc.message.bean.UniLinkageMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;
import com.mm.android.unifiedapimodule.entity.device.AbilitysSwitch;
import com.mm.lc.recordplay.SingleRecordPlayType;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类为多种业务的详情列表。简称：详情
 * 包括
 * 告警详情，{@link UniAlarmMessageInfo}
 * s0s求助详情, {@link UniAlarmMessageInfo}
 * bec推送详情, {@link UniIotPushMessageInfo}
 */
public class MessageDetailPresenter<T extends LinkageMessageListView, F extends MessageProvider> extends BasePresenter<T> implements LinkageMessageView {

    /**
     * Set from the "MESSAGE_INFO" extra in handleIntent, or replaced by the fetched push detail;
     * null means nothing has been loaded yet.
     */
    protected UniMessageInfo message;
    /**
     * Both are created lazily and reused until unInit cancels them, clears their queues and nulls
     * them.
     */
    protected ViewHandler deviceInfoHandler, muteResultHandler;
    //N个联动通知接口的回调
    private FailureInterceptor<List<UniLinkageMessageInfo>> linkageListCall;
    private FailureInterceptor<UniIotPushMessageInfo> pushDetailCall;
    private FailureInterceptor<Boolean> muteCall;
    private FailureInterceptor<Object> linkageRequest;      //联动设备请求的回调
    /**
     * From the "MUTE_REF_ID" extra; a non-empty value turns on the setRefreshing flag after a push
     * detail loads, and it is passed to muteDevice.
     */
    private String muteRefId;
    /**
     * When message is null, a non-empty productId makes refreshList fetch the push detail; getName
     * also reads these two for push messages.
     */
    private String productId, deviceId;
    /**
     * Only used by hideLoading, for push messages.
     */
    private String parentProductId, parentDeviceId;
    private String alarmId;
    /**
     * From the "IS_S0S_MSG_DEALT" extra; it stays false if the extra is absent or handleIntent was
     * never called.
     */
    private boolean s0sMsgDealt;

    public MessageDetailPresenter(T view) {
        super(view);
        // super(view) must run first, because the ViewHandlers cast getView() when they are built;
        // the push detail callback is not built here but on first use.
        getLinkageListCallback();
        getMuteResultHandler();
        getDeviceInfoHandler();
        getMuteCallback();
    }

    //求助消息是否已处理
    @Override
    public boolean isEditMode() {
        return s0sMsgDealt;
    }

    protected void queryDeviceInfo(String deviceId) {
        // The fetched device comes back to deviceInfoHandler, which then calls requestDetail, so
        // the list loads only after this lookup completes.
        AccountChecker.getInstance().fetchDevice(deviceId, getDeviceInfoHandler());
    }

    protected ViewHandler getDeviceInfoHandler() {
        if (null != deviceInfoHandler) {
            return deviceInfoHandler;
        }
        deviceInfoHandler = new ViewHandler((BaseCallback) getView()) {
            @Override
            public void handleViewMessage(Message msg) {
                BasicDeviceInfo basicDeviceInfo = null;
                // Only what == 1 carries a device; any other result skips the flag but still
                // reaches requestDetail, so the list loads even when the device lookup fails.
                if (1 == msg.what) {
                    basicDeviceInfo = (BasicDeviceInfo) msg.obj;
                }
                if (basicDeviceInfo != null) {
                    // The flag is true when the alarm has a mute and the role is "owner", or when
                    // checkLinkageAbility passes; e.g. role "owner", no mute, refs containing the
                    // linkageSiren name gives true.
                    getView().setRefreshing((message != null && ((UniAlarmMessageInfo) message).hasMute() && "owner".equals(basicDeviceInfo.getRole())) ||
                            checkLinkageAbility(basicDeviceInfo));
                }
                requestDetail();
            }

            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        return deviceInfoHandler;
    }

    protected FailureInterceptor<List<UniLinkageMessageInfo>> getLinkageListCallback() {
        if (linkageListCall != null) {
            return linkageListCall;
        }
        linkageListCall = new MessageFailureInterceptor<List<UniLinkageMessageInfo>>() {

            @Override
            public void onAfterCall() {
                // The view checks keep loading calls off a view that is gone or inactive;
                // onFailure below has no such check.
                if (getView() != null && getView().isViewActive()) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void onBeforeCall() {
                if (getView() != null && getView().isViewActive()) {
                    getView().showLoading();
                }
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                // On failure the screen shows the empty state and a toast mapped from the response
                // code; the return value comes from the superclass.
                getView().dismissLoading();
                getView().showEmpty();
                getView().showToast(ErrorMessages.getMessage(response.code()));
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<List<UniLinkageMessageInfo>> response) {
                super.onSuccess(response);
                List<UniLinkageMessageInfo> messageInfoList = response.data();
                // Alarm results are not shown here: sendLinkageRequest sends a follow-up request,
                // and the list is appended only when that request succeeds.
                if (message instanceof UniAlarmMessageInfo) {
                    sendLinkageRequest(messageInfoList);
                } else if (message instanceof UniIotPushMessageInfo) {
                    // Push results are edited in place before they are appended.
                    if (null != messageInfoList && !messageInfoList.isEmpty()) {
                        for (UniLinkageMessageInfo messageInfo : messageInfoList) {
                            //名字处理
                            BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(messageInfo.getProductId(), messageInfo.getDeviceId());
                            BasicChannelInfo basicChannelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(messageInfo.getProductId(), messageInfo.getDeviceId(), messageInfo.getChannelId());
                            if (basicDeviceInfo != null && basicChannelInfo != null) {
                                // A multi-device gets "device-channel", e.g. device "Hub" and
                                // channel "Door" give "Hub-Door"; if either cache entry is
                                // missing, the name from the server is kept.
                                if (BasicDeviceInfoExtKt.isMultiDevice(basicDeviceInfo)) {
                                    messageInfo.setName(basicDeviceInfo.getName() + "-" + basicChannelInfo.getChannelName());
                                } else {
                                    messageInfo.setName(basicDeviceInfo.getName());
                                }
                            }
                            //时间处理
                            messageInfo.setTimeStr(((UniIotPushMessageInfo) message).getTimeStr());
                        }
                    }

                    getView().dismissLoading();
                    // Called even when the list is null or empty.
                    getView().appendMessages(messageInfoList);
                }
            }
        };

        return linkageListCall;
    }

    private FailureInterceptor<Object> createLinkageCallback(List<UniLinkageMessageInfo> messageInfoList) {
        // Only one follow-up request stays live: the previous callback is cancelled before a new
        // one replaces it.
        if (null != linkageRequest) {
            linkageRequest.cancel();
            linkageRequest = null;
        }
        linkageRequest = new MessageFailureInterceptor<Object>() {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                super.onSuccess(response);
                //回调为空，传入参数messageInfoList
                getView().appendMessages(messageInfoList);
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                getView().showLoading();
            }

            @Override
            public void onAfterCall() {
                super.onAfterCall();
                getView().dismissLoading();
            }
        };
        return linkageRequest;
    }

    /**
     * 判断是否为设备所有者且具备联动警笛或联动白光能力
     */
    private boolean checkLinkageAbility(BasicDeviceInfo deviceInfo) {
        // Returns false for a null device, a null catalog or any role other than "owner";
        // otherwise true if the device refs contain either the siren or the white-light ability
        // name.
        if (deviceInfo == null || deviceInfo.getCatalog() == null) {
            return false;
        }
        if (!"owner".equals(deviceInfo.getRole())) {
            return false;
        }
        return deviceInfo.getDeviceRefs().contains(AbilitysSwitch.linkageSiren.name()) || deviceInfo.getDeviceRefs().contains(AbilitysSwitch.linkageWhiteLight.name());
    }

    protected ViewHandler getMuteResultHandler() {
        if (muteResultHandler != null) {
            return muteResultHandler;
        }
        muteResultHandler = new ViewHandler((BaseCallback) getView()) {
            @Override
            public void handleViewMessage(Message msg) {
                // what == 1 is treated as success and shows nothing.
                if (msg.what == 1) {
                    return;
                }
                // Codes 12 and 11 get their mapped error text; any other failure gets the generic
                // mute-failed string.
                if (msg.arg1 == 12 || msg.arg1 == 11) {
                    getView().showToast(ErrorMessages.getMessage(msg.arg1));
                } else {
                    getView().showToast(R.string.message_linkage_turinoffalarmaudiofailed);
                }
            }

            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        return muteResultHandler;
    }

    protected FailureInterceptor<UniIotPushMessageInfo> getPushDetailCallback() {
        // Built on first use by refreshList, when no message is held yet.
        if (pushDetailCall != null) {
            return pushDetailCall;
        }
        pushDetailCall = new MessageFailureInterceptor<UniIotPushMessageInfo>() {

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                getView().showLoading();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                getView().dismissLoading();
                getView().showEmpty();
                getView().showToast(ErrorMessages.getMessage(response.code()));
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<UniIotPushMessageInfo> response) {
                super.onSuccess(response);
                // From here on `message` is the push detail, so later calls take the push
                // branches.
                message = response.data();
                getView().setRefreshing(!TextUtils.isEmpty(muteRefId));
                // The list is cleared before requestDetail, so the linked items appended next
                // replace the old ones instead of adding to them.
                getView().clearList();
                requestDetail();
            }
        };
        return pushDetailCall;
    }


    protected void requestDetail() {
        // Does nothing until a message is set.
        if (null == message) {
            return;
        }
        if (message instanceof UniAlarmMessageInfo) {
            UniAlarmMessageInfo alarmMessage = (UniAlarmMessageInfo) message;
            // Alarms query by device id, child id and message id; push messages query by product
            // id, device id and alarm id. Both share linkageListCall.
            AlarmMessageModel.getInstance().queryLinkageMessagesSince(alarmMessage.getDeviceId(), alarmMessage.getChildId(), alarmMessage.getId(), getLinkageListCallback());
        } else if (message instanceof UniIotPushMessageInfo) {
            UniIotPushMessageInfo iotPushMessageInfo = (UniIotPushMessageInfo) message;
            AlarmMessageModel.getInstance().queryLinkageMessagesByType(iotPushMessageInfo.getProductId(), iotPushMessageInfo.getDeviceId(), iotPushMessageInfo.getAlarmId(), getLinkageListCallback());
        }
    }

    protected FailureInterceptor<Boolean> getMuteCallback() {
        if (null != muteCall) {
            return muteCall;
        }
        // This one is a plain FailureInterceptor, unlike the other callbacks, which extend
        // MessageFailureInterceptor.
        muteCall = new FailureInterceptor<Boolean>() {

            @Override
            public void onAfterCall() {
                super.onAfterCall();
                getView().dismissLoading();
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                getView().showLoading();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                // Only codes 12 and 11 change the UI (load-more off plus a toast); other failures
                // are left to the superclass.
                if (response.code() == 12 || response.code() == 11) {
                    getView().setLoadMore(false);
                    getView().showToast(ErrorMessages.getMessage(response.code()));
                }
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                // A null or false body turns the flag off.
                getView().setLoadMore(Boolean.TRUE.equals(response.data()));
            }
        };
        return muteCall;
    }

    private UniAlarmMessageInfo fillDeviceName(UniAlarmMessageInfo alarmMessageInfo) {
        // A multi-device keeps the existing name (set from the channel in convertToAlarmMessages);
        // any other device takes the cached device name, or "" if the device is not cached.
        BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(alarmMessageInfo.getProductId(), alarmMessageInfo.getDeviceId());
        String deviceName = basicDeviceInfo != null ? basicDeviceInfo.getName() : "";
        alarmMessageInfo.setName(BasicDeviceInfoExtKt.isMultiDevice(basicDeviceInfo) ? alarmMessageInfo.getName() : deviceName);
        return alarmMessageInfo;
    }

    private void sendLinkageRequest(List<UniLinkageMessageInfo> messageInfoList) {
        // One id per linked message, in list order; duplicates are kept.
        List<String> idList = new ArrayList<>();
        for (UniLinkageMessageInfo messageInfo : messageInfoList) {
            idList.add(messageInfo.getDeviceId());
        }
        MessageProvider.get().deleteUserMessages(idList, createLinkageCallback(messageInfoList));
    }


    /**
     * Builds one alarm message per linked message, copying ids, time, token and pictures; the
     * channel id becomes childId. The name is the cached channel name when both the device and the
     * channel are cached and that name is non-empty; otherwise it is the source name.
     */
    public ArrayList<UniAlarmMessageInfo> convertToAlarmMessages(List<UniLinkageMessageInfo> messageInfoList) {
        ArrayList<UniAlarmMessageInfo> alarmMessageList = new ArrayList<>();
        for (UniLinkageMessageInfo sourceMessage : messageInfoList) {
            UniAlarmMessageInfo targetMessage = new UniAlarmMessageInfo();
            targetMessage.setProductId(sourceMessage.getProductId());
            targetMessage.setDeviceId(sourceMessage.getDeviceId());
            targetMessage.setChildId(sourceMessage.getChannelId());
            targetMessage.setTime(sourceMessage.getTime());
            targetMessage.setId(sourceMessage.getId());
            BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(sourceMessage.getProductId(), sourceMessage.getDeviceId());
            BasicChannelInfo basicChannelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(sourceMessage.getProductId(), sourceMessage.getDeviceId(), sourceMessage.getChannelId());
            String nameStr = "";
            if (basicDeviceInfo != null && basicChannelInfo != null) {
                nameStr = basicChannelInfo.getChannelName();
            }
            targetMessage.setName(TextUtils.isEmpty(nameStr) ? sourceMessage.getName() : nameStr);
            targetMessage.setToken(sourceMessage.getToken());
            targetMessage.setPicurlArray(sourceMessage.getPicurlArray());
            alarmMessageList.add(targetMessage);
        }

        return alarmMessageList;
    }

    /**
     * @param alarmMessage     实际播放的告警信息
     */
    protected void openRecordPlay(ArrayList<UniAlarmMessageInfo> alarmMessageList, UniAlarmMessageInfo alarmMessage) {
        // Without a context nothing is played.
        if (getView().getContext() == null) {
            return;
        }
        // The channel id is built from product, device and child id, and playback is started from
        // the top activity.
        String channelId = BasicDeviceHelper.Companion.getChannelUUID(alarmMessage.getProductId(), alarmMessage.getDeviceId(), alarmMessage.getChildId());
        RecordPlayApi.Companion.get().playMessageRecord(ActivityStack.getTopActivity(), channelId, alarmMessage, SingleRecordPlayType.messageRecordPlay);
    }

    @Override
    public void showMessage(UniLinkageMessageInfo alarmMessageInfo) {
        // A channel missing from the cache is treated as a deleted device and only shows a toast.
        BasicChannelInfo basicChannelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(alarmMessageInfo.getProductId(), alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChannelId());
        if (basicChannelInfo != null) {
            openLivePreview(BasicDeviceHelper.Companion.getChannelUUID(basicChannelInfo.getProductId(), basicChannelInfo.getDeviceId(), basicChannelInfo.getChannelId()));
        } else {
            getView().showToast(R.string.mobile_common_bec_device_has_deleted);
        }
    }


    /**
     * 打开实况通道
     */
    protected void openLivePreview(String channelId) {
        // Acts only when a context exists and the media provider returns a navigator.
        if (getView().getContext() != null) {
            PlaybackNavigator navigator = MediaProviders.factory.getMediaAggProvider();
            if (navigator != null) {
                navigator.closeChannel(channelId);
            }
        }
    }

    @Override
    public String getMessageTitle() {
        // Alarm titles come from the helper; other types use their own title, and a null message
        // gives "".
        if (message instanceof UniAlarmMessageInfo) {
            return formatter.MessageTitleHelper.getTitle(AppContextHolder.getContext(), (UniAlarmMessageInfo) message);
        }
        return message == null ? "" : message.getTitle();
    }

    @Override
    public String getSubtitle() {
        if (message == null) {
            return "";
        }
        if (message instanceof UniIotPushMessageInfo) {
            // The push message time is converted to milliseconds and formatted as "yy/MM/dd
            // HH:mm:ss"; alarm messages format their stored time the same way, and any other type
            // gives "".
            return DateUtils.format(DateUtils.toMillis(((UniIotPushMessageInfo) message).getMsgTime()), "yy/MM/dd HH:mm:ss");
        } else if (message instanceof UniAlarmMessageInfo) {
            return DateUtils.format(message.getTime(), "yy/MM/dd HH:mm:ss");
        }
        return "";
    }

    @Override
    public void queryMuteState() {
        if (message != null) {
            // Only alarm messages send this request; its result goes to muteCall, which sets the
            // load-more flag.
            if (message instanceof UniAlarmMessageInfo) {
                AlarmMessageModel.getInstance().deleteAlarmMessage((UniAlarmMessageInfo) message, getMuteCallback());
            }
        }
    }

    @Override
    public void hideLoading() {
        if (message instanceof UniIotPushMessageInfo) {
            // Push messages use the parent ids and muteRefId; alarm messages use the device and
            // child id with false. Both report to muteResultHandler.
            AccountChecker.getInstance().muteDevice(parentProductId, parentDeviceId, muteRefId, getMuteResultHandler());
        } else if (message instanceof UniAlarmMessageInfo) {
            AccountChecker.getInstance().setChannelMute(((UniAlarmMessageInfo) message).getDeviceId(), ((UniAlarmMessageInfo) message).getChildId(), false, getMuteResultHandler());
        }
    }

    @Override
    public void showMessages(List<UniLinkageMessageInfo> alarmMessages, int selectPosition) {
        ArrayList<UniAlarmMessageInfo> alarmMessageList = convertToAlarmMessages(alarmMessages);
        // selectPosition must be a valid index into alarmMessages, or ArrayList.get throws
        // IndexOutOfBoundsException.
        UniAlarmMessageInfo alarmMessageInfo = alarmMessageList.get(selectPosition);
        // childId here holds the channel id copied by convertToAlarmMessages, so this is the same
        // channel lookup that showMessage does.
        BasicChannelInfo basicChannelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(alarmMessageInfo.getProductId(), alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
        if (basicChannelInfo != null) {
            openRecordPlay(alarmMessageList, fillDeviceName(alarmMessageInfo));
        } else {
            getView().showToast(R.string.mobile_common_bec_device_has_deleted);
        }
    }

    @Override
    public void refreshList() {
        // Nothing to load when neither a message nor a product id was passed.
        if (message == null && TextUtils.isEmpty(productId)) {
            return;
        }
        if (message == null && !TextUtils.isEmpty(productId)) {
            // Its success sets message and calls requestDetail, so the list loads in the same
            // pass.
            AlarmMessageModel.getInstance().queryIotPushMessage(productId, deviceId, alarmId, getPushDetailCallback());
        } else if (message instanceof UniAlarmMessageInfo) {
            UniAlarmMessageInfo alarmMessageInfo = ((UniAlarmMessageInfo) message);
            BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(alarmMessageInfo.getProductId(), alarmMessageInfo.getDeviceId());
            // A cached device is posted as what 1, the same path a fetched device takes; a push
            // message that is already held falls through with no request.
            if (basicDeviceInfo != null) {
                getDeviceInfoHandler().obtainMessage(1, basicDeviceInfo).sendToTarget();
            } else {
                queryDeviceInfo(((UniAlarmMessageInfo) message).getDeviceId());
            }
        }
    }

    @Override
    public String getDeviceId2() {
        if (message instanceof UniIotPushMessageInfo) {
            // Push messages return their type; alarm messages are resolved through
            // DeviceIdResolver.
            return ((UniIotPushMessageInfo) message).getType();
        } else if (message instanceof UniAlarmMessageInfo) {
            return DeviceIdResolver.getDeviceId(AppContextHolder.getContext(), (UniAlarmMessageInfo) message);
        }
        return "";
    }

    @Override
    public String getName() {
        if (message == null) {
            return "";
        }
        if (message instanceof UniAlarmMessageInfo) {
            return ((UniAlarmMessageInfo) message).getName();
        } else if (message instanceof UniIotPushMessageInfo) {
            // Uses the ids from the intent, not the message's own ids.
            BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceId);
            if (basicDeviceInfo != null) {
                return basicDeviceInfo.getName();
            }
        }
        return "";
    }

    @Override
    public boolean isChecked() {
        if (message instanceof UniAlarmMessageInfo) {
            // Only alarm messages can report true.
            return AlarmMessageHelper.isSosAlarm(((UniAlarmMessageInfo) message));
        }
        return false;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Missing string extras leave the fields null.
        message = (UniMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
        productId = intent.getStringExtra("product_id");
        deviceId = intent.getStringExtra("device_id");
        parentProductId = intent.getStringExtra("parent_product_id");
        parentDeviceId = intent.getStringExtra("parent_device_id");
        alarmId = intent.getStringExtra("alarmId");
        muteRefId = intent.getStringExtra("MUTE_REF_ID");
        s0sMsgDealt = intent.getBooleanExtra("IS_S0S_MSG_DEALT", false);
    }

    @Override
    public void unInit() {
        // Handlers are cancelled and their queues emptied so queued results cannot reach the view;
        // linkageRequest is cancelled; the other callbacks are only dropped, and the getters
        // rebuild everything on next use.
        if (pushDetailCall != null) {
            pushDetailCall = null;
        }
        if (deviceInfoHandler != null) {
            deviceInfoHandler.setCancelled();
            deviceInfoHandler.removeCallbacksAndMessages(null);
            deviceInfoHandler = null;
        }
        if (linkageListCall != null) {
            linkageListCall = null;
        }
        if (muteResultHandler != null) {
            muteResultHandler.setCancelled();
            muteResultHandler.removeCallbacksAndMessages(null);
            muteResultHandler = null;
        }
        if (null != linkageRequest) {
            linkageRequest.cancel();
            linkageRequest = null;
        }
        if (null != muteCall) {
            muteCall = null;
        }
    }
}
