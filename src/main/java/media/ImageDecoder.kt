/*
 * Turns a downloaded picture stream into a decodable one, or null on failure.
 */
package media

import java.io.InputStream

/**
 * 图片流解码器：图片加载时把下载到的字节流交给它，返回可解成图片的流（如解密后的流），失败返回 null。
 * decoder 是发起解码的那个解码器本身，供链式的实现取用。
 */
interface ImageDecoder {
    fun decode(stream: InputStream, decoder: ImageDecoder): InputStream?
}
