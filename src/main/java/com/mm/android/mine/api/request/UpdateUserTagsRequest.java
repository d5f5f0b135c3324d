/*
 * Wraps the UserTagInfo entries to write; the setter keeps the caller's list itself.
 */
package com.mm.android.mine.api.request;

import com.lc.lib.entity.UserTagInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 更新用户标签的请求体。
 */
public class UpdateUserTagsRequest implements Serializable {
    private List<UserTagInfo> tags;

    public void setTags(List<UserTagInfo> tags) { this.tags = tags; }
}
