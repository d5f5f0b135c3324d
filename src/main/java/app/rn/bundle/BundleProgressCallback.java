/*
 * Extends Callback with a progress hook that carries the bundle info and an integer progress.
 */
package app.rn.bundle;

import com.lc.lib.dispatch.callback.Callback;

import rnbundle.BundleInfo;

public interface BundleProgressCallback<T> extends Callback<T> {

	void onProgress(BundleInfo info, int progress);

}
