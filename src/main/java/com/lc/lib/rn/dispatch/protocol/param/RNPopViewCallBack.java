/*
 * isOpen defaults to false and containerKey to null; the flag's setter is setOpen, following the
 * Java bean naming for a boolean isOpen.
 */
package com.lc.lib.rn.dispatch.protocol.param;

import java.io.Serializable;

/**
 * RN 弹窗视图的打开结果：是否打开，以及承载它的 RN 容器的 key。
 */
public class RNPopViewCallBack implements Serializable {

    private boolean isOpen;
    private String containerKey;

    public boolean isOpen() { return isOpen; }
    public void setOpen(boolean open) { isOpen = open; }
    public String getContainerKey() { return containerKey; }
    public void setContainerKey(String containerKey) { this.containerKey = containerKey; }
}
