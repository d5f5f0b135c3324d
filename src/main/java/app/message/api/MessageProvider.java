/*
 * Message module service reached through the router: get() resolves it by path, and callers use it
 * for channel latest messages, alarm lookup, deletion, feedback, unread counts and home messages.
 * Many methods return void and hand their results to a FailureInterceptor or an RxJava Observer,
 * while getAlarmById, checkShareCode, listApAlarms and getPendingAlarms return a value directly.
 * The default methods map other names onto the abstract ones by argument position.
 */
package app.message.api;

import app.http.FailureInterceptor;

import com.lc.message.bean.HomeMessageInfo;
import com.lc.message.bean.RecommendDetect;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.db.ApAlarmMessage;
import com.lc.message.model.param.AlarmMessageParams;
import com.lc.stl.exception.BusinessException;

import java.util.List;

import io.reactivex.Observer;
import app.base.BaseApi;
import router.Router;

public interface MessageProvider extends BaseApi {

    /**
     * Each call asks the router for the path and casts the result: a null from navigate() gives a
     * null provider, and an object of another type throws ClassCastException.
     */
    static MessageProvider get() {
        return (MessageProvider) Router.getInstance().build("/MessageModule/provider/MessageProvider").navigate();
    }

    ChannelMessageHandler getChannelMessageHandler();

    void refreshMessages();

    AlarmMessageProcessor getAlarmProcessor();

    /**
     * A second name that returns whatever getAlarmProcessor returns.
     */
    default AlarmMessageProcessor getMediaMessage() {
        return getAlarmProcessor();
    }

    /**
     * Keyed by child type, device id and domain id; the default methods at the end feed it by
     * position.
     */
    void clearChannelMessages(UniChannelLatestMessageInfo.ChildType type, String deviceId,
                              String domainId);

    void markChannelRead(UniChannelLatestMessageInfo.ChildType type, String deviceId, String channelId, String msgId);

    void setMessageRead(UniMessageInfo info, boolean isRead);

    void deleteAlarmMessages(String deviceId, String ownerId, String channelId, String ownerType,
                             FailureInterceptor<Boolean> failureInterceptor);

    void observeUnreadCount(
            Observer<Integer> observeListener,
            boolean fullRefresh, boolean force
    );

    void clearAlarms(String deviceId, String channelId);


    void clearCache();

    void fetchAlarmImages(UniAlarmMessageInfo tempAlarm,
                          FailureInterceptor<List<String>> callback
    );

    void fetchAlarmDetail(String channelId,
                          String messageId,
                          String deviceId,
                          long alarmTime,
                          String alarmType,
                          FailureInterceptor<UniAlarmMessageInfo> callback

    );

    void submitAlarmRecommend(UniAlarmMessageInfo theMessage, String deviceId, String channelId,
                              List<RecommendDetect> selectContent,
                              FailureInterceptor<Boolean> callback);

    void updateAlarmRecommend(UniAlarmMessageInfo theMessage, String deviceId, String channelId,
                              List<RecommendDetect> selectContent,
                              String remark,
                              FailureInterceptor<Boolean> callback);

    /**
     * Takes message ids as strings, while deleteMessagesByIds takes them as longs.
     */
    void deleteUserMessages(List<String> messageList, FailureInterceptor<Object> callback);
    void deleteMessagesByIds(List<Long> messageList, FailureInterceptor<Boolean> callback);
    void reportAlarmFeedback(UniAlarmMessageInfo theMessage,
                             String deviceId,
                             String serviceNo,
                             String entrance,
                             List<RecommendDetect> selectContent,
                             FailureInterceptor<Boolean> callback);


    /**
     * Deprecated; the other delete methods here take owner ids and report through a
     * FailureInterceptor<Boolean>.
     */
    @Deprecated
    void deleteDeviceAlarms(String deviceId, String channel, long alarmId, FailureInterceptor<Object> callback);

    void fetchHomeMessages(List<AlarmMessageParams> reportAlarmItem,
                           FailureInterceptor<HomeMessageInfo> failureInterceptor);

    UniAlarmMessageInfo getAlarmById(String deviceId, long alarmId);

    /**
     * Synchronous: it throws BusinessException instead of reporting through a callback.
     */
    Boolean checkShareCode(String deviceId, String shareCode) throws BusinessException;

    /** Whether the device encrypts its records (the service's checkShareCode asks the cloud for it). */
    default Boolean getDeviceEncryptPermissionSync(String productId, String deviceId) throws BusinessException {
        // productId fills checkShareCode's deviceId position and deviceId fills its shareCode
        // position, and the result is returned unchanged.
        return checkShareCode(productId, deviceId);
    }

    void deleteAlarmMessage(String ownerId, String deviceId, String type, String ownerType,
                            FailureInterceptor<Boolean> failureInterceptor);

    List<ApAlarmMessage> listApAlarms(String deviceId, String channelId);

    List<UniAlarmMessageInfo> getPendingAlarms();


    /** The device left: its channels' latest messages are cleared (product id, device id). */
    default void removeLatestMessage(String productId, String deviceId) {
        // productId fills clearChannelMessages' deviceId position and deviceId fills its domainId
        // position, with the type fixed to Channel.
        clearChannelMessages(UniChannelLatestMessageInfo.ChildType.Channel, productId, deviceId);
    }

    /** A channel or ap of the device left: the latest messages of that kind on the device are cleared. */
    default void updateLatestMessage(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId, String childId) {
        // Uses the same position mapping as removeLatestMessage, but with the caller's type;
        // childId does not reach the call.
        clearChannelMessages(type, productId, deviceId);
    }
}
