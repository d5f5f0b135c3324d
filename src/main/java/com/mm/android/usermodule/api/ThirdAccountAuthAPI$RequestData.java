/*
 * Public string fields for the third-party account auth request body.
 */
package com.mm.android.usermodule.api;

import com.lc.btl.lf.bean.DataInfo;

public class ThirdAccountAuthAPI$RequestData extends DataInfo {
    public String authCode;
    public String identityToken;
    public String nickName;
    public String type;
}
