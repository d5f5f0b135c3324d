package utils;

import android.net.Uri;
import android.text.TextUtils;

import com.lc.lib.dispatch.bean.UriBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and reads the URLs of dispatched actions: scheme://module/method?key=value&...
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * A web address, opened by the launcher as a page rather than dispatched to a protocol.
     */
    public static boolean isNativeUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Splits "pre module/method?params" into its parts; null when the url does not start with pre
     * or names no method.
     */
    public static UriBean parse(String url, String pre) {
        if (url == null || pre == null || !url.startsWith(pre)) {
            return null;
        }
        String path = url.substring(pre.length());
        String params = "";
        int query = path.indexOf('?');
        if (query >= 0) {
            params = path.substring(query + 1);
            path = path.substring(0, query);
        }
        int slash = path.indexOf('/');
        if (slash <= 0 || slash == path.length() - 1) {
            return null;
        }
        String module = path.substring(0, slash);
        String method = path.substring(slash + 1);
        if (method.endsWith("/")) {
            method = method.substring(0, method.length() - 1);
        }
        return UriBean.newUriBean(module, method, params);
    }

    /**
     * "host?key=value&..." with the values percent-encoded, as a request url is sent.
     */
    public static String build(String host, Map<String, String> params) {
        return build(host, params, true, false);
    }

    /**
     * "host?key=value&..." with the values percent-encoded when encode is set. Unencoded values are
     * marked so that the parser leaves them as they are, unless forceDecode asks it to decode them.
     */
    public static String build(String host, Map<String, String> params, boolean encode, boolean forceDecode) {
        StringBuilder builder = new StringBuilder(host);
        String separator = host.contains("?") ? "&" : "?";
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(separator).append(entry.getKey()).append('=')
                        .append(encode ? Uri.encode(value) : value);
                separator = "&";
            }
        }
        if (!encode && !forceDecode) {
            builder.append(separator).append("_un_decode_param=1");
        }
        return builder.toString();
    }

    /**
     * The query parameters of a url, decoded; empty when there are none.
     */
    public static Map<String, Object> parseParams(String url) {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int query = url.indexOf('?');
        String text = query >= 0 ? url.substring(query + 1) : url;
        for (String item : text.split("&")) {
            int equal = item.indexOf('=');
            if (equal > 0) {
                params.put(item.substring(0, equal), Uri.decode(item.substring(equal + 1)));
            }
        }
        return params;
    }
}
