package app.device.view;

import mvp.BasePresenter2;

public interface ErrorView extends BasePresenter2 {
    /**
     * Code comes before message, the reverse of PlaybackView.showPlaybackError.
     */
    void showError(int code, String message);

    boolean isErrorVisible();

    void hideError();
}
