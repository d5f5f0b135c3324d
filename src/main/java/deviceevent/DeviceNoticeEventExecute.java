/*
 * Protocol handler that checks for a non-empty "did", then posts a DEVICE_CHANGED BusinessEvent
 * carrying pid and did on the default EventBus and reports success; a null param or a missing did
 * fails through fail_arg_error, and nothing is posted.
 */
package deviceevent;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.business.event.BusinessEvent;

import org.greenrobot.eventbus.EventBus;

import callback.ProtocolCallback;

/**
 * device/noticeEvent：设备（pid、did）发生了一件事，通知各页面这台设备变了。
 */
public class DeviceNoticeEventExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        if (param == null || TextUtils.isEmpty(param.getString("did"))) {
            fail_arg_error(callback);
            return;
        }
        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_CHANGED, param.getString("pid"), param.getString("did")));
        success(callback);
    }
}
