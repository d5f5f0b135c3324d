package handler;

import android.os.Message;

/**
 * A CancellableHandler whose replies go to handleBusiness; cancel() drops the replies still to come.
 */
public abstract class CancelableHandler extends CancellableHandler {

    public abstract void handleBusiness(Message msg);

    @Override
    public void onMessage(Message msg) {
	handleBusiness(msg);
    }

    public void cancel() {
	CancellableHandler.cancel(this);
    }

    public boolean isCanceled() {
	return isCancelled();
    }
}
