package com.mm.android.selronia.api.response;

import java.io.Serializable;

/** The cloud's answer to a new smart group: the id it was given. */
public class AddGroupControlResponse implements Serializable {
    private Long groupControlId;

    public Long getGroupControlId() {
        return groupControlId;
    }

    public void setGroupControlId(Long groupControlId) {
        this.groupControlId = groupControlId;
    }
}
