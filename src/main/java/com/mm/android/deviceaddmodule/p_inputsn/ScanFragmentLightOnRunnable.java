package com.mm.android.deviceaddmodule.p_inputsn;

import com.mm.android.deviceaddmodule.R;

/**
 * Turns the scan page's light on when the scanner finds the scene dark (posted by the page after
 * lightOn is set).
 */
class ScanFragment$LightOnRunnable implements Runnable {

    private final ScanFragment fragment;

    ScanFragment$LightOnRunnable(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isViewActive()) {
            return;
        }
        fragment.scannerView.setFlashlight(true);
        fragment.lightButton.setImageResource(R.drawable.common_light_on);
    }
}
