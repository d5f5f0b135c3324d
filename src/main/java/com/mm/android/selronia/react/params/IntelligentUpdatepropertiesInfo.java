package com.mm.android.selronia.react.params;

import java.io.Serializable;

/** A properties update passed on to the "selroNia" RN listeners, tagged with its type. */
public class IntelligentUpdatepropertiesInfo implements Serializable {
    private String type;

    public void setType(String type) { this.type = type; }
}
