/*
 * Declares the channel picker's show, hide and refresh calls, selection by name or index, the
 * chosen DHChannel, clearing, and restoring from a saved Bundle.
 */
package app.device.view;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import mvp.IntentPresenter;

public interface ChannelPickView extends IntentPresenter {
    void showChannelPicker();

    void selectChannelName(String name);

    void hideChannelPicker();

    void selectChannelIndex(int index);

    DHChannel getChannel();

    void clearChannelSelection();

    void refreshChannelPicker();

    void restoreChannelPicker(Bundle savedState);
}
