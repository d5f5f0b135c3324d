/*
 * Supplies the client details that requests report to the server, kept in static fields shared by
 * the whole process. Most getters return the value given to setParams when it is non-empty, and
 * otherwise a fallback from the local config provider, the build info, the default locale or the
 * app context. setDeviceId stores the phone id and hands the resulting terminal id to the HTTP
 * client environment. Getters that read the context need AppContextHolder to hold one already.
 */
package client;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

import Fk.LocalConfig;
import app.host.UserSession;
import appcontext.AppContextHolder;

/**
 * What the app tells the server about itself and the phone: app id and version, OS, phone model
 * and id, language, time zone, push provider. Values set with setParams take the place of the
 * ones read from the phone.
 */
public final class ClientParams {
    private static String appName;
    private static String appKey;
    private static String language;
    private static String clientAgent;
    private static String clientIp;
    private static String pushToken;
    private static String clientType;
    private static String clientVersion;
    private static String osVersion;
    private static String clientId;
    private static String packageName;
    private static String pushProvider;
    private static String deviceId;

    private ClientParams() {
    }

    /**
     * Replaces every override at once. A null or empty argument makes the matching getter use its
     * default, so calling again with empty values clears earlier overrides.
     */
    public static void setParams(String appName, String appKey, String language, String clientAgent, String clientIp,
                                 String pushToken, String clientType, String clientVersion, String osVersion,
                                 String clientId, String packageName, String pushProvider) {
        ClientParams.appName = appName;
        ClientParams.appKey = appKey;
        ClientParams.language = language;
        ClientParams.clientAgent = clientAgent;
        ClientParams.clientIp = clientIp;
        ClientParams.pushToken = pushToken;
        ClientParams.clientType = clientType;
        ClientParams.clientVersion = clientVersion;
        ClientParams.osVersion = osVersion;
        ClientParams.clientId = clientId;
        ClientParams.packageName = packageName;
        ClientParams.pushProvider = pushProvider;
    }

    public static void setDeviceId(String id) {
        // getTerminalId is read after the id is stored, so an empty id makes the HTTP client get
        // the Android id instead.
        deviceId = id;
        // The HTTP client tells the server which phone each request comes from.
        com.hsview.client.HsviewClientEnvironment.setTerminalId(getTerminalId());
    }

    private static String or(String value, String fallback) {
        // Null and empty both count as unset: or(null, "x") and or("", "x") both give "x".
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    public static String getAppName() {
        return or(appName, LocalConfig.provider.getAppName());
    }

    public static String getAppKey() {
        return or(appKey, LocalConfig.provider.getSecretKey());
    }

    /**
     * There is no override for the app id, since setParams takes none. It always comes from the
     * provider.
     */
    public static String getAppid() {
        return LocalConfig.provider.getAppId();
    }

    public static String getProject() {
        return LocalConfig.provider.getProjectName().name();
    }

    public static String getLanguage() {
        // The fallback joins the default locale's language and country, so "zh" and "CN" give
        // "zh_CN". With no country set, the result ends in an underscore, as in "en_".
        return or(language, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
    }

    public static String language() {
        return getLanguage();
    }

    public static String getLan() {
        return getLanguage();
    }

    public static String getClientAgent() {
        // The fallback is "Android", the release string, a semicolon, then the model name.
        return or(clientAgent, "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL);
    }

    public static String getClientIp() {
        return or(clientIp, "");
    }

    public static String getClientType() {
        return or(clientType, "phone");
    }

    public static String getClientVersion() {
        return or(clientVersion, LocalConfig.provider.getAppVersion());
    }

    public static String getClientOs() {
        return "Android";
    }

    public static String getClientOv() {
        return getOsVersion();
    }

    public static String getOsVersion() {
        return or(osVersion, "Android " + Build.VERSION.RELEASE);
    }

    public static String getClientProtocolVersion() {
        return "V1";
    }

    public static String getClientId() {
        // Falls back to getTerminalId, so with no override this is the id set through setDeviceId
        // or the Android id.
        return or(clientId, getTerminalId());
    }

    public static String getPackageName() {
        return or(packageName, context().getPackageName());
    }

    public static String getPushProvider() {
        return or(pushProvider, "");
    }

    public static String getTerminalModel() {
        return Build.MODEL;
    }

    public static String getTerminalBrand() {
        return Build.BRAND;
    }

    public static String getTerminalName() {
        return Build.DEVICE;
    }

    /**
     * The phone's id: the one set by the app, else the phone's Android id.
     */
    public static String getTerminalId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // Settings.Secure may return null here. That case becomes an empty string, so this method
        // does not return null.
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getTtid() {
        // Returns the push token as given to setParams, with no fallback, so it is null until one
        // is set.
        return pushToken;
    }

    /**
     * The phone's offset from UTC now, in seconds.
     */
    public static int getTimezoneOffset() {
        // getOffset at the current instant includes daylight saving. The millisecond offset is
        // divided by 1000, so 28800000 gives 28800 for UTC+8.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static String getCountry() {
        return UserSession.getInstance().getCountry();
    }

    public static String getUserLabel() {
        long label = UserSession.getInstance().getUserInfo().getLabel();
        // A label of 0 is reported as an empty string rather than "0".
        return label == 0 ? "" : String.valueOf(label);
    }

    /**
     * 1 when the phone is in dark mode, else 0.
     */
    public static int getDarkMode() {
        // Keeps only the night bits of uiMode. Only UI_MODE_NIGHT_YES gives 1, so both "undefined"
        // and "no" give 0.
        int mode = context().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
    }

    /**
     * The query that pages of the app's web content are opened with: language and app.
     */
    public static String getUrlSuffix() {
        // A language of zh_CN and an app id of A give "?lang=zh_CN&appid=A".
        return "?lang=" + getLanguage() + "&appid=" + getAppid();
    }

    public static String getSaasPrefixUri() {
        return "http://" + LocalConfig.provider.getServerHost();
    }
}
