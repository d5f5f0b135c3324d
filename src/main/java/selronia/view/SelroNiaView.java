/*
 * Marker view type that adds no methods to BaseCallback.
 */
package selronia.view;

import mvp.BaseCallback;

public interface SelroNiaView extends BaseCallback {
}
