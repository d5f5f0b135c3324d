/*
 * A sealed set of picture and thumbnail download events, each keeping its task's source. The
 * companion turns the SDK's numeric state into success or failure.
 */
package result

import com.lc.media.components.source.BaseSource
import com.mm.lc.mediadownloadmodule.entity.ThumbEntity

/**
 * 设备图片/缩略图下载的一次结果，source 为发起该任务的数据源（任务已不在时为 null）
 */
sealed class PlayerPlugin(val source: BaseSource?) {
    companion object {
        /** 下载 SDK 的任务状态码：完成 */
        const val STATE_FINISHED = 1

        /** 下载 SDK 的任务状态码：失败；负值也表示失败 */
        const val STATE_FAILED = 2

        @JvmStatic
        fun isSuccess(code: Int, type: Int): Boolean = code == STATE_FINISHED

        /**
         * States 2 and any negative value, e.g. -1, fail. Any other value except 1 is neither
         * success nor failure.
         */
        @JvmStatic
        fun isFail(code: Int, type: Int): Boolean = code == STATE_FAILED || code < 0
    }
}

class DownloadStarted(source: BaseSource?) : PlayerPlugin(source)

class DownloadThumbFrame(source: BaseSource?, val thumb: ThumbEntity) : PlayerPlugin(source)

class DownloadReceiveData(source: BaseSource?, val dataLen: Int) : PlayerPlugin(source)

class DownloadSuccess(source: BaseSource?, val code: String, val type: Int) : PlayerPlugin(source)

class DownloadFail(source: BaseSource?, val code: String, val type: Int) : PlayerPlugin(source)
