/*
 * Public fields name and members; each FamilyMember holds only an avatar string, and members stays
 * null while unset.
 */
package com.mm.android.mine.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭详情：家庭名与成员（成员只用到头像）。
 */
public class UserFamilyDetail implements Serializable {
    public String name;
    public List<FamilyMember> members;

    public static class FamilyMember implements Serializable {
        public String avatar;
    }
}
