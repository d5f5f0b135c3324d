package network;

import com.hsview.client.HsviewClientEnvironment;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpApi;
import com.lc.stl.http.HttpCommand;
import com.lc.stl.http.HttpResponse;

/**
 * The app's entry to the cloud's HTTP API: the server address and login that every request carries
 * (kept by the HTTP client's environment), and the calls that send one request to an API and hand
 * back its parsed answer. The calls block; callers run them off the main thread.
 */
public final class HttpRequests {

    /** Timeout of the calls that name none. */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private HttpRequests() {
    }

    /** host is "name:port"; protocolType 1 sends over https, 0 over http. */
    public static void setHost(String host, int protocolType) {
        HsviewClientEnvironment.setHost(host, protocolType);
    }

    /** Sets the server from a URL or "name:port": an https URL or port 443 goes over https. */
    public static void setBaseUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        boolean https = url.startsWith("https://");
        String host = url.replace("http://", "").replace("https://", "");
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        setHost(host, https || host.endsWith(":443") ? 1 : 0);
    }

    /** The data localization proxy: requests go to its host from now on. */
    public static void setProxyHost(String host) {
        setBaseUrl(host);
    }

    public static void setAuth(String account, String password) {
        HsviewClientEnvironment.setAuth(account, password);
    }

    public static void setSessionId(String sessionId) {
        HsviewClientEnvironment.setSessionId(sessionId);
    }

    /** Sends data (a bean or a map) to the API and returns its answer, its data read as the API's class. */
    public static <T> HttpResponse<T> execute(HttpCommand<T> api, Object data, int timeout) throws BusinessException {
        return api.execute(data, timeout);
    }

    @SuppressWarnings("rawtypes")
    public static HttpResponse execute(HttpApi api, Object data, int timeout) throws BusinessException {
        return api.execute(data, timeout);
    }

    public static <T> HttpResponse<T> request(HttpCommand<T> api, Object data, int timeout) throws BusinessException {
        return execute(api, data, timeout);
    }

    @SuppressWarnings("rawtypes")
    public static HttpResponse request(HttpApi api, Object data, int timeout) throws BusinessException {
        return execute(api, data, timeout);
    }

    public static <T> HttpResponse<T> requestWithoutBody(HttpCommand<T> api, int timeout) throws BusinessException {
        return execute(api, null, timeout);
    }

    public static <T> HttpResponse<T> send(HttpCommand<T> api, Object data, int timeout) throws BusinessException {
        return execute(api, data, timeout);
    }

    public static <T> HttpResponse<T> post(HttpCommand<T> api, Object data) throws BusinessException {
        return execute(api, data, DEFAULT_TIMEOUT);
    }

    @SuppressWarnings("rawtypes")
    public static HttpResponse post(HttpApi api, Object data) throws BusinessException {
        return execute(api, data, DEFAULT_TIMEOUT);
    }
}
