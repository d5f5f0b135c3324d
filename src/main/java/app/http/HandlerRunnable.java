/*
 * Runnable that schedules itself on BackgroundTaskRunner from its constructor, so creating one is
 * enough to start it. run calls executeTask and turns a BusinessException into message 2 with its
 * error and expand codes, plus an error dialog for any reminder. Any other exception becomes
 * message 2 with a generic BusinessException(1, ""). The Handler is held weakly.
 */
package app.http;

import android.os.Handler;
import android.text.TextUtils;

import applog.GlobalLog;

import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.stl.exception.BusinessException;

import utils.ActivityStack;
import task.BackgroundTaskRunner;

import handler.ViewHandler;

import java.lang.ref.WeakReference;

import app.util3.UrlUtils;

public abstract class HandlerRunnable implements Runnable {
    private final WeakReference<Handler> handlerRef;
    public HandlerRunnable(Handler handler) {
        handlerRef = new WeakReference<Handler>(handler);
        Handler realHandler = getHandler();
        // A ViewHandler target has refresh called on the constructing thread, before the task is
        // scheduled.
        if (realHandler instanceof ViewHandler) {
            ((ViewHandler) realHandler).refresh();
        }
        BackgroundTaskRunner.execute(this);
    }

    public Handler getHandler() {
        if (handlerRef != null) {
            return handlerRef.get();
        }
        return null;
    }

    @Override
    public void run() {
        try {
            executeTask();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            // Logs whether the handler was already collected, since the message is lost in that
            // case.
            GlobalLog.base.info("BusinessRunnable %s", "handler == null ? " + (handler == null));
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode,
                    e.expandCode, e).sendToTarget();
            }

            if (!TextUtils.isEmpty(e.errorReminder)) {
                ActionHelper.doAction(ActivityStack.getContext(), "ims://common/alertErrorDialog?errorReminder=" +
                    UrlUtils.encodeUrl(e.errorReminder));
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalLog.base.info("Response Exception = %s", e.getMessage());
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException(1, ""))
                    .sendToTarget();
            }
        }
    }

    public abstract void executeTask() throws BusinessException;
}
