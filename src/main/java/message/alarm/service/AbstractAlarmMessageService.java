/*
 * Collects alarm and unread-message data for devices, their channels and their access points
 * (APs), drawing on in-memory caches, the local message database and remote API calls. Network
 * work runs as background tasks through TaskRunner, and results go back through FailureInterceptor
 * callbacks. The homepage query sends each device's channel and AP ids with the alarm ids already
 * cached locally, then stores the returned lists in the channel or AP repository according to
 * child type. Unread status combines two io-thread sources, updates the registered message types
 * and delivers a result on the main thread. Subclasses supply the latest-channel fallback, unread
 * counts and scene names, and init must run before either fallback is used.
 */
package message.alarm.service;

import app.alarm2.AlarmMessageHelper;
import task.TaskRunner;
import app.http.FailureInterceptor;
import app.message.api.AlarmMessageProcessor;
import app.message.api.ChannelMessageHandler;
import app.message.api.MessageApis;
import app.message.api.MessageProvider;
import app.alarm3.ApiService;
import app.message.model.ChannelMessageCache;
import app.message.model.DefaultAlarmMessageProcessor;
import app.alarm3.PushMessageModel;
import app.message.AlarmMessageRepository;
import app.message.repository.ApAlarmMessageRepository;
import messagedb.ChildTypeResolver;
import messagedb.MessageDatabase;
import network.HttpRequests;
import app.task.BackgroundTask;
import app.task.TaskHandle;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.device.cache.DeviceLitesMemoryCache;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicApInfo;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.model.DeviceLite;
import com.lc.message.bean.DeviceEncryptPermissions;
import com.lc.message.bean.HomeMessageInfo;
import com.lc.message.bean.RecommendDetect;
import com.lc.message.bean.UnReadMessage;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.db.ApAlarmMessage;
import com.lc.message.db.ChannelAlarmMessage;
import com.lc.message.model.param.AlarmMessageParams;
import com.lc.message.model.param.HomeAlarmMessage;
import com.lc.message.model.param.HomeAlarmMessageIds;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

public abstract class AbstractAlarmMessageService implements MessageProvider {
    /**
     * Null until init runs. refreshMessageStatus checks that it is non-null before calling the
     * subclass fallbacks getLatestChannelMessages and getUnreadMessages.
     */
    private ChildTypeResolver infoCache;

    /**
     * Created in init, so getChannelMessageHandler returns null if it is called before init.
     */
    private ChannelMessageHandler messageService;

    /**
     * Created lazily by getAlarmProcessor and then reused.
     */
    private AlarmMessageProcessor messageStore;

