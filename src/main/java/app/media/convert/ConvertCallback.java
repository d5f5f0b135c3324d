/*
 * Adapts the SDK's convert listener by forwarding its error and progress callbacks, with their int
 * argument unchanged, to the abstract onError and onProgress.
 */
package app.media.convert;

import com.lc.lcsdk.LCSDK_ConvertListener;

public abstract  class ConvertCallback implements LCSDK_ConvertListener {
    @Override
    public void onConvertError(int i) {
        onError(i);
    }
    public abstract void onError(int i);

    @Override
    public void onConvertProgress(int i) {
        onProgress(i);
    }

    public abstract void onProgress(int i);

}
