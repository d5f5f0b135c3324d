package com.mm.android.devicehomemodule.api.response;

import com.lc.btl.lf.bean.DataInfo;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;

import java.util.List;

/**
 * family.manager.UserFamilyGet 的应答。
 */
public class UserFamilyGetResponse extends DataInfo {
    /** The user's families, each with the user's role in it. */
    public List<FamilityInfo> familyList;
}
