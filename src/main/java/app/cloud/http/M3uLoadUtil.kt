package app.cloud.http

import app.util3.FileUtils
import com.mm.android.mediabizapi.CommonRecordInfo
import clouddata.DownloadResponse
import clouddata.M3uDownloadParams
import observer.AppLogs
import java.util.concurrent.ConcurrentHashMap

/**
 * M3U8文件加载工具类
 * 用于下载和管理M3U8格式的视频播放列表文件
 */
class M3uLoadUtil {

    companion object {
        /**
         * 创建下载管理器
         * @return CloudRequestSender 实例
         */
        private fun createDownloadManager(): CloudRequestSender = CloudRequestSender()
    }

    /**
     * 下载管理器，延迟初始化
     */
    private val downloadManager: CloudRequestSender by lazy { createDownloadManager() }

    /**
     * 正在处理的回放ID集合，防止重复下载
     */
    private val pendingRecordIds = ConcurrentHashMap<String, String>()

    /**
     * 取消所有下载任务
     */
    fun cancelAll() {
        AppLogs.logger.log("M3uLoadUtil,cancelAll")
        // Only evicts the sender's connections. pendingRecordIds is left unchanged, so ids are
        // freed only when their own callbacks fire.
        downloadManager.evictConnections()
    }

    /**
     * 下载M3U8播放列表文件
     * @param T 必须继承CommonRecordInfo
     * @param recordInfo 回放信息对象
     * @param onSuccess 下载成功回调
     * @param onFail 下载失败回调
     */
    fun <T: CommonRecordInfo> downloadM3u(recordInfo: T, onSuccess: ((T) -> Unit)? = null, onFail: (() -> Unit)? = null) {
        // A record is skipped while its id is in pendingRecordIds. A null id is keyed as "", so
        // only one record without an id can be pending at a time.
        AppLogs.logger.log("M3uLoadUtil,downloadM3u,callMaps1:${pendingRecordIds}")
        
        // 检查是否已在下载队列中
        if(pendingRecordIds.contains(recordInfo.getRecordId() ?: "")) {
            // A duplicate call returns without running onSuccess or onFail, so the caller gets no
            // callback for it.
            return
        }
        
        // 构建下载参数
        val params = M3uDownloadParams(
            recordInfo.streamAddr ?: "",
            recordInfo.getExpireTime() ?: "",
            recordInfo.getRegion() ?: "",
            recordInfo.getCloudUrl() ?: "",
            recordInfo.userId ?: "",
            recordInfo.ak ?: "",
            recordInfo.fileToken ?: "",
            recordInfo.getLocalBeginTime() ?: "",
            recordInfo.getRecordId() ?: ""
        )
        
        // 发起下载请求
        downloadManager.send(params,
            { response: DownloadResponse? ->
                finishDownload(this, recordInfo, params, onSuccess, onFail, response)
            },
            { finishFailedDownload(this, recordInfo, onFail) }
        )
        
        // 记录下载中的任务
        pendingRecordIds[recordInfo.getRecordId() ?: ""] = recordInfo.getRecordId() ?: ""
        // The id is stored after send() and mapped to itself, so the map works as a concurrent
        // set.
        AppLogs.logger.log("M3uLoadUtil,downloadM3u,callMaps2:${pendingRecordIds}")
    }

    /**
     * 删除指定设备的所有M3U8文件
     * @param did 设备ID
     * @return 是否删除成功
     */
    fun deleteM3uByDid(did: String): Boolean {
        val path = M3uFileStore.getDeviceDir(did)
        val del = FileUtils.deleteFile(path)
        AppLogs.logger.log("M3uLoadUtil,deleteM3uByDid,did:${did},path:${path},result:${del}")
        return del
    }

    /**
     * 删除指定设备指定日期的所有M3U8文件
     * @param did 设备ID
     * @param localBeginTime 回放开始时间
     * @return 是否删除成功
     */
    fun deleteM3uByDay(did: String, localBeginTime: String): Boolean {
        val path = M3uFileStore.getDateDir(did, localBeginTime)
        val del = FileUtils.deleteFile(path)
        AppLogs.logger.log("M3uLoadUtil,deleteM3uByDay,localBeginTime:${localBeginTime},path:${path},result:${del}")
        return del
    }

