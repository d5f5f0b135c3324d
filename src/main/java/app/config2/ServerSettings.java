package app.config2;

import android.content.Context;

import com.mm.android.oemconfigmodule.ConfigParser;

import Fk.LocalConfig;
import pelrania.OemUrlProvider;

/**
 * Holds the server settings parsed from one resource. Every getter only delegates to the PelraNia
 * built in the constructor, so values change only when initialize replaces the instance.
 */
public class ServerSettings {

    private PelraNia config;

    /**
     * volatile so a thread reading getInstance sees the instance assigned by initialize on another
     * thread.
     */
    private static volatile ServerSettings instance = null;

    private ServerSettings(Context context, int resId) {
        ConfigParser configParser = new ConfigParser();
        // The cast assumes the SERVER parser returns an PelraNia; any other type throws
        // ClassCastException here, inside initialize.
        config = (PelraNia) configParser.createConfig(context, ConfigParser.ConfigType.SERVER, resId);
    }

    /**
     * Each call builds and publishes a new instance, so a caller still holding an earlier
     * ServerSettings keeps reading the old values. The resource id is chosen by OemUrlProvider from
     * xiamenUrl.
     */
    public static void initialize(Context context, String xiamenUrl) {
        int resId = OemUrlProvider.INSTANCE.getServerResId(xiamenUrl);
        instance = new ServerSettings(context, resId);
    }

    /**
     * Returns null until initialize has run at least once, so every getter below needs initialize
     * first.
     */
    public static ServerSettings getInstance() {
        return instance;
    }

    public String getRegistrationAgreementUrl() {
        return config.getRegistrationAgreementUrl();
    }

    public String getReportHost() {
        return config.getReportHost();
    }

    public int getReportPort() {
        return config.getReportPort();
    }

    public String getSecretKey() {
        return config.getSecretKey();
    }

    public String getSslFileName() {
        return config.getSslFileName();
    }

    public String getGoogleSenderId() {
        return config.getGoogleSenderId();
    }

    public String getServiceProtocolVersion() {
        return config.getServiceProtocolVersion();
    }

    public String getShareWebHost() {
        return config.getShareWebHost();
    }

    public int getShareWebPort() {
        return config.getShareWebPort();
    }

    public String getTraceReportHost() {
        return config.getTraceReportHost();
    }

    public int getTracePort() {
        return config.getTracePort();
    }

    public String getAccessKey() {
        return config.getAccessKey();
    }

    public int getAndroidPushPort() {
        return config.getAndroidPushPort();
    }

    public String getGoogleApiKey() {
        return config.getGoogleApiKey();
    }

    public String getAppId() {
        return config.getAppId();
    }

    /** The signed-in user's name, as the device password signatures take it. */
    public String getUserName() {
        return app.host.UserSession.getInstance().getUsername();
    }

    /** The id the app is known by at its server (the config's app id). */
    public String getServerId() {
        return config.getAppId();
    }

    public String getCloudStorageProtocol() {
        return config.getCloudStorageProtocol();
    }

    public String getSecurityHost() {
        return config.getSecurityServerHost();
    }

    public int getSecurityPort() {
        return config.getSecurityServerPort();
    }

    public String getEncryptIv() {
        return config.getEncryptIv();
    }

    /** The host the app's requests go to. */
    public String getHost() {
        return app.host.HostManager.Companion.getInstance().getHost();
    }

    /** What a device password is signed with (the secret key). */
    public String getSignKey() {
        return getSecretKey();
    }

    public String getEntryServerName() {
        return config.getEntryServerName();
    }

    /** The cloud's entry server: its name, and the https or http port that the config enables. */
    public String getEntryUrl() {
        return config.getEntryServerName();
    }

    public int getEntryPort() {
        return config.isHttpsEnabled() ? config.getHttpsPort() : config.getHttpPort();
    }

    public String getFacebookId() {
        return config.getFacebookId();
    }

    public String getFakePasswd() {
        return config.getFakePasswd();
    }

    public String getFakeUsername() {
        return config.getFakeUsername();
    }

    public String getGoogleLoginId() {
        return config.getGoogleLoginId();
    }

    public String getH5CloudDefaultUrl() {
        return config.getH5CloudDefaultUrl();
    }

    public String getH5DefaultUrl() {
        return config.getH5DefaultUrl();
    }

    public String getH5FestaticUrl() {
        return config.getH5FestaticUrl();
    }

    public String getHmsAppId() {
        return config.getHmsAppId();
    }

    public int getHttpsPort() {
        return config.getHttpsPort();
    }

    public int getIosPushPort() {
        return config.getIosPushPort();
    }

    public String getP2pIpv4OnlyHost() {
        return config.getP2pIpv4OnlyHost();
    }
    public String getP2pServerHost() {
        return config.getP2pServerHost();
    }

    public int getP2pServerPort() {
        return config.getP2pServerPort();
    }

    public String getPrivacyAgreementUrl() {
        return config.getPrivacyAgreementUrl();
    }

    /** The channel the build is published on, as the build's config names it. */
    public String getChannelId() {
        return LocalConfig.provider.get().getChannel();
    }

    /** The app's secret at its server (the config's secret key). */
    public String getAppSecret() {
        return config.getSecretKey();
    }

    public String getProjectId() {
        return config.getProjectId();
    }

    public String getPushServerHost() {
        return config.getPushServerHost();
    }

    /** The app's product id on the cloud, as the build's config names it. */
    public String getProductId() {
        return LocalConfig.provider.get().getAppId();
    }

    /** The region the build serves (e.g. "EU"). */
    public String getRegion() {
        return LocalConfig.provider.get().getRegion();
    }

    /** The region as the report host takes it: 1 for a build that serves overseas, 0 at home. */
    public int getRegionCode() {
        return LocalConfig.provider.get().isOverseas() ? 1 : 0;
    }

    /** The app's version code, as the build's config names it. */
    public int getVersionCode() {
        return LocalConfig.provider.get().getVersionCode();
    }

    /** The app's key (the client's), which device passwords are encrypted with. */
    /** The key device passwords are sealed with, as the media providers store them: the app key. */
    public String currentAccount() {
        return getAppKey();
    }

    public String getAppKey() {
        return client.ClientParams.getAppKey();
    }

    /** The same key under the name the device network SDK's logins read. */
    public String getDecryptKey() {
        return currentAccount();
    }

    /** The same key under the name the call page reads. */
    public String getUserKey() {
        return currentAccount();
    }

    /** The app's version, as the client reports it. */
    public String getAppVersion() {
        return client.ClientParams.getClientVersion();
    }

    /** The phone's id (the client's terminal id). */
    public String getPhoneId() {
        return client.ClientParams.getTerminalId();
    }
}
