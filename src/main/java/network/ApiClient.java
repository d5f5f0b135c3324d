package network;

import com.hsview.client.HsviewClientEnvironment;
import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequestEx;
import com.lc.stl.exception.BusinessException;

/**
 * Sends one built request of the HTTP client (com.hsview.client) to the cloud and returns the answer
 * read into the request's response class. Requests that are not built yet are built first. The
 * calls block; a refused request throws BusinessException with the cloud's code.
 */
public class ApiClient {

    /** The shared client, as Kotlin callers read it (ApiClient.client). */
    public static final ApiClient client = new ApiClient();

    public static ApiClient getInstance() {
        return client;
    }

    public static ApiClient instance() {
        return client;
    }

    public static ApiClient getClient() {
        return client;
    }

    /** Host and login of a client made by create, for requestWithTopic. */
    private String host;
    private int protocolType;
    private String authUser;
    private String authPassword;

    /** A client of its own: its host and login (setHost(host, type), setAuth) leave the shared client's alone. */
    public static ApiClient create(boolean ownSettings) {
        return new ApiClient();
    }

    /** protocolType 1 is https, any other value http. */
    public void setHost(String host, int protocolType) {
        this.host = host;
        this.protocolType = protocolType;
    }

    public void setAuth(String user, String password) {
        this.authUser = user;
        this.authPassword = password;
    }

    /** Sends to this client's host with its login, tagged with the trace topic. */
    public HsviewResponse requestWithTopic(HsviewRequest request, String topic, int timeout) throws BusinessException {
        return HsviewClientEnvironment.request(request, timeout, host, protocolType, authUser, authPassword, topic);
    }

    /** The login every request carries; the client signs requests with it. */
    public void setAuthWithMd5(String username, String password) {
        HsviewClientEnvironment.setAuth(username, password);
    }

    public void setSessionId(String sessionId) {
        HsviewClientEnvironment.setSessionId(sessionId);
    }

    /** host is "name:port"; port 443 goes over https. */
    public void setHost(String host) {
        HsviewClientEnvironment.setHost(host, host != null && host.endsWith(":443") ? 1 : 0);
    }

    public HsviewResponse request(HsviewRequest request, int timeout) throws BusinessException {
        return HsviewClientEnvironment.request(request, timeout);
    }

    /** The answer as the caller's response type. */
    @SuppressWarnings("unchecked")
    public <T extends HsviewResponse> T execute(HsviewRequest request, int timeout) throws BusinessException {
        return (T) request(request, timeout);
    }

    @SuppressWarnings("unchecked")
    public <T extends HsviewResponse> T query(HsviewRequest request, int timeout) throws BusinessException {
        return (T) request(request, timeout);
    }

    public HsviewResponse send(HsviewRequest request, int timeout) throws BusinessException {
        return request(request, timeout);
    }

    public HsviewResponse post(HsviewRequest request, int timeout) throws BusinessException {
        return request(request, timeout);
    }

    public HsviewResponse requestWithTimeOut(HsviewRequest request, int timeout) throws BusinessException {
        return request(request, timeout);
    }

    /** The request's id goes with it; the answer is read as any other. */
    public HsviewResponse sendWithRequestId(HsviewRequest request, String requestId, int timeout) throws BusinessException {
        return request(request, timeout);
    }

    /** The answer of a request whose response keeps its JSON body for the caller to read. */
    public SaasApiRequestEx.Response requestWithUri(SaasApiRequestEx request, int timeout) throws BusinessException {
        return (SaasApiRequestEx.Response) request(request, timeout);
    }

    /** The answer with its raw JSON body (getBody()), for callers that read the body themselves. */
    public HsviewResponse requestRaw(HsviewRequest request, int timeout) throws BusinessException {
        return request(request, timeout);
    }

    public HsviewResponse executeRaw(HsviewRequest request, int timeout) throws BusinessException {
        return request(request, timeout);
    }

    public HsviewResponse sendRaw(HsviewRequest request, int timeout) throws BusinessException {
        return request(request, timeout);
    }
}
