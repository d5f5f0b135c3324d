/*
 * Declares chime choices shown from RelateChimeInfo objects, selection by int index, clearing, and
 * a count of chimes.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;

import java.util.List;

import mvp.IntentPresenter;

public interface ChimeSelectView extends IntentPresenter {
    void clearChimeSelection();

    void selectChimeIndex(int index);

    int getChimeCount();

    void showChimeChoices(List<RelateChimeInfo> chimes);

}
