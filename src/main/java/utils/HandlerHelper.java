package utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the handlers a page posts through, so that their pending messages go when the page goes.
 */
public class HandlerHelper {
    private final List<Handler> handlers = new ArrayList<>();

    public Handler wrap(Handler handler) {
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        handlers.add(h);
        return h;
    }

    public void release() {
        for (Handler h : handlers) {
            h.removeCallbacksAndMessages(null);
        }
        handlers.clear();
    }
}
