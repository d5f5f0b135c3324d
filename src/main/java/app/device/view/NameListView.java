/*
 * Shows a list of name strings; nothing else is added to BaseCallback.
 */
package app.device.view;

import java.util.List;

import mvp.BaseCallback;

public interface NameListView extends BaseCallback {
   void showNames(List<String> names);
}
