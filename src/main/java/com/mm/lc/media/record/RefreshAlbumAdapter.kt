/*
 * Makes the album list adapter redraw every item from its current data.
 */
package com.mm.lc.media.record

/**
 * 刷新相册适配器
 * 通知适配器数据变化
 */
fun LCMediaRecordEditActivity.refreshAlbumAdapter() {
    mAlbumListAdapter.notifyDataSetChanged()
}
