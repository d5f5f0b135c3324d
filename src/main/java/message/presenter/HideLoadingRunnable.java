/*
 * Runs on the UI thread once the refresh wait ends: it turns off the view's load-more state,
 * dismisses the presenter's loading indicator, then tells the view that refreshing is complete.
 */
package message.presenter;

import app.message.view.PushCenterView;

class HideLoadingRunnable implements Runnable {

    final PushCenterPresenter presenter;

    HideLoadingRunnable(PushCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        ((PushCenterView) presenter.getView()).setPushLoadMore(false);
        presenter.dismissLoading2();
        ((PushCenterView) presenter.getView()).onRefreshComplete();
    }
}
