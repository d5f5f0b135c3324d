package com.mm.android.devicemodule.devicemanager.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.mm.android.usermodule.widget.CaptchaDialogHelper;

/**
 * The picture code the cloud asks for (2033) before it sends a verification code again: the
 * account's captcha dialog for the given usage; a right code calls back onSuccess, and the caller
 * sends its request again.
 */
public class CaptchaHelper {
    private final Context context;
    private final UniAccountUniversalInfo.Usage usage;
    private final Callback callback;
    private CaptchaInfo.CaptchaData captchaData;

    public CaptchaHelper(Context context, UniAccountUniversalInfo.Usage usage, Callback callback) {
        this.context = context;
        this.usage = usage;
        this.callback = callback;
    }

    public void setCaptchaData(CaptchaInfo.CaptchaData captchaData) {
        this.captchaData = captchaData;
    }

    /** Shows the dialog for the account the code goes to; without a page to show it on, that fails. */
    public void showCaptcha(String account) {
        if (!(context instanceof FragmentActivity) || captchaData == null) {
            callback.onFailure();
            return;
        }
        CaptchaDialogHelper.show((FragmentActivity) context, usage.name(), captchaData, callback::onSuccess);
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