    /**
     * Runs on a background thread for fetchHomeMessages. Each element is cast to
     * AlarmMessageParams: null elements are skipped, and an element of another type throws
     * ClassCastException. Each params object must have non-null channel and AP id lists, because
     * both lists are iterated directly.
     */
    private HttpResponse queryHomepageAlarmMessages(List paramsList) throws Exception {
        List<HomeAlarmMessage> homeAlarmMessages = new ArrayList<>();
        for (Object obj : paramsList) {
            AlarmMessageParams alarmMessageParams = (AlarmMessageParams) obj;
            if (alarmMessageParams != null) {
                HomeAlarmMessage homeAlarmMessage = new HomeAlarmMessage();
                homeAlarmMessage.setProductId(alarmMessageParams.getProductId());
                homeAlarmMessage.setDeviceId(alarmMessageParams.getDeviceId());
                List<HomeAlarmMessageIds> channels = new ArrayList<>();
                for (String str : alarmMessageParams.getChannelIds()) {
                    HomeAlarmMessageIds homeAlarmMessageIds = new HomeAlarmMessageIds();
                    // The scene name is looked up for each channel and is set only when it is
                    // non-empty, so channels without a scene leave that field unset.
                    String sceneName = getSceneName(alarmMessageParams.getProductId(), alarmMessageParams.getDeviceId(), str);
                    if (!TextUtils.isEmpty(sceneName)) {
                        homeAlarmMessageIds.setSceneName(sceneName);
                    }
                    List<String> alarmIds = new ArrayList<>();
                    // When nothing is cached for the channel, its entry is still sent, with an
                    // empty alarm id list, rather than being dropped.
                    List<ChannelAlarmMessage> channelAlarmMessages = AlarmMessageRepository.getInstance().getCachedAlarms(alarmMessageParams.getProductId(), alarmMessageParams.getDeviceId(), str);
                    if (channelAlarmMessages != null) {
                        for (ChannelAlarmMessage channelAlarmMessage : channelAlarmMessages) {
                            alarmIds.add(channelAlarmMessage.getAlarmId());
                        }
                    }
                    homeAlarmMessageIds.setId(str);
                    homeAlarmMessageIds.setAlarmId(alarmIds);
                    channels.add(homeAlarmMessageIds);
                }
                homeAlarmMessage.setChannelIds(channels);
                List<HomeAlarmMessageIds> aps = new ArrayList<>();
                for (String str2 : alarmMessageParams.getApIds()) {
                    HomeAlarmMessageIds homeAlarmMessageIds2 = new HomeAlarmMessageIds();
                    List<String> apAlarmMessageIds = new ArrayList<>();
                    // The AP lookup uses an empty first key, the device id and the AP id, while
                    // the channel lookup above keys by product id.
                    List<ApAlarmMessage> cachedFilterApAlarmMsgs = ApAlarmMessageRepository.getInstance().getCachedAlarms("", alarmMessageParams.deviceId, str2);
                    if (cachedFilterApAlarmMsgs != null) {
                        for (ApAlarmMessage apAlarmMessage : cachedFilterApAlarmMsgs) {
                            // AP alarm ids are numeric and are turned into strings so that channel
                            // and AP entries share the same HomeAlarmMessageIds shape.
                            apAlarmMessageIds.add(String.valueOf(apAlarmMessage.getAlarmMessageId()));
                        }
                    }
                    homeAlarmMessageIds2.setId(str2);
                    homeAlarmMessageIds2.setAlarmId(apAlarmMessageIds);
                    aps.add(homeAlarmMessageIds2);
                }
                homeAlarmMessage.setApIds(aps);
                homeAlarmMessages.add(homeAlarmMessage);
            }
        }
        // This call passes 40000, while the other ApiService calls in this class pass 15000.
        HomeMessageInfo homeMessageInfo = ApiService.getInstance().queryHomeAlarmMessages(homeAlarmMessages, 40000);
        if (homeMessageInfo.mainHomeMessageMap != null) {
            for (List<UniAlarmMessageInfo> list2 : homeMessageInfo.mainHomeMessageMap.values()) {
                // Each returned list is routed by the child type of its first element alone, so a
                // list is assumed to hold one child type. Null or empty lists, and lists whose
                // first element is null, are not saved.
                if (!(list2 == null || list2.isEmpty() || list2.get(0) == null)) {
                    if (ChildTypeResolver.toChildType(list2.get(0).getChildType()) == UniChannelLatestMessageInfo.ChildType.Ap) {
                        ApAlarmMessageRepository.getInstance().saveAlarms(list2);
                    } else {
                        AlarmMessageRepository.getInstance().saveAlarms(list2);
                    }
                }
            }
        }
        // The result is wrapped into an HttpResponse so TaskRunner can hand it to the
        // FailureInterceptor.
        return HttpErrors.wrap(homeMessageInfo);
    }

    /**
     * 获取各通道最新的告警消息，内存缓存为空时使用
     *
     * @return
     */
    public abstract List<UniChannelLatestMessageInfo> getLatestChannelMessages();

    /**
     * 获取unread msg信息
     *
     * @return
     * @throws BusinessException
     */
    protected abstract List<UnReadMessage> getUnreadMessages() throws BusinessException;

    /**
     * 获取场景信息
     *
     * @param productId
     * @param deviceId
     * @param channelId
     * @return
     */
    public abstract String getSceneName(String productId, String deviceId, String channelId);

