/*
 * Holds one selectable ring as an int index plus a checked flag; both are plain fields set without
 * checks, and checked starts false.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 可选铃声的一项。
 */
public class RingsInfo implements Serializable {

    private int index;
    private boolean checked;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
