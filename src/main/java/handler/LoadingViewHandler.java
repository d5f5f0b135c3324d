package handler;

import mvp.BaseCallback;

/**
 * A page's request answer: the page shows its loading when the request is refreshed, and the loading
 * ends as the answer reaches a page that is still shown.
 */
public abstract class LoadingViewHandler<T extends BaseCallback> extends ViewHandler<T> {
    public LoadingViewHandler(T view) {
        super(view);
    }

    @Override
    public void refresh() {
        T view = viewRef.get();
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    protected void onViewActive() {
        viewRef.get().dismissLoading();
    }
}
