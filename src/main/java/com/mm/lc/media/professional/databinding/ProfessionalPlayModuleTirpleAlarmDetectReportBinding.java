/*
 * Holds a RelativeLayout root field and returns it from getRoot, letting this type stand wherever
 * a ViewBinding is expected.
 */
package com.mm.lc.media.professional.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ProfessionalPlayModuleTirpleAlarmDetectReportBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
