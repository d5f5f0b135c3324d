package app.alarm3;

import com.lc.lib.http.http.LCApi;
import com.lc.message.bean.DeviceShareCodeInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import network.HttpRequests;

/**
 * The message part's cloud calls: message details and the share-by-QR-code confirmations that
 * push messages carry. Each call blocks and throws BusinessException when the cloud refuses it.
 */
public class ApiService {
    private static final ApiService API = new ApiService();

    public static ApiService getApi() {
        return API;
    }

    private static <T> T data(HttpResponse<T> response) throws BusinessException {
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return response.data();
    }

    private static boolean post(String method, Map<String, Object> request, int timeout) throws BusinessException {
        Map<?, ?> answer = data(HttpRequests.execute(LCApi.POST(method, Map.class), request, timeout));
        Object result = answer.get("result");
        return result == null || Boolean.parseBoolean(String.valueOf(result));
    }

    private static Map<String, Object> share(String code, boolean enabled, String message) {
        Map<String, Object> request = new HashMap<>();
        request.put("code", code);
        request.put("accept", enabled);
        request.put("message", message);
        return request;
    }

    private static Map<String, Object> shareBy(String code, String message, String subjectId, String userId) {
        Map<String, Object> request = new HashMap<>();
        request.put("code", code);
        request.put("message", message);
        request.put("subjectId", subjectId);
        request.put("userId", userId);
        return request;
    }

    /** Accepts or refuses a device shared by QR code. */
    public boolean confirmQrShare(String code, boolean enabled, String message, int timeout) throws BusinessException {
        return post("share.device.ConfirmQRCodeShare", share(code, enabled, message), timeout);
    }

    /** As confirmQrShare, for the count of shares and the sharing user of a family. */
    public boolean confirmQrShareByCount(String code, boolean enabled, String message, Integer count, Long userId, int timeout) throws BusinessException {
        Map<String, Object> request = share(code, enabled, message);
        request.put("count", count);
        request.put("userId", userId);
        return post("share.device.ConfirmQRCodeShare", request, timeout);
    }

    /** Accepts or refuses a Bluetooth device shared by QR code. */
    public boolean confirmBleShare(String code, boolean enabled, String message, int timeout) throws BusinessException {
        return post("share.bluetooth.ConfirmQRCodeShare", share(code, enabled, message), timeout);
    }

    public boolean confirmBleShareByCount(String code, boolean enabled, String message, Integer count, Long timestamp, int timeout) throws BusinessException {
        Map<String, Object> request = share(code, enabled, message);
        request.put("count", count);
        request.put("timestamp", timestamp);
        return post("share.bluetooth.ConfirmQRCodeShare", request, timeout);
    }

    /** Asks for the device behind a QR code to be shared with the user. */
    public boolean shareByQrCode(String code, String message, String subjectId, String userId, int timeout) throws BusinessException {
        return post("share.device.SharedByQRCode", shareBy(code, message, subjectId, userId), timeout);
    }

    public boolean bleShare(String code, String message, String subjectId, String userId, int timeout) throws BusinessException {
        return post("share.bluetooth.SharedByQRCode", shareBy(code, message, subjectId, userId), timeout);
    }

    /** The device a QR share code stands for. */
    public DeviceShareCodeInfo createShareCode(String code, String message, String subjectId, String userId, int timeout) throws BusinessException {
        return data(HttpRequests.execute(LCApi.POST("share.device.GetQRCodeShareInfo", DeviceShareCodeInfo.class),
                shareBy(code, message, subjectId, userId), timeout));
    }

    public DeviceShareCodeInfo createDeviceShareCode(String code, String message, String subjectId, String userId, int timeout) throws BusinessException {
        return data(HttpRequests.execute(LCApi.POST("share.bluetooth.GetQRSharedInfo", DeviceShareCodeInfo.class),
                shareBy(code, message, subjectId, userId), timeout));
    }

    /** A system message by its id. */
    public UniSystemMessageInfo fetchSystemMessageById(long id, int timeout) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("id", id);
        return data(HttpRequests.execute(LCApi.POST("cloud.message.GetSystemMessageDetail", UniSystemMessageInfo.class), request, timeout));
    }

    /** A message pushed to the user (a share, a family invitation, ...) by its id. */
    public UniUserPushMessageInfo fetchUserPushMessageById(long id, int timeout) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("id", id);
        return data(HttpRequests.execute(LCApi.POST("cloud.message.GetUserPushMessageDetail", UniUserPushMessageInfo.class), request, timeout));
    }
}
