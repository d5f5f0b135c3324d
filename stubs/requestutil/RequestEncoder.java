// Stand-in for the maker's HTTP client SDK's raw request call (requestutil): sends a built request
// to the cloud as the client does ({"method", "data"} as JSON over HTTP) and returns the answer's text unparsed.
package requestutil;

import com.google.gson.Gson;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.stl.http.HttpRequest;

public final class RequestEncoder {
    private static final Gson GSON = new Gson();

    private RequestEncoder() {
    }

    public static String encode(HttpRequest request) throws Exception {
        String apiName = request.getApi().getApiName();
        String body = "{\"method\":\"" + apiName + "\",\"data\":" + GSON.toJson(request.getParams()) + "}";
        return HsviewClientEnvironment.post("/" + apiName, body, request.timeout());
    }
}
