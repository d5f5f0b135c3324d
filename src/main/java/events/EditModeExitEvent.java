package events;

import android.os.Bundle;

import event.BaseEvent;

/**
 * Message-centre event: its code names what changed (unread counts, a new message, a device
 * deleted); it may carry the raw message text as data, or a bundle.
 */
public class EditModeExitEvent extends BaseEvent {
    private final Object data;

    public EditModeExitEvent(String code) {
        this(code, (Object) null);
    }

    public EditModeExitEvent(String code, Bundle bundle) {
        super(code, bundle);
        this.data = null;
    }

    public EditModeExitEvent(String code, Object data) {
        super(code);
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** The selected and total message counts a page in edit mode reports with its bundle. */
    public int getSelectCount() {
        return getBundle() == null ? 0 : getBundle().getInt("selectCount");
    }

    public int getTotalCount() {
        return getBundle() == null ? 0 : getBundle().getInt("totalCount");
    }
}
