/*
 * Queries and updates value-added-service information for a device over HTTP. queryFreeInfo and
 * queryStrategyInfo each build a POST for a named API method, fill a request object from their
 * arguments, run it with the given timeout and unwrap a list from the typed response.
 * submitFreePop sends its request through ApiClient instead and reads no result.
 */
package vas2;

import com.lc.btl.lf.http.HttpRequestBuilder;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.vas.api.SetFreePop;
import com.mm.lc.media.professional.entity.response.GetFreeInfo;
import com.mm.lc.media.professional.entity.response.GetVasServiceStrategyInfo;
import com.mm.android.vas.entity.VasServiceInfoResponse;

import java.util.List;

import network.ApiClient;
import network.HttpRequests;

import vas.VasServiceApi;

public class VasServiceClient implements VasServiceApi {

    @Override
    public List<VasServiceInfoResponse> queryFreeInfo(String chargeTypes, String uniqueId, String channelId, String accessType, int timeout) throws BusinessException {
        // The response class given here sets the type of response.data(), which is cast back to it
        // below.
        HttpRequestBuilder builder = LCApi.POST("vas.appmanage.GetFreeInfo", GetFreeInfo.ResponseData.class);
        // Request
        GetFreeInfo requestDataWrapper = new GetFreeInfo();
        // Arguments map onto differently named fields: uniqueId is sent as deviceId, channelId as
        // productId and accessType as channelId.
        requestDataWrapper.getRequestData().setChargeTypes(chargeTypes);
        requestDataWrapper.getRequestData().setDeviceId(uniqueId);// 设备唯一码
        requestDataWrapper.getRequestData().setProductId(channelId);// 产品id
        requestDataWrapper.getRequestData().setChannelId(accessType);// 通道id
        // Response
        HttpResponse response = HttpRequests.execute(builder, requestDataWrapper.getRequestData(), timeout);
        // A missing response or an empty data body becomes BusinessException code 9 rather than a
        // null return.
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return ((GetFreeInfo.ResponseData)response.data()).getItems();
    }

    /**
     * Same flow as queryFreeInfo, but against the strategy method, returning the service list.
     */
    public List<VasServiceInfoResponse> queryStrategyInfo(String chargeTypes, String uniqueId, String channelId, String accessType, int timeout) throws BusinessException {
        HttpRequestBuilder builder = LCApi.POST("vas.appmanage.GetVasServiceStrategyInfo", GetVasServiceStrategyInfo.ResponseData.class);
        // Request
        GetVasServiceStrategyInfo requestDataWrapper = new GetVasServiceStrategyInfo();
        requestDataWrapper.getRequestData().setChargeTypes(chargeTypes);
        requestDataWrapper.getRequestData().setDeviceId(uniqueId);
        requestDataWrapper.getRequestData().setProductId(channelId);
        requestDataWrapper.getRequestData().setChannelId(accessType);
        // Vendor, access type and model are always sent as empty strings; the accessType argument
        // feeds channelId instead.
        requestDataWrapper.getRequestData().setDeviceVendor("");
        requestDataWrapper.getRequestData().setAccessType("");
        requestDataWrapper.getRequestData().setDeviceModel("");
        // Response
        HttpResponse response = HttpRequests.execute(builder, requestDataWrapper.getRequestData(), timeout);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return ((GetVasServiceStrategyInfo.ResponseData)response.data()).getServiceList();
    }

    @Override
    public void submitFreePop(String chargeType, String uniqueId, int timeout) throws BusinessException {
        // Request data
        SetFreePop requestDataWrapper = new SetFreePop();
        // Nothing is read back from send, so this method reports failure to its caller only
        // through exceptions.
        requestDataWrapper.getRequestData().setDeviceId(uniqueId);
        requestDataWrapper.getRequestData().setChargeType(chargeType);

        // Response
        ApiClient.getInstance().send(requestDataWrapper, timeout);
    }
}
