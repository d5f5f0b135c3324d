/*
 * Holds one static ListCache shared across pages; the class cannot be instantiated.
 */
package app.mine.api;

import cache.ListCache;

/**
 * 内存中的家庭成员列表，供我的页和家庭相关页面共用。
 */
public final class MemberStore {

    public static final ListCache memberCache = new ListCache();

    private MemberStore() {
    }
}
