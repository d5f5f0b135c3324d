/*
 * Adds no methods; implementers owe only what BaseCallback declares.
 */
package app.device.view;

import mvp.BaseCallback;

public interface BlankView extends BaseCallback {
}
