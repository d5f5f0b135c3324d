/*
 * An Android Handler base that stops delivering messages once it is cancelled. cancel sets an
 * atomic flag and removes every queued callback and message, and handleMessage checks the flag
 * before dispatching anything. A message that is not cancelled goes to onMessage. The exception is
 * a message with what 2 whose arg1 ErrorCodeChecker treats as a system error, which goes to
 * onSystemMessage instead and skips everything after it.
 */
package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

import errors.ErrorCodeChecker;
import errors.ErrorReporter;
import logging.Logs;

@Deprecated
public abstract class CancellableHandler extends Handler {

    public static void cancel(CancellableHandler cancellable) {
	if (cancellable == null) {
	    return;
	}
	cancellable.setCancelled();
	cancellable.removeCallbacksAndMessages(null);
    }

    /** This handler cancelled: its pending and later messages are dropped. */
    public void cancel() {
	cancel(this);
    }
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public CancellableHandler() {
	super();
    }

    public CancellableHandler(Looper looper) {
	super(looper);
    }

    public abstract void onMessage(Message msg);

    public void onSystemMessage(Message msg) {
    }

    public void setCancelled() {
	cancelled.set(true);
    }

    public boolean isCancelled() {
	return cancelled.get();
    }

    @Override
    public void handleMessage(Message msg) {
	super.handleMessage(msg);
	if (!cancelled.get()) {
	    if (msg.what == 2) {
		Logs.handler.error("base handler throw exception. what ="+msg.what);
		if(ErrorCodeChecker.isSystemError(msg.arg1)){
		    onSystemMessage(msg);
		    return;
		}
	    }
	    onMessage(msg);

	    // An arg1 of 12317 goes to ErrorReporter after onMessage has run, whatever the message's
	    // what value.
	    if (12317 == msg.arg1) {
		ErrorReporter.handleSpecialCode(msg.arg1);
	    }
	}
    }
}
