package com.mm.android.deviceaddmodule.entity;

import java.io.Serializable;

/**
 * What a section (category) add hands on to the add flow: whether the category may be added
 * through the AP, and the product info queried for the section.
 */
public class SectionAddInfo implements Serializable {
    private boolean supportApSectionAdd;
    private QueryProductInfoResponse devIotModelInfo;

    public boolean isSupportApSectionAdd() { return supportApSectionAdd; }
    public void setSupportApSectionAdd(boolean supportApSectionAdd) { this.supportApSectionAdd = supportApSectionAdd; }

    public QueryProductInfoResponse getDevIotModelInfo() { return devIotModelInfo; }
    public void setDevIotModelInfo(QueryProductInfoResponse devIotModelInfo) { this.devIotModelInfo = devIotModelInfo; }
}
