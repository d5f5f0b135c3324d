/*
 * Callback view for paged results. The boolean arguments separate first loads from load-more, and
 * it also takes error codes and Android Message objects.
 */
package app.message.view;

import android.os.Message;

import mvp.BaseCallback;

public interface MessageHandlerView extends BaseCallback {
    void setEmptyVisible(boolean visible);
    void updateResult(Object param, boolean isLoadMore);
    void showErrorCode(int errorCode);
    void setLoading(boolean isLoadMore);
    void handleMessage(Message message);
}
