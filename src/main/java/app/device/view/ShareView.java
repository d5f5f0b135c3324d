/*
 * Callback contract for a share screen. Its title, URL, type, status and enabled flag are pushed
 * in, and showShareResult reports an int result with a string.
 */
package app.device.view;

import mvp.BaseCallback;

public interface ShareView extends BaseCallback {
    void showShareResult(int result, String ticket);

    void setShareType(int shareType);

    void onShareDone();

    void setShareTitle(String title);

    void setShareUrl(String url);

    void setShareStatus(int status);

    void setShareEnabled(boolean enabled);
}
