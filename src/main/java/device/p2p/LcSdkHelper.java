/*
 * Connects the app to the LCSDK_Login singleton for P2P device login. initSdk starts the SDK and
 * attaches one shared listener. initLoginConfig picks P2P and relay servers from HostManager and
 * hands them to the SDK. addDevices2 adds stored encrypted keywords and rebuilt access-key paths
 * to device login JSON before registering the devices. tryConnectDevice builds one device entry,
 * registers it through addDevices2 and then probes a connection. Bulk delete, disconnect and
 * reconnect run on BackgroundTaskRunner, while single-device deletion runs on the caller's thread.
 */
package device.p2p;

import app.config2.ServerSettings;

import appcontext.AppContextHolder;

import app.host.HostManager;
import app.host.UserSession;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.dns.IpAddress;
import com.lc.dns.LCDNSManager;
import com.lc.lcsdk.LCSDK_Login;
import com.lc.lcsdk.LCSDK_LoginListener;
import com.lc.lib.ServerInfo;
import com.lc.lib.helper.P2pDeviceLoginHelper;
import com.mm.android.business.lcsdk.P2pInitServerData;
import com.mm.android.business.p2p.DeviceLoginParams;
import com.mm.android.business.p2p.ExtP2PInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;

import storage.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import reporting.EventReporter;

import task.BackgroundTaskRunner;

import events.EditModeExitEvent;

import crypto.Codec;

import utils.LocalStorageUtils;
import storage.SecurePreferences;

import app.provider.ProviderLocator;

import crypto.CryptoUtils;

import logging.LogUtils;

