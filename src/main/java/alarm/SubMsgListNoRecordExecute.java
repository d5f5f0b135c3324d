/*
 * Uses the parent's argument checks, then always opens the device alarm list and reports success,
 * without trying the play page.
 */
package alarm;

import android.app.Activity;
import android.text.TextUtils;

import com.mm.android.ims.dispatch.param.SubMsgListParam;

import callback.ProtocolCallback;

/**
 * alarm/subMsgListNoRecord：没有录像的报警，不进消息页播放，直接打开设备的报警消息列表。
 */
public class SubMsgListNoRecordExecute extends SubMsgListExecute {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, SubMsgListParam param) {
        if (param == null || activity == null || TextUtils.isEmpty(param.getDeviceId())) {
            fail_arg_error(callback);
            return;
        }
        openAlarmList(activity, param);
        success(callback);
    }
}
