/*
 * Offers stateless helpers: a password strength check, conversion of a captcha payload into
 * CaptchaData, and a check for whether a named package can be looked up through PackageManager.
 */
package app.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.lc.lib.entity.CaptchaInfo
import org.json.JSONException
import storage.JsonUtils
import java.util.regex.Pattern

object CommonUtils {
    /**
     * Default Password Validation
     * 8-32 characters, can contain letters, numbers, and symbols
     * Contains at least one lowercase letter, one uppercase letter, and one number
     *
     * @param password Password string
     */
    fun isValidPassword(password: String): Boolean {
        // Length is counted in UTF-16 units, and 8 and 32 are inclusive bounds. Only ASCII letters
        // and digits satisfy the three checks, and other characters, spaces included, are neither
        // required nor rejected. Example: "abcDEF12" passes, while "abcdefg1" fails because it has
        // no uppercase letter.
        if (password.length < 8 || password.length > 32) {
            return false
        }
        val digit = Pattern.compile(".*[0-9].*")
        val lower = Pattern.compile(".*[a-z].*")
        val upper = Pattern.compile(".*[A-Z].*")
        return if (digit.matcher(password).matches() && lower.matcher(
                password).matches() && upper.matcher(password).matches()
        ) {
            true
        } else 
            false
    }

    fun parseCaptchaData(data: Any?): CaptchaInfo.CaptchaData? {
        if (data == null) return null
        var captchaInfo: CaptchaInfo?
        try {
            // A String is parsed as JSON directly; any other object is first serialized to JSON
            // and then parsed back into CaptchaInfo.
            captchaInfo = if (data is String) {
                JsonUtils.fromJson(data, CaptchaInfo::class.java)
            } else {
                JsonUtils.fromJson(JsonUtils.toJson(data), CaptchaInfo::class.java)
            }
            if (captchaInfo != null) {
                return captchaInfo.captchaData
            }
        } catch (e: JSONException) {
            // JSON errors from either library are printed and end in a null result; other
            // exceptions propagate.
            e.printStackTrace()
        } catch (e: com.alibaba.fastjson.JSONException) {
            e.printStackTrace()
        }
        return null
    }

    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        var installed = false
        installed = if (context == null || packageName == null || packageName.isEmpty()) {
            false
        } else {
            var packageInfo: PackageInfo? = null
            try {
                // Flag 0 requests no extra package details; NameNotFoundException leaves
                // packageInfo null, which yields false.
                packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
            }
            packageInfo != null
        }
        return installed
    }
}