    /**
     * Turns off the callback's failure message before starting the task in the "message" group.
     * Callers in this class ignore the returned handle.
     */
    protected <T> TaskHandle<?> executeMessageRequest(String requestType, BackgroundTask<HttpResponse<T>> task, FailureInterceptor<T> callback) {
        callback.setShowFailureMessage(false);
        return TaskRunner.run(requestType, "message", task, callback).start(2);
    }

    @Override
    public AlarmMessageProcessor getAlarmProcessor() {
        // The first call creates a DefaultAlarmMessageProcessor and stores it, and later calls
        // return that same instance.
        AlarmMessageProcessor alarmMessageProcessor = this.messageStore;
        if (alarmMessageProcessor != null) {
            return alarmMessageProcessor;
        }
        DefaultAlarmMessageProcessor defaultAlarmMessageProcessor = new DefaultAlarmMessageProcessor();
        this.messageStore = defaultAlarmMessageProcessor;
        return defaultAlarmMessageProcessor;
    }

    @Override
    public List<ApAlarmMessage> listApAlarms(String productId, String deviceId) {
        // Here productId and deviceId take the second and third key positions, after an empty
        // first key.
        return ApAlarmMessageRepository.getInstance().getCachedAlarms("", productId, deviceId);
    }

    @Override
    public UniAlarmMessageInfo getAlarmById(String childTypeStr, long alarmId) {
        // The string child type is converted before the database lookup, so the alarm id is looked
        // up only within that child type.
        return MessageDatabase.getInstance().getAlarmMessage(ChildTypeResolver.toChildType(childTypeStr), alarmId);
    }

