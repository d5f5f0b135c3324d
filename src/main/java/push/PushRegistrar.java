/*
 * Sends the held PushInfo as a RegisterClientPush request with its own timeout. register is true
 * for any non-null response, whatever it contains, and false for null; BusinessException from the
 * request passes to the caller.
 */
package push;

import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.api.IPushSaasApi;
import com.mm.android.messagemodule.saas.push.PushInfo;

import network.HttpRequests;

/**
 * Registers the phone's push ids with the cloud; a refused registration throws.
 */
public class PushRegistrar {
    private final PushInfo pushInfo;

    public PushRegistrar(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    public boolean register() throws BusinessException {
        HttpResponse response = HttpRequests.request(IPushSaasApi.RegisterClientPush, pushInfo, pushInfo.timeout);
        return response != null;
    }
}
