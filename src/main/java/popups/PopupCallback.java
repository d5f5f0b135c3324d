/*
 * RoomPopupWindow's room row calls onShareFamilyClick, and its edit row calls the inherited
 * onEnterEditMode.
 */
package popups;

import editmode.EditModeListener;

/**
 * 房间“更多”菜单的选择：管理（分享）家庭，或进入列表编辑。
 */
public interface PopupCallback extends EditModeListener {
    void onShareFamilyClick();
}
