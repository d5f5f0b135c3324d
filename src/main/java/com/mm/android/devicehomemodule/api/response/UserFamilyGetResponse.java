package com.mm.android.devicehomemodule.api.response;

import com.lc.btl.lf.bean.DataInfo;

/**
 * family.manager.UserFamilyGet 的应答。
 */
public class UserFamilyGetResponse extends DataInfo {
}
