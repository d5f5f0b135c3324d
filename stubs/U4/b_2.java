// Stand-in for Glide's GlideUrl with request headers, under the shrunk name the app's copy of Glide gives it; the served Glide does the work.
package U4;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Map;

public class b_2 extends GlideUrl {
    public b_2(String url, Map<String, String> headers) {
        super(url, build(headers));
    }

    private static LazyHeaders build(Map<String, String> headers) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }
}
