/*
 * Serves the device home page from cloud requests. Each call builds a request body and runs it
 * through one shared helper on a background task, then posts the result or error to the main
 * thread. The family list also replaces the families in the family manager, and the manager's
 * current family then supplies the group list without any request. The selected group is held only
 * in memory. Invitation answers and the arm-mode change report true on success without reading the
 * answer body.
 */
package homemodel;

import android.os.Handler;
import android.os.Looper;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.UpdateDeviceInfo;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpApi;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicehomemodule.api.DeviceHomeApi;
import com.mm.android.devicehomemodule.api.FamilyArmModeGet;
import com.mm.android.devicehomemodule.api.GetUpdateDeviceList;
import com.mm.android.devicehomemodule.api.response.UserFamilyGetResponse;
import com.mm.android.devicehomemodule.entity.GroupListPageInfo;
import com.mm.android.devicehomemodule.entity.UserPopMessagesInfo;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.family.FamilyManager;
import network.HttpRequests;
import task.TaskRunner;

/**
 * The device home page's model over the cloud: the user's families (family.manager.UserFamilyGet),
 * kept in the app's family store, the pop-up messages, upgradable devices, invitation answers and
 * the family's arm mode. Requests run off the main thread; callbacks hear the outcome on it.
 */
public class DeviceHomeModel implements DeviceHomeModelApi {
    /**
     * Passed to every request as its timeout.
     */
    private static final int TIMEOUT = 15000;
    private static final HttpApi POP_MESSAGES_API = LCApi.POST("cloud.message.GetUserPopMessage", UserPopMessagesInfo.class);

    /**
     * Bound to the main looper, so every callback below runs on the main thread, whichever thread
     * made the call.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The group the page shows; -1 is "all". */
    private long selectedGroupId = -1L;

    /** What to read from an answer. */
    private interface Reader<T> {
        /**
         * Runs on the background task, so casts and null checks on the answer stay off the main
         * thread.
         */
        T read(HttpResponse response);
    }

    /**
     * All cloud calls take this path: execute, read, then post the result. A BusinessException is
     * posted to onFail with its numeric code turned into a string, so code 3001 arrives as "3001".
     */
    private <T> void request(HttpApi api, Object data, Reader<T> reader, Callback<T> callback) {
        TaskRunner.execute(() -> {
            try {
                HttpResponse response = HttpRequests.execute(api, data, TIMEOUT);
                T result = reader.read(response);
                main.post(() -> callback.onSuccess(result));
            } catch (BusinessException e) {
                main.post(() -> callback.onFail(String.valueOf(e.errorCode), e.getMessage()));
            }
        });
    }

    /**
     * A missing answer body or family list becomes an empty list, so callers and the store get a
     * list, never null.
     */
    private static List<FamilityInfo> families(HttpResponse response) {
        UserFamilyGetResponse data = (UserFamilyGetResponse) response.data();
        return data == null || data.familyList == null ? new ArrayList<>() : data.familyList;
    }

    /**
     * Fetches the families off the main thread and puts them in the store in place of the old ones;
     * the callback hears true, or the error, on the main thread.
     */
    public void requestFamilies(Callback<Boolean> callback) {
        fetchFamilies(new Callback<List<FamilityInfo>>() {
            @Override
            public void onSuccess(List<FamilityInfo> list) {
                // The store is updated before the callback, so a page reacting to true already
                // sees the new families.
                FamilyManager.getInstance().setFamilies(list);
                callback.onSuccess(true);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void fetchFamilies(Callback<List<FamilityInfo>> callback) {
        request(DeviceHomeApi.familyGetApi, new HashMap<String, Object>(), DeviceHomeModel::families, callback);
    }

    @Override
    public void getPopMessages(Callback<UserPopMessagesInfo> callback) {
        request(POP_MESSAGES_API, new HashMap<String, Object>(), response -> (UserPopMessagesInfo) response.data(), callback);
    }

    /** The groups are the current family's rooms, as the family list gave them. */
    @Override
    public void getGroupList(Callback<GroupListPageInfo> callback) {
        // Built from local data with no request; the current family may be null or have no rooms,
        // which gives an empty group list.
        GroupListPageInfo info = new GroupListPageInfo();
        FamilityInfo family = FamilyManager.getInstance().getCurrentFamily();
        if (family != null && family.getRooms() != null) {
            info.getGroupList().addAll(family.getRooms());
        }
        info.setSyncFlag(true);
        // Posted rather than called directly, so this callback also arrives on the main thread, as
        // the other methods' callbacks do.
        main.post(() -> callback.onSuccess(info));
    }

    @Override
    public void setSelectedGroup(long groupId) {
        selectedGroupId = groupId;
    }

    @Override
    public long currentGroupId() {
        return selectedGroupId;
    }

    @Override
    public void getUpdateDevices(Callback<ArrayList<UpdateDeviceInfo>> callback) {
        // A null body or device list becomes an empty list.
        request(DeviceHomeApi.upgradeDeviceListApi, new HashMap<String, Object>(), response -> {
            GetUpdateDeviceList.Response data = (GetUpdateDeviceList.Response) response.data();
            return data == null || data.getDeviceList() == null ? new ArrayList<>() : data.getDeviceList();
        }, callback);
    }

    @Override
    public void acceptInvitation(long inviteId, boolean agree, Callback<Boolean> callback) {
        // Both invitation methods send the same body, and the agree flag, not the method name,
        // carries the answer. This one goes to the shared-device confirm API.
        request(DeviceHomeApi.confirmSharedDeviceApi, invitationAnswer(inviteId, agree), response -> true, callback);
    }

    @Override
    public void rejectInvitation(long inviteId, boolean agree, Callback<Boolean> callback) {
        // Goes to the join-family confirm API with the same inviteId and agree body.
        request(DeviceHomeApi.confirmJoinFamilyApi, invitationAnswer(inviteId, agree), response -> true, callback);
    }

    private static Map<String, Object> invitationAnswer(long inviteId, boolean agree) {
        Map<String, Object> data = new HashMap<>();
        data.put("inviteId", inviteId);
        data.put("agree", agree);
        return data;
    }

    @Override
    public void getFamilyArmMode(String familyId, Callback<FamilyArmModeGet.Response> callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("familyId", familyId);
        request(DeviceHomeApi.familyArmModeGetApi, data, response -> (FamilyArmModeGet.Response) response.data(), callback);
    }

    @Override
    public void fetchDeviceStatus(String familyId, String mode, Callback<Boolean> callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("familyId", familyId);
        data.put("mode", mode);
        // Sets the mode through the arm-mode set API; true means only that the request raised no
        // BusinessException.
        request(DeviceHomeApi.familyArmModeSetApi, data, response -> true, callback);
    }

    /** Nothing is held between requests. */
    @Override
    public void unInit() {
    }
}
