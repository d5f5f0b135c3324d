/*
 * Marker interface, a BaseCallback that declares no methods of its own.
 */
package app.message.view;

import mvp.BaseCallback;

public interface MessageBaseView extends BaseCallback {
}
