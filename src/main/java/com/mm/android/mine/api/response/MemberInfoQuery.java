/*
 * Exposes memberList through a getter only; it returns the stored list, which is null while unset.
 */
package com.mm.android.mine.api.response;

import com.lc.lib.entity.MemberInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭成员列表应答。
 */
public class MemberInfoQuery implements Serializable {
    private List<MemberInfo> memberList;

    public List<MemberInfo> getMemberList() { return memberList; }
}
