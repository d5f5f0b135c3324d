package talk;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import live.VoiceChangeHelper;

/**
 * 获取通道对讲变声类型（0 原声，1 大叔，3 电子音），未设置时为原声
 */
public class GetTalkVoiceTypeExecute extends BaseProtocol<JSONObject> {

    /** The channel a request names (channel 0 when it names none), where the live pages' talk keeps its voice. */
    static String channelOf(JSONObject param) {
        return param.getString("channelId") == null ? "0" : param.getString("channelId");
    }

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        if (param == null || TextUtils.isEmpty(param.getString("deviceId"))) {
            fail_arg_error(callback);
            return;
        }
        JSONObject result = new JSONObject();
        int mode = VoiceChangeHelper.storedMode(param.getString("deviceId"), param.getString("productId"), channelOf(param));
        result.put("voiceType", VoiceChangeHelper.typeOfMode(mode));
        success(callback, result);
    }
}
