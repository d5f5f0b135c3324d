package com.mm.android.oemconfigmodule.entity;

/**
 * The global-configuration request: the hash of the configuration the app holds (empty forces a
 * full answer) and where the request comes from.
 */
public class GlobalConfigRequest {
    private String hashCode;
    private String source;

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
