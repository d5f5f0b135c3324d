/*
 * Links device login lists with locally stored P2P details for the LCSDK_Login SDK.
 * saveDevP2PInfo, on a background task, encrypts a device's P2P JSON with CryptoUtil.defaultKey.
 * It stores the result in the "p2p_config" preferences under "p2p_keywords$" plus the device
 * serial. addDevices3 reads that entry back for each device in a login list, decrypts it into the
 * item, rewrites any ak into a path and passes the re-serialized list to addDevices. A device
 * whose details were never saved is sent with empty P2P info.
 */
package com.lc.lib.helper;

import logging.AppLogger;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.lcsdk.LCSDK_Login;
import com.lc.lib.entity.DevP2PInfoBean;
import com.mm.android.business.p2p.DeviceLoginParams;

import java.util.List;

import storage.PreferenceStore;

import task.BackgroundTaskRunner;

public class P2pDeviceLoginHelper {

    private static Gson gson = new Gson();

    public static void addDevices3(final String addDevices2, final long user, final String phoneType, final String apiV) {
        List<DeviceLoginParams> list = gson.fromJson(addDevices2, new TypeToken<List<DeviceLoginParams>>(){}.getType());
        // Gson returns null for empty or "null" JSON, and the input then goes to the SDK
        // unchanged. Malformed JSON instead throws out of this method.
        if (null == list) {
            LCSDK_Login.getInstance().addDevices(addDevices2);
            AppLogger.instance.log("addDevices(LCSDKHelper.java:118)------>>addDevices=" + addDevices2);
        } else {
            for (DeviceLoginParams item : list) {
                String p2p_keywords = "p2p_keywords$" + item.getSn();
                String p2p = PreferenceStore.getStore("p2p_config").getString(p2p_keywords, "");
                if (TextUtils.isEmpty(p2p)) {
                    item.setDevP2PInfo("");
                } else {
                    // CryptoUtil.decrypt returns null on failure, so a corrupted entry reaches the
                    // item as null rather than as empty text.
                    String p2pConfig = CryptoUtil.decrypt(p2p, CryptoUtil.defaultKey);
                    item.setDevP2PInfo(p2pConfig);
                }

                if (!TextUtils.isEmpty(item.getDevP2PAk())) {
                    item.setDevP2PAk(buildAkPath(item.getDevP2PAk(), user, phoneType, apiV));
                }
            }
            String strs = gson.toJson(list);
            AppLogger.instance.log("addDevices(LCSDKHelper.java:133)------>>addDevices size=" + list.size());
            LCSDK_Login.getInstance().addDevices(strs);
        }
    }

    /**
     * 拼接ak路径，由defaultKey、apiVer、phoneType、userId和ak依次组成
     *
     * @param key ak
     * @param userId 当前用户id
     * @param phoneType 手机类型
     * @param apiVer 接口版本
     */
    private static String buildAkPath(String key, long userId, String phoneType, String apiVer) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // The segments are joined with backslashes. For example, apiVer "3", phoneType "android",
        // userId 42 and key "k" give defaultKey followed by \v2\3\phone\android\42\k.
        String akPath = CryptoUtil.defaultKey + "\\v2\\" + apiVer + "\\phone\\" + phoneType + "\\" + userId + "\\" + key;
        return akPath;
    }

    public static void saveDevP2PInfo(String p2pInfo) {
        AppLogger.instance.log("onGetDevP2PInfo");
        // Parsing, encryption and the write all run off the calling thread. Input that is empty or
        // has no device serial is dropped without logging.
        BackgroundTaskRunner.execute(() -> {
            if (!TextUtils.isEmpty(p2pInfo)) {
                DevP2PInfoBean info = gson.fromJson(p2pInfo, DevP2PInfoBean.class);
                if (null != info && !TextUtils.isEmpty(info.getDevSn())) {
                    String p2p_keywords = "p2p_keywords$" + info.getDevSn();
                    String value = CryptoUtil.encrypt(p2pInfo, CryptoUtil.defaultKey);
                    AppLogger.instance.log("onGetDevP2PInfo " + p2p_keywords);
                    PreferenceStore.getStore("p2p_config").putString(p2p_keywords, value);
                }
            }
        });
    }
}
