/*
 * Adapts the SDK convert listener to two abstract callbacks. Each error code and progress value is
 * forwarded unchanged, so subclasses implement only onError and onProgress.
 */
package app.convert;

import com.lc.lcsdk.LCSDK_ConvertListener;

public abstract class ConvertListenerAdapter implements LCSDK_ConvertListener {

    @Override
    public void onConvertError(int error_code) {
        onError(error_code);
    }

    @Override
    public void onConvertProgress(int progress) {
        onProgress(progress);
    }

    public abstract void onError(int error_code);

    public abstract void onProgress(int progress);

}
