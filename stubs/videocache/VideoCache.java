// Stand-in for the maker's media SDK's client settings (not served): the client's identity, REST
// host and the video cache switch and limits are kept as set; no video is cached.
package videocache;

public final class VideoCache {
    private static boolean debug;
    private static String[] client;
    private static String clientInfo;
    private static String restHost;
    private static String restUuidKey;
    private static String restPassword;
    private static boolean enabled;
    private static int maxCount;
    private static int maxDays;

    private VideoCache() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void initClient(String appVersion, String appId, String projectId, String reserved, String uuid,
                                  String channelId, String secret, String terminal, String os) {
        client = new String[]{appVersion, appId, projectId, reserved, uuid, channelId, secret, terminal, os};
    }

    public static void setClientInfo(String info) {
        clientInfo = info;
    }

    public static void setRestHost(String host, String uuidKey, String password) {
        restHost = host;
        restUuidKey = uuidKey;
        restPassword = password;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setLimits(int count, int days) {
        maxCount = count;
        maxDays = days;
    }
}
