/*
 * Plain serialisable holder of two flags, both false until set, with a getter and a setter for
 * each.
 */
package com.mm.android.usermodule.saas.entity;

import java.io.Serializable;

/**
 * 注销账号的结果：名下是否还有绑定设备、是否开放平台用户。
 */
public class AccountCancellationInfo implements Serializable {
    private boolean hasBindDev;
    private boolean openPlatformUser;

    public boolean isHasBindDev() { return hasBindDev; }
    public void setHasBindDev(boolean hasBindDev) { this.hasBindDev = hasBindDev; }
    public boolean isOpenPlatformUser() { return openPlatformUser; }
    public void setOpenPlatformUser(boolean openPlatformUser) { this.openPlatformUser = openPlatformUser; }
}
