/*
 * Runs a captcha check followed by a server-side check. The constructor calls init, which builds a
 * CaptchaVerifier and installs a listener. onCaptchaData then feeds in the captcha setup and saves
 * its token, and verify stores the account and starts the captcha. When the captcha succeeds, the
 * listener parses its JSON result into a CheckGeeLabRequest together with the stored account,
 * usage and verifyToken, and sends it through UserModel.checkGeeLab. The ActionCallback gets
 * onSuccess only when the response carries data. A captcha failure, an HTTP failure or empty data
 * each end in onFailure.
 */
package app.auth.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.http.MessageFailureInterceptor;
import app.user.UserModel;

import callback.ActionCallback;

import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.usermodule.api.request.CheckGeeLabRequest;
import com.mm.android.usermodule.saas.entity.CheckGeeTestValidInfo;

import org.json.JSONObject;

public class GeeTestLoginFlow {

    private CaptchaVerifier captchaVerifier;

    /**
     * 存储接口调用对应的回调
     */
    private ActionCallback callback;

    /**
     * Set by verify just before the captcha starts and read only when the captcha succeeds, so a
     * second verify before the first result arrives changes the account that is sent.
     */
    private String account;

    /**
     * 请求来源
     */
    private String usage = UniAccountUniversalInfo.Usage.Login.name();

    /**
     * Copied from the latest onCaptchaData call and sent as-is; it stays null if that method never
     * received data.
     */
    private String verifyToken;

    private static volatile app.auth.login.GeeTestLoginFlow instance;

    public GeeTestLoginFlow(Context context, UniAccountUniversalInfo.Usage usage, ActionCallback callback) {
        init(context, usage, callback);
    }

    /**
     * The account is stored only when a verifier exists, so it always pairs with the captcha
     * started on the next line.
     */
    public void verify(String account) {
        if (captchaVerifier != null) {
            this.account = account;
            captchaVerifier.verify();
        }
    }

    /**
     * After this, results from a check still in flight find callback null and are dropped.
     */
    public void release() {
        if (captchaVerifier != null) {
            captchaVerifier.release();
        }
        callback = null;
        instance = null;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * usage must be non-null because name() is called on it; the stored usage is its enum name,
     * such as "Login".
     */
    public void init(Context context, UniAccountUniversalInfo.Usage usage, ActionCallback callback) {
        this.usage = usage.name();
        this.callback = callback;
        captchaVerifier = CaptchaVerifier.create(context, "");
        captchaVerifier.setListener(new CaptchaVerifier.CaptchaListener() {
            @Override
            public void onSuccess(String data) {
                // Every field defaults to an empty string, and optString also returns "" for a
                // missing key, so an empty or partial result still produces a request with blank
                // values.
                String lotNumber = "";
                String geeTestCaptchaOutPut = "";
                String passToken = "";
                String genetime = "";
                String captchaId = "";
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        lotNumber = jsonObject.optString("lot_number");
                        geeTestCaptchaOutPut = jsonObject.optString("captcha_output");
                        passToken = jsonObject.optString("pass_token");
                        genetime = jsonObject.optString("gen_time");
                        captchaId = jsonObject.optString("captcha_id");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                CheckGeeLabRequest request = new CheckGeeLabRequest();
                request.setLotNumber(lotNumber);
                request.setCaptchaOutput(geeTestCaptchaOutPut);
                request.setPassToken(passToken);
                request.setGenTime(genetime);
                request.setAccount(account);
                request.setUsage(GeeTestLoginFlow.this.usage);
                request.setCaptchaId(captchaId);
                request.setCaptchaMetaData("");
                request.setVerifyToken(verifyToken);
                UserModel.getInstance().checkGeeLab(request, new MessageFailureInterceptor<CheckGeeTestValidInfo>() {
                    @Override
                    public boolean onFailure(HttpResponse httpResponse) {
                        if (GeeTestLoginFlow.this.callback != null) {
                            GeeTestLoginFlow.this.callback.onFailure();
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(HttpResponse<CheckGeeTestValidInfo> response) {
                        // The base handler runs first; a response whose data is null then counts
                        // as a failure.
                        super.onSuccess(response);
                        CheckGeeTestValidInfo captchaInfo = response.data();
                        if (captchaInfo != null) {
                            if (GeeTestLoginFlow.this.callback != null) {
                                GeeTestLoginFlow.this.callback.onSuccess();
                            }
                        } else {
                            if (GeeTestLoginFlow.this.callback != null) {
                                GeeTestLoginFlow.this.callback.onFailure();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                if (GeeTestLoginFlow.this.callback != null) {
                    GeeTestLoginFlow.this.callback.onFailure();
                }
            }
        });
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * A null captchaData is ignored. Otherwise the token is saved before the captcha is submitted,
     * so the later server request carries it.
     */
    public void onCaptchaData(@Nullable CaptchaInfo.CaptchaData captchaData) {
        if (captchaVerifier != null && captchaData != null) {
            verifyToken = captchaData.getVerifyToken();
            captchaVerifier.submitCaptcha(captchaData.getCaptchaId(), captchaData.getCaptchaServer());
        }
    }

    /**
     * Takes a raw string, unlike init, which stores an enum name; whatever is set here is sent as
     * the request's usage.
     */
    public void setUsage(String usage) {
        this.usage = usage;
    }
}
