/*
 * Shared helpers for the device-add flow: null and empty checks, string lookups and package-name
 * tests through AppContextHolder, product-id translation, a typed Intent extra, and AES-CBC text
 * encryption. The two product-id mappers consult CalvaRexInfoManager on every call and hold the
 * same pairs, one table for Int ids and one for String ids. encryptAes and decryptAes derive key
 * and IV the same way from did and pid, so decryptAes reverses encryptAes only when given the same
 * did and pid. buildRtspAuth reads deviceId and code from a DeviceTagInfoResponse and returns an
 * empty string when decryption fails.
 */
package com.mm.android.iotdeviceadd.helper

import android.content.Intent
import android.util.Base64
import android.widget.TextView
import androidx.annotation.StringRes
import appcontext.AppContextHolder
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.entity.DeviceTagInfoResponse
import crypto.Codec
import crypto.Digest
import java.io.Serializable
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.cancellation.CancellationException
import toast.ToastUtils

/** Runs [block] and reports whether it completed without throwing. */
suspend fun catchError(block: suspend () -> Unit): Boolean {
    return try {
        block()
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        false
    }
}

fun Any?.isNotNullObject(): Boolean {
    return this != null
}

/** The same check in the call form its callers use. */
@JvmName("isNotNullObjectOf")
fun isNotNullObject(obj: Any?): Boolean = obj.isNotNullObject()

fun TextView.setTextRes(@StringRes id: Int) {
    this.setText(id)
}

fun TextView.setHintRes(@StringRes id: Int) {
    this.setHint(id)
}

fun CharSequence?.isNotNullText(): Boolean {
    return this != null
}

fun CharSequence?.isNotEmptyText(): Boolean {
    return !this.isNullOrEmpty()
}

/** The same check in the call form its callers use. */
@JvmName("isNotEmptyTextOf")
fun isNotEmptyText(text: CharSequence?): Boolean = text.isNotEmptyText()

fun getStringRes(@StringRes id: Int): String {
    return AppContextHolder.getApp().resources.getString(id)
}

fun isEncodedPackage(): Boolean {
    // Compared against a name that lazyPackageName decodes once and caches.
    return AppContextHolder.getApp().packageName == lazyPackageName
}

fun isSmartLifePackage(): Boolean {
    return AppContextHolder.getApp().packageName == "com.mm.android.smartlifeiot"
}

fun isMiboPackage(): Boolean {
    return AppContextHolder.getApp().packageName == "com.mm.android.mibo"
}

fun isLcPackage(): Boolean {
    return AppContextHolder.getApp().packageName=="com.mm.android.lc"
}

/** Translates a product id to its alternate id in SmartLife mode; unknown ids pass through. */
fun Int.mapProductId(): Int {
    // The flag is read on each call, so results follow the current mode. Example: 2600 becomes
    // 219900 in that mode, while 2603, absent from the table, stays 2603.
    if (CalvaRexInfoManager.isSmartLife()) {
        return when (this) {
            2600 -> 219900
            2601 -> 219901
            2602 -> 219902
            2604 -> 219903
            2605 -> 219904
            2606 -> 219905
            2607 -> 219906
            2608 -> 219907
            2609 -> 219908
            2610 -> 219909
            4700 -> 221000
            4800 -> 221100
            5500 -> 221700
            40000 -> 174200
            40002 -> 174202
            40008 -> 174208
            40013 -> 174213
            2700 -> 220000
            2701 -> 220001
            2702 -> 220002
            2703 -> 220003
            2704 -> 220004
            2705 -> 220005
            2706 -> 220006
            2707 -> 220007
            2708 -> 220008
            2709 -> 220009
            3100 -> 220300
            3101 -> 220321
            4802 -> 221121
            4803 -> 221122
            4804 -> 221123
            5600 -> 221800
            5601 -> 221821
            5602 -> 221822
            6800 -> 223000
            6801 -> 223021
            40500 -> 174400
            40501 -> 174401
            40502 -> 174402
            40503 -> 174403
            else -> this
        }
    }
    return this
}

/** String form of [mapProductId]. */
fun String.mapProductIdText(): String {
    // Matches exact text only: "2600" maps to "219900", but " 2600" or "02600" pass through
    // unchanged.
    if (CalvaRexInfoManager.isSmartLife()) {
        return when (this) {
            "2600" -> "219900"
            "2601" -> "219901"
            "2602" -> "219902"
            "2604" -> "219903"
            "2605" -> "219904"
            "2606" -> "219905"
            "2607" -> "219906"
            "2608" -> "219907"
            "2609" -> "219908"
            "2610" -> "219909"
            "4700" -> "221000"
            "4800" -> "221100"
            "5500" -> "221700"
            "40000" -> "174200"
            "40002" -> "174202"
            "40008" -> "174208"
            "40013" -> "174213"
            "2700" -> "220000"
            "2701" -> "220001"
            "2702" -> "220002"
            "2703" -> "220003"
            "2704" -> "220004"
            "2705" -> "220005"
            "2706" -> "220006"
            "2707" -> "220007"
            "2708" -> "220008"
            "2709" -> "220009"
            "3100" -> "220300"
            "3101" -> "220321"
            "4802" -> "221121"
            "4803" -> "221122"
            "4804" -> "221123"
            "5600" -> "221800"
            "5601" -> "221821"
            "5602" -> "221822"
            "6800" -> "223000"
            "6801" -> "223021"
            "40500" -> "174400"
            "40501" -> "174401"
            "40502" -> "174402"
            "40503" -> "174403"
            else -> this
        }
    }
    return this
}

