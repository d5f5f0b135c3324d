/*
 * Holds the pop list as untyped objects, so each reader must cast an item itself. The list is null
 * until set.
 */
package com.mm.android.business.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页引导弹窗列表：每项为一个弹窗的配置（标题、图片、跳转等，按服务端原样保存）。
 */
public class GuidPopListInfo implements Serializable {
    private List<Object> popList;

    public List<Object> getPopList() {
        return popList;
    }

    public void setPopList(List<Object> popList) {
        this.popList = popList;
    }
}
