/*
 * Holds the list of tag names to query; the setter stores the caller's list itself.
 */
package com.mm.android.mine.api.request;

import java.io.Serializable;
import java.util.List;

/**
 * 查询用户标签的请求体。
 */
public class GetUserTagsRequest implements Serializable {
    private List<String> tags;

    public void setTags(List<String> tags) { this.tags = tags; }
}
