package app.permission;

/**
 * The old play module's channel key: device id, sub index and channel id joined by "$"
 * (e.g. "6J0ABC1234567$0$0"), as the IoT media provider hands channels to it.
 */
public class ChannelUuidUtils {
    private static final String SEPARATOR = "$";

    public static String createChannelUuid(String deviceId, String channelId, String subIndex) {
        return deviceId + SEPARATOR + subIndex + SEPARATOR + channelId;
    }

    /** The part before the first "$"; null when the key has none. */
    public static String getDeviceId(String channelUuid) {
        int end = channelUuid == null ? -1 : channelUuid.indexOf(SEPARATOR);
        return end < 0 ? null : channelUuid.substring(0, end);
    }

    /** The part after the last "$"; null when the key has none. */
    public static String getChannelId(String channelUuid) {
        int start = channelUuid == null ? -1 : channelUuid.lastIndexOf(SEPARATOR);
        return start < 0 ? null : channelUuid.substring(start + 1);
    }
}
