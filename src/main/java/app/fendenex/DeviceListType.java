/*
 * Gson TypeToken subclass that captures List<CloudPasswordGet> so the devices JSON parses into
 * typed entries.
 */
package app.fendenex;

import com.google.gson.reflect.TypeToken;
import com.mm.android.iot_play_module.rn.bean.CloudPasswordGet;

import java.util.List;

class DeviceListType extends TypeToken<List<CloudPasswordGet>> {

    DeviceListType(CloudPasswordAction cloudPasswordAction) {
    }
}
