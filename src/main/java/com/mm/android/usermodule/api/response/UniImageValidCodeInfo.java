/*
 * Bean for an image validation code. It holds a code id, an image string and an int expiry, each
 * with a plain getter and setter.
 */
package com.mm.android.usermodule.api.response;

import com.lc.btl.lf.bean.DataInfo;

public class UniImageValidCodeInfo extends DataInfo {
    private String codeId;
    private int expiredTime;
    private String image;

    public String getCodeId() {
        return this.codeId;
    }

    public int getExpiredTime() {
        return this.expiredTime;
    }

    public String getImage() {
        return this.image;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Joins the three fields on separate lines, each written as name == value. Unset string fields
     * print as null and an unset expiry prints as 0.
     */
    @Override
    public String toString() {
        return "codeId == " + this.codeId + "\nimage == " + this.image + "\nexpiredTime == " + this.expiredTime;
    }
}
