package request;

import com.google.gson.Gson;
import com.hsview.client.SaasApiRequestEx;
import com.mm.android.iot_play_module.entity.GetOfflineConfigRequest;

/**
 * Asks the cloud what an offline channel's help dialog says (its text, whether to offer setting up
 * the network again, its help page); the answer's JSON body is read by the caller.
 */
public class OfflineConfigApiRequest extends SaasApiRequestEx {

    private final GetOfflineConfigRequest data;

    public OfflineConfigApiRequest(GetOfflineConfigRequest data) {
        this.data = data;
    }

    public boolean build() {
        return buildSaasApi("device.offline.GetOfflineConfig", new Gson().toJson(data), "1");
    }
}
