/*
 * Implements MessageCallbackService as a lazily created singleton whose public methods submit one
 * private helper or inline call to TaskRunner under the "message" group. Each helper makes one
 * ApiService.getApi() call with timeoutMs and wraps the result in HttpErrors.success. Some methods
 * also turn off the listener's failure message and set thread mode 2. deleteAlarmMessages parses
 * its id list on the calling thread before submitting.
 */
package app.alarm3;

import app.message.api.MessageCallbackService;

import app.http.FailureInterceptor;

import messagedb.ChildTypeResolver;

import android.text.TextUtils;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.message.bean.DeviceShareCodeInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;

import com.lc.stl.http.HttpResponse;

import task.TaskRunner;

public class PushMessageModel extends BaseModel implements MessageCallbackService {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile MessageCallbackService instance = null;

    public static MessageCallbackService getInstance() {
        if (instance == null) {
            synchronized (PushMessageModel.class) {
                if (instance == null) {
                    instance = new PushMessageModel();
                }
            }
        }
        return instance;
    }

    private HttpResponse confirmBleQrShare(String code, boolean enabled, String message) throws Exception {
        return HttpErrors.success(ApiService.getApi().confirmBleShare(code, enabled, message, timeoutMs));
    }

    private HttpResponse confirmBleQrShareByCount(String code, boolean enabled, String message, Integer count, Long timestamp) throws Exception {
        return HttpErrors.success(ApiService.getApi().confirmBleShareByCount(code, enabled, message, count, timestamp, timeoutMs));
    }

    /**
     * Fills the template parameter from params only when the server left it empty, so a server
     * value always wins. A null result is passed on as is.
     */
    private HttpResponse fetchUserPushMessageWithParam(long messageId, final String params) throws Exception {
        UniUserPushMessageInfo info = ApiService.getApi().fetchUserPushMessageById(messageId, timeoutMs);
        if (info != null && TextUtils.isEmpty(info.getTemplateParam())) {
            info.setTemplateParam(params);
        }
        return HttpErrors.success(info);
    }

    private HttpResponse confirmQrShareByCount(String code, boolean enabled, String message, Integer subjectId, Long userId) throws Exception {
        return HttpErrors.success(ApiService.getApi().confirmQrShareByCount(code, enabled, message, subjectId, userId, timeoutMs));
    }

    private HttpResponse fetchSystemMessage(long id) throws Exception {
        return HttpErrors.success(ApiService.getApi().fetchSystemMessageById(id, timeoutMs));
    }

    private HttpResponse confirmQrShare(String code, boolean enabled, String message) throws Exception {
        return HttpErrors.success(ApiService.getApi().confirmQrShare(code, enabled, message, timeoutMs));
    }

    private HttpResponse fetchUserPushMessage(long id) throws Exception {
        // Uses the same fetchSystemMessageById endpoint as fetchSystemMessage.
        return HttpErrors.success(ApiService.getApi().fetchSystemMessageById(id, timeoutMs));
    }

    private HttpResponse bleShareByQrCode(String code, String message, String subjectId, String userId) throws Exception {
        return HttpErrors.success(ApiService.getApi().bleShare(code, message, subjectId, userId, timeoutMs));
    }

    private HttpResponse shareByQrCode(String code, String message, String subjectId, String userId) throws Exception {
        return HttpErrors.success(ApiService.getApi().shareByQrCode(code, message, subjectId, userId, timeoutMs));
    }

    @Override
    public void updateFamilyMsgAsync(final String code, final String message, final String subjectId, final String userId, FailureInterceptor<Boolean> listener) {
        // Submits shareByQrCode without changing the listener's failure message or the thread
        // mode.
        TaskRunner.submit("sharedByQRCodeAsyncAsync", "message", () ->
                shareByQrCode(code, message, subjectId, userId), listener);
    }

    @Override
    public void deleteMessagesAsync(final String code, final String message, final String subjectId, final String userId, FailureInterceptor<Boolean> listener) {
        listener.setShowFailureMessage(false);
        // Runs bleShareByQrCode with the failure message turned off and thread mode 2.
        TaskRunner.submit("bleSharedByQRCodeAsync", "message", () ->
                bleShareByQrCode(code, message, subjectId, userId), listener).setThreadMode(2);
    }

