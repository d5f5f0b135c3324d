// Stand-in for the maker's QR scanner view library (dhqrscanner, not served): the camera is a device this build does not reach.
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The scanner view the add flow's scan page holds: besides the scan it tells of a dark scene (to
 * turn the light on) and of how long a scan took. With no camera neither is measured.
 */
public class DHScannerView extends BaseScannerView {

    private Function0<Unit> onDarkListener;
    private Function1<Long, Unit> onScanTimeListener;

    public DHScannerView(Context context) {
        super(context);
    }

    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDarkListener(Function0<Unit> listener) {
        onDarkListener = listener;
    }

    public void setOnScanTimeListener(Function1<Long, Unit> listener) {
        onScanTimeListener = listener;
    }
}
