/*
 * Forwards an IOT request from the React Native side as a POST to request.api. The params JSON
 * string becomes the request's parameter map, and the request is encoded and its response parsed
 * on a background task. Success and failure both answer through success with the response data, so
 * the caller reads the body either way.
 */
package app.appstore;

import android.app.Activity;

import com.alibaba.fastjson.TypeReference;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.RequestBuilder;
import com.lc.stl.http.HttpResponse;
import com.mm.android.react.dispatch.protocol.bean.IOTRequestBean;

import java.util.HashMap;

import app.http.InterceptedTask;

import com.lc.btl.lf.http.HttpErrors;

import storage.JsonUtils;
import requestutil.RequestEncoder;
import task.TaskRunner;

import crypto.Digests;

import callback.ProtocolCallback;

import org.json.JSONObject;

import com.lc.lib.dispatch.protocol.BaseProtocol;

public class IotRequestExecutor extends BaseProtocol<IOTRequestBean> {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, IOTRequestBean request) {
        super.doExecute(activity, callback, request);
        // A null request or a null api is an argument error; nothing is sent.
        if (request != null && request.api != null) {
            // The task's key is a digest of request.toString(), so requests with equal string
            // forms get the same key.
            TaskRunner.execute("IotRequest", Digests.digest(request.toString()), new InterceptedTask<String>() {

                @Override
                public HttpResponse<String> onBackground() throws Exception {
                    RequestBuilder requestBuilder = LCApi.POST(request.api, JSONObject.class).getRequestBuilder();
                    if (request.params != null) {
                        // params arrives as a JSON string and is parsed into a HashMap<String,
                        // Object>.
                        requestBuilder.setParams(JsonUtils.fromJson(request.params, new TypeReference<HashMap<String, Object>>() {
                        }.getType()));
                    }
                    // The built request is encoded before sending, and HttpErrors turns the raw
                    // result into an HttpResponse.
                    HttpResponse<String> httpResponse = HttpErrors.parseResponse(RequestEncoder.encode(requestBuilder.build()));
                    return httpResponse;
                }

                @Override
                public boolean onFailure(HttpResponse e) {
                    // A failed request is still answered with success, carrying the error
                    // response's data.
                    success(callback, e.data());
                    return true;
                }

                @Override
                public void onSuccess(HttpResponse<String> response) {
                    // The base handling runs first, then the response body goes back to the
                    // caller.
                    super.onSuccess(response);
                    success(callback, response.data());
                }

            });
        } else {
            fail_arg_error(callback);
        }
    }
}
