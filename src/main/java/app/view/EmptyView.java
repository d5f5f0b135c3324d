/*
 * A BaseView over EmptyCallback that adds no methods of its own.
 */
package app.view;

import mvp.BaseView;

public interface EmptyView extends BaseView<EmptyCallback> {
}
