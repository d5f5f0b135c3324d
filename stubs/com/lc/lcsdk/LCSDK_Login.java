// Stand-in for the maker's device network SDK (LCSDK, not served): its login manager. It keeps the devices
// the app hands it (login entries as JSON, by serial) and the P2P server set; no device can be reached from
// here, so a connect attempt fails.
package com.lc.lcsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class LCSDK_Login {
    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private LCSDK_LoginListener listener;
    private String p2pServer;
    private int maxDeviceNum;
    private String clientId;

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public void initSDK(String extInfo) {
    }

    public void setListener(LCSDK_LoginListener listener) {
        this.listener = listener;
    }

    public boolean initP2PSeverAfterSDKEx(String host, String ipV4, String ipV6, int port, String relayIp, int relayPort,
                                          String user, String password, boolean relay) {
        p2pServer = host + ":" + port;
        return true;
    }

    /** The id the P2P server knows this phone by; null drops it, so the next login gets a new one. */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setMaxDeviceNum(int num) {
        maxDeviceNum = num;
    }

    /** Keeps each login entry of the JSON list, by its serial ("sn"). */
    public synchronized void addDevices(String json) {
        for (JsonElement e : list(json)) {
            if (e.isJsonObject() && e.getAsJsonObject().has("sn")) {
                devices.put(e.getAsJsonObject().get("sn").getAsString(), e.getAsJsonObject());
            }
        }
    }

    /** Drops the devices named in the JSON list of login entries. */
    public synchronized void delDevices(String json) {
        for (JsonElement e : list(json)) {
            if (e.isJsonObject() && e.getAsJsonObject().has("sn")) {
                devices.remove(e.getAsJsonObject().get("sn").getAsString());
            }
        }
    }

    public synchronized void delAllDevices() {
        devices.clear();
    }

    public void disConnectAll() {
    }

    public void reConnectAll() {
    }

    /** No device answers here: the attempt fails (0), with no login state. */
    public long tryNetSDKConnect(String json, int timeout, boolean isTcp, int[] loginState) {
        return 0L;
    }

    private static JsonArray list(String json) {
        JsonElement parsed = json == null || json.isEmpty() ? null : JsonParser.parseString(json);
        return parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
    }
}
