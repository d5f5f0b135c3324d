package lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler of a page: messages are handled only while its activity is still there
 * and not finishing; it does not keep the activity alive.
 */
public abstract class ActivityHandler extends Handler {
    private final WeakReference<FragmentActivity> activity;

    public ActivityHandler(FragmentActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    public abstract void onHandle(Message msg);

    @Override
    public void handleMessage(Message msg) {
        FragmentActivity host = activity.get();
        if (host != null && !host.isFinishing()) {
            onHandle(msg);
        }
    }
}
