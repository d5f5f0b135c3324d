/*
 * Fixed AlarmQuery for one device channel, built from a product id, device id and channel number.
 * It reports null extra info and an empty name, so callers get only the three identifying values
 * back.
 */
package device;

import alarmquery.AlarmQuery;
import alarmquery.MessageReportInfo;

public class ChannelAlarmQuery  implements AlarmQuery {

    private String deviceId;
    /**
     * Public, unlike the other two fields, so it can also be read directly.
     */
    public String productId;
    private int channelId;

    public ChannelAlarmQuery(String productId,String deviceId, int channelId) {
        this.deviceId = deviceId;
        this.productId=productId;
        this.channelId = channelId;
    }

    @Override
    public MessageReportInfo getExtraInfo() {
        return null;
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getProductId() {
        return productId;
    }
}
