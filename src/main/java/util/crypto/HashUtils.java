/*
 * Provides MD5 hex digests of a string's bytes in the platform default charset, and a nonce made
 * of the current time in milliseconds followed by a random string. The nonce uses LCSign's string
 * when it has characters. Otherwise it uses a lazily created shared Random that draws from 62
 * letters and digits.
 */
package util.crypto;

import com.lc.sign.jni.LCSign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class HashUtils {

    public static String md5Hex(String input){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexEncoder.toHex(md.digest(input.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when MD5 is unavailable, so callers can receive null.
        return null;
    }

    public static String md5HexPadded(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking makes the byte unsigned, and values below 0x10 get a leading zero so
                // each byte gives two hex digits; for example 0x0A becomes "0a", not "a".
                int v = b & 0xFF;
                if (v < 0x10) hexString.append("0");
                hexString.append(Integer.toHexString(v));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Random random ;

    public static String randomNonce(int length){
        String randomString = LCSign.randomString(length);
        StringBuilder newString = new StringBuilder(randomString);

        if(newString.length() == 0){
            // 签名库未返回随机串时，在本地生成
            StringBuilder stringBuilder = new StringBuilder();
            String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            if(random == null){
                random = new Random();
            }
            for(int i = 0; i< length; i++){
                stringBuilder.append(str.charAt(random.nextInt(62)));
            }
            // The result is longer than length because the timestamp comes first; for example,
            // time 1000 and length 3 give "1000" followed by three characters.
            return System.currentTimeMillis()+stringBuilder.toString();
        }
        return System.currentTimeMillis() + newString.toString();
    }

}
