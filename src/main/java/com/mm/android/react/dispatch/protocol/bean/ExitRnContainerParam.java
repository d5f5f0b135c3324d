package com.mm.android.react.dispatch.protocol.bean;

import java.io.Serializable;

/**
 * Parameters of the React Native call that closes a container; containerKey names the one to close.
 */
public class ExitRnContainerParam implements Serializable {
    public String containerKey;
}
