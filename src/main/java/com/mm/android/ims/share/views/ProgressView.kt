package com.mm.android.ims.share.views

/**
 * A progress display; its listener hears when the progress has run to the end.
 */
class ProgressView {
    interface ProgressListener {
        fun onProgressFinished()
    }
}
