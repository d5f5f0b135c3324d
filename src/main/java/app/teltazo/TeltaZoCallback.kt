/*
 * Holds overridable hooks for each scan stage that TeltaZoController reports: start, progress,
 * finish and URL. Every hook except isShowLoading has an empty default body.
 */
package app.teltazo

import com.lc.stl.http.HttpResponse

open class TeltaZoCallback {

    open fun onStartSucceeded() {
    }

    open fun onStartFailed(response: HttpResponse<*>?) {
    }

    open fun onProgress(progress: Int) {
    }

    open fun onProgressFailed(response: HttpResponse<*>?) {
    }

    open fun onScanFinished() {
    }

    open fun onUrlReceived(url: String) {
    }

    open fun onUrlFailed(response: HttpResponse<*>?) {
    }

    /**
     * Subclasses handed to TeltaZoController must override this, because the controller calls it
     * on any non-null callback and this body throws.
     */
    open fun isShowLoading(): Boolean {
        throw NullPointerException()
    }
}
