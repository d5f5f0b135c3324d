/*
 * Wraps a BackgroundTask built from the context and the CacheKeys default key, and forwards its
 * success or failure to one optional CaptchaListener. The task is created in the constructor when
 * a context is given. submitCaptcha recreates it if it is missing, verify starts the check, and
 * release drops the context and releases the task.
 */
package app.auth.login;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lc.lib.http.util.CacheKeys;

public class CaptchaVerifier {

    private Context context;

    private BackgroundTask verifier;

    private CaptchaListener listener = null;

    /**
     * initVerifier runs here, so a null context leaves verifier null, and submitCaptcha cannot
     * fill it in later because it returns early without a context.
     */
    public CaptchaVerifier(Context context, String languages) {
        this.context = context;
        initVerifier();
    }


    public static CaptchaVerifier create(Context context, String languages) {

        return new CaptchaVerifier(context, languages);
    }


    public void verify() {
        // The listener field is read when a result arrives, not when verify is called, so a
        // listener set afterwards still gets the result; with none set, the result is dropped.
        verifier.verifyWithCaptcha(new BackgroundTask.Callback() {
            @Override
            public void onSuccess(String s) {
                if (listener != null) {
                    listener.onSuccess(s);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    public void release() {
        // Once the context is null, submitCaptcha returns early; the verifier field itself is
        // kept.
        this.context = null;
        if (verifier != null) {
            verifier.release();
        }
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }


    private void initVerifier() {
        if (context == null) {
            return;
        }
        verifier = new BackgroundTask(context, CacheKeys.getDefaultKey());
    }


    /**
     * Either id may be null and is passed to the task unchanged.
     */
    public void submitCaptcha(@Nullable String captchaId, @Nullable String captchaServer) {
        if (context == null) {
            return;
        }
        if (verifier == null) {
            initVerifier();
        }
        verifier.submit(captchaId, captchaServer);
    }

    public interface CaptchaListener {
        public void onSuccess(String data);

        public void onFailure();
    }
}
