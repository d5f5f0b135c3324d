package com.mm.lc.config.api.entity;

import java.util.List;

/**
 * The H5 pages of the server config, each with its type and update time.
 */
public class H5UrlConfig {
    private List<Page> pages;

    public List<Page> getPages() { return pages; }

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
