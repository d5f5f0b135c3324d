/*
 * Static helpers shared across the SDK, with process-wide state (application context, log level,
 * save-stream flag, IV string) in plain static fields and no locking. setContext must run first
 * for the context-based helpers. It also starts a thread that copies an audio configuration asset
 * into the cache directory and returns its path. Other helpers encrypt and decrypt passwords with
 * AES using a SHA-256-derived key, decode RTSP auth strings, check IPv6 reachability, and start or
 * query device upgrades after resolving a port through LoginManager.
 */
package com.lc.lcsdk;

import logging.AppLog;
import crypto.AesDecryptor;
import crypto.Codec;
import crypto.Digests;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.util.Base64;

import com.iotcom.commonsdk.HttpWsseClient.ClientInterface;
import com.iotcom.commonsdk.log.LCLogger;
import com.iotcom.commonsdk.login.LoginManager;
import com.lc.common.rest.client.ProxySeverParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LCSDK_Utils {

    private static final String AES_CBC_PKCS5 = "AES/CBC/PKCS7Padding";
    private static final String AES_ECB_PKCS5 = "AES/ECB/PKCS5Padding";
    private static final byte[] ZERO_IV = new byte[16];
    /**
     * Only stored and returned here; setSaveStreamFlag and getSaveStreamFlag are its sole
     * accessors in this class.
     */
    private static boolean saveStreamFlag = false;
    private static Application mContext = null;
    private static String encryptIV = "";
    /**
     * Mirrors the last level given to setLogLevel; a level of 5 or more makes
     * configAudioFrameworkParam log the config file text.
     */
    private static int logLevel = 0;

    /**
     * Returns the absolute path of the cached config file, copying it from the assets first if it
     * is absent. Returns null when no context has been set or the copy leaves no file behind.
     */
    static String configAudioFrameworkParam() {
        if (mContext == null) {
            return null;
        } else {
            File configFile = new File(mContext.getCacheDir().getAbsolutePath() + "/audio_aec_ans_16k.cfg");
            // An existing cached copy is reused as is and is not refreshed from the assets.
            if (configFile.exists()) {
                if (logLevel >= 5) {
                    printTextContent(configFile.getAbsolutePath());
                }

                return configFile.getAbsolutePath();
            } else {
                try {
                    InputStreamReader inputReader = new InputStreamReader(mContext.getAssets().open("audio_aec_ans_16k.cfg"));
                    BufferedReader bufReader = new BufferedReader(inputReader);

                    configFile.createNewFile(); // 创建文件
                    FileWriter writer = new FileWriter(configFile);

                    String line = null;
                    while ((line = bufReader.readLine()) != null) {
                        // Lines are rewritten with CRLF endings, whatever line endings the asset
                        // used.
                        writer.write(line + "\r\n"); // 往已有的文件上添加字符串
                    }

                    writer.flush();
                    writer.close();
                    bufReader.close();
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    // Removes a partly written file so the existence check below fails and the
                    // method returns null; the next call retries the copy.
                    configFile.delete();
                }

                if (configFile.exists()) {
                    if (logLevel >= 5) {
                        printTextContent(configFile.getAbsolutePath());
                    }

                    return configFile.getAbsolutePath();
                }
            }

            return null;
        }
    }

    /**
     * A null authKey yields an empty string, while sn must be non-null because it is upper-cased.
     * The AES key is the lower-cased digest of the upper-cased serial plus the OEM salt, and the
     * salt text is decoded with a newline appended. Only the result's length is logged, and the
     * result may be null.
     */
    public static String decodeRTSPAuthString(String authKey, String salt, String sn) {
        if (authKey == null) {
            return "";
        }

        String key = Digests.digest(sn.toUpperCase() + OemProtocolDefaults.deviceKeySaltForRtsp()).toLowerCase();
        byte[] src = authKey.getBytes();
        byte[] spanKey = Codec.decode(salt + '\n');
        String resp = AesDecryptor.decrypt(key, spanKey, src);
        AppLog.logger.log("RTSPAUTH", "decoded length:" + (resp == null ? 0 : resp.length()));

        return resp;
    }

    /**
     * Null or empty input is returned unchanged. The key is the 32-byte SHA-256 of sk, giving
     * AES-256, and sk must be non-null because hashing it happens outside the try. The ciphertext
     * gets a newline appended before Codec decodes it. Any cipher or decode failure yields an
     * empty string.
     */
    public static String decryptPasswordAes256Cbc(String value, String sk) {
        LCLogger.d("decryptPasswordAes256Cbc", "ciphertext:" + value);
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        byte[] keyBytes = getSHA256Byte(sk);
        if (keyBytes != null && keyBytes.length != 0) {
            try {
                Cipher cipher = Cipher.getInstance(AES_CBC_PKCS5);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(ZERO_IV);
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
                String valueLine = value+ "\n";
                byte[] byteArray = cipher.doFinal(Codec.decode(valueLine));
                return new String(byteArray, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Inverse of decryptPasswordAes256Cbc: it uses the same key derivation, transformation and IV
     * constant, so its Base64 output decrypts back with the same sk. Null or empty input is
     * returned unchanged, and failures yield an empty string.
     */
    public static String encryptPasswordAes256Cbc(String value, String sk) {
        String b64;
        LCLogger.d("encryptPasswordAes256Cbc", "encrypting password");
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        byte[] keyBytes = getSHA256Byte(sk);
        if (keyBytes != null && keyBytes.length != 0) {
            try {
                Cipher cipher = Cipher.getInstance(AES_CBC_PKCS5);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(ZERO_IV);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
                b64 = Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                if (b64 == null) {
                    return "";
                }
                if (b64.endsWith("\n")) {
                    return b64.substring(0, b64.length() - 1);
                }
                return b64;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getEncryptIV() {
        return encryptIV;
    }

    /**
     * Gives an empty string when the parameter is null or its host is empty; otherwise, for
     * example, host "host" and port 1883 give "host:1883". The port is not checked.
     */
    public static String getMQTTHost(ProxySeverParameter proxySeverParameter) {
        if (proxySeverParameter == null || TextUtils.isEmpty(proxySeverParameter.getMqttHost())) {
            return "";
        }
        return proxySeverParameter.getMqttHost() + ":" + proxySeverParameter.getMqttPort();
    }

    /**
     * The digest is always 32 bytes. Null is returned only if SHA-256 is unavailable, and a null
     * sk throws.
     */
    public static byte[] getSHA256Byte(String sk) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(sk.getBytes(StandardCharsets.UTF_8));
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getSaveStreamFlag() {
        return saveStreamFlag;
    }

    /**
     * True if any interface has an IPv6 address outside the skipped ranges. The scan keeps going
     * after a match, and a SocketException is logged and leaves the result found so far.
     */
    public static boolean isIPv6Available() {
        boolean ipv6Available = false;

        try {
            Enumeration<NetworkInterface> networkInterfaceList = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceList.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceList.nextElement();
                Enumeration<InetAddress> inetAddressList = networkInterface.getInetAddresses();
                while (inetAddressList.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressList.nextElement();
                    if (!(inetAddress instanceof Inet6Address)) {
                        continue;
                    }

                    // Skip link-local, loopback and unique local (fc00::/7) addresses
                    if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress()
                            && !inetAddress.getHostAddress().startsWith("fc") && !inetAddress.getHostAddress().startsWith("fd")) {
                        ipv6Available = true;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ipv6Available;
    }

    /**
     * Returns false until setContext has run. It checks only that the active network has internet
     * access, is not restricted and has been validated; it does not look at addresses.
     */
    public static boolean isNetworkIPv6Capable() {
        if (null == mContext) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return false;
        }

        Network activeNetwork = cm.getActiveNetwork();
        if (null == activeNetwork) {
            return false;
        }

        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
        if (null == networkCapabilities) {
            return false;
        }

        return (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    /**
     * An empty string yields true because the loop never runs. Signs and decimal points yield
     * false, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }

        int length = strNum.length();
        for (int index = 0; index < length; ++index) {
            if (!Character.isDigit(strNum.charAt(index))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the whole file into one string and logs it in a single call; after an IOException
     * whatever text was read so far is still logged.
     */
    private static void printTextContent(String filePath) {
        if (null == filePath) {
            return;
        }

        String text = "";

        try {
            File configFile = new File(filePath);
            InputStreamReader streamReader = new InputStreamReader(new FileInputStream(configFile));
            BufferedReader reader = new BufferedReader(streamReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                text = text + line + "\r\n";
            }

            reader.close();
            streamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LCLogger.d("LCSDK_Utils", text);
    }

    /**
     * Resolves the upgrade port through LoginManager from the device IP and two fixed numbers,
     * then asks ClientInterface for progress; upgradeDevice resolves the port the same way.
     */
    public static String queryUpgradeProcess(String deviceSn, String deviceIp, String userName, String password) {
        int devicePort = LoginManager.getInstance().getUpgradePort(deviceIp, 9990, 15000);

        return  ClientInterface.queryUpgradeProcess(deviceSn, devicePort, false, deviceIp, userName, password);
    }

    /**
     * The asset copy runs on a new thread, so this returns at once and the cached file may not
     * exist yet when other code first calls configAudioFrameworkParam.
     */
    public static void setContext(Application context) {
        mContext = context;

        new Thread(new Runnable() {
            @Override
            public void run() {
                LCSDK_Utils.configAudioFrameworkParam();
            }
        }).start();
    }

    public static void setEncryptIV(String iv) {
        encryptIV = iv;
    }

    public static void setExtendLogLevel(int level) {
        LCLogger.setExtendLogLevel(level);
    }

    public static void setLogFile(String path, int minutesPertime, int totalSize) {
        LCLogger.setLogFile(path, minutesPertime, totalSize);
    }

    /**
     * Passes the level to both LCLogger and LoginManager and keeps a local copy that gates
     * config-file dumping.
     */
    public static void setLogLevel(int level) {
        LCLogger.setLogLevel(level, "");
        LoginManager.getInstance().setLogLevel(level);
        logLevel = level;
    }

    public static void setSaveStreamFlag(boolean flag) {
        saveStreamFlag = flag;
    }

    /**
     * Starts the upgrade over ClientInterface on the port LoginManager resolves, passing the same
     * false flag as queryUpgradeProcess.
     */
    public static String upgradeDevice(String deviceSn, String deviceIp, String userName, String password) {
        int devicePort = LoginManager.getInstance().getUpgradePort(deviceIp, 9990, 15000);

        return ClientInterface.upgradeDevice(deviceSn, devicePort, false, deviceIp, userName, password);
    }
}
