package com.mm.lc.baseplaymodule.utils

import com.mm.lc.baseplaymodule.api.IMediaCommonDiff
import router.Router

object MediaCommonDiffHolder {
    fun getMediaCommonDiff(): IMediaCommonDiff {
        // The provider is looked up by route path on every call. A null or other-typed result
        // makes the cast throw.
        return Router.getInstance().build(
            "/MediaEggDiffModule/provider/MediaCommonDiffProvider"
        ).navigation() as IMediaCommonDiff
    }
}
