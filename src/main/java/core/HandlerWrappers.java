package core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handlers that stand in front of another handler.
 */
public final class HandlerWrappers {

    private HandlerWrappers() {
    }

    /**
     * Hands every message on to the handler it wraps.
     */
    public static class WrappedHandler extends Handler {
        private final Handler target;

        public WrappedHandler(Handler target) {
            super(Looper.getMainLooper());
            this.target = target;
        }

        public Handler getTarget() {
            return target;
        }

        @Override
        public void handleMessage(Message msg) {
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
