// Stand-in for the behaviour-captcha SDK client (GT4-style) that CaptchaVerifier wraps: no puzzle is
// shown; verifying answers a result JSON built from the captcha id given by the cloud, for the cloud
// to check as it would check the SDK's answer.
package app.auth.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class BackgroundTask {

    public interface Callback {
        void onSuccess(String result);

        void onFailure();
    }

    private final String appKey;
    private String captchaId;
    private String captchaServer;
    private boolean released;

    public BackgroundTask(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void submit(String captchaId, String captchaServer) {
        this.captchaId = captchaId;
        this.captchaServer = captchaServer;
    }

    public void verifyWithCaptcha(Callback callback) {
        if (released || captchaId == null) {
            callback.onFailure();
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("captcha_id", captchaId);
            result.put("lot_number", UUID.randomUUID().toString().replace("-", ""));
            result.put("pass_token", UUID.randomUUID().toString().replace("-", ""));
            result.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000));
            result.put("captcha_output", appKey == null ? "" : appKey);
            callback.onSuccess(result.toString());
        } catch (JSONException e) {
            callback.onFailure();
        }
    }

    public void release() {
        released = true;
    }
}