    @Override
    public void createDeviceShareCodeAsync(final String code, final String message, final String subjectId, final String userId, final boolean isBle, FailureInterceptor<DeviceShareCodeInfo> listener) {
        TaskRunner.submit("getDeviceShareCodeAsync", "message", () -> {
            // isBle selects createDeviceShareCode, otherwise createShareCode. Both take
            // ChildTypeResolver.DEFAULT_FLAG as the last argument, where the helpers pass
            // timeoutMs.
            if (isBle) {
                return HttpErrors.success(ApiService.getApi().createDeviceShareCode(code, message, subjectId, userId, ChildTypeResolver.DEFAULT_FLAG));
            }
            return HttpErrors.success(ApiService.getApi().createShareCode(code, message, subjectId, userId, ChildTypeResolver.DEFAULT_FLAG));
        }, listener);
    }

    @Override
    public <T extends UniMessageInfo> void getMessageAsync(long id, final String params, FailureInterceptor<T> listener) {
        listener.setShowFailureMessage(false);
        TaskRunner.submit("getUserPushMessageByIdAsync", "message", () ->
                fetchUserPushMessageWithParam(id, params), listener).setThreadMode(2);
    }

    @Override
    public <T extends UniMessageInfo> void getUserPushMessageAsync(long id, FailureInterceptor<T> listener) {
        listener.setShowFailureMessage(false);
        TaskRunner.submit("getUserPushMessageByIdAsync", "message", () ->
                fetchUserPushMessage(id), listener).setThreadMode(2);
    }

    @Override
    public void getSystemMessageAsync(long id, FailureInterceptor<UniSystemMessageInfo> listener) {
        // Leaves the failure message and thread mode unchanged, unlike the two push-message
        // fetches above.
        TaskRunner.submit("getSystemMessageById", "message", () -> fetchSystemMessage(id), listener);
    }

    @Override
    public void updateUserSwitchAsync(final String code, final boolean enabled, final String message, FailureInterceptor<Boolean> listener) {
        // Non-BLE confirm without count or timestamp; the listener keeps its default settings.
        TaskRunner.submit("confirmQRCodeShareAsync", "message", () ->
                confirmQrShare(code, enabled, message), listener);
    }

    @Override
    public void setUserPushSwitchAsync(final String code, final boolean enabled, final String message, final Integer subjectId, final Long userId, FailureInterceptor<Boolean> listener) {
        // The ById helper receives subjectId and userId in its count and timestamp positions.
        TaskRunner.submit("bleConfirmQRCodeShareAsync", "message", () ->
                confirmBleQrShareByCount(code, enabled, message, subjectId, userId), listener);
    }

    @Override
    public void updateDeviceSwitchAsync(final String code, final boolean enabled, final String message, FailureInterceptor<Boolean> listener) {
        TaskRunner.submit("bleConfirmQRCodeShareAsync", "message", () ->
                confirmBleQrShare(code, enabled, message), listener);
    }

    @Override
    public void setFamilyPushSwitchAsync(final String code, final boolean enabled, final String message, final Integer subjectId, final Long userId, FailureInterceptor<Boolean> listener) {
        TaskRunner.submit("confirmQRCodeShareAsync", "message", () ->
                confirmQrShareByCount(code, enabled, message, subjectId, userId), listener);
    }

    @Override
    public void deleteAlarmMessages(String productId, String deviceId, String channelId, String alarmMessageIds, FailureInterceptor<Boolean> listener) {
        // Parses a comma-separated id list on the calling thread. Entries are trimmed and blanks
        // skipped, so "12, 34,,56" gives [12, 34, 56] and null gives an empty list. A non-numeric
        // entry makes Long.parseLong throw NumberFormatException before any task is submitted.
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (String id : TextUtils.split(alarmMessageIds == null ? "" : alarmMessageIds, ",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        // Sends 0 as the last argument. The local cache is not touched.
        TaskRunner.submit("deleteAlarmMessages", "message", () ->
                HttpErrors.success(ApiService.getApi().deleteOtherMessages(productId, deviceId, channelId, ids, 0)), listener);
    }

    @Override
    public void deleteAlarmMessage(String productId, String deviceId, String channelId, String alarmMessageId, FailureInterceptor<Boolean> listener) {
        // A single id is parsed as a one-element list by the same comma parser.
        deleteAlarmMessages(productId, deviceId, channelId, alarmMessageId, listener);
    }
}
