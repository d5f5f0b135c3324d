/*
 * Handles a collection-point query for one channel. The loading dialog is dismissed on failure,
 * and on success only when showLoading is false. With updateResult true, the possibly null
 * collection is handed to the view together with showLoading.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import media.MediaChannel
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse
import loading.LoadingDialogHelper

class CollectionPointCallback(private val showLoading: Boolean, private val updateResult: Boolean,
                              private val view: PanoramaView, private val channel: MediaChannel) :
    FailureInterceptor<IOTCollectionPointResponse>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoadingDialogHelper.dismiss()
        return super.onFailure(result)
    }

    override fun onSuccess(result: HttpResponse<IOTCollectionPointResponse>?) {
        super.onSuccess(result)
        // When showLoading is true the dialog is left open here after a success.
        if (!showLoading) {
            LoadingDialogHelper.dismiss()
        }
        result?.takeIf { updateResult }?.run {
            view.onCollectionPointsLoaded(channel, this.data()?.collection, showLoading)
        }
    }
}
