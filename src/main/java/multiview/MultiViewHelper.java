package multiview;

import com.lc.lib.entity.HomeDeviceInfo;

/** Multi-view (multi-lens) devices: those whose pictures come from more than one lens. */
public final class MultiViewHelper {

    private MultiViewHelper() {
    }

    public static boolean isMultiViewDevice(HomeDeviceInfo device) {
        return device != null && device.getMultiView() > 1;
    }
}
