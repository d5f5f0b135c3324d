/*
 * Validates a password in a fixed order and returns the first failing code. The checks are: empty,
 * length outside 8 to 32, a single character class, then a true result from
 * StringUtils.isBlockedPassword. It returns 60000 when all checks pass.
 */
package com.lc.lib.helper;

import util.StringUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class PasswordChecker {

    public static int validatePassword(String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            return 59999;
        } else {
            if (!(password.length() >= 8 && password.length() <= 32)) {
                return  60003;
            } else {
                if (!hasMixedCharTypes(password)) {
                    return 60002;
                } else {
                    if (StringUtils.isBlockedPassword(null, password, context)) {
                        return  60005;
                    } else {
                        return 60000;
                    }
                }
            }
        }
    }

    // 不能全部是数字、全部小写字母、全部大写字母或全部特殊字符
    public static boolean hasMixedCharTypes(String password) {

        Pattern p1 = Pattern.compile("[0-9]*");
        Pattern p2 = Pattern.compile("[a-z]*");
        Pattern p3 = Pattern.compile("[A-Z]*");
        Pattern p4 = Pattern.compile("[\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");

        // The four classes are disjoint, so a non-empty password matches at most one pattern and
        // count ends at 4 or 3. For example, "abcdefgh" matches p2 and fails, "abc12345" matches
        // none and passes, and an all-space password also passes.
        int count = 4;

        if (p1.matcher(password).matches()) count--;
        if (p2.matcher(password).matches()) count--;
        if (p3.matcher(password).matches()) count--;
        if (p4.matcher(password).matches()) count--;

        if (count == 4) return true;
        return false;

    }
}
