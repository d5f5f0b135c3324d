/*
 * Adapts an ApKeyInfo to KeyInfo by passing each getter through to the wrapped object.
 */
package device.iot.model;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.things.ApKeyInfo;

public class KeyInfoWrapper implements KeyInfo {

    private ApKeyInfo keyInfo;


    public KeyInfoWrapper(ApKeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    @Override
    public String getName() {
        // When the wrapped object is null, name and id come back as empty strings and the type as
        // password, so these getters do not dereference null.
        if (null == keyInfo)
            return "";
        return keyInfo.getName();
    }

    @Override
    public String getKeyId() {
        if (null == keyInfo)
            return "";
        return keyInfo.getKeyId();
    }

    @Override
    public DHDevice.KeyType getType() {
        if (null == keyInfo)
            return DHDevice.KeyType.password;
        return keyInfo.getType();
    }
}
