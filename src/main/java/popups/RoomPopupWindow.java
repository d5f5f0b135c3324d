/*
 * A focusable popup whose room-manage row calls onShareFamilyClick and whose edit-list row calls
 * onEnterEditMode. Each tap reaches the callback only when a callback is set and the bound
 * activity is not finishing. setShowRoomItem can remove the room row from the menu, and the group
 * and family info are kept alongside.
 */
package popups;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.mm.android.devicehomemodule.R;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;

/**
 * 首页分组栏“更多”菜单：管理家庭与房间、编辑设备列表。
 */
public class RoomPopupWindow extends PopupWindow {
    private final View roomItem;
    private DHGroup group;
    private FamilityInfo familyInfo;
    private Activity activity;
    private PopupCallback callback;

    public RoomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        // Kept in a field so that setShowRoomItem can change its visibility later.
        roomItem = contentView.findViewById(R.id.room_manage_item);
        roomItem.setOnClickListener(v -> {
            if (callback != null && isActivityAlive()) {
                callback.onShareFamilyClick();
            }
        });
        contentView.findViewById(R.id.edit_list_item).setOnClickListener(v -> {
            if (callback != null && isActivityAlive()) {
                callback.onEnterEditMode();
            }
        });
    }

    public void setGroup(DHGroup group) {
        this.group = group;
    }

    public void setFamilyInfo(FamilityInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemClickListener(PopupCallback callback) {
        this.callback = callback;
    }

    /** 是否显示“管理家庭与房间” */
    public void setShowRoomItem(boolean show) {
        // GONE rather than INVISIBLE, so a hidden row takes no space in the layout.
        roomItem.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * An unbound activity counts as alive, so taps are forwarded even before bindActivity is
     * called.
     */
    private boolean isActivityAlive() {
        return activity == null || !activity.isFinishing();
    }
}
