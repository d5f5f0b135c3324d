/*
 * Stream source that runs executeTask when subscribed and reports failures as message 2 to a
 * weakly held Handler; if the handler has been collected, the message is dropped. A
 * BusinessException sends its error and expand codes as arg1 and arg2, and any other exception
 * sends a generic BusinessException(1, "").
 */
package app.http;

import android.os.Handler;
import android.text.TextUtils;

import applog.GlobalLog;

import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.stl.exception.BusinessException;

import utils.ActivityStack;

import java.lang.ref.WeakReference;

import reactive.StreamEmitter;
import reactive.StreamSource;

import app.util3.UrlUtils;

public abstract class HandlerCallback implements StreamSource {
    private final WeakReference<Handler> handlerRef;

    public HandlerCallback(Handler handler) {
        handlerRef = new WeakReference<>(handler);
    }


    @Override
    public void onSubscribe(StreamEmitter subscription) {
        try {
            executeTask();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
            // The dialog opens even when the handler is gone; the reminder is URL-encoded for the
            // query parameter.
            if (!TextUtils.isEmpty(e.errorReminder)) {
                ActionHelper.doAction(ActivityStack.getContext(), "lc://common/alertErrorDialog?errorReminder=" + UrlUtils.encodeUrl(e.errorReminder));
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalLog.base.warn("Response Exception saas %s", e.getMessage());
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException(1, "")).sendToTarget();
            }
        }
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    public abstract void executeTask() throws BusinessException;
}
