/*
 * Wraps a StampSource whose getStamp value goes into the stored query stamp key.
 */
package app.calrerio

/**
 * 时间戳配置类
 */
class StampConfig(private val callback: StampSource) {


    /**
     * 时间戳源接口
     */
    interface StampSource {
        fun getStamp(): Long
    }

    fun getCallback(): StampSource {
        return callback
    }
}