/** Puts [t] into the intent, keyed by its runtime class name. */
fun <T: Serializable> Intent.putSerializableExtra(t: T) {
    // Receivers must read the extra under the same class name, and putting a second value of the
    // same class replaces the first.
    this.putExtra(t.javaClass.name, t)
}

/**
 * Decoded on first access and reused afterwards, since lazy computes the value once and
 * synchronizes that first computation by default.
 */
private val lazyPackageName: String by lazy { getEncodedPackageName() }

private fun getEncodedPackageName(): String {
    val encodedName = "YnIuY29tLmludGVsYnJhcy5taWJvY2Ft"
    val bytes = Base64.decode(encodedName, Base64.DEFAULT)
    return String(bytes, Charsets.UTF_8)
}

@Throws(
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun String.encryptAes(did: String, pid: String): String {
    // Digest.encrypt must return at least 16 bytes or copyOfRange throws, and here that exception
    // reaches the caller, unlike in decryptAes.
    val md5Initial = Digest.encrypt(pid.toByteArray(Charsets.UTF_8))
    val initialVector: ByteArray = md5Initial.copyOfRange(0, 16)

    val ivSpec = IvParameterSpec(initialVector)
    // AES accepts only 16, 24 or 32 byte keys, so the digest length of did decides the key size or
    // makes init throw.
    val secretKey = SecretKeySpec(
        Digest.encrypt(did.toByteArray(Charsets.UTF_8)),
        "AES"
    )
    val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
    cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
    val encrypted = cipher.doFinal(toByteArray())
    // Base64.DEFAULT wraps its output with line breaks, which are removed below so the result is
    // one continuous line.
    val base64encode = Base64.encodeToString(encrypted, Base64.DEFAULT)
    return if (base64encode.contains("\n")) {
        base64encode.replace("\n", "")
    } else {
        base64encode
    }
}

fun String.decryptAes(did: String, pid: String): String {
    // Every failure, from bad Base64 to a wrong key or padding, returns an empty string, so
    // callers cannot tell a failure from an empty plaintext.
    try {
        val md5Initial = Digest.encrypt(pid.toByteArray(Charsets.UTF_8))
        val initialVector: ByteArray = md5Initial.copyOfRange(0, 16)

        val ivSpec = IvParameterSpec(initialVector)
        val secretKey = SecretKeySpec(
            Digest.encrypt(did.toByteArray(Charsets.UTF_8)),
            "AES"
        )
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        val base64Decoding: ByteArray = Base64.decode(this, Base64.DEFAULT)
        // Decodes with the platform default charset, while encryptAes took its bytes from
        // toByteArray, which uses UTF-8.
        return String(cipher.doFinal(base64Decoding))
    }catch (e:Throwable){
        return ""
    }
}
private fun getAesKey(): String {
    // The UTF-8 encode and decode round trip returns the literal unchanged.
    val byteArray = "YOUR_KEY_SALT".toByteArray(Charsets.UTF_8)

    return String(byteArray, Charsets.UTF_8)
}

fun DeviceTagInfoResponse.buildRtspAuth(): String {
    // Uppercasing makes the derived key the same whatever case deviceId arrives in.
    val deviceId = deviceId.toString().uppercase()
    val appending = Codec.encode(deviceId + getAesKey())
    val md5 = appending.lowercase()
    // These text bytes become the AES key, so their length must be 16, 24 or 32 or init throws and
    // the result is empty.
    val keyByte = md5.toByteArray(Charsets.UTF_8)
    val iv = "0a52uuEvqlOLc5TO".toByteArray(Charsets.UTF_8)
    val byteArray = try{
        val key = SecretKeySpec(keyByte, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
        val dataHex =
            Codec.decode("\n    $code\n    \n    ".trimIndent())
        cipher.doFinal(dataHex)
    }catch (e: Exception){
        null
    }
    val rtspAuth = byteArray?.let {
        String(byteArray)
    } ?: ""
    return rtspAuth
}


fun <T> T?.requireNotNull(): T {
    // Throws NullPointerException when the receiver is null.
    return this!!
}


fun <T> T.logValue(){
    // Null shows nothing, and any other value is shown as a toast of its toString().
    if (this==null)return
    ToastUtils.show(this.toString())
}
