/*
 * Synchronously queries a device's data-flow usage through the shared ApiClient, passing caseId as
 * the product ID, and returns the response data.
 */
package app.iot2;

import com.lc.stl.exception.BusinessException;
import com.hsview.client.api.vas.netcard.DataFlowUsageQuery;

import network.ApiClient;

public class DataFlowUsageRepository {

    public DataFlowUsageQuery.ResponseData fetchDataFlowUsage(String deviceId, String caseId, int timeOut) throws BusinessException {
        DataFlowUsageQuery query = new DataFlowUsageQuery();
        query.requestData.deviceId = deviceId;
        query.requestData.productId = caseId;
        query.build();

        DataFlowUsageQuery.Response response = (DataFlowUsageQuery.Response) ApiClient.getInstance().execute(query, timeOut);

        // A missing response or missing body becomes BusinessException(9) instead of a null
        // return.
        if (response == null || response.getBody() == null) {
            throw new BusinessException(9);
        }

        return response.data;
    }
}
