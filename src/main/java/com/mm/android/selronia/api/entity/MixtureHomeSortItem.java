package com.mm.android.selronia.api.entity;

import java.io.Serializable;

/** One scene's position in the home page's scene order, as saved to the cloud. */
public class MixtureHomeSortItem implements Serializable {
    private long id;
    private int sort;
    private String smartType;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getSmartType() { return smartType; }
    public void setSmartType(String smartType) { this.smartType = smartType; }
}
