package talk;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import storage.PreferenceStore;

/**
 * 获取通道对讲变声类型（0 原声，1 大叔，3 电子音），未设置时为原声
 */
public class GetTalkVoiceTypeExecute extends BaseProtocol<JSONObject> {

    /** The stored voice type's key for a device's channel, shared with SetTalkVoiceTypeExecute. */
    static String voiceTypeKey(String deviceId, String channelId) {
        return "talk_voice_type_" + deviceId + "_" + (channelId == null ? "0" : channelId);
    }

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        if (param == null || TextUtils.isEmpty(param.getString("deviceId"))) {
            fail_arg_error(callback);
            return;
        }
        JSONObject result = new JSONObject();
        result.put("voiceType", PreferenceStore.getInstance().getInt(voiceTypeKey(param.getString("deviceId"), param.getString("channelId")), 0));
        success(callback, result);
    }
}