    /**
     * Zips the first emission of two io-thread sources and delivers the result on the main thread.
     * The alarm source uses alarmMsg and the unread source uses albumMsg. A null productId means
     * channels of any family count toward the general alarm flag.
     */
    public void refreshMessageStatus(Observer<Integer> observer, String productId, boolean albumMsg, boolean alarmMsg) {
        Observable.zip(Observable.create(new ObservableOnSubscribe<List<UniChannelLatestMessageInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UniChannelLatestMessageInfo>> observableEmitter) {
                List<UniChannelLatestMessageInfo> arrayList;
                if (alarmMsg) {
                    // The subclass fallback runs only when the channel cache is null or empty and
                    // init has set infoCache.
                    arrayList = ChannelMessageCache.getInstance().getLatestMessages(false, true);
                    if ((arrayList == null || arrayList.isEmpty()) && getInfoCache(AbstractAlarmMessageService.this) != null) {
                        arrayList = getLatestChannelMessages();
                    }
                } else {
                    arrayList = null;
                }
                // A null list becomes an empty one because RxJava rejects null onNext values, and
                // zip needs a value from each source.
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                observableEmitter.onNext(arrayList);
            }
        }).subscribeOn(Schedulers.io()), Observable.create(new ObservableOnSubscribe<List<UnReadMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UnReadMessage>> observableEmitter) {
                List<UnReadMessage> arrayList = new ArrayList<>();
                // A BusinessException from the subclass is printed, and the empty list is still
                // emitted, so the zip still produces a result.
                if (albumMsg && getInfoCache(AbstractAlarmMessageService.this) != null) {
                    try {
                        arrayList = getUnreadMessages();
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
                observableEmitter.onNext(arrayList);
            }
        }).subscribeOn(Schedulers.io()), new BiFunction<List<UniChannelLatestMessageInfo>, List<UnReadMessage>, Integer>() {
            @Override
            public Integer apply(List<UniChannelLatestMessageInfo> list, List<UnReadMessage> list2) {
                // The general alarm type is unregistered for this prefix first. It is registered
                // again only if a qualifying unread channel is found, so a refresh with nothing
                // unread clears it.
                AlarmMessageHelper.unregisterTypeWithPrefix(productId, UniMessageInfo.MsgType.GeneralAlarmMessage);
                if (list != null && !list.isEmpty()) {
                    Iterator<UniChannelLatestMessageInfo> it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        UniChannelLatestMessageInfo next = it.next();
                        // A channel qualifies when its unread count is above zero and either
                        // productId is null or equals the channel's family id. For example, with
                        // productId "p1", a channel with 3 unread in family "p2" is ignored, while
                        // the same channel with a null productId registers the type.
                        if (next.getUnReadCount() > 0) {
                            String str = productId;
                            if (str == null || TextUtils.equals(str, next.getFamilyId())) {
                                AlarmMessageHelper.registerTypeWithPrefix(productId, UniMessageInfo.MsgType.GeneralAlarmMessage);
                                // One registration is enough, so the scan stops at the first
                                // qualifying channel.
                                break;
                            }
                        }
                    }
                }
                // msgType is matched case-insensitively against the activity, user push and system
                // type names, and only when unread is above zero. Other types are ignored. Unlike
                // the general alarm type, these are not unregistered first.
                if (!(list2 == null || list2.isEmpty())) {
                    for (UnReadMessage unReadMessage : list2) {
                        if (UniMessageInfo.MsgType.ActivityMessage.name().equalsIgnoreCase(unReadMessage.msgType) && unReadMessage.unread > 0) {
                            AlarmMessageHelper.registerType(UniMessageInfo.MsgType.ActivityMessage);
                        } else if (UniMessageInfo.MsgType.UserPushMessage.name().equalsIgnoreCase(unReadMessage.msgType) && unReadMessage.unread > 0) {
                            AlarmMessageHelper.registerType(UniMessageInfo.MsgType.UserPushMessage);
                        } else if (UniMessageInfo.MsgType.SystemMessage.name().equalsIgnoreCase(unReadMessage.msgType) && unReadMessage.unread > 0) {
                            AlarmMessageHelper.registerType(UniMessageInfo.MsgType.SystemMessage);
                        }
                    }
                }
                // The value is a constant, so the observer uses it only as a signal that the
                // registrations have been updated.
                return 1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void clearChannelMessages(UniChannelLatestMessageInfo.ChildType childType, String productId, String deviceId) {
        // Only the Ap and Channel child types delete anything, and any other child type is a
        // no-op.
        if (childType == UniChannelLatestMessageInfo.ChildType.Ap) {
            MessageDatabase.getInstance().deleteMessages(UniChannelLatestMessageInfo.ChildType.Ap, productId, deviceId);
        } else if (childType == UniChannelLatestMessageInfo.ChildType.Channel) {
            MessageDatabase.getInstance().deleteMessages(UniChannelLatestMessageInfo.ChildType.Channel, productId, deviceId);
        }
    }

    @Override
    public void markChannelRead(UniChannelLatestMessageInfo.ChildType childType, String productId, String deviceId, String channelId) {
        MessageDatabase.getInstance().markRead(childType, productId, deviceId, channelId);
    }

    @Override
    public List<UniAlarmMessageInfo> getPendingAlarms() {
        // Stored alarms are kept only when AlarmMessageHelper reports an alarm type that is not
        // hidden. A null result from the database yields an empty list.
        List<UniAlarmMessageInfo> cachedAlarms = MessageDatabase.getInstance().getAlarmMessages(true);
        List<UniAlarmMessageInfo> arrayList = new ArrayList<>();
        if (cachedAlarms != null) {
            for (UniAlarmMessageInfo uniAlarmMessageInfo : cachedAlarms) {
                if (AlarmMessageHelper.isAlarmType(uniAlarmMessageInfo.getAlarmMessageType()) && !AlarmMessageHelper.isHiddenType(uniAlarmMessageInfo.getAlarmMessageType())) {
                    arrayList.add(uniAlarmMessageInfo);
                }
            }
        }
        return arrayList;
    }

    @Override
    public Boolean checkShareCode(String productId, String deviceId) throws BusinessException {
        // Builds a one-device permission request for the given product and device ids.
        DeviceEncryptPermissions deviceEncryptPermissions = new DeviceEncryptPermissions();
        deviceEncryptPermissions.devices = new ArrayList<>();
        DeviceEncryptPermissions.DeviceEncryptPermission deviceEncryptPermission = new DeviceEncryptPermissions.DeviceEncryptPermission();
        deviceEncryptPermission.productId = productId;
        deviceEncryptPermission.deviceId = deviceId;
        deviceEncryptPermissions.devices.add(deviceEncryptPermission);
        HttpResponse<DeviceEncryptPermissions> response = HttpRequests.post(MessageApis.deviceEncryptPermissionList, deviceEncryptPermissions);
        // A missing response, missing data or missing device list throws BusinessException with
        // code 9, the same code fetchAlarmImages uses for a null alarm.
        if (response == null || response.data() == null || response.data().devices == null) {
            throw new BusinessException(9);
        }
        // Returns the encryptFlag of the first non-null entry whose device id matches. The product
        // id is not compared, and FALSE is returned when no entry matches.
        for (DeviceEncryptPermissions.DeviceEncryptPermission deviceEncryptPermission2 : response.data().devices) {
            if (!(deviceEncryptPermission2 == null || !TextUtils.equals(deviceEncryptPermission2.deviceId, deviceId)
                ))
                return deviceEncryptPermission2.encryptFlag;
        }
        return Boolean.FALSE;
    }

    @Override
    public void clearAlarms(String productId, String deviceId) {
        // Deletes both the channel and the AP messages for the device, the two cases that
        // clearChannelMessages handles separately.
        MessageDatabase.getInstance().deleteMessages(UniChannelLatestMessageInfo.ChildType.Channel, productId, deviceId);
        MessageDatabase.getInstance().deleteMessages(UniChannelLatestMessageInfo.ChildType.Ap, productId, deviceId);
    }

    /**
     * Static accessor that the anonymous observable sources in refreshMessageStatus use to read
     * infoCache.
     */
    static ChildTypeResolver getInfoCache(AbstractAlarmMessageService alarmService) {
        return alarmService.infoCache;
    }

    @Override
    public void deleteMessagesByIds(List<Long> ids, FailureInterceptor<Boolean> handler) {
        // Started directly instead of through executeMessageRequest, so the handler's
        // failure-message setting is left as the caller set it.
        TaskRunner.run("deleteUserPushMessageAsync", "message", new BackgroundTask<HttpResponse<Boolean>>(
        ) {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.wrap(ApiService.getInstance().deleteUserPushMessages(ids, 15000));
            }
        }, handler).start(2);
    }

