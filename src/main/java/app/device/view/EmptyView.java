/*
 * Adds no methods; implementers owe only BaseCallback's members.
 */
package app.device.view;

import mvp.BaseCallback;

public interface EmptyView extends BaseCallback {
}
