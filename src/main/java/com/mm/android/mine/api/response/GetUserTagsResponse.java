/*
 * Exposes the tag list through a getter only; it returns the stored list, which is null while
 * unset.
 */
package com.mm.android.mine.api.response;

import com.lc.lib.entity.UserTagInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户标签查询应答。
 */
public class GetUserTagsResponse implements Serializable {
    private List<UserTagInfo> tags;

    public List<UserTagInfo> getTags() { return tags; }
}
