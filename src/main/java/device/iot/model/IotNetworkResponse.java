/*
 * API response that turns its JSON data object into an IotNetworkInfo with Gson.
 */
package device.iot.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiResponse;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.iot.IotNetworkInfo;

import org.json.JSONObject;

public class IotNetworkResponse extends SaasApiResponse {

    public IotNetworkInfo networkInfo;

    @Override
    public void parseData(JSONObject data) {
        Gson gson = new Gson();
        // On a JsonParseException the stack trace is printed and networkInfo keeps its previous
        // value, which is null unless set earlier.
        try {
            networkInfo = gson.fromJson(data.toString(), IotNetworkInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

    }
}