public class LcSdkHelper {
    /**
     * Shared Gson used by addDevices2 and tryConnectDevice for the device parameter lists and the
     * probe payload.
     */
    private static final Gson gson = new Gson();
    /**
     * Single listener installed by initSdk; it turns SDK callbacks into reports, analytics events,
     * EventBus posts and P2P info saves.
     */
    private static final LCSDK_LoginListener loginListener = new LCSDK_LoginListener() { // from class: device.p2p.LcSdkHelper.1
        @Override // com.lc.lcsdk.LCSDK_LoginListener
        public void onP2PLogInfo(String log) {
            // Empty or null logs are dropped so no empty report is sent.
            if (TextUtils.isEmpty(log)) {
                return;
            }
            EventReporter.reportInfo("P2PLogInfo", log);
        }

        @Override // com.lc.lcsdk.LCSDK_LoginListener
        public void onP2PICELogInfo(String log) {
            if (TextUtils.isEmpty(log)) {
                return;
            }
            // The same instant is passed as both time arguments, so each ICE log is reported as a
            // zero-length span; its bytes are encoded with Codec before reporting under the V3
            // tag.
            long current = System.currentTimeMillis();
            EventReporter.reportLog("p2pice", current, current, Codec.encode(log.getBytes()), "V3");
        }

        @Override // com.lc.lcsdk.LCSDK_LoginListener
        public void onNetSDKEventTrackInfo(int type, String info, int stampTime) {
            LogUtils.eventLog.debug("JJEvent message:" + info);
            // Only a non-empty info string that parses as a JSON object reaches analytics, as a
            // Tracking event; type and stampTime are not used, and a parse failure is logged and
            // swallowed.
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject json = new JSONObject(info);
                    SensorsDataAPI.sharedInstance().track("Tracking", json);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.eventLog.debug("V3 Log input invalid");
                    return;
                }
            }
        }

        @Override // com.lc.lcsdk.LCSDK_LoginListener
        public void onNetSDKDisconnect(String sn) {
            // Announces a dropped device connection on the default EventBus with the device
            // serial, for subscribers of EditModeExitEvent.
            EventBus.getDefault().post(new EditModeExitEvent("IP_DEVICE_WIFI_DISCONNECTED", sn));
        }

        // Login results are ignored by this listener.
        @Override // com.lc.lcsdk.LCSDK_LoginListener
        public void onLoginResult(int result, String sn, int sessionId) {
        }

        @Override // com.lc.lcsdk.LCSDK_LoginListener
        public void onGetDevP2PInfo(String devId) {
            // Storage of the device P2P info is delegated to P2pDeviceLoginHelper.
            P2pDeviceLoginHelper.saveDevP2PInfo(devId);
        }
    };

    /**
     * Takes a JSON array of DeviceLoginParams, fills each entry's P2P info and access-key path,
     * and passes the re-serialized array to the SDK. Gson returns null for empty input, in which
     * case the raw string goes to the SDK untouched; malformed JSON throws out of this method and
     * nothing is registered.
     */
    public static void addDevices2(String logins) {
        List<DeviceLoginParams> deviceLoginParamsList = (List) gson.fromJson(logins, new TypeToken<List<DeviceLoginParams>>() { // from class: device.p2p.LcSdkHelper.2
        }.getType());
        if (deviceLoginParamsList == null) {
            LCSDK_Login.getInstance().addDevices(logins);
            LogUtils.sdkLog.debug("addDevices(LCSDKHelper.java:118)------>>addDevices");
            return;
        }
        for (DeviceLoginParams deviceLoginParams : deviceLoginParamsList) {
            String deviceId = deviceLoginParams.getSn();
            // Encrypted keywords are stored per device serial in the p2p_config preferences under
            // p2p_keywords$ plus the serial; a missing value sets the device's P2P info to an
            // empty string.
            String keywordsRootKey = "p2p_keywords$" + deviceId;
            String re = PreferenceStore.of("p2p_config").getString(keywordsRootKey, "");
            if (TextUtils.isEmpty(re)) {
                deviceLoginParams.setDevP2PInfo("");
            } else {
                // The decryption key comes from secure preferences, falling back to
                // CryptoUtils.DEFAULT_KEY when none is stored.
                String key = SecurePreferences.Companion.getInstance(AppContextHolder.getContext()).getString("default_sp_encrypt_key", CryptoUtils.DEFAULT_KEY);
                String keywords = CryptoUtils.decrypt(re, key);
                deviceLoginParams.setDevP2PInfo(keywords);
            }
            // A non-empty access key is replaced by the full path from buildDevicePath for the
            // current user id; empty keys stay as they are.
            if (!TextUtils.isEmpty(deviceLoginParams.getDevP2PAk())) {
                deviceLoginParams.setDevP2PAk(buildDevicePath(deviceLoginParams.getDevP2PAk(), UserSession.getInstance().getUserId()));
            }
        }
        // Serialized from the modified objects, so the SDK receives the enriched values rather
        // than the input string.
        String logins2 = gson.toJson(deviceLoginParamsList);
        LogUtils.sdkLog.debug("addDevices(LCSDKHelper.java:133)------>>addDevices");
        LCSDK_Login.getInstance().addDevices(logins2);
    }

    public static void delAllDevices2() {
        // Queued on BackgroundTaskRunner, so the method returns before the SDK has removed
        // anything.
        BackgroundTaskRunner.execute(new Runnable() { // from class: device.p2p.LcSdkHelper.3
            @Override // java.lang.Runnable
            public void run() {
                LCSDK_Login.getInstance().delAllDevices();
                LogUtils.sdkLog.debug("run(LCSDKHelper.java:142)------>>delAllDevices");
            }
        });
    }

    public static void delDevices2(String devSNs) {
        // Runs synchronously on the caller's thread, unlike the bulk delete, disconnect and
        // reconnect calls.
        LCSDK_Login.getInstance().delDevices(devSNs);
        LogUtils.sdkLog.debug("delDevices(LCSDKHelper.java:149)------>>delDevices=" + devSNs);
    }

    public static void disconnectAll() {
        BackgroundTaskRunner.execute(new Runnable() { // from class: device.p2p.LcSdkHelper.4
            @Override // java.lang.Runnable
            public void run() {
                LCSDK_Login.getInstance().disConnectAll();
                LogUtils.sdkLog.debug("run(LCSDKHelper.java:99)------>>disConnectAll");
            }
        });
    }

    /**
     * Builds a backslash-separated path from a decoded prefix, v2, the app version, phone, the
     * phone id, uniqueId and then path. With app version A, phone id P, uniqueId 42 and path k the
     * result is <prefix>\v2\A\phone\P\42\k. An empty or null path yields an empty string rather
     * than a path ending in a separator.
     */
    public static String buildDevicePath(String path, long uniqueId) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String devicePath = LocalStorageUtils.decode("TGVDaGFuZ2U=") + "\\v2\\" + ServerSettings.getInstance().getAppVersion() + "\\phone\\" + ServerSettings.getInstance().getPhoneId() + "\\" + uniqueId + "\\" + path;
        return devicePath;
    }

    public static void initSdk(String extInfo) {
        // Attaches loginListener right after initialising the SDK with extInfo.
        LCSDK_Login.getInstance().initSDK(extInfo);
        LCSDK_Login.getInstance().setListener(loginListener);
        LogUtils.sdkLog.debug("initLCSDK(LCSDKHelper.java:153)------>>" + extInfo);
    }

    /**
     * Chooses a P2P server and an optional relay (pss) server from the host list and initialises
     * the SDK with them; with no usable P2P address it records an emptyType 1 entry under the
     * P2PInitInfo preference instead.
     */
    public static void initLoginConfig() {
        String ipV6 = "";
        String p2pServerIp = "";
        String relayServerIP = "";
        int p2pPort = 0;
        int relayServerPort = 0;
        List<ServerInfo> serverInfoList = HostManager.Companion.getInstance().getServerList();
        if (serverInfoList != null) {
            for (ServerInfo serverInfo : serverInfoList) {
                if (serverInfo == null) {
                    continue;
                }
                // A p2p-v2 entry always overwrites the P2P address and a pss entry always
                // overwrites the relay, so the last matching entry of each type wins.
                if (serverInfo.getType().equals("p2p-v2")) {
                    p2pServerIp = serverInfo.getIp();
                    p2pPort = serverInfo.getPort();
                } else if (serverInfo.getType().equals("pss")) {
                    relayServerIP = serverInfo.getIp();
                    relayServerPort = serverInfo.getPort();
                }
                // fall back to a plain p2p server while no p2p-v2 address is set
                if (TextUtils.isEmpty(p2pServerIp) && serverInfo.getType().equals("p2p")) {
                    // Because p2p-v2 assigns unconditionally and plain p2p only fills an empty
                    // address, p2p-v2 wins in either order: [p2p A, p2p-v2 B] ends with B, and
                    // [p2p-v2 B, p2p A] keeps B.
                    p2pServerIp = serverInfo.getIp();
                    p2pPort = serverInfo.getPort();
                }
            }
        }
        Gson gson2 = new Gson();
        if (!TextUtils.isEmpty(p2pServerIp)) {
            // An unset port (0) falls back to 8800.
            int p2pPort3 = p2pPort != 0 ? p2pPort : 8800;
            // The relay default comes only from the first server entry's flag, and a stored
            // isP2pRelay preference overrides it.
            boolean isP2pRelay = serverInfoList == null || serverInfoList.isEmpty() ? false : serverInfoList.get(0).isRelay();
            boolean isRelay = PreferenceStore.getDefault().getBoolean("isP2pRelay", isP2pRelay);
            // The DNS manager returns a JSON string that is parsed into IPv4 and IPv6 strings;
            // when that result is null or unparsable, the exception is printed, both addresses
            // stay empty and init proceeds with the host name alone.
            String ipCache = LCDNSManager.Companion.getInstance(AppContextHolder.getApplication()).resolve(p2pServerIp);
            LogUtils.sdkLog.debug("p2pServerIp: " + ipCache);
            String ipV4 = "";
            try {
                IpAddress ipAddress = (IpAddress) gson2.fromJson(ipCache, IpAddress.class);
                ipV4 = ipAddress.getIPv4();
                ipV6 = ipAddress.getIPv6();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The relay IP and port stay as an empty string and 0 when no pss server was listed.
            boolean result = LCSDK_Login.getInstance().initP2PSeverAfterSDKEx(p2pServerIp, ipV4, ipV6, p2pPort3, relayServerIP, relayServerPort, "", "", isRelay);
            // Only a failed init is recorded, as an emptyType 0 entry with the host, port and
            // resolved addresses; a successful init leaves any earlier P2PInitInfo value in place.
            if (!result) {
                P2pInitServerData p2pInitServerData = new P2pInitServerData().setEmptyType(0).setP2pHost(p2pServerIp).setP2pPort(p2pPort3).setIpV4(ipV4).setIpV6(ipV6).setIpCache(ipCache);
                String jsonInitInfo = gson2.toJson(p2pInitServerData);
                PreferenceStore.getDefault().putString("P2PInitInfo", jsonInitInfo);
            }
            // The device limit of 30 is set whether or not init succeeded.
            LCSDK_Login.getInstance().setMaxDeviceNum(30);
            LogUtils.sdkLog.debug("initLcSdkLoginConfig(LCSDKHelper.java:202)------>>result=" + result + "   p2pServerIp=" + p2pServerIp + "   p2pPort=" + p2pPort3 + "   ipV4=" + ipV4 + "   ipV6=" + ipV6 + "  address=" + ipCache);
            return;
        }
        LogUtils.sdkLog.debug("initLcSdkLoginConfig(LCSDKHelper.java:210)------>>p2pServerIp is empty");
        // Reached when no p2p-v2 or p2p entry supplied a non-empty address; the port is saved as
        // found, without the 8800 fallback.
        P2pInitServerData p2pInitServerData3 = new P2pInitServerData().setEmptyType(1).setP2pHost(p2pServerIp).setP2pPort(p2pPort).setIpV4("").setIpV6("").setIpCache("");
        String jsonInitInfo3 = gson2.toJson(p2pInitServerData3);
        PreferenceStore.getDefault().putString("P2PInitInfo", jsonInitInfo3);
    }

    /**
     * Probes a login to one device by serial and credentials on the caller's thread. Returns 0
     * when tryNetSDKConnect returns nonzero; when it returns 0, the result is the login state, or
     * the fixed code -2147483540 if that state is also 0. For example, result 0 with state 5 gives
     * 5, result 0 with state 0 gives -2147483540, and result 7 gives 0.
     */
    public static int tryConnectDevice(String sn, String userName, String password) {
        int responceCode = 0;
        List<DeviceLoginParams> list = new ArrayList<>();
        // Starts from the constructor defaults and one ExtP2PInfo whose destination port is 554;
        // these stay if the device query below fails.
        DeviceLoginParams letP2Pv2Port8800 = new DeviceLoginParams("", sn, 0, 37777, userName, password);
        ExtP2PInfo extP2PInfo = new ExtP2PInfo();
        extP2PInfo.setDstPort(554);
        List<ExtP2PInfo> extP2PInfos = new ArrayList<>();
        extP2PInfos.add(extP2PInfo);
        letP2Pv2Port8800.setExtP2PInfo(extP2PInfos);
        try {
            // Any failure here, such as a null info or a port that is not an integer, is printed
            // and leaves the defaults and empty keys in place.
            DeviceAddInfo info = ProviderLocator.getDeviceAddProvider().queryDeviceAddInfo(sn, "", "", "", "", "", 10000);
            String port = info.getPort();
            letP2Pv2Port8800.setPort(Integer.parseInt(port));
            letP2Pv2Port8800.setDevP2PAk(info.getP2pAk());
            letP2Pv2Port8800.setDevP2PSk(info.getP2pToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.add(letP2Pv2Port8800);
        // addDevices2 works on its own copy parsed from this JSON, so its rewrite of the access
        // key does not reach letP2Pv2Port8800; the path is rebuilt on the local object below
        // before probing.
        addDevices2(new Gson().toJson(list));
        if (!TextUtils.isEmpty(letP2Pv2Port8800.getDevP2PAk())) {
            letP2Pv2Port8800.setDevP2PAk(buildDevicePath(letP2Pv2Port8800.getDevP2PAk(), UserSession.getInstance().getUserId()));
        }
        // AK and SK are cleared only in the probe payload, after the registration JSON has already
        // been serialized.
        letP2Pv2Port8800.setAK("");
        letP2Pv2Port8800.setSK("");
        int[] loginState = new int[1];
        long result = LCSDK_Login.getInstance().tryNetSDKConnect(gson.toJson(letP2Pv2Port8800), 10000, false, loginState);
        if (result == 0L) {
            responceCode = loginState[0] == 0 ? -2147483540 : loginState[0];
        }
        return responceCode;
    }

    public static void reconnectAll() {
        // Like the bulk delete and disconnect, this is queued on BackgroundTaskRunner and not
        // awaited.
        BackgroundTaskRunner.execute(new Runnable() { // from class: device.p2p.LcSdkHelper.5
            @Override // java.lang.Runnable
            public void run() {
                LCSDK_Login.getInstance().reConnectAll();
                LogUtils.sdkLog.debug("run(LCSDKHelper.java:109)------>>reConnectAll");
            }
        });
    }
}
