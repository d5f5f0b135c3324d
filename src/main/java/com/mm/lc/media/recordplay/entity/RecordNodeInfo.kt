/*
 * Holds the descriptive fields of one playback record node: ids, begin and end times in two forms,
 * storage location, stream key and address, encryption settings and file details. Every var has a
 * private setter, so other code can read these values but cannot assign them. Nullable strings
 * start as null and numeric fields start at 0.
 */
package com.mm.lc.media.recordplay.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 回放节点信息.
 *
 * @constructor Create empty Record node info
 */
class RecordNodeInfo : DataInfo() {
    var recordId: String? = null
        private set
    var recordPath: String? = null
        private set
    var beginTime: String? = null
        private set
    var endTime: String? = null
        private set
    var localBeginTime: String? = null
        private set
    var localEndTime: String? = null
        private set
    /**
     * Being a non-null Long, an unset size reads as 0 rather than null; length below works the
     * same way.
     */
    var size: Long = 0 //文件大小
        private set
    var expireTime: String? = null
        private set
    var repository: String? = null
        private set
    var region: String? = null
        private set
    var objectType: String? = null // 存储类型
        private set
    var recordType: String? = null
        private set
    var pairKey: String? = null //播放串流key
        private set
    var streamAddr: String? = null //播放串流地址
        private set
    var streamType: String? = null
        private set
    var fileName: String? = null
        private set
    var thumbUrl: String? = null
        private set
    var userId: String? = null
        private set

    /**
     * 通道id
     */
    var channelId: String? = null
        private set
    var type: String? = null
        private set
    var flags = 0
        private set
    var encryptMode = 0
        private set
    var encryptSecret: String? = null // 加密字符串
        private set
    var createTime: String? = null
        private set
    var length: Long = 0 //时长
        private set
    var fileToken: String? = null
        private set
    var ak: String? = null
        private set
    var strategyType: String? = null
        private set
    /**
     * Unlike the other fields, only the reference is fixed: the list starts empty and any caller
     * may add or remove entries.
     */
    val events: MutableList<String> = ArrayList()
}
