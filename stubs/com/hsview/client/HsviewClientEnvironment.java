// Stand-in for the maker's HTTP client SDK (com.hsview.client): the client's settings (the cloud's
// host, set by the app from its own server config, and the phone's id from its client info) and its transport, which posts each request's JSON
// body over HTTP with OkHttp and reads the answer {"code","desc","reminder","data"}.
package com.hsview.client;

import com.lc.stl.exception.BusinessException;
import com.lc.stl.exception.NetworkNotAvailableException;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HsviewClientEnvironment {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final BaseLogger LOGGER = new BaseLogger();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile String host;
    private static volatile int protocolType;
    private static volatile String sessionId;
    private static volatile String authUser;
    private static volatile String authPassword;
    private static volatile String terminalId;

    private HsviewClientEnvironment() {
    }

    public static BaseLogger getLogger() {
        return LOGGER;
    }

    /** host is "name:port"; protocolType 1 is https, any other value http. */
    public static void setHost(String hostPort, int type) {
        host = hostPort;
        protocolType = type;
    }

    public static String getHost() {
        return host;
    }

    public static String getScheme() {
        return protocolType == 1 ? "https://" : "http://";
    }

    /** The login every request carries: a user name and its password (or token). */
    public static void setAuth(String user, String password) {
        authUser = user;
        authPassword = password;
    }

    /** The phone's id (its client info), sent with each request. */
    public static void setTerminalId(String id) {
        terminalId = id;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    /** The Date header of the last answer this thread read. */
    private static final ThreadLocal<String> LAST_DATE = new ThreadLocal<>();

    /** Sends the request (built first if the caller has not) and reads its answer into request.createResponse(). */
    public static HsviewResponse request(HsviewRequest request, int timeoutMs) throws BusinessException {
        return request(request, timeoutMs, host, protocolType, authUser, authPassword, null);
    }

    /** As request, sent to the given host with the given login, and with a trace topic when one is given. */
    public static HsviewResponse request(HsviewRequest request, int timeoutMs, String hostPort, int type,
                                         String user, String password, String topic) throws BusinessException {
        if (request.getUri() == null) {
            request.build();
        }
        String text = post(request.getUri(), request.getBody(), timeoutMs, hostPort, type, user, password, topic);
        HsviewResponse response = request.createResponse();
        if (response == null) {
            // A request that makes no answer of its own is answered with its raw body.
            response = new SaasApiRequestEx.Response();
        }
        response.setBody(text);
        response.setDateStr(LAST_DATE.get());
        try {
            JSONObject json = new JSONObject(text);
            JSONObject data = json.optJSONObject("data");
            response.parseData(data == null ? new JSONObject() : data);
        } catch (Exception e) {
            throw new BusinessException(-88888, "cannot read answer of " + request.getMethod());
        }
        return response;
    }

    /** Posts body to path; returns the answer's JSON text when its code is 0, else throws its error. */
    public static String post(String path, String body, int timeoutMs) throws BusinessException {
        return post(path, body, timeoutMs, host, protocolType, authUser, authPassword, null);
    }

    private static String post(String path, String body, int timeoutMs, String hostPort, int type,
                               String user, String password, String topic) throws BusinessException {
        if (hostPort == null || hostPort.isEmpty()) {
            throw new NetworkNotAvailableException("no cloud host set");
        }
        String url = (type == 1 ? "https://" : "http://") + hostPort + path;
        OkHttpClient client = CLIENT.newBuilder().callTimeout(timeoutMs > 0 ? timeoutMs : 15000, TimeUnit.MILLISECONDS).build();
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(body == null ? "{}" : body, JSON_TYPE));
        if (sessionId != null) {
            builder.header("X-Session-Id", sessionId);
        }
        if (terminalId != null) {
            builder.header("X-Terminal-Id", terminalId);
        }
        if (user != null) {
            builder.header("X-Auth-User", user);
            builder.header("X-Auth-Password", password == null ? "" : password);
        }
        if (topic != null) {
            builder.header("X-Topic", topic);
        }
        String text;
        try (Response response = client.newCall(builder.build()).execute()) {
            text = response.body() == null ? "" : response.body().string();
            LAST_DATE.set(response.header("Date"));
            if (!response.isSuccessful()) {
                throw new BusinessException(response.code(), "HTTP " + response.code());
            }
        } catch (IOException e) {
            throw new BusinessException(9, e.getMessage());
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            throw new BusinessException(-88888, "answer is not JSON");
        }
        int code = json.optInt("code", 0);
        if (code != 0) {
            BusinessException error = new BusinessException(code, json.optString("desc"), json.optString("reminder"));
            LOGGER.e(path + " refused: " + code + " " + json.optString("desc"));
            throw error;
        }
        return text;
    }
}
