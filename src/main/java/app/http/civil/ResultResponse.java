/*
 * Response half of the civil API bridge. When the client hands over reply data, parseData runs the
 * request's api result parser and keeps the outcome in result, and the requestType set by the
 * creator is reported back through requestType().
 */
package app.http.civil;

import com.hsview.client.BaseLogger;
import com.hsview.client.CivilApiResponse;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.stl.http.ApiResponse;
import com.lc.stl.http.HttpRequest;
import com.lc.stl.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ResultResponse<T> extends CivilApiResponse implements ApiResponse {

    private HttpRequest request;
    private BaseLogger logger = HsviewClientEnvironment.getLogger();
    /**
     * Filled by parseData; it keeps its previous value, null at first, when parsing throws.
     */
    public HttpResponse<T> result;

    private int requestType;


    public ResultResponse(HttpRequest request, Object lcWrapper) {
        this.request = request;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return null;
    }

    @Override
    public void parseData(JSONObject data) {
        try {
            result = request.getApi().getResultParser().parseResult(this, request);
        } catch (Exception e) {
            e.printStackTrace();
            logger.e("CivilApiResponse parse fail.");
        }
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public int requestType() {
        return requestType;
    }
}
