/*
 * Text helpers for an Android app: byte-length counting and trimming for an EditText, password
 * screening, host and port parsing, masking of user names, and character filters.
 * isBlockedPassword chains three checks, the last of which reads a word list from the app's assets
 * on every call.
 */
package util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class StringUtils {
    public static String concat(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String string : strings) {
            sb.append(string);
        }
        return sb.toString();
    }

    /**
     * ASCII 1 to 126 counts as one unit and every other char as two, so "ab中" gives 4.
     */
    public static int byteLength(CharSequence charSequence) {
        int strLength = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            char a = charSequence.charAt(i);
            if (a <= 0 || a >= 127) {
                strLength += 2;
            } else {
                strLength++;
            }
        }
        return strLength;
    }


    /**
     * The list is parsed again on every call; an unreadable file gives an empty list and so false.
     */
    public static boolean isInPasswordList(String password, Context context) {
        List<String> dics = loadPasswordList(context);
       return dics.contains(password);
    }

    /**
     * Matches the name or the name reversed, ignoring case, so "Abc" blocks "cba" and "ABC". An
     * empty name blocks nothing.
     */
    public static boolean isPasswordReversed(String cloudName, String password) {
        if (TextUtils.isEmpty(cloudName)){
            return false;
        }
        String cloudNameLower = cloudName.toLowerCase();
        String passwordLower = password.toLowerCase();
        String reverse = new StringBuilder(cloudNameLower).reverse().toString();
        return TextUtils.equals(passwordLower,reverse)||TextUtils.equals(passwordLower,cloudNameLower);
    }

    /**
     * True as soon as any match of the pattern in the password is six or more characters long.
     */
    public static boolean hasLongToken(String password){
        String regEx="";
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(password);
        List<String> strings = new ArrayList<>();
        while (matcher.find()){
            strings.add(matcher.group());
        }
        if (strings.isEmpty()){
            return false;
        }
        for(String s:strings){
            if(s.length() >= 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Short-circuits, so the asset file is read only when both cheaper checks fail.
     */
    public static boolean isBlockedPassword(String username,String password,Context context) {
        return isPasswordReversed(username,password)||hasLongToken(password)||isInPasswordList(password,context);
    }

    public static String toHostPort(String urlStr) {

        String[] pp;
        if (urlStr.length() <= 0) {
            return "";
        }

        pp = urlStr.split(":");
        for (int i = 0; i < pp.length; i++) {

            if (pp[i].startsWith("\\\\") || pp[i].contains("//")) {
                pp[i] = pp[i].substring(2);

            }
        }
        int len = pp.length;

        if (len == 3) {
            //protocol,ip,port
            return pp[1] + ":" + pp[2];

        } else if (len == 2) {

            if (pp[0].equalsIgnoreCase("http")) {
                return pp[1] + ":80";
            } else if (pp[0].equalsIgnoreCase("https")) {
                return pp[1] + ":443";
            }
            return pp[0] + ":" + pp[1];

        } else {
            return "";
        }
    }

    public static boolean isValidPattern(String username) {
       String regex="";
      return  Pattern.matches(regex,username);

    }

    public static String ensureHttpPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * When diffLen exceeds pageCode's length and the field differs from it, the field is reset to
     * pageCode and the cursor moved back by that difference if the new position stays in range.
     */
    public static void limitByteLength(int diffLen,String pageCode,EditText nowEditText, int limit) {
        int index = diffLen - pageCode.length();
        int editStart = nowEditText.getSelectionStart();
        if (!(index <= 0 || pageCode.equals(nowEditText.getText().toString()))) {
            nowEditText.setText(pageCode);
            int newStart = editStart - index;
            if (!(newStart < 0 || newStart > pageCode.length())) {
                nowEditText.setSelection(newStart);
                editStart = newStart;
            }
        }
        boolean setChanged = byteLength(pageCode) > limit;
        // Deletes the character before the cursor, or the last one when the cursor is at either
        // end, until the text fits. With limit 4 and "abcdef" with the cursor at 6, it ends as
        // "abcd" with the cursor at 4.
        while (byteLength(pageCode) > limit && pageCode.length() > 0) {
            if (editStart <= 0 || editStart > pageCode.length()) {
                pageCode = pageCode.substring(0, pageCode.length() - 1);
            } else {
                pageCode = pageCode.substring(0, editStart - 1) + pageCode.substring(editStart, pageCode.length());
            }
            editStart--;
        }
        if (setChanged) {
            nowEditText.setText(pageCode);
            if (editStart >= 0 && editStart <= pageCode.length()) {
                nowEditText.setSelection(editStart);
            }
        }
    }

    /**
     * Falls back to the unformatted text when formatting throws.
     */
    public static String formatSafe(String text, Object... args) {
        try {
            return String.format(text, args);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    private static List<String> loadPasswordList(Context context) {
        List<String> list=new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(context.getAssets().open("password.xml"), "utf-8");
            // Pull-parser event codes: 1 ends the loop, 0 starts the document with a fresh list,
            // and 2 takes the first attribute of each string tag.
            for (int i = parser.getEventType(); i != 1; i = parser.next()) {
                switch (i) {
                    case 0:
                        list = new ArrayList<>();
                        break;
                    case 2:
                        if ("string".equals(parser.getName())) {
                           list.add(parser.getAttributeValue(0));
                        }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return list;
    }

    public static String maskEmail(String userName){
        String maskedEmail;
        String[] pp = userName.split("@");
        if(pp.length > 0 && pp[0].length()<=3){
            maskedEmail = userName.replaceAll("(.)(.*)@(.*)", "$1****@$3");
        }else {
            maskedEmail = userName.replaceAll("(.{3})(.*)@(.*)", "$1****@$3");
        }
        return maskedEmail;
    }

    /**
     * One star per hidden character between the first three and the last two, so "abcdefg" becomes
     * "abc**fg"; five characters or fewer stay as they are.
     */
    public static String maskMiddle(String email, String username2) {
        if (email.length() > 5) {
            StringBuilder sb = new StringBuilder();
            int n = email.length() - 5;
            for (int i = n; i > 0; i--) {
                sb.append("*");
            }
            email = email.substring(0, 3) + sb.toString() + email.substring(email.length() - 2);
        }
        return email;
    }

    /**
     * Signs are accepted; values beyond the int range and null give false.
     */
    public static boolean isInteger(String input){
        try{
            Integer.parseInt(input);
            return true;
        }
        catch(NumberFormatException e ){
            return false;
        }

    }
    /**
     * 是否为数字
     */
    public static boolean isDigits(String input){
        // Empty input is rejected explicitly, since the pattern alone would accept it.
        if (TextUtils.isEmpty(input)){
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");//正则表达式
        Matcher matcher = pattern.matcher(input);//匹配
        return matcher.matches();
    }

    public static String removeSpecialChars(String s){

        if (TextUtils.isEmpty(s)){
            return s;
        }
        // Each removal deletes all copies of that character, then recursion rescans the shorter
        // string.
        for(int i= 0;i<s.length();i++){
            String str = s.substring(i, i + 1);
            if (!str.matches("")&&!str.matches("")&&!str.matches("[0-9]")){

                return  removeSpecialChars(s.replace(str,""));

            }

        }
        return s;
    }

    public static String keepAllowedChars(String s){

        if (TextUtils.isEmpty(s)){
            return s;
        }

        String content="";

        for(int i= 0;i<s.length();i++){
            String str = s.substring(i, i + 1);
            if (!str.matches("")){
                continue;
            }
            content+=str;

        }
        return content;
    }

    public static String removeUnmatchedChars(String s){

        for(int i= 0;i<s.length();i++){
            String str = s.substring(i, i + 1);
            // [!-~] is printable ASCII without the space, so spaces, control characters and
            // non-ASCII characters are removed.
            if (!str.matches("[!-~]")){
                return  removeUnmatchedChars(s.replace(str,""));
            }

        }
        return s;
    }
}
