/*
 * Builds, shows and returns popup windows for room selection and for adding a device, each dropped
 * below an anchor view. The public show methods dim the activity window before the popup is
 * created and shown, and undo the dimming when it is dismissed. The private create methods size
 * the popup from the screen width and a height in dp, and choose a horizontal offset from
 * ScreenUtils.
 */
package com.mm.android.devicehomemodule.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lc.lib.annotation.FamilyRoleFunc;
import com.lc.lib.helper.FamilyRolePermission;
import com.mm.android.devicehomemodule.R;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import screen.ScreenUtils;

import popups.RoomPopupWindow;
import popups.DeviceAddPopupWindow;

public class PopWindowFactory {

   public enum PopWindowType {
      DEVOPTIONS, WIFI, WIFI_SIGNAL, POWER, SIGNAL, SIMCARD, NO_SIMCARD, LAN, LOCK
   }

    public RoomPopupWindow showRoomPopup(final Activity activity, View splitView, DHGroup dhGroup, FamilityInfo familityInfo) {
        // The same LayoutParams object is captured by the dismiss listener below, so the restore
        // step writes back into the attributes read here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        // The window's alpha and flag 2 are set before createRoomPopup runs, because that call
        // already shows the popup.
        activity.getWindow().addFlags(2);
        activity.getWindow().setAttributes(lp);
        final RoomPopupWindow roomPopupWindow = createRoomPopup( activity, splitView,dhGroup,familityInfo);

        // popupwindow 消失 释放 背景透明变化
        if (null != roomPopupWindow)
            roomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Dismissal undoes the dimming: alpha goes back to 1 and flag 2 is cleared, so
                    // the window returns to how it looked before the popup.
                    lp.alpha = 1f;
                    activity.getWindow().clearFlags(2);
                    activity.getWindow().setAttributes(lp);
                }
            });
        return roomPopupWindow;
    }    public DeviceAddPopupWindow showDeviceAddPopup(final Activity activity, View splitView) {
        // Applies the same dim-then-restore steps as showRoomPopup, here for the device-add popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        activity.getWindow().addFlags(2);
        activity.getWindow().setAttributes(lp);
        final DeviceAddPopupWindow devicePopupWindow = createDeviceAddPopup( activity, splitView);

        // popupwindow 消失 释放 背景透明变化
        if (null != devicePopupWindow)
            devicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    activity.getWindow().clearFlags(2);
                    activity.getWindow().setAttributes(lp);
                }
            });
        return devicePopupWindow;
    }
    /**
     * The popup is three fifths of the screen width; the multiply runs before the integer divide,
     * so a 1080 px screen gives 3240 / 5 = 648 px. The height is 165 dp when the user may manage
     * family rooms and 90 dp otherwise.
     */
    private RoomPopupWindow createRoomPopup(Activity activity,View splitView, DHGroup dhGroup, FamilityInfo familityInfo) {

        // 加载布局
        View contentView = LayoutInflater.from(activity).inflate(R.layout.all_room_pop, null);

        // 创建当前Popupwindow
        RoomPopupWindow mShowPopupView = new RoomPopupWindow(contentView, ScreenUtils.getScreenWidth(activity) * 3 / 5, ScreenUtils.dp2px(activity, FamilyRolePermission.canUseFunc(FamilyRoleFunc.FamilyRoomManager)?165:90));

        // The group and family info are passed in before the popup is shown.
        mShowPopupView.setGroup(dhGroup);
        mShowPopupView.setFamilyInfo(familityInfo);


        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        // On screens that need the left offset, the popup is shifted 200 px left of the anchor; on
        // other screens it sits 5 px to the right.
        if(ScreenUtils.needsPopupLeftOffset(activity)){
            mShowPopupView.showAsDropDown(splitView, -200, 0);
        }else{
            mShowPopupView.showAsDropDown(splitView, 5, 0);
        }

        // The activity is bound only after the popup is on screen.
        mShowPopupView.bindActivity(activity);

        return mShowPopupView;
    }      private DeviceAddPopupWindow createDeviceAddPopup(Activity activity, View splitView) {

            // 加载布局
            View contentView = LayoutInflater.from(activity).inflate(R.layout.device_add_pop, null);
            // 创建当前Popupwindow
            DeviceAddPopupWindow mShowPopupView = new DeviceAddPopupWindow(contentView, ScreenUtils.getScreenWidth(activity) * 3 / 5, ScreenUtils.dp2px(activity, 153));

            contentView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            // The horizontal offset follows the same rule as the room popup.
            if(ScreenUtils.needsPopupLeftOffset(activity)){
                mShowPopupView.showAsDropDown(splitView, -200, 0);
            }else{
                mShowPopupView.showAsDropDown(splitView, 5, 0);
            }
            mShowPopupView.bindActivity(activity);

            return mShowPopupView;
        }

}
