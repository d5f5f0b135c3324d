/*
 * Collects the callbacks for one download result: onFail and onRecvImage each store their lambda
 * in the shared DownloadOptions and return this config, so calls can be chained inside a
 * configuration block.
 */
package com.mm.lc.mediadownloadmodule.helper

import com.lc.media.components.source.BaseSource
import com.mm.lc.mediadownloadmodule.entity.ThumbEntity

class DownloadConfig(
    val options: DownloadOptions
) {
    private fun applyFailAction(failAction: (BaseSource, String, Int) -> Unit) {
        options.onFail = failAction
    }

    private fun applyRecvImageAction(recvImageAction: (BaseSource, ThumbEntity) -> Unit) {
        options.onRecvImage = recvImageAction
    }

    /**
     * Runs the given step and returns this DownloadConfig through apply, which lets the public
     * setters chain.
     */
    private fun runAction(action: () -> Unit) = apply {
        action.invoke()
    }

    fun onFail(failAction: (BaseSource, String, Int) -> Unit) = runAction {
        applyFailAction(failAction)
    }

    fun onRecvImage(recvImageAction: (BaseSource, ThumbEntity) -> Unit) = runAction {
        applyRecvImageAction(recvImageAction)
    }

    /** onRecvImage under the name the record edit page uses. */
    fun onThumbLoaded(recvImageAction: (BaseSource, ThumbEntity) -> Unit) = onRecvImage(recvImageAction)
}
