/*
 * Builds a default GET request for url, with the url string as its tag.
 */
package download;

import okhttp3.Request;

public class RequestFactory {

    public static Request buildRequest(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url).tag(url);
        return builder.build();
    }
}
