/*
 * API response that maps its JSON data object onto an IotTypeModelInfo with Gson.
 */
package device.iot.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiResponse;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.iot.IotTypeModelInfo;

import org.json.JSONObject;

public class IotTypeModelResponse extends SaasApiResponse {

    public IotTypeModelInfo typeModelInfo;

    @Override
    public void parseData(JSONObject data) {
        Gson gson = new Gson();
        // If Gson throws JsonParseException, the trace is printed and typeModelInfo is left as it
        // was, null unless assigned earlier.
        try {
            typeModelInfo = gson.fromJson(data.toString(), IotTypeModelInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }
}
