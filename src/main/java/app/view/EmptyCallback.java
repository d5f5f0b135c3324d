/*
 * Declares no methods; it only fills EmptyView's BaseView type argument.
 */
package app.view;

public interface EmptyCallback {
}
