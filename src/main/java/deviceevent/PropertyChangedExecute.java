/*
 * Handles device/propertyChanged: it parses the "content" string as JSON and writes each non-null
 * entry of its "properties" object to the home device repository, under the "pid" and "did"
 * parameters, as text.
 */
package deviceevent;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import java.util.Map;

import app.home.HomeDeviceRepository;
import callback.ProtocolCallback;

/**
 * device/propertyChanged：推送带来的设备属性变化（pid、did，content 里的 properties），写回首页设备缓存。
 */
public class PropertyChangedExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        String deviceId = param == null ? null : param.getString("did");
        String content = param == null ? null : param.getString("content");
        // Both did and content are required; an empty or missing one fails with an argument error
        // before anything is parsed.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(content)) {
            fail_arg_error(callback);
            return;
        }
        JSONObject properties = JSON.parseObject(content).getJSONObject("properties");
        // Content without a properties object still reports success, with nothing written.
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (entry.getValue() != null) {
                    // Values are stored as strings, so a number 5 is stored as "5"; pid is passed
                    // as read and may be null.
                    HomeDeviceRepository.INSTANCE.setPropertyValue(param.getString("pid"), deviceId, entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        success(callback);
    }
}
