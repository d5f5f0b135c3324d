/*
 * Declares, over IntentPresenter, calls to clear and read TimeSlice results and result text, plus
 * onActivityResult with Android's request code, result code and Intent.
 */
package app.device.view;

import android.content.Intent;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.ArrayList;

import mvp.IntentPresenter;

public interface ActivityResultView extends IntentPresenter {
    void clearResults();

    ArrayList<TimeSlice> getTimeSlices();

    String getResultText();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
