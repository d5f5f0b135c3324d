package com.mm.lc.media.base.message.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 筛选面板里的一个选项：展示名 description、图标（本地资源或 iconUrl）、选中态图标、
 * 选项的键 key。keys 以 key 开头，addKey 追加同一选项要一并提交的其它键。
 */
public class CommonData<T> implements Serializable {

    private String description;
    private int drawableResId;
    private int selectDrawableResId;
    private int selectedIconResId;
    private T key;
    private final List<T> keys = new ArrayList<>();
    private String iconUrl;
    private boolean isSelect;

    public CommonData(String description, int drawableResId, int selectDrawableResId, T key) {
        this(description, drawableResId, selectDrawableResId, key, drawableResId);
    }

    public CommonData(String description, int drawableResId, int selectDrawableResId, T key, int selectedIconResId) {
        this.description = description;
        this.drawableResId = drawableResId;
        this.selectDrawableResId = selectDrawableResId;
        this.key = key;
        this.selectedIconResId = selectedIconResId;
        keys.add(key);
    }

    public void addKey(T key) {
        keys.add(key);
    }

    public List<T> getKeys() {
        return keys;
    }

    public T getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public int getSelectDrawableResId() {
        return selectDrawableResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
