/*
 * An event holding a code, passed to the base event, and one group; the final group reference is
 * returned as it was given.
 */
package groups;

import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import event.BaseEvent;

/**
 * 新增或更新了一个分组，首页把它加入分组栏。
 */
public class GroupUpdateEvent extends BaseEvent {
    private final DHGroup group;

    public GroupUpdateEvent(String code, DHGroup group) {
        super(code);
        this.group = group;
    }

    public DHGroup getGroup() {
        return group;
    }
}
