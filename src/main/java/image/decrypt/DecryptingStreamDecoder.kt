/*
 * Reads an image stream fully into memory and checks its first four bytes for an encrypted-file
 * header. When the header is found, the bytes are decrypted through LCSDK_Crypter with a key
 * derived from the stored key and signature; any other data is handed back unchanged. Success or
 * failure is reported through DecodeCallbacks along with the image view and position. The
 * companion StreamHelper holds the buffering, header and crypt-rule helpers. Its crypt-rule flag
 * is shared by every instance, so the rule is set only once for the class.
 */
package image.decrypt

import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.util.ContentLengthInputStream
import com.lc.lcsdk.LCSDK_Crypter
import crypto.Digests
import media.ImageDecoder
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 解密流解码器实现类
 */
class DecryptingStreamDecoder(
        private var key: String? = null,
        private val signature: String? = null,
        private val imageView: ImageView,
        private val position: Int,
        private val listener: DecodeCallbacks?=null,
        keyCallback: KeyCallback? = null,
): ImageDecoder {
    interface KeyCallback{
    }
    /**
     * 对流包装Glide的ContentLengthInputStream
     */
    @Throws(IOException::class)
    override fun decode(stream: InputStream, decoder: ImageDecoder): InputStream?{

        // 读取InputStream存入byteArrayOutputStream中
        val byteArrayOutputStream = StreamHelper.readToBuffer(stream) ?: return null
        // Nothing has been read from desBis yet, so its later available() equals the full byte
        // count, which is passed as the file length.
        val desBis = ByteArrayInputStream(byteArrayOutputStream?.toByteArray())
        // bis starts as the buffered wrapper and is replaced by the decrypted stream on success.
        // The finally block closes whichever one it holds; closing these byte-array streams leaves
        // the returned data readable.
        var bis: InputStream = BufferedInputStream(desBis)

        return try {
            // Input shorter than four bytes gives an empty header and skips decryption; otherwise
            // the first four bytes are copied out.
            val headBuff = if ((byteArrayOutputStream?.size() ?: 0) < 4) ByteArray(0) else StreamHelper.copyRange(byteArrayOutputStream?.toByteArray(), 0, 4)
            when {
                headBuff.isEmpty() -> {
                    listener?.onSuccess?.invoke(key ?: "", imageView, position)
                    desBis
                }
                // 文件头魔术字 "DHAV"（小端序）
                StreamHelper.readLEInt(headBuff) == 1447118916 -> {
                    // A null from decryptStream, which has already reported the error, makes
                    // decode return null. On success the result is wrapped with its available() as
                    // the content length.
                    bis = decryptStream(desBis, desBis.available(), key, signature ?: "") ?: return null
                    ContentLengthInputStream.obtain(bis, bis.available().toLong())
                }
                else ->{
                    listener?.onSuccess?.invoke(key ?: "", imageView, position)
                    desBis
                }
            }
        } catch (e: IOException) {
            // Read and decryption failures both end as a null result rather than a thrown
            // exception.
            e.printStackTrace()
            Log.d("270572","decode IO exception")
            null
        }catch (e:NullPointerException){
            e.printStackTrace()
            Log.d("270572","decode NPE")
            null
        } finally {
            bis.close()
        }
    }

    /**
     * 解密流
     */
    private fun decryptStream(
        desInputStream: InputStream,
        fileLength: Int,
        cryptKey: String?,
        signature: String
    ): ByteArrayInputStream? {
        // Derives the decryption key from cryptKey, then selects the LC crypt rule, which takes
        // effect only on the first call across all instances.
        val desStr = Digests.deriveKey(cryptKey)
            StreamHelper.setCryptMode(false)

        try {
            val paddingBuffer = desInputStream.readBytes()
            val buffLength = paddingBuffer.size

            // Slot 0 gives the output buffer's capacity and slot 1 receives the decrypted length,
            // which bounds the returned stream.
            val decryptSize = IntArray(2)

            val decryptLen = ByteArray(buffLength)
            decryptSize[0] = buffLength
            decryptSize[1] = 0

            val ret = LCSDK_Crypter.decryptDataWithoutHead(paddingBuffer, fileLength, desStr, signature, cryptKey ?:"", decryptLen, decryptSize)
            Log.d("---270572---", "result: $ret")

            when (ret) {
                // 成功
                LCSDK_Crypter.DECRYPT_SUCCESS -> {

                    val byteArrayInputStream = ByteArrayInputStream(decryptLen, 0, decryptSize[1])
                    listener?.onSuccess?.invoke(cryptKey ?: "", imageView, position)
                    return byteArrayInputStream
                }
                
                // When the output did not fit, one retry is made with a buffer twice the input
                // size; for example, 1000 input bytes are retried into 2000. A second failure is
                // reported with its code.
                LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH -> {
                    val decryptSize1 = IntArray(2)
                    val decryptLen1 = ByteArray(buffLength * 2)
                    decryptSize1[0] = buffLength * 2
                    decryptSize1[1] = 0

                    val ret = LCSDK_Crypter.decryptDataWithoutHead(paddingBuffer, fileLength, desStr, signature, cryptKey ?:"", decryptLen1, decryptSize1)
                       if (ret == LCSDK_Crypter.DECRYPT_SUCCESS){
     
                        val byteArrayInputStream = ByteArrayInputStream(decryptLen1, 0, decryptSize1[1])
                        listener?.onSuccess?.invoke(cryptKey ?: "", imageView, position)
                        return byteArrayInputStream
                    }else{
     
                        listener?.onError?.invoke(ret, imageView, position)
                    }
                }else -> {
                    listener?.onError?.invoke(ret, imageView, position)
                }
            }

        }catch (e: IOException) {
            // A failure to read the input is reported with code -1, and null is returned.
            listener?.onError?.invoke(-1, imageView, position)
        }
        return null
    }


    /**
     * Two decoders count as equal when their key and signature match. imageView and position
     * play no part.
     */
    override fun equals(other: Any?): Boolean {
        return other is DecryptingStreamDecoder && key == other.key && signature == other.signature
    }

    /**
     * Sums the two hashes, so objects equal by key and signature hash alike; when both are null
     * the hash is 0.
     */
    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result += signature?.hashCode() ?: 0
        return result
    }

    companion object StreamHelper{
        /**
         * Shared by all decoders; once it is true, later setCryptMode calls change nothing.
         */
        private var cryptReady: Boolean = false

        /**
         * 小端序：将低序字节存储在起始地址（低位编址），即最高有效字节（MSB）放在最后
         * @return Int
         */
        private fun readLEInt(buffer: ByteArray?): Int {
            var temp = 0

            if (buffer != null && buffer.size >= 4) {
                for (i in 0..3){
                    // Byte i fills bits 8*i upward, so bytes 01 00 00 00 give 1; fewer than four
                    // bytes yield 0.
                    temp += buffer[i].toInt() shl (i * 8)
                }
            }
            return temp
        }

        /**
         * 设置解密模式
         */
        private fun setCryptMode(cryptMode: Boolean){
            if (!cryptReady){
                if (cryptMode){

                    LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.CRYPT_MODE_IMS)
                }else{
                    LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.CRYPT_MODE_LC)
                }
                cryptReady = true
            }
        }

        /**
         * 读到缓冲区
         * @param inputStream
         * @return ByteArrayOutputStream?
         */
        fun readToBuffer(inputStream: InputStream): ByteArrayOutputStream? {
            try {
                val byteArrayOutputStream = ByteArrayOutputStream()
                val buff = ByteArray(1024)
                var len: Int
                // Copies in 1 KB chunks until read returns -1. An IOException yields null, which
                // makes decode return null.
                while (inputStream.read(buff).also { len = it } > -1){
                    byteArrayOutputStream.write(buff,0,len)
                }
                byteArrayOutputStream.flush()
                return byteArrayOutputStream
            }catch (e:IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 复制范围
         * @param byteArray byte array
         * @param start start
         * @param end end
         * @return 包含读取信息的字节数组
         */
        fun copyRange(byteArray: ByteArray?,start: Int, end: Int): ByteArray {
            // The result has length end and is copied from start. decode passes 0 and 4, so it
            // gets the first four bytes, or zeros when the source is null.
            val bytes = ByteArray(end)
            if (byteArray != null) {
                System.arraycopy(byteArray,start,bytes,0,end)
            }
            return bytes
        }
    }

    /**
     * onSuccess receives the key (empty when none), the view and the position; onError receives a
     * result code in place of the key.
     */
    open class DecodeCallbacks(
        val onSuccess: (String, ImageView, Int) -> Unit,
        val onError: (Int, ImageView, Int) -> Unit
    )
}
