/*
 * Asks the dispatch HTTP client for the remote route mapping, sending only the non-empty hash
 * values, and returns the response data as RemoteMappingInfo. A BusinessException from the request
 * reaches the caller.
 */
package app.remote;

import android.text.TextUtils;

import com.lc.lib.dispatch.bean.RemoteMappingInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpRequest;
import com.lc.stl.http.HttpRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import app.dispatch2.DispatchConfig;
import common.HttpExecutor;
import logging.LogHelper;

public class RemoteMappingFetcher {

    public RemoteMappingInfo fetchRemoteMapping(String md5, String rnMd5, String checkCode) throws BusinessException {
        Map<String, Object> params = new HashMap<>();
        // Null or empty values are left out of the parameters, so a call with all three empty
        // sends none.
        if (!TextUtils.isEmpty(md5)) {
            params.put("hashCode", md5);
        }
        if (!TextUtils.isEmpty(rnMd5)) {
            params.put("rnHashCode", rnMd5);
        }
        if (!TextUtils.isEmpty(checkCode)) {
            params.put("checkHashCode", checkCode);
        }
        HttpRequestBuilder httpBuilder = DispatchConfig.getInstance().getHttpClient().getRequestBuilder();
        httpBuilder.setParams(params);
        HttpRequest httpInfo = httpBuilder.build();
        LogHelper.print("default", ":getRemoteRouterMapping()");
        // If data() holds another type, the cast throws ClassCastException.
        return (RemoteMappingInfo) HttpExecutor.execute(httpInfo).data();
    }


}
