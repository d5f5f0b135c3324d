package handler;

import android.os.Looper;
import android.os.Message;

import errors.ErrorReporter;

@Deprecated
public abstract class ReportingHandler extends CancellableHandler {

    public ReportingHandler() {
	super();
    }

    public ReportingHandler(Looper looper) {
	super(looper);
    }

    /** A message's business answer; the handlers that name it so override this instead of onMessage. */
    @Override
    public void onMessage(Message msg) {
	handleBusiness(msg);
    }

    public void handleBusiness(Message msg) {
    }

    @Override
    public void onSystemMessage(Message msg) {
	super.onSystemMessage(msg);
	// Every system error routed here is reported, after the base hook.
	ErrorReporter.reportSystemError(msg.arg1);
    }
}
