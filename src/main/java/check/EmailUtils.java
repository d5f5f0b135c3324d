/*
 * Tells whether account input is an email address: null or empty gives false, otherwise the
 * trimmed text must match the pattern.
 */
package check;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 判断账号输入是否为邮箱地址。
 */
public final class EmailUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private EmailUtils() {
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }
}
