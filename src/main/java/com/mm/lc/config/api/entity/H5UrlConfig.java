package com.mm.lc.config.api.entity;

import java.util.List;

/**
 * The H5 pages of the server config, each with its type and update time, and the H5 addresses: the
 * front-end domain, the domain and the H5 base url.
 */
public class H5UrlConfig {
    private List<Page> pages;
    private String frontDomainAddr;
    private String domainAddr;
    private String url;

    public List<Page> getPages() { return pages; }
    public String getFrontDomainAddr() { return frontDomainAddr; }
    public String getDomainAddr() { return domainAddr; }
    public String getUrl() { return url; }

    @Override
    public String toString() {
        return "H5UrlConfig{pages=" + pages + "}";
    }

    public static class Page {
        private String type;
        private String url;
        private String updateTime;

        public String getType() { return type; }
        public String getUrl() { return url; }
        public String getUpdateTime() { return updateTime; }

        @Override
        public String toString() {
            return "Page{type='" + type + "', updateTime='" + updateTime + "'}";
        }
    }
}
