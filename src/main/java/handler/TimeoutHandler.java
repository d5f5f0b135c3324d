package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import page.Page;

/**
 * A page's load timer: message 258 shows the loading view while the app has not shown yet, 257
 * ends the wait by taking it away.
 */
public class TimeoutHandler extends Handler {
    private final WeakReference<Page> pageRef;

    public TimeoutHandler(Page page) {
        super(Looper.getMainLooper());
        this.pageRef = new WeakReference<>(page);
    }

    @Override
    public void handleMessage(Message msg) {
        Page page = pageRef.get();
        if (page == null) {
            return;
        }
        if (msg.what == 258) {
            page.showLoading("");
        } else if (msg.what == 257) {
            page.dismissLoading();
        }
    }
}
