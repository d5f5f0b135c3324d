package common;

import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpRequest;
import com.lc.stl.http.HttpResponse;

/**
 * Sends a built request on the calling thread and returns the cloud's answer.
 */
public final class HttpExecutor {

    private HttpExecutor() {
    }

    public static <R> HttpResponse<R> execute(HttpRequest request) throws BusinessException {
        return request.execute();
    }
}
