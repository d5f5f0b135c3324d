/*
 * Stores the talk voice type a protocol call sends for a channel as the live page's voice-change
 * mode, then reports success.
 */
package talk;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import live.VoiceChangeHelper;

/**
 * 设置通道对讲变声类型，保存在本地（存为直播页对讲读取的变声模式）
 */
public class SetTalkVoiceTypeExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        // deviceId and an integer voiceType are required; productId is not checked, and a missing
        // channelId becomes "0" through channelOf.
        if (param == null || TextUtils.isEmpty(param.getString("deviceId")) || param.getInteger("voiceType") == null) {
            fail_arg_error(callback);
            return;
        }
        int voiceType = param.getIntValue("voiceType");
        // modeOfType turns the type into the mode that GetTalkVoiceTypeExecute reads back through
        // typeOfMode.
        VoiceChangeHelper.storeMode(param.getString("deviceId"), param.getString("productId"),
                GetTalkVoiceTypeExecute.channelOf(param), VoiceChangeHelper.modeOfType(voiceType));
        success(callback);
    }
}