    @Override
    public void deleteAlarmMessages(String productId, String deviceId, String channelId, String alarmMessageId, FailureInterceptor<Boolean> handler) {
        // Delegates to PushMessageModel, which receives the handler and reports the outcome
        // through it.
        PushMessageModel.getInstance().deleteAlarmMessages(productId, deviceId, channelId, alarmMessageId, handler);
    }

    @Override
    public void deleteAlarmMessage(String productId, String deviceId, String channelId, String alarmMessageIds, FailureInterceptor<Boolean> handler) {
        PushMessageModel.getInstance().deleteAlarmMessage(productId, deviceId, channelId, alarmMessageIds, handler);
    }

    @Override
    public void deleteDeviceAlarms(String productId, String deviceId, long alarmId, FailureInterceptor<Object> handler) {
        // Goes through executeMessageRequest, so failure messages are suppressed. The request
        // sends an empty first argument together with the product id, device id and alarm record
        // id.
        executeMessageRequest("authorizePlatformByRecordId", new BackgroundTask<HttpResponse<Object>>(
        ) {
            @Override
            public HttpResponse<Object> onBackground() throws Exception {
                return HttpErrors.wrap(ApiService.getInstance().authorizePlatformByRecordId("", productId, deviceId, alarmId, 15000));
            }
        }, handler);
    }

