package com.mm.lc.mediasettingsmodule.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cross-line rules of a device channel as the cloud keeps them.
 */
public class DevCrossLine {
    public List<DevCrossLineInfo> crossLineInfoList = new ArrayList<>();
}
