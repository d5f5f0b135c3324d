package provider;

import app.alarm2.AlarmMessageHelper;

import app.alarm3.ApiService;

import message.alarm.service.AbstractAlarmMessageService;

import app.task.BackgroundTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType;
import com.android.lc.app.api.entity.GoHomeParam;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.device.cache.DeviceLitesMemoryCache;
import com.mm.android.unifiedapimodule.entity.device.DHDevice.DeviceCatalog;
import com.lc.device.ext.BasicDeviceInfoExtKt;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.model.DeviceLite;
import com.lc.device.vas.VasRights;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.message.bean.UnReadMessage;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.lc.message.model.param.AlarmMessageParams;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.model.rn.StartRNFamilyRequestModule;
import com.mm.android.messagemodule.model.rn.StartRNFamilyRequestParam;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.AlarmPeripheralMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.DetailActivity;
import com.mm.android.messagemodule.ui.mvp.view.NBIoTLinkageMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.PushDetailActivity;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemPushDialogActivity;
import com.mm.lc.recordplay.SingleRecordPlayType;
import com.mm.lc.vasapi.enums.VasStatus;
import com.mm.lc.vasapi.enums.VasType;

import java.util.ArrayList;
import java.util.List;

import storage.PreferenceStore;

import task.TaskRunner;

import org.greenrobot.eventbus.EventBus;

import app.api.AppApi;
import app.callapi.MediaCallApi;
import app.host.AccountChecker;
import app.host.UserSession;
import app.http.FailureInterceptor;
import app.mediaprovider.MediaProviders;
import app.message.MessageKeys;
import app.report.SecurityReportLogger;
import playback2.PlaybackGuard;
import bridge.json.ActivityHolder;
import appcontext.AppContextHolder;
import utils.ActivityStack;
import tracking.MessageTracker;
import messagedb.ChildTypeResolver;
import events.EditModeExitEvent;
import record.RecordPlayApi;

public class MessageProvider extends AbstractAlarmMessageService {
    /**
     * Holds the callback of the pending system-message request so that refreshMessages and
     * clearCache can cancel it; null when no request is pending.
     */
    FailureInterceptor<List<UniSystemMessageInfo>> systemMessageCallback;
    /**
     * Records the time under the CloudAlbum type name, whatever the message's own mMsgType is. The
     * cast relies on setMessageRead only calling this for UniAlarmMessageInfo.
     */
    private void handleCloudAlbumMessage(UniMessageInfo uniMessageInfo) {
        AlarmMessageHelper.saveAlarmTime(UniMessageInfo.MsgType.CloudAlbum.name(),uniMessageInfo.getId(),AppContextHolder.getContext());
        AlarmMessageHelper.unregisterType(UniMessageInfo.MsgType.CloudAlbum);
        UniAlarmMessageInfo u2 = (UniAlarmMessageInfo)uniMessageInfo;
        MessageTracker.gotoDeviceMessages(u2.getProductId(),u2.getDeviceId(),u2.getChildId());
    }

    /**
     * Plain alarms (no linkage, no mute, not SOS) open the alarm list. All others open the
     * peripheral page as a push, with the message switch turned off.
     */
    private void handleAlarmMessageDetail(UniAlarmMessageInfo alarmMessageInfo, String deviceType) {
        Intent alarmMsgIntent = new Intent();
        if (!alarmMessageInfo.hasLinkage() && !alarmMessageInfo.hasMute() && !(AlarmMessageHelper.isSosAlarm(alarmMessageInfo))) {
            this.gotoAlarmMessageActivity(alarmMessageInfo, deviceType);
        } else {
            alarmMsgIntent.setClass(AppContextHolder.getContext(), AlarmPeripheralMessageActivity.class);
            alarmMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmMsgIntent.putExtra("is_push", true);
            alarmMsgIntent.putExtra("MESSAGE_INFO", alarmMessageInfo);
            alarmMsgIntent.putExtra("is_message_switch_support", false);
            // Reads the child type directly rather than the deviceType argument; from
            // setMessageRead both are the same value.
            alarmMsgIntent.putExtra("deviceType", alarmMessageInfo.getChildType());
            AppContextHolder.getContext().startActivity(alarmMsgIntent);
        }
    }

