/*
 * Handles a notice from the React Native side that a device's properties changed. It writes each
 * non-null property value, as text, into the home device cache under the notice's pid and did. It
 * then posts one property-changed group event on the default EventBus and reports success. A null
 * param or an empty did fails with an argument error before anything is written.
 */
package notice;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import app.home.HomeDeviceRepository;
import callback.ProtocolCallback;
import groupevent.GroupEvent;

/**
 * RN 通知设备属性变化（pid、did 与 properties 属性值表）：写回首页设备缓存中对应属性的值，并通知首页刷新
 */
public class DevicePropertyChangedNotice extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        if (param == null || TextUtils.isEmpty(param.getString("did"))) {
            fail_arg_error(callback);
            return;
        }
        JSONObject properties = param.getJSONObject("properties");
        // Without a properties object nothing is written, but the event is still posted and
        // success reported.
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (entry.getValue() != null) {
                    HomeDeviceRepository.INSTANCE.setPropertyValue(param.getString("pid"), param.getString("did"), entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        EventBus.getDefault().post(new GroupEvent(GroupEvent.TYPE_PROPERTY_CHANGED));
        success(callback);
    }
}
