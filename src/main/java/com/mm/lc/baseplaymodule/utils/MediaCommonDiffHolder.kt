/*
 * Looks up the common diff provider by its router path; every accessor here calls
 * getMediaCommonDiff again, so this object caches nothing.
 */
package com.mm.lc.baseplaymodule.utils

import com.mm.lc.baseplaymodule.api.IMediaCommonDiff
import router.Router

object MediaCommonDiffHolder {
    fun getMediaCommonDiff(): IMediaCommonDiff {
        // The cast throws if navigation returns null or a different type.
        return Router.getInstance().build(
            "/MediaEggDiffModule/provider/MediaCommonDiffProvider"
        ).navigation() as IMediaCommonDiff
    }

    // 调用方以多种名称取同一个差异配置
    @get:JvmName("mediaCommonDiffValue")
    val mediaCommonDiff: IMediaCommonDiff
        get() = getMediaCommonDiff()

    @get:JvmName("instanceValue")
    val instance: IMediaCommonDiff
        get() = getMediaCommonDiff()

    fun getInstance(): IMediaCommonDiff = getMediaCommonDiff()

    fun get(): IMediaCommonDiff = getMediaCommonDiff()
}
