/*
 * Encrypts and decrypts strings with AES and Base64 through javax.crypto, and checks a signature
 * by encrypting Base64 data and comparing the result. Every method returns an empty string on
 * empty input and on any exception, so callers cannot tell a failure from an empty result.
 */
package com.zenlenix.ipc.uitls

import android.text.TextUtils
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESHelper {
    val AESKEY = "YOUR_AES_KEY_16B"

    @JvmStatic
    fun decodeAesCbc(data: String?, key: String?): String {
        if (TextUtils.isEmpty(data)) return ""
        var result = ""
        try {
            // The key string's bytes become the AES key, so it must be 16, 24 or 32 bytes long;
            // another length or a null key throws, and the result stays empty.
            val raw = SecretKeySpec(key?.toByteArray(), "AES").encoded
            val skeySpec = SecretKeySpec(raw, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // The IV is one block of fixed bytes, identical on every call, so the same key and
            // text always give the same output and encodeAesCbc output decodes here.
            val iv = IvParameterSpec(ByteArray(cipher.blockSize))
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
            val encrypted1 = Base64.decode(data, Base64.DEFAULT)
            val original = cipher.doFinal(encrypted1)
            // String(original) decodes the bytes with the platform default charset.
            result = if (original == null) "" else String(original)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    @JvmStatic
    fun encodeAesCbc(data: String?, key: String?): String {
        if (TextUtils.isEmpty(data)) return ""
        var result = ""
        try {
            val raw = SecretKeySpec(key?.toByteArray(), "AES").encoded
            val skeySpec = SecretKeySpec(raw, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val iv = IvParameterSpec(ByteArray(cipher.blockSize))
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
            val encryptedBytes = cipher.doFinal(data?.toByteArray())
            result = if (encryptedBytes == null) {
                ""
            } else {
                Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Base64.DEFAULT breaks lines every 76 output characters, so the newlines are removed to
        // return one line.
        try {
            if (result.contains("\n")) {
                result = result.replace("\n", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    @JvmStatic
    fun encodeAESEEcb(data: String?, key: String?): String {
        if (TextUtils.isEmpty(data)) return ""
        var result = ""
        try {
            val raw = SecretKeySpec(key?.toByteArray(), "AES").encoded
            val skeySpec = SecretKeySpec(raw, "AES")
            val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec)

            val encryptedBytes = cipher.doFinal(data?.toByteArray())
            result = if (encryptedBytes == null) {
                ""
            } else {
                Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (result.contains("\n")) {
                result = result.replace("\n", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    @JvmStatic
    fun compareSignature(data: String?, aesKey: String?, signature: String?): Boolean? {
        // The data is Base64-encoded and unwrapped before encryption, so the signature must be the
        // CBC encoding of that Base64 text under the same key.
        val base64 = Base64.encodeToString(data?.toByteArray(), Base64.DEFAULT)
        var content = base64
        if (base64.contains("\n")) {
            content = base64.replace("\n", "")
        }
        val encoded = encodeAesCbc(content, aesKey)
        // Although typed Boolean?, the result is never null.
        return TextUtils.equals(encoded, signature)
    }
}
