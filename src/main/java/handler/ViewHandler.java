/*
 * A Handler that acts only while its view is alive and active. onMessage reads the view through a
 * WeakReference, so the handler never keeps it from being collected. If the view is present and
 * isViewActive is true, it calls onViewActive and then handleViewMessage.
 */
package handler;

import android.os.Message;

import java.lang.ref.WeakReference;

import mvp.BaseCallback;

@Deprecated
public abstract class ViewHandler<T extends BaseCallback> extends ReportingHandler {
    WeakReference<T> viewRef;

    public ViewHandler(WeakReference<T> viewRef) {
	super();
	this.viewRef = viewRef;
    }

    public abstract void refresh();

    /**
     * view没有被killed的时候才handle message
     */
    protected abstract void onViewActive();

    protected abstract void handleViewMessage(Message msg);

    public ViewHandler(T viewRef) {
	super();
	this.viewRef = new WeakReference<T>(viewRef);
    }

    @Override
    public void onMessage(Message msg) {
	//只有当activity / user state valid 的时候才去handle message
	if (viewRef != null && viewRef.get() != null) {
	    BaseCallback baseViewCallback = viewRef.get();
	    if (baseViewCallback.isViewActive()) {
		onViewActive();
		handleViewMessage(msg);
	    }
	}
    }
}
