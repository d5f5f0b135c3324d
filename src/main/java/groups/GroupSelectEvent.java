/*
 * An event holding a code, passed to the base event, and a list of group ids, both fixed at
 * construction.
 */
package groups;

import java.util.List;

import event.BaseEvent;

/**
 * 选中某些分组：首页切到其中的分组。
 */
public class GroupSelectEvent extends BaseEvent {
    private final List<Long> groupIds;

    public GroupSelectEvent(String code, List<Long> groupIds) {
        super(code);
        this.groupIds = groupIds;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }
}
