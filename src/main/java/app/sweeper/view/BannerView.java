/*
 * View contract extending IntentPresenter for a banner: show, hide or dismiss it, set its text,
 * switch its loading indicator, and set an integer state with a visibility flag.
 */
package app.sweeper.view;

import mvp.IntentPresenter;

public interface BannerView extends IntentPresenter {
    void dismissBanner();

    void hideBanner();

    void hideBannerLoading();

    void setBannerState(int state, boolean visible);

    void showBanner();

    void showBannerLoading();

    void showBannerText(String text);
}
