/*
 * Holds only data classes for an upload-progress query by token and its reply, a part count plus
 * each part's number, size and signature; no request or response class exists here.
 */
package com.mm.lc.oss.api

import com.lc.btl.lf.bean.DataInfo

/**
 * 获取上传进度
 */
class GetUploadProcess {


    /**
     * 请求的Data内容区
     */
    class RequestData : DataInfo() {
        // 上传令牌
        var token = ""
    }

    class ResponseData : DataInfo() {
        // 文件分片数量
        var filePartNumber: Int = 0
        // 文件分片信息列表
        var partList: List<PartInfo> = ArrayList()
    }

    /**
     * 分片信息
     */
    class PartInfo : DataInfo() {
        // 分片签名
        var partSign = ""
        // 分片序号
        var partNumber: Int = 0
        // 分片大小
        var partSize: Int = 0
    }
}
