package com.lc.lcsdk;

/**
 * The OEM build's protocol settings: the salt added to a device's serial number when its RTSP key is
 * derived (this build sets none).
 */
final class OemProtocolDefaults {

    private OemProtocolDefaults() {
    }

    static String deviceKeySaltForRtsp() {
        return "";
    }
}
