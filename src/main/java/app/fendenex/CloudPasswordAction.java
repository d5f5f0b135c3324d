/*
 * Answers a protocol request for device passwords by parsing the devices JSON string into
 * CloudPasswordGet entries and looking up a cloud and a local password for each through the IoT
 * media provider. doExecute validates the input and posts the work to the main thread through
 * MainThreadRunner. buildPasswordJson then performs every lookup and returns a single JSON object
 * keyed by device id.
 */
package app.fendenex;

import android.app.Activity;
import android.text.TextUtils;

import callback.ProtocolCallback;
import mediaapi.DeviceConfigStore;
import app.log.RnLogger;
import app.provider.ProviderLocator;
import common.MainThreadRunner;
import storage.JsonUtils;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.iot_play_module.rn.bean.CloudPasswordGet;
import com.mm.android.iot_play_module.rn.bean.CloudPasswordPara;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPasswordAction extends BaseProtocol<CloudPasswordPara> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, CloudPasswordPara param) {
        // Invalid input returns without touching the callback, so the caller gets neither success
        // nor failure.
        if (activity == null || param == null || TextUtils.isEmpty(param.getDevices())) {
            return;
        }
        RnLogger.INSTANCE.debug("param length == " + param.getDevices().length());
        MainThreadRunner.post(() -> buildPasswordJson(param, callback));
    }

    private void buildPasswordJson(CloudPasswordPara param,ProtocolCallback callback) {
        Type type = new DeviceListType(this).getType();
        List<CloudPasswordGet> devices = (List<CloudPasswordGet>) JsonUtils.fromJson(param.getDevices(), type);
        JSONObject passwordJson = new JSONObject();

        try {
            for (CloudPasswordGet device : devices) {
                String deviceId = device.getDeviceId();
                String productId = device.getProductId();
                String encryptSecret = device.getEncryptSecret();

                JSONObject password = new JSONObject();
                DeviceConfigStore ioTProvider = ProviderLocator.getIoTMediaProvider();
                // A null or empty secret is normalized before the provider call, so the provider
                // never receives null here.
                if (TextUtils.isEmpty(encryptSecret)) {
                    encryptSecret = "";
                }
                String cloudPassword = ioTProvider.getPlayPassword(deviceId, "0", productId, encryptSecret);
                String localPassword = ProviderLocator.getIoTMediaProvider().getDeviceRtspPassword(productId, deviceId);

                // Only whether a cloud password exists is logged, shown as asterisks, never the
                // value itself.
                RnLogger.INSTANCE.debug("cloudPassword == " + (TextUtils.isEmpty(cloudPassword) ? "" : "******"));
                password.put("cloudKey", cloudPassword);
                password.put("localKey", localPassword);
                // Result shape is {"id1":{"cloudKey":…,"localKey":…}}; with org.json a null device
                // id is skipped by putOpt, a repeated id overwrites the earlier entry, and a null
                // password drops its key.
                passwordJson.putOpt(deviceId, password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail_other(callback);
        }
        success(callback, passwordJson.toString());
    }
}
