/*
 * Hands a download result and a DownloadConfig block to RecordMapper.dispatch.
 */
package com.mm.lc.mediadownloadmodule.helper

import result.PlayerPlugin

fun PlayerPlugin.configure(dsl: DownloadConfig.() -> Unit){
    RecordMapper.dispatch(this, dsl)
}