    /**
     * 删除指定的M3U8文件列表
     * @param m3uPaths M3U8 文件路径列表
     */
    fun deleteM3uByPath(m3uPaths: List<String>) {
        // Each path is deleted on its own. A failure is only logged and does not stop the loop. An
        // empty list does nothing.
        m3uPaths.forEach { m3u ->
            val del = FileUtils.deleteFile(m3u)
            AppLogs.logger.log("M3uLoadUtil,deleteM3uByPath,m3uPath:${m3u},result:${del}")
        }
    }

    /**
     * 是否有M3U8文件正在下载
     */
    fun isDownloading(): Boolean = pendingRecordIds.isNotEmpty()

    /**
     * 清除所有M3U8缓存文件
     * @return 是否清除成功
     */
    fun clearAllM3uCache(): Boolean {
        // Deletes the whole root directory returned by M3uFileStore.
        val path = M3uFileStore.getRootDir()
        AppLogs.logger.log("M3uLoadUtil,clearAllM3uCache,path:${path}")
        return FileUtils.deleteFile(path)
    }

    /**
     * 处理下载请求失败
     * @param T 类型参数
     * @param util M3uLoadUtil 实例
     * @param info 回放信息
     * @param onFail 失败回调
     */
    private fun <T : CommonRecordInfo> finishFailedDownload(util: M3uLoadUtil, info: T, onFail: (() -> Unit)?) {
        // The id is freed before onFail runs, so onFail may call downloadM3u again for the same
        // record.
        util.pendingRecordIds.remove(info.getRecordId() ?: "")
        AppLogs.logger.log("M3uLoadUtil,downloadM3u,callMaps4:${util.pendingRecordIds}")
        onFail?.invoke()
    }

    /**
     * 完成下载并保存文件
     * @param T 类型参数
     * @param util M3uLoadUtil 实例
     * @param info 回放信息
     * @param params 下载参数
     * @param onSuccess 成功回调
     * @param onFail 失败回调
     * @param response 下载响应
     */
    private fun <T : CommonRecordInfo> finishDownload(util: M3uLoadUtil,
                                                     info: T,
                                                     params: M3uDownloadParams,
                                                     onSuccess: ((T) -> Unit)?,
                                                     onFail: (() -> Unit)?,
                                                     response: DownloadResponse?) {
        // 提交保存文件任务
        ExecutorPool.submit {
            try {
                saveM3uFile(response, params, info, onSuccess, onFail)
            } finally {
                // 从下载队列中移除
                util.pendingRecordIds.remove(info.getRecordId() ?: "")
                // The id is removed only after the save task has finished, so a new request for
                // the same record is skipped while saving is still running.
                AppLogs.logger.log("M3uLoadUtil,downloadM3u,callMaps3:${util.pendingRecordIds}")
            }
        }
    }

    /**
     * 保存M3U8文件到本地存储
     * @param T 类型参数
     * @param response 下载响应
     * @param params 下载参数
     * @param info 回放信息
     * @param onSuccess 成功回调
     * @param onFail 失败回调
     */
    private fun <T : CommonRecordInfo> saveM3uFile(response: DownloadResponse?, params: M3uDownloadParams,
                                                  info: T, onSuccess: ((T) -> Unit)?, onFail: (() -> Unit)?) {
        // With a null response, onFail runs, and the id is freed once this returns.
        if(null== response){
            onFail?.invoke()
            return
        }
        // 获取保存路径
        val filePath = M3uFileStore.getPlaylistPathForData(params,
            info.getDeviceSnCode(), info.getChannelIndex())
        AppLogs.logger.log("M3uLoadUtil,downloadM3u,filePath:${filePath}")
        
        // 保存文件
        val result = FileDownloader.instance.downloadTo(response.response(), filePath)
        AppLogs.logger.log("M3uLoadUtil,downloadM3u,saveDownloadFile,result:${result}")
        
        // m3uLocalPath is set and onSuccess is called only when downloadTo returns true;
        // otherwise onFail is called. Both happen inside the task submitted to ExecutorPool.
        if(result) {
            // 更新回放信息中的M3U8本地路径
            info.m3uLocalPath = filePath
            onSuccess?.apply {
                invoke(info)
            }
        } else {
            onFail?.invoke()
        }
    }
}
