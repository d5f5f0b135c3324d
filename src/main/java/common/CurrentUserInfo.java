package common;

import android.os.Handler;
import android.os.Looper;

import callback.ResultCallback;

/**
 * The page's one running countdown: from the given second down to 0, one value a second on the main
 * thread; a new start or stopCountdown ends the one before.
 */
public final class CurrentUserInfo {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Runnable tick;

    private CurrentUserInfo() {
    }

    public static void startCountdown(final int seconds, final ResultCallback<Long> callback) {
        stopCountdown();
        tick = new Runnable() {
            long left = seconds;

            @Override
            public void run() {
                callback.onResult(left);
                if (left-- > 0 && tick == this) {
                    MAIN.postDelayed(this, 1000);
                }
            }
        };
        MAIN.postDelayed(tick, 1000);
    }

    public static void stopCountdown() {
        if (tick != null) {
            MAIN.removeCallbacks(tick);
            tick = null;
        }
    }
}
