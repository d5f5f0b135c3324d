/*
 * Decrypts image streams that begin with a 4-byte little-endian marker and passes all other data
 * through unchanged. decode reads the whole stream into memory, compares the first four bytes with
 * the marker, and gives every byte, marker included, to decryptStream. decryptStream calls
 * LCSDK_Crypter with an output buffer eight times the input size and retries once at sixteen times
 * when the buffer is reported too small. The crypt rule is set once, through a companion flag
 * shared by all instances, before the first decryption. Results go to an optional DecodeListener,
 * and equality rests on key2 and extraKey, so subclasses that supply key2 another way compare by
 * that value.
 */
package media

import crypto.Digests
import media.ImageDecoder
import android.util.Log
import com.bumptech.glide.util.ContentLengthInputStream
import com.lc.lcsdk.LCSDK_Crypter
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

open class EncryptedDecoder(
    private val key: String?,
    private val extraKey: String?,
    private val listener: DecodeListener? = null
) : ImageDecoder {



    companion object {
        /**
         * Shared by every instance, so the crypt rule chosen by the first decryption stays in
         * force for later ones.
         */
        private var isInitialized = false

        /**
         * 将字节数组中的前4个字节按小端序转换为Int类型
         *
         * @param buffer 字节数组，我们关注前四个字节
         * @return 转换后的Int值
         */
        private fun bytesToInt(buffer: ByteArray?): Int {
            // A null array or one shorter than 4 bytes yields 0, which decode then treats as
            // unencrypted data.
            if (buffer == null || buffer.size < 4) {
                return 0 // 防止空指针异常和数组长度不足
            }
            var result = 0
            for (i in 0..3) {
                // Byte i is shifted into bits 8*i, so the bytes [1, 0, 0, 0] give 1 and [0, 1, 0,
                // 0] give 256.
                result += buffer[i].toInt() shl (i * 8) // 将每个字节左移，并累加得到Int值
            }
            return result
        }

        /**
         * Only the first call has any effect. Later calls leave the rule alone, whatever isIms
         * they pass.
         */
        private fun initCryptRule(isIms: Boolean) {
            if (!isInitialized) {
                if (isIms) {
                    LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.CRYPT_MODE_IMS)
                } else {
                    LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.CRYPT_MODE_LC)
                }
                isInitialized = true
            }
        }

        /**
         * 将InputStream中的所有数据读出到ByteArrayOutputStream中
         *
         * @param inputStream 输入流
         * @return ByteArrayOutputStream
         */
        fun readAllBytes(inputStream: InputStream): ByteArrayOutputStream? {
            try {
                val tempData = ByteArrayOutputStream()
                val bytes = ByteArray(1024)
                var count: Int
                while ((inputStream.read(bytes).also { count = it }) > -1) {
                    tempData.write(bytes, 0, count)
                }
                tempData.flush()
                return tempData
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 复制字节数组
         *
         * @param src   原始字节数组
         * @param begin 开始位置
         * @param count 复制的长度
         * @return 复制后的字节数组
         */
        fun copyBytes(src: ByteArray?, begin: Int, count: Int): ByteArray {
            // A null src gives a zero-filled array of length count. Otherwise begin + count must
            // not exceed src.size, or System.arraycopy throws.
            val buffer = ByteArray(count)
            if (src == null) {
                return buffer
            }
            System.arraycopy(
                src,
                begin,
                buffer,
                0,
                count
            ) // 使用System.arraycopy方法复制数组
            return buffer
        }
    }

    private fun decryptStream(
        desInputStream: InputStream,
        fileLength: Int,
        key: String?,
        extraKey: String
    ): InputStream? {
        val keyImage = Digests.digest(key)
        initCryptRule(isIms = false)
        try {
            val inputData = desInputStream.readBytes()
            val length = inputData.size
            // The output buffer is eight times the input size; a 1000-byte input gets 8000 bytes.
            // iRet[0] passes that capacity in, and iRet[1] is read back as the number of decrypted
            // bytes.
            val decKey = ByteArray(8 * length)
            val iRet = IntArray(2)
            iRet[0] = decKey.size
            iRet[1] = 0
            val dealLen = fileLength
            val decryptStatus = LCSDK_Crypter.decryptDataWithoutHeadEx(
                inputData,
                dealLen,
                keyImage,
                extraKey,
                key ?: "",
                decKey,
                iRet
            )
            Log.d("---270572---", "result: $decryptStatus")
            return if (decryptStatus == LCSDK_Crypter.DECRYPT_SUCCESS) {
                val byteArray = ByteArrayInputStream(decKey, 0, iRet[1])
                // The listener gets the key, or an empty string when the key is null.
                listener?.onSuccess?.invoke(key ?: "")
                byteArray
            } else if (decryptStatus == LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
                // The retry doubles the factor to sixteen, so the 1000-byte input gets 16000
                // bytes. There is no third attempt.
                val decKeyData = ByteArray(16 * length)
                val iRet2 = IntArray(2)
                iRet2[0] = decKeyData.size
                iRet2[1] = 0

                val finalResult =
                    LCSDK_Crypter.decryptDataWithoutHeadEx(
                        inputData,
                        dealLen,
                        keyImage,
                        extraKey,
                        key ?: "",
                        decKeyData,
                        iRet2
                    )
                if (finalResult == LCSDK_Crypter.DECRYPT_SUCCESS) {
                    listener?.onSuccess?.invoke(key ?: "")
                    ByteArrayInputStream(decKeyData, 0, iRet2[1])
                } else {
                    // The listener gets the crypter's status code, and null goes back to decode.
                    listener?.onError?.invoke(finalResult)
                    null
                }
            } else {
                listener?.onError?.invoke(decryptStatus)
                null
            }
        } catch (e: IOException) {
        }
        // Reached only when reading the input throws an IOException.
        return null
    }

    @Throws(IOException::class)
    override fun decode(stream: InputStream, decoder: ImageDecoder): InputStream? {
        // Null means the stream could not be read, and decode returns null at once.
        val srcBytes = readAllBytes(stream) ?: return null
        val inputBuffer = ByteArrayInputStream(srcBytes?.toByteArray())
        // The finally block closes result. Closing a ByteArrayInputStream has no effect, so both
        // the returned pass-through buffer and the decrypted stream can still be read.
        var result: InputStream? = BufferedInputStream(inputBuffer)
        try {
            // Data shorter than 4 bytes cannot carry the marker, so it is returned as plain data.
            if ((srcBytes?.size() ?: 0) < 4) return inputBuffer
            val headerData = copyBytes(srcBytes?.toByteArray(), 0, 4)
            if (headerData.isEmpty()) {
                return inputBuffer
            }
            val header = bytesToInt(headerData)
            // 加密数据的文件头标识
            if (header != 0x56414844) {
                return inputBuffer
            }
            // Nothing has been read from inputBuffer yet, so available() is the full byte count,
            // marker included.
            val fileLength = inputBuffer.available()
            result =
                decryptStream(
                    inputBuffer,
                    fileLength,
                    key2,
                    extraKey ?: ""
                )
            // Turns a failed decryption into a NullPointerException, which the catch below turns
            // into a null return. The listener has already received the error status.
            if (result == null) {
                throw NullPointerException("result == null")
            }
            // Wraps the decrypted bytes with their length as the declared content length.
            return ContentLengthInputStream.obtain(
                result,
                result.available().toLong()
            )
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("270572", "decode IOException")
            return null
        } catch (e: NullPointerException) {
            e.printStackTrace()
            Log.d("270572", "decode NullPointerException")
            return null
        } finally {
            result?.close()
        }
    }

    /**
     * Defaults to the constructor key. Overriding it changes the decryption key, equals and
     * hashCode together.
     */
    open val key2: String?
        get() = key

    override fun equals(other: Any?): Boolean {
        // Two decoders with the same key2 and extraKey compare equal.
        return other is EncryptedDecoder && key2 == other.key2 && extraKey == other.extraKey
    }

    override fun hashCode(): Int {
        // Sums the two hashes, and a null value hashes to 0, which keeps this consistent with
        // equals.
        return key2.hashCode() + extraKey.hashCode()
    }


    /**
     * onSuccess receives the key used, or an empty string, and onError receives the crypter's
     * failure status.
     */
    data class DecodeListener(
        val onSuccess: (String) -> Unit,
        val onError: (Int) -> Unit
    )

}
