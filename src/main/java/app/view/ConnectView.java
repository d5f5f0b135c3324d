/*
 * A BaseView over TextCallback whose result call receives three strings.
 */
package app.view;

import mvp.BaseView;

public interface ConnectView extends BaseView<TextCallback> {
    void showConnecting();

    void showConnectResult(String loginType, String url, String account);
}
