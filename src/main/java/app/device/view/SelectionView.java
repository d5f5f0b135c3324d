/*
 * Declares selection over IntentPresenter: an empty check, clearing, a DHDevice getter, and states
 * as a SparseBooleanArray.
 */
package app.device.view;

import android.util.SparseBooleanArray;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import mvp.IntentPresenter;

public interface SelectionView extends IntentPresenter {
    boolean isSelectionEmpty();

    void clearSelection();

    /**
     * Position comes before the states here, the reverse of SelectionSwitchView.setSwitchStates.
     */
    void setSelectionStates(int position, SparseBooleanArray states);

    DHDevice getDevice();

}
