package imsprotect;

import com.mm.android.playmodule.entity.ImsProtectInfo;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** A channel's protection state. */
public final class ImsProtectHelper {
    private ImsProtectHelper() {
    }

    /** Told of a channel's protection state, as read, and to hide the state when there is none. */
    public interface Callback {
        void onImsProtectChanged(DHChannel dhChannel, ImsProtectInfo imsProtectResult);

        void hideStatusBanner();
    }
}
