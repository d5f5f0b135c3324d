package com.lc.lib.dispatch.mapping;

import java.io.Serializable;
import java.util.Map;

/**
 * One remote route mapping: the pattern it was configured under, the H5 address type it opens
 * and the extra parameters it adds.
 */
public class RNRouterMapping implements Serializable {

    private String origin;
    private String h5Type;
    private Map<String, String> extendParams;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getH5Type() {
        return h5Type;
    }

    public void setH5Type(String h5Type) {
        this.h5Type = h5Type;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
    }
}
