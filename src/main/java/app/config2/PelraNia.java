/*
 * Holds server endpoints, ports, app identifiers, keys and page URLs for one app configuration as
 * plain fields with getters and setters and no logic of its own. PelraNiaParser creates a new
 * instance for each parse and calls the setters as the matching XML elements close, so the object
 * is complete only once the whole document has been read. Nothing here checks or converts values:
 * the parser has already turned ports into ints, decided httpsEnabled and prefixed the access key.
 * The object is mutable and unsynchronized, so a later setter call replaces the parsed value for
 * everyone who holds the reference.
 */
package app.config2;

import app.config.base.BaseAppConfig;

/**
 * OEM配置信息
 */

public class PelraNia extends BaseAppConfig {
    /**
     * Values are filled by PelraNiaParser from the XML config. A value whose element is missing
     * keeps the Java default: null for Strings, 0 for ports, false for httpsEnabled.
     */
    private String accessKey;
    /**
     * The parser fills port fields such as this one through Integer.valueOf. If the element text
     * is not numeric, the exception is thrown before the setter runs, so the field keeps 0.
     */
    private int androidPushPort;
    /**
     * Read from hms_push/app_id, a nested element, not from the top-level app_id that fills appId.
     */
    private String hmsAppId;
    private String appId;
    /**
     * http_port and https_port are children of entry_server in the XML, the same parent that
     * supplies entryServerName.
     */
    private int httpPort;
    /**
     * Set from https_enable through Boolean.valueOf. Only the text "true", in any letter case,
     * gives true; "1" or "yes" gives false.
     */
    private boolean httpsEnabled;
    private int httpsPort;
    /**
     * iosPushPort and androidPushPort both come from push_server, the same parent as
     * pushServerHost.
     */
    private int iosPushPort;
    private int p2pServerPort;
    private int shareWebPort;
    private String cloudStorageProtocol;
    private String securityServerHost;
    private int securityServerPort;
    private String encryptIv;
    /**
     * Filled from the entry_server child whose tag name OemUrlProvider supplies at run time, not
     * from a fixed tag.
     */
    private String entryServerName;
    private String facebookId;
    private String googleLoginId;
    private String googleSenderId;
    private String googleApiKey;
    /**
     * Taken from p2p_ipv4only/host, a separate element from the p2p_server/host that fills
     * p2pServerHost.
     */
    private String p2pIpv4OnlyHost;
    private String p2pServerHost;
    private String privacyAgreementUrl;
    private String projectId;
    private String pushServerHost;
    private String h5DefaultUrl;
    private String h5FestaticUrl;
    private String h5CloudDefaultUrl;
    private String sslFileName;
    /**
     * The getter sits ahead of its field; Java allows members in any order, so this has no effect
     * at run time.
     */
    public String getRegistrationAgreementUrl() {
        return registrationAgreementUrl;
    }

    private String registrationAgreementUrl;
    /**
     * reportHost and reportPort come from report_server, while traceReportHost and tracePort come
     * from trace_report_server. The two pairs are set independently.
     */
    private String reportHost;
    private int reportPort;
    private String traceReportHost;
    private int tracePort;
    private String fakeUsername;
    private String fakePasswd;
    private String captchaId;
    private String shareWebHost;
    private String secretKey;

    // 协议版本
    private String serviceProtocolVersion;

    public String getReportHost() {
        return reportHost;
    }

