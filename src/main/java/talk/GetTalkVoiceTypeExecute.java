package talk;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import livecore.VoiceChangeStore;
import storage.PreferenceStore;

/**
 * 获取通道对讲变声类型（0 原声，1 大叔，3 电子音），未设置时为原声
 */
public class GetTalkVoiceTypeExecute extends BaseProtocol<JSONObject> {

    /**
     * The voice mode that the live pages' talk reads (0 original, 1 uncle, 2 electronic): a device with a product id keeps
     * it under "vTalk_" per device and product, others in VoiceChangeStore per device and channel.
     */
    static int storedMode(JSONObject param) {
        String deviceId = param.getString("deviceId");
        String productId = param.getString("productId");
        if (!TextUtils.isEmpty(productId)) {
            return PreferenceStore.getInstance().getInt("vTalk_" + PreferenceStore.joinKey(deviceId, productId), 0);
        }
        String channelId = param.getString("channelId") == null ? "0" : param.getString("channelId");
        return VoiceChangeStore.getMode(deviceId, channelId);
    }

    /** Stores the voice mode where {@link #storedMode} reads it. */
    static void storeMode(JSONObject param, int mode) {
        String deviceId = param.getString("deviceId");
        String productId = param.getString("productId");
        if (!TextUtils.isEmpty(productId)) {
            PreferenceStore.getInstance().putInt("vTalk_" + PreferenceStore.joinKey(deviceId, productId), mode);
        } else {
            VoiceChangeStore.setMode(deviceId, param.getString("channelId") == null ? "0" : param.getString("channelId"), mode);
        }
    }

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        if (param == null || TextUtils.isEmpty(param.getString("deviceId"))) {
            fail_arg_error(callback);
            return;
        }
        JSONObject result = new JSONObject();
        int mode = storedMode(param);
        result.put("voiceType", mode == 1 ? 1 : mode == 2 ? 3 : 0);
        success(callback, result);
    }
}
