package events;

import event.BaseEvent;

/**
 * Posted when a device's data source changed (e.g. it was deleted); names the device.
 */
public class SourceChangedEvent extends BaseEvent {
    private String deviceId;
    private String productId;
    private boolean handled;

    public SourceChangedEvent() {
        super("source_changed");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isHandled() {
        return handled;
    }
}
