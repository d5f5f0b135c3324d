/*
 * Builds WSSE authentication headers for cloud requests and keeps a clock offset that corrects
 * their timestamps. syncServerTime records server time minus local time from an HTTP date header,
 * and utcDateString adds that offset to the local clock. buildAuthHeaders signs a random nonce,
 * that timestamp and the file token into the X-WSSE header. The offset lives in the companion
 * object, so every instance shares it.
 */
package app.cloud.http

import com.lc.common.rest.utils.Base64_inside
import observer.AppLogs
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class HeaderFactory {
	/**
	 * Returns null only when SHA-1 is unavailable. The input is encoded with the platform default
	 * charset.
	 */
	fun sha1Base64(str: String): String? {
		try {
			val md = MessageDigest.getInstance("SHA-1")
			md.update(str.toByteArray())
			val output = md.digest()
			return Base64_inside.encode(output)
		} catch (e: NoSuchAlgorithmException) {
			e.printStackTrace()
		}
		return null
	}
	
	val utcDateString: String
		get() {
			val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
			df.timeZone = TimeZone.getTimeZone("UTC")
			// Example: with an offset of +5000 ms, a local clock reading of 12:00:00 gives
			// 12:00:05Z.
			val date = Date(System.currentTimeMillis() + timingOffset)
			AppLogs.logger.log("Head,dateString,date:$date")
			return df.format(date)
		}
	
	/**
	 * Each character is drawn uniformly from 62 letters and digits, and a length of zero gives an
	 * empty string.
	 */
	fun randomNonce(length: Int): String {
		val key = StringBuilder(length)
		val random = SecureRandom()
		val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
		for (i in 0 until length) {
			val randomIndex = random.nextInt(chars.length)
			key.append(chars[randomIndex])
		}
		return key.toString()
	}
	
	// Takes the server's HTTP "date" header and stores how far the local clock is off
	fun syncServerTime(date: String?) {
		AppLogs.logger.log("Head,resetTimingOffset,date:$date")
		if (date != null) {
			val df = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
			df.timeZone = TimeZone.getTimeZone("GMT")
			try {
				// A date that fails to parse is caught and logged, and the previous offset stays.
				// Example: a header time 10 s ahead of the local clock stores 10000.
				df.parse(date)?.let {
					timingOffset = it.time - System.currentTimeMillis()
					AppLogs.logger.log("Head,resetTimingOffset,timingOffset:$timingOffset")
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
	
	fun buildAuthHeaders(uid: String, ak: String, fileToken: String): MutableMap<String, String> {
		val headers = HashMap<String, String>()
		val nonce = randomNonce(32)
		val utcDateString = utcDateString
		// The digest is Base64(SHA-1(nonce + created + fileToken)). Created must match the signed
		// timestamp, so both use the single value read above.
		val passwordDigest = sha1Base64("$nonce$utcDateString$fileToken")
		AppLogs.logger.log("Head,uid:$uid,nonce:$nonce,created:$utcDateString")
		headers["Authorization"] = "WSSE profile=\"UsernameTokenV2\""
		// Username joins uid and ak with a single backslash.
		headers["X-WSSE"] =
			"UsernameToken Username=\"${uid + "\\" + ak}\",PasswordDigest=\"$passwordDigest\",Nonce=\"$nonce\",Created=\"$utcDateString\""
		headers["Connection"] = "keep-alive"
		AppLogs.logger.log("Head,headers:${headers.keys}")
		return headers
	}
	
	companion object {
		// Server time minus local time, in milliseconds
		private var timingOffset: Long = 0L
	}
}