    private void handleSystemMessage(UniMessageInfo messageInfo) {
        AlarmMessageHelper.saveAlarmTime(UniMessageInfo.MsgType.SystemMessage.name(),messageInfo.getId(),AppContextHolder.getContext());
        AlarmMessageHelper.unregisterType(UniMessageInfo.MsgType.SystemMessage);
        if (messageInfo instanceof UniSystemMessageInfo && !TextUtils.isEmpty(messageInfo.getSkipUrl())) {
            ActionHelper.doAction(ActivityStack.getTopActivity(),messageInfo.getSkipUrl());
            return;
        }
        Intent intent = new Intent(AppContextHolder.getContext(), PushDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("system_message_push",true);
        intent.putExtra(SystemMessageContentFragment.systemMessageInfoKey, messageInfo);
        AppContextHolder.getContext().startActivity(intent);
    }

    private void gotoGeneralMessageDetail(UniAlarmMessageInfo alarmMessageInfo) {
        Intent data = new Intent();
        data.setClass(AppContextHolder.getContext(), DetailActivity.class);
        data.putExtra("general_message_detail", true);
        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        data.putExtra("MESSAGE_INFO", alarmMessageInfo);
        AppContextHolder.getContext().startActivity(data);
    }

    /**
     * If the channel is not in the cache, this returns before the finish event is posted. An
     * exception is printed and the event is still posted.
     */
    private void handleCallEventMessage(UniAlarmMessageInfo uniAlarmMessageInfo) {
        try {
            BasicChannelInfo basicChannelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(uniAlarmMessageInfo.getProductId(),uniAlarmMessageInfo.getDeviceId(),uniAlarmMessageInfo.getChildId());
            if (basicChannelInfo == null) {
                return;
            }
            String uuidText = BasicDeviceHelper.Companion.getChannelUUID(uniAlarmMessageInfo.getProductId(),uniAlarmMessageInfo.getDeviceId(),uniAlarmMessageInfo.getChildId());
            PlaybackGuard playback = MediaProviders.factory.getInterceptAggProvider();
            // A call already held for this channel UUID is reopened. Otherwise the parameters go
            // to the call API with auto_answer set.
            if (playback != null && MediaProviders.factory.getInterceptAggProvider().hasCall(uuidText)) {
                playback.openCall(ActivityHolder.getCurrentActivity(), uuidText, uniAlarmMessageInfo.getNotifyId());
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("CHANNEL_UUID", uuidText);
                bundle.putInt("NOTIFY_ID", uniAlarmMessageInfo.getNotifyId());
                bundle.putBoolean("auto_answer", true);
                MediaCallApi.Companion.get().handleCallParams(bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EditModeExitEvent("event_message_finish_sos_page"));
    }

    /**
     * Checked in order: a joinFamily push opens the FamilyApplyDeal module, then a url opens a web
     * page, then a skipUrl runs as an action. Only if none applies does the personal push detail
     * page open.
     */
    private void handleUserPushMessage(UniMessageInfo uniMessageInfo) {
        AlarmMessageHelper.saveAlarmTime(UniMessageInfo.MsgType.UserPushMessage.name(),uniMessageInfo.getId(),AppContextHolder.getContext());
        AlarmMessageHelper.unregisterType(UniMessageInfo.MsgType.UserPushMessage);
        if (uniMessageInfo instanceof UniUserPushMessageInfo && ((UniUserPushMessageInfo) uniMessageInfo).getType().equals("joinFamily")) {
            StartRNFamilyRequestModule request = new StartRNFamilyRequestModule();
            request.setModuleName("FamilyApplyDeal");
            request.setDebug(false);
            request.setUnpack(true);
            StartRNFamilyRequestParam param = new StartRNFamilyRequestParam();
            // The message id is sent as a string.
            param.setMsgId(String.valueOf(uniMessageInfo.getId()));
            request.setExtendParam(param);
            ActionHelper.doAction(ActivityStack.getTopActivity(), request.getUrl(), new Callback<Object>() {
                @Override
                public void onFail(String s, String s1) {
                    Toast.makeText(AppContextHolder.getContext(), R.string.device_manager_load_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object data) {

                }
            });
            return;
        }
        if (uniMessageInfo instanceof UniUserPushMessageInfo) {
            if (!TextUtils.isEmpty(((UniUserPushMessageInfo) uniMessageInfo).getUrl())) {
                String url = ((UniUserPushMessageInfo) uniMessageInfo).getUrl();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // replyPush pages get no title; every other type gets the personal-message title.
                if (!((UniUserPushMessageInfo) uniMessageInfo).getType().equals("replyPush")) {
                    bundle.putString("title", AppContextHolder.getContext().getResources().getString(R.string.message_module_personal));
                }
                MessageTracker.openUrl(ActivityHolder.getCurrentActivity(), url, bundle);
                MessageKeys.pushMsg.log("handleUserPushMessage(MessageProvider.java:1055)------->>" + url);
                return;
            }
        }
        if (uniMessageInfo instanceof UniUserPushMessageInfo) {
            if (!TextUtils.isEmpty(((UniUserPushMessageInfo) uniMessageInfo).getSkipUrl())) {
                MessageKeys.pushMsg.log("handleUserPushMessage(MessageProvider.java:1055)------->>" + ((UniUserPushMessageInfo) uniMessageInfo).getSkipUrl());
                ActionHelper.doAction(ActivityStack.getTopActivity(), ((UniUserPushMessageInfo) uniMessageInfo).getSkipUrl(), new Callback<Object>() {

                    @Override
                    public void onFail(String s, String s1) {
                        MessageKeys.pushMsg.log("handleUserPushMessage --onFail------->>");
                        Toast.makeText(AppContextHolder.getContext(), R.string.device_manager_load_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        MessageKeys.pushMsg.log("handleUserPushMessage --onSuccess------->>");
                    }
                });
                return;
            }
        }
        Intent intent = new Intent(AppContextHolder.getContext(),PushDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("personal_message_push",true);
        intent.putExtra(PersonalMessageContentFragment.USER_PUSH_MESSAGE_KEY, uniMessageInfo);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * Checks only the first channel's rights. True when a right is using or soonExpire and is
     * either meltaLix at grade "Pro" (any case) or aiInsightStrategy at any grade. No rights
     * gives false.
     */
    private boolean hasActiveVas(String productId,String deviceId) {
        BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId,deviceId);
        List<VasRights> vasRights = basicDeviceInfo.getChannelList().get(0).getVasRightsList();
        if (!vasRights.isEmpty()) {
            for(VasRights r:vasRights) {
                if ((TextUtils.equals(VasStatus.using.name(), r.getVasCurrentStatus()) || TextUtils.equals(VasStatus.soonExpire.name(), r.getVasCurrentStatus()))) {
                    if (TextUtils.equals(VasType.meltaLix.name(), r.getSupportVasType())) {
                        if("Pro".equalsIgnoreCase(r.getCurrentStrategyGrade())) {
                            return true;
                        }
                    } else if (TextUtils.equals(VasType.aiInsightStrategy.name(),r.getSupportVasType())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The IHG check ignores case. The ARC match is case-sensitive, so a catalog such as "arc"
     * returns false.
     */
    public static boolean isArcDevice(BasicDeviceInfo infoBean) {
        if (DeviceCatalog.IHG.name().equalsIgnoreCase(infoBean.getCatalog())) {
            return false;
        }
        if (DeviceCatalog.ARC.name().equals(infoBean.getCatalog())) {
            return true;
        } else {
            return false;
        }
    }

    private void handleVideoMessage(UniAlarmMessageInfo uniAlarmMessageInfo) {
        AlarmMessageHelper.saveAlarmTime(UniMessageInfo.MsgType.VideoMessage.name(),uniAlarmMessageInfo.getId(),AppContextHolder.getContext());
        AlarmMessageHelper.unregisterType(UniMessageInfo.MsgType.VideoMessage);
        String uuidText = BasicDeviceHelper.Companion.getChannelUUID(uniAlarmMessageInfo.getProductId(),uniAlarmMessageInfo.getDeviceId(),uniAlarmMessageInfo.getChildId());
        RecordPlayApi.Companion.get().playMessageRecord(ActivityStack.getTopActivity(),uuidText, uniAlarmMessageInfo, SingleRecordPlayType.messageRecordPlay);
    }

    /**
     * Exceptions from the SOS handoff are printed and swallowed. The finish event is always
     * posted.
     */
    private void handleSosAlarmMessage(UniAlarmMessageInfo uniAlarmMessageInfo) {
        try {
            Bundle data = new Bundle();
            data.putSerializable("MESSAGE_INFO", uniAlarmMessageInfo);
            AccountChecker.getInstance().handleSosCall(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EditModeExitEvent("event_message_finish_call_page"));
    }

    /**
     * A missing device is never a call device. Otherwise an ARC catalog or a device ref containing
     * "cm_ax" or "cm_AGW" makes it one.
     */
    private boolean isCallDevice(BasicDeviceInfo basicDeviceInfo) {
        if (basicDeviceInfo == null) {
            return false;
        }
        if (TextUtils.equals(basicDeviceInfo.getCatalog(),DeviceCatalog.ARC.name())) {
            return true;
        }
        if (BasicDeviceInfoExtKt.isMultiDevice(basicDeviceInfo) && isArcDevice(basicDeviceInfo)) {
            return true;
        }
        if (basicDeviceInfo.getDeviceRefs().contains("cm_ax")) {
            return true;
        }
        if (basicDeviceInfo.getDeviceRefs().contains("cm_AGW")) {
            return true;
        }
        return false;
    }

    private void handleBleAlarmMessage(UniAlarmMessageInfo alarmMessageInfo) {
        MessageKeys.pushMsg.log("handleBleAlarmMessage - alarmMessageInfo: " + alarmMessageInfo.getAlarmMessageType() + " getRemark: " + alarmMessageInfo.getRemark());
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), DetailActivity.class);
        intent.putExtra("general_message_detail", true);
        intent.putExtra("MESSAGE_INFO", alarmMessageInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * Expects an UniAlarmMessageInfo; any other subtype fails the casts below.
     */
    private void handleSecurityMessage(UniMessageInfo uniMessageInfo) {
        AlarmMessageHelper.saveAlarmTime(UniMessageInfo.MsgType.SecurityMessage.name(),uniMessageInfo.getId(),AppContextHolder.getContext());
        AlarmMessageHelper.unregisterType(UniMessageInfo.MsgType.SecurityMessage);
        SecurityReportLogger.logSecurityUse("a_security_report", "common", "notice");
        MessageTracker.gotoDeviceMessages(((UniAlarmMessageInfo) uniMessageInfo).getProductId(),((UniAlarmMessageInfo) uniMessageInfo).getDeviceId(),((UniAlarmMessageInfo) uniMessageInfo).getChildId());
    }

    private void gotoAlarmMessageActivity(UniAlarmMessageInfo alarmMessageInfo,String deviceType) {
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), AlarmMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The channel name goes out under both the fragment key and the literal "CHANNEL_NAME".
        intent.putExtra(AlarmMessageFragment.CHANNEL_ID, alarmMessageInfo.getChildId());
        intent.putExtra(AlarmMessageFragment.DEVICE_ID, alarmMessageInfo.getDeviceId());
        intent.putExtra(AlarmMessageFragment.CHANNEL_NAME, alarmMessageInfo.getName());
        intent.putExtra("CHANNEL_NAME", alarmMessageInfo.getName());
        intent.putExtra("deviceType", deviceType);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Override
    public String getSceneName(String productId,String deviceId,String channelId) {
        BasicChannelInfo basicChannelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(productId,deviceId,channelId);
        if (basicChannelInfo != null && this.hasActiveVas(productId,deviceId)) {
            return basicChannelInfo.getAgentScene();
        }
        return "";
    }

    @Override
    public void setMessageRead(UniMessageInfo messageInfo, boolean gotoDetail) {
        // Without a message type there is nothing to route, so the call does nothing.
        if (messageInfo == null || messageInfo.mMsgType == null) {
            return;
        }

        // Condensed alarms go to the cloud album before the type dispatch, whatever their
        // mMsgType.
        if (messageInfo instanceof UniAlarmMessageInfo && UniAlarmMessageType.condensedAlarm.name().equalsIgnoreCase(((UniAlarmMessageInfo) messageInfo).getAlarmMessageType())) {
            this.handleCloudAlbumMessage(messageInfo);
            return;
        }

        // Alarm-open tracking skips call and call-bell events.
        if (messageInfo instanceof UniAlarmMessageInfo && !UniAlarmMessageType.callEvent.name().equalsIgnoreCase(((UniAlarmMessageInfo) messageInfo).getAlarmMessageType()) && !UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(((UniAlarmMessageInfo) messageInfo).getAlarmMessageType())) {
            MessageTracker.onAlarmMessageOpened(AppContextHolder.getContext());
        }
        // Comparing ordinals matches comparing the enum constants. Types not listed below, such as
        // ActivityMessage, are ignored.
        int type = messageInfo.mMsgType.ordinal();
        MessageKeys.pushMsg.log("gotoMessageModuleFromPush - messageType: " + type);
        if (UniMessageInfo.MsgType.VideoMessage.ordinal() == type) {
            if (!(messageInfo instanceof UniAlarmMessageInfo)) {
                return;
            }
            this.handleVideoMessage((UniAlarmMessageInfo) messageInfo);

        }
        else if (UniMessageInfo.MsgType.UserPushMessage.ordinal() == type) {
            this.handleUserPushMessage(messageInfo);
        }
        else if (UniMessageInfo.MsgType.SystemMessage.ordinal() == type) {
            this.handleSystemMessage(messageInfo);
        }
        else if (UniMessageInfo.MsgType.SecurityMessage.ordinal() == type) {
            this.handleSecurityMessage(messageInfo);
        }
        else if (UniMessageInfo.MsgType.BleAlarmMessage.ordinal() == type) {
            if (!(messageInfo instanceof UniAlarmMessageInfo)) {
                return;
            }

            this.handleBleAlarmMessage(((UniAlarmMessageInfo) messageInfo));
        }
        else if (UniMessageInfo.MsgType.GeneralAlarmMessage.ordinal() == type) {
            if (!(messageInfo instanceof UniAlarmMessageInfo)) {
                return;
            }
            UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo)messageInfo;
            // The channel handler sees every general alarm, whether or not the detail page is
            // requested.
            this.getChannelMessageHandler().handleAlarmMessage(alarmMessageInfo);
            String deviceType = alarmMessageInfo.getChildType();
            if (gotoDetail) {
                this.handleAlarmMessageDetail(alarmMessageInfo, deviceType);
            }else {
                MessageKeys.pushMsg.log("gotoMessageModuleFromPush - alarmMessageInfo.getAlarmMessageType(): " + alarmMessageInfo.getAlarmMessageType() + " alarmMessageInfo.getChildType(): " + alarmMessageInfo.getChildType());
                // messageInfo is already known to be an UniAlarmMessageInfo here. So this branch
                // is taken when the type is neither callEvent nor callBellEvent; those two go to
                // handleCallEventMessage.
                if (!(messageInfo instanceof UniAlarmMessageInfo) || !UniAlarmMessageType.callEvent.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType()) && !UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                    if (AlarmMessageHelper.isSosAlarm(alarmMessageInfo)) {
                        handleSosAlarmMessage(alarmMessageInfo);
                    }else if (UniAlarmMessageType.bleLockOpenByShared.name().equals(alarmMessageInfo.getAlarmMessageType()) || UniChannelLatestMessageInfo.ChildType.Bluetooth.name().equals(alarmMessageInfo.getChildType())) {
                        this.handleBleAlarmMessage(alarmMessageInfo);
                    } else {
                        // Power failure, power restored and offline alarms open the home screen
                        // instead of a message page.
                        if (!UniAlarmMessageType.ePFailure.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType()) && !UniAlarmMessageType.ePEstored.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType()) && !UniAlarmMessageType.offline.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
                            if (!AlarmMessageHelper.isPushable(alarmMessageInfo.getAlarmMessageType())) {
                                if (AlarmMessageHelper.isStorageAlarm(alarmMessageInfo.getAlarmMessageType())) {
                                    // Storage alarms replace the message's child id with "-1"
                                    // before it is sent as CHANNEL_ID.
                                    alarmMessageInfo.setChildId("-1");
                                }
                                gotoAlarmMessageActivity(alarmMessageInfo, deviceType);
                            } else {
                                // Pushable alarms: electric ones open the general detail page.
                                // Those with linkage or mute open the linkage page with the switch
                                // enabled. The rest play the message recording.
                                if (AlarmMessageHelper.isElectricAlarmType(alarmMessageInfo.getAlarmMessageType())) {
                                    this.gotoGeneralMessageDetail((UniAlarmMessageInfo) messageInfo);
                                    return;
                                }
                                if (alarmMessageInfo.hasLinkage() || alarmMessageInfo.hasMute()) {
                                    Intent intent = new Intent(AppContextHolder.getContext(), NBIoTLinkageMessageActivity.class);
                                    intent.putExtra("MESSAGE_INFO", alarmMessageInfo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("is_message_switch_support", true);
                                    AppContextHolder.getContext().startActivity(intent);
                                } else {
                                    String uuidText = BasicDeviceHelper.Companion.getChannelUUID(alarmMessageInfo.getProductId(), alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
                                    RecordPlayApi.Companion.get().playMessageRecord(ActivityStack.getTopActivity(), uuidText, alarmMessageInfo, SingleRecordPlayType.messageRecordPlay);
                                }
                            }

                        } else {
                            // Opens the home screen with index 0.
                            GoHomeParam param = new GoHomeParam();
                            param.index = 0;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("param", param);
                            AppApi.Companion.getAppApi().startMainActivity(AppContextHolder.getContext(), bundle);
                        }
                    }
                }else {
                    this.handleCallEventMessage((UniAlarmMessageInfo) messageInfo);
                }
            }


        }

    }

    @Override
    public Boolean checkShareCode(String shareCode,String deviceId) throws BusinessException{
        return super.checkShareCode(shareCode, deviceId);
    }

    @Override
    public void refreshMessages() {
        // Cancelling the previous callback means only the latest request's response can show a
        // dialog.
        if (this.systemMessageCallback != null) {
            this.systemMessageCallback.cancel();
            this.systemMessageCallback = null;
        }
        this.systemMessageCallback = new FailureInterceptor<List<UniSystemMessageInfo>>() {
            @Override
            public void onSuccess(HttpResponse<List<UniSystemMessageInfo>> data) {
                // The superclass is called before the list is read.
                super.onSuccess(data);
                List<UniSystemMessageInfo> messageList = data.data();

                if (messageList != null && messageList.size() > 0) {
                    // The first entry is treated as the latest message. The dialog opens only when
                    // its id differs from the stored id, and the stored id is not written here.
                    UniSystemMessageInfo lastSystemMessageInfo = messageList.get(0);
                    Context context = AppContextHolder.getContext();
                    long lastMessageId = PreferenceStore.getInstance(context).getLong("message_module_last_show_system_dialog_message_id");
                    if (lastSystemMessageInfo.getId() != lastMessageId) {
                        Intent intent = new Intent(context, SystemPushDialogActivity.class);
                        intent.putExtra(SystemPushDialogActivity.MESSAGE_INFO, lastSystemMessageInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

            }
        };
        TaskRunner.execute("showSystemMessageDialogAsync", "message", new BackgroundTask<HttpResponse<List<UniSystemMessageInfo>>>() {
            @Override
            public HttpResponse<List<UniSystemMessageInfo>> onBackground() throws Exception {
                return HttpErrors.wrap(ApiService.getInstance().querySystemMessages(ChildTypeResolver.clientType));
            }
        }, this.systemMessageCallback);
    }

    @Override
    public List<UniChannelLatestMessageInfo> getLatestChannelMessages() {
        // A null or empty device list returns an empty list, never null.
        List<DeviceLite> devices = DeviceLitesMemoryCache.INSTANCE.getDeviceLites(-1);
        List<UniChannelLatestMessageInfo> result = new ArrayList<>();
        if (devices == null || devices.isEmpty())
            return result;
        // query the devices in pages of 10
        int count = devices.size();
        // Ceiling division: 23 devices give 2 + 1 = 3 pages, covering [0,10), [10,20) and [20,23).
        int page = (count / 10) + ((count % 10) == 0 ? 0 : 1);
        for (int i = 0; i < page; i++) {
            // The end index is capped at count so the last page can be short.
            List<DeviceLite> bindDeviceInfoBeans = devices.subList(i * 10, (i + 1) * 10 > count ? count : (i + 1) * 10);
            List<AlarmMessageParams> queryList = new ArrayList<>();
            for (int j = 0; j < bindDeviceInfoBeans.size(); j++) {
                DeviceLite bindDeviceInfoBean = bindDeviceInfoBeans.get(j);
                BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(bindDeviceInfoBean.getProductId(),bindDeviceInfoBean.getDeviceId());
                // Without cached device info, a device counts as a call device when it has at
                // least one AP id.
                boolean isCallDevice = basicDeviceInfo != null ? this.isCallDevice(basicDeviceInfo) : (bindDeviceInfoBean.getApIdList() != null && bindDeviceInfoBean.getApIdList().size() >= 1);
                AlarmMessageParams queryParam = buildAlarmMessageParams("", bindDeviceInfoBean.getDeviceId(), isCallDevice);

                queryList.add(queryParam);
            }
            try {
                // The second argument is true when the session is not a local account. The last
                // argument is 15 * 1000 = 15000.
                List<UniChannelLatestMessageInfo> infos = new ApiService().queryChannelLatestMessages(queryList, !UserSession.getInstance().isLocalLogin(),
                        15 * 1000);
                result.addAll(infos);
            } catch (BusinessException businessException) {
                businessException.printStackTrace();
                // A failed page stops the remaining pages. Results from earlier pages are still
                // returned.
                break;
            }
        }
        return result;
    }

    @Override
    protected List<UnReadMessage> getUnreadMessages() throws BusinessException{
        List<String> mSysMessageType = new ArrayList<>();
        // Logged-in users ask for system, user-push and activity messages; otherwise only system
        // messages.
        if (UserSession.getInstance().isLoggedIn()) {
            mSysMessageType.add(UniMessageInfo.MsgType.SystemMessage.name());
            mSysMessageType.add(UniMessageInfo.MsgType.UserPushMessage.name());
            mSysMessageType.add(UniMessageInfo.MsgType.ActivityMessage.name());
        } else {
            mSysMessageType.add(UniMessageInfo.MsgType.SystemMessage.name());
        }
        return ApiService.getInstance().queryUnreadMessages(mSysMessageType, ChildTypeResolver.clientType);
    }

    @Override
    public void clearCache() {
        // Cancelling here keeps a late response from opening the system dialog after the cache is
        // cleared.
        if (this.systemMessageCallback != null) {
            this.systemMessageCallback.cancel();
            this.systemMessageCallback = null;
        }

        EventBus.getDefault().post(new EditModeExitEvent("event_message_hide_system_message_dialog"));
    }

    @Override
    public void deleteUserMessages(List<String> ids, FailureInterceptor<Object> callback) {
        executeMessageRequest("checkLinkageDeviceInfo", () -> HttpErrors.wrap(null), callback);
    }
}
