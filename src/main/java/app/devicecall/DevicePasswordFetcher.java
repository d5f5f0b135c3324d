/*
 * Builds a DevicePasswordGet request from device, product and channel ids and sends it
 * synchronously through ApiClient with the caller's timeout.
 */
package app.devicecall;

import network.ApiClient;

import com.lc.stl.exception.BusinessException;
import com.mm.android.devicemodule.devicemainpage.p_detail.entity.DevicePasswordGet;

public class DevicePasswordFetcher {

    public DevicePasswordGet.Response getDevicePassword(String deviceId, String productId, String channel, int timeOut) throws BusinessException {
        DevicePasswordGet devicePasswordGet = new DevicePasswordGet();
        DevicePasswordGet.RequestData requestData = devicePasswordGet.data;
        requestData.deviceId = deviceId;
        requestData.productId = productId;
        requestData.channelId = channel;
        DevicePasswordGet.Response password = (DevicePasswordGet.Response) ApiClient.getInstance().request(devicePasswordGet, timeOut);
        // A null response or one without data counts as failure and is raised as BusinessException
        // with code 9, so a returned response always has data.
        if (password != null && password.data != null) {
            return password;
        } else {
            throw new BusinessException(9);
        }
    }
}
