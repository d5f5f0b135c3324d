/*
 * Read-only view of a key: its name, id and DHDevice key type.
 */
package device.iot.model;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface KeyInfo {

    String getName();

    String getKeyId();

    DHDevice.KeyType getType();

}
