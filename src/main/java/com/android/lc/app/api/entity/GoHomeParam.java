package com.android.lc.app.api.entity;

import java.io.Serializable;

/**
 * Parameter of the "go home" action: the main screen tab to show (0 home, 1 smart), the event that
 * asked for it, and extra JSON (e.g. {"index":..,"subIndex":..}).
 */
public class GoHomeParam implements Serializable {
    public int index;
    public String eventType;
    public String extendParam;
}