    /**
     * Prefers the in-memory DeviceLite and falls back to BasicInfoCacheManager. If neither knows
     * the device, only the product and device ids are set. AP ids are filled only when withAps is
     * true. Bluetooth is true only for the catalog "BluetoothLock": an empty catalog gives false,
     * and "Camera" gives false.
     */
    public AlarmMessageParams buildAlarmMessageParams(String productId, String deviceId, boolean withAps) {
        AlarmMessageParams alarmMessageParams = new AlarmMessageParams();
        alarmMessageParams.setProductId(productId);
        alarmMessageParams.setDeviceId(deviceId);
        // The -1L first argument is passed as is, so the lookup relies on the product and device
        // ids.
        DeviceLite memoryCacheDeviceLite = DeviceLitesMemoryCache.INSTANCE.getDeviceLiteById(-1L, productId, deviceId);
        if (memoryCacheDeviceLite != null) {
            alarmMessageParams.multiView = String.valueOf(memoryCacheDeviceLite.getMultiView());
            if (withAps) {
                alarmMessageParams.setApIds(memoryCacheDeviceLite.getApIdList());
            }
            // In this branch the DeviceLite's channel id list is assigned through the field, while
            // the fallback branch builds new id lists.
            alarmMessageParams.channelIds = memoryCacheDeviceLite.getChannelIdList();
            alarmMessageParams.setBluetooth(TextUtils.isEmpty(memoryCacheDeviceLite.getCatalog()) ? false : TextUtils.equals("BluetoothLock", memoryCacheDeviceLite.getCatalog()));
        } else {
            BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceId);
            if (basicDeviceInfo != null) {
                alarmMessageParams.multiView = String.valueOf(basicDeviceInfo.getMultiView());
                if (withAps) {
                    List<String> arrayList = new ArrayList<>();
                    List<BasicApInfo> apInfoList = basicDeviceInfo.getApList();
                    // The AP list from BasicDeviceInfo is iterated directly and reduced to the
                    // device id of each AP.
                    Iterator<BasicApInfo> it = apInfoList.iterator();
                    while (it.hasNext()) {
                        arrayList.add(it.next().getDeviceId());
                    }
                    alarmMessageParams.setApIds(arrayList);
                }
                List<String> arrayList2 = new ArrayList<>();
                for (BasicChannelInfo basicChannelInfo : basicDeviceInfo.getChannelList()) {
                    arrayList2.add(basicChannelInfo.getChannelId());
                }
                alarmMessageParams.setChannelIds(arrayList2);
                alarmMessageParams.setBluetooth(!TextUtils.isEmpty(basicDeviceInfo.getCatalog())
                        && TextUtils.equals("BluetoothLock", basicDeviceInfo.getCatalog())
                );
            }
        }
        return alarmMessageParams;
    }

    @Override
    public void init(Context context) {
        // Must run before refreshMessageStatus can use the subclass fallbacks and before
        // getChannelMessageHandler returns a handler.
        this.messageService = new MessageApiImpl();
        this.infoCache = ChildTypeResolver.getInstance();
    }

    @Override
    public void fetchHomeMessages(@NonNull List<AlarmMessageParams> deviceInfos, @NonNull FailureInterceptor<HomeMessageInfo> handler
    ) {
        // The lambda defers queryHomepageAlarmMessages to the background task, and failure
        // messages are suppressed.
        executeMessageRequest("getHomepageAlarmMessage", () -> queryHomepageAlarmMessages(deviceInfos), handler);
    }


    @Override
    public void fetchAlarmDetail(String productId, String deviceId, String channelId, long alarmMessageId, String subType, FailureInterceptor<UniAlarmMessageInfo> handler) {
        // Fetches one alarm from the server with failure messages suppressed, and does not store
        // it locally.
        executeMessageRequest("getAlarmMessageById", () -> HttpErrors.wrap(ApiService.getInstance().getAlarmMessageById(productId, deviceId, channelId, alarmMessageId, subType, 15000)), handler);
    }

    /*
     * 上报告警 添加推荐
     */
    @Override
    public void reportAlarmFeedback(UniAlarmMessageInfo alarmMessage, String deviceId, String productId, String eventId, List<RecommendDetect> list, FailureInterceptor<Boolean> handler) {
        // Started directly, with failure messages left unchanged, and passes null for the argument
        // between eventId and the detect list.
        TaskRunner.run("setDeviceMessageUserRecommend", "message", () -> HttpErrors.wrap(ApiService.getInstance().reportUserRecommend(alarmMessage, productId, deviceId, eventId, null, list, 15000)), handler).start(2);
    }

    @Override
    public void submitAlarmRecommend(UniAlarmMessageInfo alarmMessageInfo, String productId, String deviceId, List<RecommendDetect> recommendDetectList, FailureInterceptor<Boolean> handler) {
        TaskRunner.run("setDeviceMessageUserRecommend", "message", () -> {
            // The local record is marked as recommended only when the server call succeeds. A
            // false result is still wrapped and delivered to the handler.
            boolean success = ApiService.getInstance().setUserRecommend(alarmMessageInfo, productId, deviceId, recommendDetectList, 15000);
            if (success) {
                MessageDatabase.getInstance().markRecommended(alarmMessageInfo.getId(), productId, deviceId);
            }
            return HttpErrors.wrap(success);
        }, handler).start(2);
    }

    @Override
    public void updateAlarmRecommend(UniAlarmMessageInfo alarmMessageInfo, String productId, String deviceId, List<RecommendDetect> recommendDetectList, String remarks, FailureInterceptor<Boolean> handler) {
        TaskRunner.run("setDeviceMessageUserRecommend", "message", () -> {
            // Same flow as submitAlarmRecommend, but it also sends the remarks text.
            boolean success = ApiService.getInstance().setUserRecommendWithRemark(alarmMessageInfo, productId, deviceId, recommendDetectList, remarks, 15000);
            if (success) {
                MessageDatabase.getInstance().markRecommended(alarmMessageInfo.getId(), productId, deviceId);
            }
            return HttpErrors.wrap(success);
        }, handler).start(2);
    }

    @Override
    public void observeUnreadCount(Observer<Integer> observer, boolean showAlbum, boolean isRefresh
    ) {
        // Passes a null productId, so unread channels of every family count. showAlbum drives the
        // unread-message source and isRefresh drives the alarm-channel source.
        refreshMessageStatus(observer, null, showAlbum, isRefresh);
    }

    @Override
    public ChannelMessageHandler getChannelMessageHandler() {
        // Returns the handler that init created, or null before init.
        return this.messageService;
    }

    @Override
    public void fetchAlarmImages(@NonNull UniAlarmMessageInfo alarmInfo, @NonNull FailureInterceptor<List<String>> callback) {
        TaskRunner.run("getAlarmMessagePicUrlsByAlarm", "message", new BackgroundTask<HttpResponse<List<String>>>(
        ) {
            @Override
            public HttpResponse<List<String>> onBackground() throws Exception {
                // The parameter is annotated non-null, but a null still fails the task with
                // BusinessException code 9 instead of a NullPointerException.
                if (alarmInfo == null) {
                    throw new BusinessException(9);
                }

                // Picture urls are looked up in three steps: the passed alarm's own urls, then the
                // database copy, then the server. Only a server result that has pictures is saved
                // to the database. If all three are empty, an empty list is returned as a success.
                List<String> arrayList = new ArrayList<>();
                if (alarmInfo.getPicurlArray() != null && !alarmInfo.getPicurlArray().isEmpty()) {
                    arrayList = alarmInfo.getPicurlArray();
                } else {
                    UniAlarmMessageInfo message = MessageDatabase.getInstance().getAlarmMessage(ChildTypeResolver.toChildType(alarmInfo.getChildType()), alarmInfo.getId());
                    if (message != null && message.getPicurlArray() != null && !message.getPicurlArray().isEmpty()) {
                        arrayList = message.getPicurlArray();
                    } else {
                        UniAlarmMessageInfo pushMessage = ApiService.getInstance().getAlarmMessageById(alarmInfo.getProductId(), alarmInfo.getDeviceId(), alarmInfo.getChildId(), alarmInfo.getId(), alarmInfo.getAlarmMessageType(), 15000);
                        if (pushMessage != null && pushMessage.getPicurlArray() != null && !pushMessage.getPicurlArray().isEmpty()) {
                            arrayList = pushMessage.getPicurlArray();
                            MessageDatabase.getInstance().saveAlarmMessage(pushMessage.getId(), pushMessage);
                        }
                    }
                }
                return HttpErrors.wrap(arrayList);
            }
        }, callback).start(2);
    }

}
