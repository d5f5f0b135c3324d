package pushaction;

import android.app.Activity;
import android.text.TextUtils;

import com.lc.lib.dispatch.util.ActionHelper;

import org.json.JSONException;
import org.json.JSONObject;

import pushhandler.PushHandler;
import utils.ActivityStack;

/**
 * 点击推送进入主页时，推送内容（message_content，JSON）的跳转：内容带跳转地址（skip）时，从当前页面打开它。
 */
public class ActionParserFactory {
    private static final ActionParserFactory instance = new ActionParserFactory();

    public static ActionParserFactory getInstance() {
        return instance;
    }

    public PushHandler getParser(String content) {
        return () -> {
            String skip;
            try {
                skip = new JSONObject(content).optString("skip");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            Activity activity = ActivityStack.getTopActivity();
            if (!TextUtils.isEmpty(skip) && activity != null) {
                ActionHelper.doAction(activity, skip);
            }
        };
    }
}
