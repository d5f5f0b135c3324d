/*
 * Shows channel names with one marked as selected, and selects a channel by its name.
 */
package app.device.view;

import java.util.List;

import mvp.BaseCallback;

public interface ChannelListView extends BaseCallback {
   void showChannelNames(List<String> names, String selected);

   void selectChannel(String name);
}
