/*
 * Static string checks for hex colours and e-mail shapes, plus a filter that replaces non-ASCII
 * text with spaces.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//字符串工具类
@SuppressLint("WrongConstant")
public class StringUtils {
    /**
     * Accepts # followed by exactly 6 or 8 hex digits, such as #FF0000 or #80FF0000. #FFF fails,
     * and null or empty input returns false.
     */
    public static boolean isHexColor(String color){
        if (TextUtils.isEmpty(color)){
            return false;
        }
        String regString="^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$";
        try {
            Pattern pattern = Pattern.compile(regString, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(color);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isEmail(String paramString) {
        Pattern localPattern = Pattern.compile("^[\\w-.]+@[\\w-]+(\\.{1}[\\w-]+)+$");
        Matcher localMatcher = localPattern.matcher(paramString);

        if (localMatcher.matches()){
            return true;
        }else {
            return false;
        }
    }

    public static String removeChinese(String paramString) {
        boolean i = TextUtils.isEmpty(paramString);
        String str1 = "";

        if (i) {
            return "";
        }

        // Bytes come from the platform default charset. Every byte of 0x80 or above is negative in
        // Java and becomes a space, so non-ASCII characters turn into runs of spaces. In UTF-8,
        // ab中c becomes ab   c. Later trimming removes only leading and trailing spaces.
        byte[] arrayOfByte1 = paramString.getBytes();
        String str2 = "";

        for (int j = 0; j < arrayOfByte1.length; j++) {
            if (arrayOfByte1[j] < 0) arrayOfByte1[j] = 32;
            byte[] arrayOfByte2 = new byte[1];
            arrayOfByte2[0] = arrayOfByte1[j];
            str2 = str2 + new String(arrayOfByte2);
        }
        Pattern localPattern = Pattern.compile("[一-龥]");
        Matcher localMatcher = localPattern.matcher(str2);

        ArrayList localArrayList = new ArrayList();

        if (!localMatcher.find()) {
            str1 = str2.trim();
        } else {

            // Rebuilds the string one character at a time, dropping characters in the range 一 to
            // 龥.
            for (int k = 0; k < str2.length(); k++) {
                String str3 = str2.substring(k, 1 + k);

                if (localPattern.matcher(str3).find()) str3 = "";
                localArrayList.add(str3);
            }

            for (int m = 0; m < localArrayList.size(); m++) {
                str1 = str1 + (String) localArrayList.get(m);
            }

            str1 = str1.trim();
        }
        return str1;
    }
}
