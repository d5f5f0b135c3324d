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

    @Override
    public void onSystemMessage(Message msg) {
	super.onSystemMessage(msg);
	// Every system error routed here is reported, after the base hook.
	ErrorReporter.reportSystemError(msg.arg1);
    }
}
