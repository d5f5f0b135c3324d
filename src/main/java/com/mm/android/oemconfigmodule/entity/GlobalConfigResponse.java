package com.mm.android.oemconfigmodule.entity;

import com.mm.lc.config.api.entity.ActivitiesPopRule;
import com.mm.lc.config.api.entity.H5UrlConfig;
import com.mm.lc.config.api.entity.IconUrlConfig;
import com.mm.lc.config.api.entity.PageUrlConfig;

import java.util.List;

/**
 * The cloud's global configuration and the hash that identifies it; each section may be absent.
 */
public class GlobalConfigResponse {
    private String hashCode;
    private H5UrlConfig h5UrlConfig;
    private ServerSection serverConfig;
    private UrlConfig urlConfig;
    private CertConfig certConfig;
    private RuleConstraintConfig ruleConstraintConfig;
    private TerminalModelConfig terminalModelConfig;
    private BackupConfig backupConfig;
    private ClearUserCache clearUserCache;

    public String getHashCode() { return hashCode; }
    public H5UrlConfig getH5UrlConfig() { return h5UrlConfig; }
    public ServerSection getServerConfig() { return serverConfig; }
    public UrlConfig getUrlConfig() { return urlConfig; }
    public CertConfig getCertConfig() { return certConfig; }
    public RuleConstraintConfig getRuleConstraintConfig() { return ruleConstraintConfig; }
    public TerminalModelConfig getTerminalModelConfig() { return terminalModelConfig; }
    public BackupConfig getBackupConfig() { return backupConfig; }
    public ClearUserCache getClearUserCache() { return clearUserCache; }

    @Override
    public String toString() {
        return "GlobalConfigResponse{hashCode='" + hashCode + "'}";
    }

    /** The servers the app talks to, and the p2p keys, push type and relay flag they share. */
    public static class ServerSection {
        public List<Service> services;
        public String p2pSk;
        public String p2pAk;
        public Integer pushType;
        public String isRelay;
    }

    public static class Service {
        public String type;
        public String host;
        public int port;
    }

    /** The web pages and icons by type. */
    public static class UrlConfig {
        private List<PageUrlConfig> pages;
        private List<IconUrlConfig> icons;

        public List<PageUrlConfig> getPages() { return pages; }
        public List<IconUrlConfig> getIcons() { return icons; }
    }

    public static class CertConfig {
        private String videoClipsUrl;

        public String getVideoClipsUrl() { return videoClipsUrl; }
    }

    /** The rules that limit when activity popups show. */
    public static class RuleConstraintConfig {
        private List<ActivitiesPopRule> ruleList;

        public List<ActivitiesPopRule> getRuleList() { return ruleList; }
    }

    public static class TerminalModelConfig {
        private Boolean voiceSoftwareCoding;

        public Boolean getVoiceSoftwareCoding() { return voiceSoftwareCoding; }
    }

    /** Server urls to retry on when the entry server cannot be reached. */
    public static class BackupConfig {
        private List<String> serverUrl;

        public List<String> getServerUrl() { return serverUrl; }
    }

    /** Images the app deletes from its cache. */
    public static class ClearUserCache {
        private List<String> imageList;

        public List<String> getImageList() { return imageList; }
    }
}
