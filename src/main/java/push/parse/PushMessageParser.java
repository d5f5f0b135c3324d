/*
 * Turns a JSON push payload into a PushMessageImpl using fastjson through JsonUtil. parse returns
 * a message on both paths. When the payload does not parse to a JSONObject, the message comes back
 * empty. Otherwise id, type, time, skip, source, title and family id are copied, an Alert is built
 * from the nested alert object, and the force-pop string becomes a NotificationForceBody. The raw
 * payload is stored only on the successful path.
 */
package push.parse;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.push.api.IPushMessage;
import com.lc.push.bean.Alert;
import com.lc.push.bean.NotificationForceBody;
import com.mm.android.messagemodule.push.bean.PushMessageImpl;

import app.message.keys.PushExtraKeys;
import json.JsonUtil;
import pushapi.PushMessageParserApi;

public class PushMessageParser implements PushMessageParserApi {

    /**
     * Returns null for an empty string or one that does not parse to a JSONObject, so the
     * message's force body can end up null.
     */
    private NotificationForceBody parseForceBody(String forceBody) {
        if (TextUtils.isEmpty(forceBody)) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) JsonUtil.fromJson(forceBody, JSONObject.class);
        if (jsonObject == null) {
            return null;
        }
        String titleKey = jsonObject.getString(PushExtraKeys.TITLE_KEY);
        String name = jsonObject.getString(PushExtraKeys.NAME_KEY);
        String timeKey = jsonObject.getString(PushExtraKeys.TIME_KEY);
        String pidKey = jsonObject.getString(PushExtraKeys.PID_KEY);
        String didKey = jsonObject.getString(PushExtraKeys.DID_KEY);
        String event = jsonObject.getString("event");
        return new NotificationForceBody(titleKey, name, timeKey, pidKey, didKey, event);
    }

    @Override
    public IPushMessage parse(String payload, Object pushKit) {
        PushMessageImpl message = new PushMessageImpl();
        JSONObject jsonObject = (JSONObject) JsonUtil.fromJson(payload, JSONObject.class);
        if (jsonObject == null) {
            return message;
        }
        message.setMsgId(jsonObject.getString(PushExtraKeys.MSG_ID_KEY));
        message.setMsgType(jsonObject.getString(PushExtraKeys.MSG_TYPE_KEY));
        // getLongValue gives 0 when the field is absent, while the String getters around it give
        // null.
        message.setTime(jsonObject.getLongValue(PushExtraKeys.TIME_KEY));
        message.setSkip(jsonObject.getString(PushExtraKeys.SKIP_KEY));
        message.setMsgSource(jsonObject.getString(PushExtraKeys.MSG_SOURCE_KEY));
        message.setTitle(jsonObject.getString(PushExtraKeys.TITLE_KEY));
        message.setFamilyId(jsonObject.getString(PushExtraKeys.FAMILY_ID_KEY));
        JSONObject alertObject = jsonObject.getJSONObject(PushExtraKeys.ALERT_KEY);
        if (alertObject != null) {
            Alert alert = alertObject.toJavaObject(Alert.class);
            // The launch image is read from the top-level payload, not the alert object. It
            // overrides the alert's value only when non-empty.
            String launchImage = jsonObject.getString("msgLaunchImage");
            if (!TextUtils.isEmpty(launchImage)) {
                alert.launchImage = launchImage;
            }
            message.setAlert(alert);
        }
        // A present but empty value passes this check, and parseForceBody then returns null.
        if (jsonObject.getString(PushExtraKeys.FORCE_POP_KEY) != null) {
            message.setNotificationForceBody(parseForceBody(jsonObject.getString(PushExtraKeys.FORCE_POP_KEY)));
        }

        message.setMsg(payload);

        return message;
    }
}
