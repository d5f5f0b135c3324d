package util;

import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpRequest;
import com.lc.stl.http.HttpResponse;

import storage.JsonUtils;

/**
 * Sends a built cloud request and answers the data of its reply as JSON text (null when the reply carries
 * no data); a refused request throws the cloud's BusinessException.
 */
public final class RequestExecutor {
    private RequestExecutor() {
    }

    public static String execute(HttpRequest request) throws BusinessException {
        HttpResponse<Object> response = request.execute();
        Object data = response == null ? null : response.data();
        if (data == null) {
            return null;
        }
        return data instanceof String ? (String) data : JsonUtils.toJson(data);
    }
}
