/*
 * Process-wide singleton whose getParser wraps a push's JSON content in a PushHandler; nothing is
 * parsed until doHandler runs. The handler opens the skip action from the top activity when both
 * exist. Otherwise it builds a user or system message record from msgSource and msgId and marks it
 * read through the message provider. Content that is not JSON, or has any other source, does
 * nothing.
 */
package pushaction;

import android.app.Activity;
import android.text.TextUtils;

import com.android.biz.message.center.api.constant.MessageConstant;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.keys.PushExtraKeys;
import app.provider.ProviderLocator;
import pushhandler.PushHandler;
import utils.ActivityStack;

/**
 * 点击推送进入主页时，推送内容（message_content，JSON）的跳转：内容带跳转地址（skip）时，从当前页面打开它；
 * 否则系统消息、个人消息（msgSource）按其 id（msgId）交给消息模块打开详情。
 */
public class ActionParserFactory {
    private static final ActionParserFactory instance = new ActionParserFactory();

    public static ActionParserFactory getInstance() {
        return instance;
    }

    public PushHandler getParser(String content) {
        return () -> {
            JSONObject json;
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad JSON is logged and dropped, so the push opens nothing.
                return;
            }
            String skip = json.optString("skip");
            Activity activity = ActivityStack.getTopActivity();
            // A skip with no activity on top falls through to the message path rather than being
            // lost.
            if (!TextUtils.isEmpty(skip) && activity != null) {
                ActionHelper.doAction(activity, skip);
                return;
            }
            String source = json.optString(PushExtraKeys.MSG_SOURCE_KEY);
            UniMessageInfo info;
            // Compared case-insensitively with the enum names, so "user" and "USER" both count.
            if (MessageConstant.MsgSourceType.USER.name().equalsIgnoreCase(source)) {
                UniUserPushMessageInfo userMessage = new UniUserPushMessageInfo();
                userMessage.setType(json.optString(PushExtraKeys.MSG_TYPE_KEY));
                info = userMessage;
            } else if (MessageConstant.MsgSourceType.SYSTEM.name().equalsIgnoreCase(source)) {
                info = new UniSystemMessageInfo();
            } else {
                return;
            }
            // optLong gives 0 when msgId is missing or not numeric, and that 0 is still sent on.
            info.setId(json.optLong(PushExtraKeys.MSG_ID_KEY));
            ProviderLocator.getMessageProvider().setMessageRead(info, true);
        };
    }
}
