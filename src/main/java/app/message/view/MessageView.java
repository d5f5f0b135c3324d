/*
 * Marker type extending BaseCallback without adding any methods.
 */
package app.message.view;

import mvp.BaseCallback;

public interface MessageView extends BaseCallback {
}
