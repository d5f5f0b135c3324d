// Stand-in for the maker's QR scanner view library (dhqrscanner, not served): the camera is a device this build does not reach.
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The scanner's view: it scans between restartScan and stopScan and hands each decoded code to
 * its listener. No camera preview is drawn and no frame arrives, so nothing is decoded here.
 */
public class BaseScannerView extends FrameLayout {

    /** A decoded code with the frame it came from. */
    public interface HandleDecodeResultListener {
        void onScanResult(String result, byte[] bytes, int width, int height);
    }

    protected HandleDecodeResultListener listener;
    protected boolean scanning;
    protected boolean flashlight;

    public BaseScannerView(Context context) {
        super(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleDecodeResuleListener(HandleDecodeResultListener listener) {
        this.listener = listener;
    }

    public void restartScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void setFlashlight(boolean on) {
        flashlight = on;
    }

    public void release() {
        stopScan();
        listener = null;
    }
}