    public int getReportPort() {
        return reportPort;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSslFileName() {
        return sslFileName;
    }

    public String getGoogleSenderId() {
        return googleSenderId;
    }

    public String getServiceProtocolVersion() {
        return serviceProtocolVersion;
    }

    public String getShareWebHost() {
        return shareWebHost;
    }

    public int getShareWebPort() {
        return shareWebPort;
    }

    public String getTraceReportHost() {
        return traceReportHost;
    }

    public int getTracePort() {
        return tracePort;
    }

    /**
     * PelraNiaParser passes the AK text with "default\" (one backslash) in front. For example,
     * "abc" is stored as "default\abc".
     */
    public void setAccessKey(String value) {
        // Stores the value exactly as given and adds no prefix itself. A caller other than the
        // parser must pass the full prefixed text, for example "default\k1" rather than "k1".
        accessKey = value;
    }

    public void setAndroidPushPort(int value) {
        androidPushPort = value;
    }

    public void setGoogleApiKey(String value) {
        googleApiKey = value;
    }

    public void setAppId(String value) {
        appId = value;
    }

    public void setCaptchaId(String value) {
        captchaId = value;
    }

    public void setCloudStorageProtocol(String value) {
        cloudStorageProtocol = value;
    }

    public void setSecurityServerHost(String value) {
        securityServerHost = value;
    }

    public void setSecurityServerPort(int value) {
        securityServerPort = value;
    }

    public void setEncryptIv(String value) {
        encryptIv = value;
    }

    public void setEntryServerName(String value) {
        entryServerName = value;
    }

    public void setFacebookId(String value) {
        facebookId = value;
    }

    public void setFakePasswd(String value) {
        fakePasswd = value;
    }

    public void setFakeUsername(String value) {
        fakeUsername = value;
    }

    public void setGoogleLoginId(String value) {
        googleLoginId = value;
    }

    public void setH5CloudDefaultUrl(String value) {
        h5CloudDefaultUrl = value;
    }

    public void setH5DefaultUrl(String value) {
       h5DefaultUrl = value;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setH5FestaticUrl(String value) {
        h5FestaticUrl = value;
    }

    public int getAndroidPushPort() {
        return androidPushPort;
    }

    public void setHmsAppId(String value) {
        hmsAppId = value;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    public void setHttpPort(int value) {
        httpPort = value;
    }

    public String getAppId() {
        return appId;
    }

    public void setHttpsEnabled(boolean value) {
        httpsEnabled = value;
    }

    public String getCloudStorageProtocol() {
        return cloudStorageProtocol;
    }

    public void setHttpsPort(int value) {
        httpsPort = value;
    }

    public String getSecurityServerHost() {
        return securityServerHost;
    }

    public void setIosPushPort(int value) {
        iosPushPort = value;
    }

    public int getSecurityServerPort() {
        return securityServerPort;
    }

    public void setP2pIpv4OnlyHost(String value) {
        p2pIpv4OnlyHost = value;
    }

    public String getEncryptIv() {
        return encryptIv;
    }

    public void setP2pServerHost(String value) {
        p2pServerHost = value;
    }

    public String getEntryServerName() {
        return entryServerName;
    }

    public void setP2pServerPort(int value) {
        p2pServerPort = value;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setPrivacyAgreementUrl(String value) {
        privacyAgreementUrl = value;
    }

    public String getFakePasswd() {
        return fakePasswd;
    }

    public void setProjectId(String value) {
        projectId = value;
    }

    public String getFakeUsername() {
        return fakeUsername;
    }

    public void setPushServerHost(String value) {
        pushServerHost = value;
    }

    public String getGoogleLoginId() {
        return googleLoginId;
    }

    public void setRegistrationAgreementUrl(String value) {
        registrationAgreementUrl = value;
    }

    public String getH5CloudDefaultUrl() {
        return h5CloudDefaultUrl;
    }

    /**
     * Each setter from here to the end of the class assigns through "this." because its parameter
     * shadows the field. Without "this.", the parameter would be assigned to itself and the field
     * would stay unchanged.
     */
    public void setReportHost(String reportHost) {
        this.reportHost = reportHost;
    }

    public String getH5DefaultUrl() {
        return h5DefaultUrl;
    }

    public void setReportPort(int reportPort) {
        this.reportPort = reportPort;
    }

    public String getH5FestaticUrl() {
        return h5FestaticUrl;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getHmsAppId() {
        return hmsAppId;
    }

    public void setSslFileName(String sslFileName) {
        this.sslFileName = sslFileName;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    /**
     * Returns the stored flag only; this class does not choose between httpPort and httpsPort.
     */
    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setGoogleSenderId(String googleSenderId) {
        this.googleSenderId = googleSenderId;
    }

    public int getIosPushPort() {
        return iosPushPort;
    }

    public void setServiceProtocolVersion(String serviceProtocolVersion) {
        this.serviceProtocolVersion = serviceProtocolVersion;
    }

    public String getP2pIpv4OnlyHost() {
        return p2pIpv4OnlyHost;
    }

    public void setShareWebHost(String shareWebHost) {
        this.shareWebHost = shareWebHost;
    }

    public String getP2pServerHost() {
        return p2pServerHost;
    }

    public void setShareWebPort(int shareWebPort) {
        this.shareWebPort = shareWebPort;
    }

    public int getP2pServerPort() {
        return p2pServerPort;
    }

    public void setTraceReportHost(String traceReportHost) {
        this.traceReportHost = traceReportHost;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setTracePort(int tracePort) {
        this.tracePort = tracePort;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getPushServerHost() {
        return pushServerHost;
    }
}
