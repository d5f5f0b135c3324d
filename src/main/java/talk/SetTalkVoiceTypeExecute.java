package talk;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import storage.PreferenceStore;

/**
 * 设置通道对讲变声类型，保存在本地
 */
public class SetTalkVoiceTypeExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        if (param == null || TextUtils.isEmpty(param.getString("deviceId")) || param.getInteger("voiceType") == null) {
            fail_arg_error(callback);
            return;
        }
        PreferenceStore.getInstance().putInt(GetTalkVoiceTypeExecute.voiceTypeKey(param.getString("deviceId"), param.getString("channelId")), param.getIntValue("voiceType"));
        success(callback);
    }
}
