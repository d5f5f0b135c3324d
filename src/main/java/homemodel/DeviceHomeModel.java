package homemodel;

import android.os.Handler;
import android.os.Looper;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicehomemodule.api.DeviceHomeApi;
import com.mm.android.devicehomemodule.api.response.UserFamilyGetResponse;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.family.FamilyManager;
import network.HttpRequests;
import task.TaskRunner;

/**
 * The user's families as the cloud lists them (family.manager.UserFamilyGet), kept in the app's
 * family store.
 */
public class DeviceHomeModel {
    private static final int TIMEOUT = 15000;

    /**
     * Fetches the families off the main thread and puts them in the store in place of the old ones;
     * the callback hears true, or the error, on the main thread.
     */
    public void requestFamilies(Callback<Boolean> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        TaskRunner.execute(() -> {
            try {
                HttpResponse response = HttpRequests.execute(DeviceHomeApi.familyGetApi, new HashMap<String, Object>(), TIMEOUT);
                UserFamilyGetResponse data = (UserFamilyGetResponse) response.data();
                List<FamilityInfo> families = data == null || data.familyList == null ? new ArrayList<>() : data.familyList;
                main.post(() -> {
                    FamilyManager.getInstance().setFamilies(families);
                    callback.onSuccess(true);
                });
            } catch (BusinessException e) {
                main.post(() -> callback.onFail(String.valueOf(e.errorCode), e.getMessage()));
            }
        });
    }
}
