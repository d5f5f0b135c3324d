package utils;

/**
 * The auth a cloud record's cover picture is fetched with (an IMS device's pictures are its own):
 * the device's net token and the device id, handed on to the image downloader with the request.
 */
public class CoverAuthInfo {
    private final String token;
    private final String deviceId;

    public CoverAuthInfo(String token, String deviceId) {
        this.token = token;
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
