/*
 * Encodes, repeatedly decodes and recognises http URLs while keeping literal plus signs and
 * spaces.
 */
package app.util3;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

//url工具类
public class UrlUtils {

    public static String decodeUrl(String url) throws UnsupportedEncodingException{
        while (true){
            if (isHttpUrl(url)){
                break;
            }
            url=encodePlus(url);
            String temp;
            try {
                temp=URLDecoder.decode(url,"utf-8");
                if (!url.equals(temp)){
                    url=temp;
                }else {
                    url=temp;
                    break;
                }
            }catch (Exception e){
                break;
            }
        }
        url=decodePlus(url);
        return url;
    }

    public static String encodeUrl(String url){
        try {
            // Spaces are swapped for -_-, which URLEncoder leaves unchanged, and then restored, so
            // they stay spaces instead of becoming +. Any -_- already in the input becomes a
            // space.
            url = URLEncoder.encode(url.replaceAll(" ", "-_-"), "utf-8");

            url = url.replaceAll("-_-", " ");

            return url;
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    public static boolean isHttpUrl(String url){
        return (!TextUtils.isEmpty(url)) && ((url.startsWith("http://")) || (url.startsWith("https://")));
    }

    private static String encodePlus(String url){
        if (url.contains("+")){
            return url.replaceAll("\\+","-;-");
        }
        return url;
    }

    private static String decodePlus(String url){
        return url.replaceAll("-;-","+");
    }
}
